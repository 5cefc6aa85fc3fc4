/*
 * Stand-in for the ffmpeg library's ExecuteBinaryResponseHandler: what FFmpeg.execute reports on.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    /** The command has started. */
    public void e_() {
    }

    /** One line of ffmpeg's output. */
    public void c(String message) {
    }

    /** The command succeeded, with its whole output. */
    public void b(String message) {
    }

    /** The command failed, with its whole output. */
    public void a(String message) {
    }

    /** The command has finished, after b(String) or a(String). */
    public void b() {
    }
}
