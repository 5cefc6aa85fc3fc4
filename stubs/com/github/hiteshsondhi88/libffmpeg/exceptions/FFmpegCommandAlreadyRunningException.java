/*
 * Stand-in for the ffmpeg library's FFmpegCommandAlreadyRunningException: a command that cannot
 * be run now.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
