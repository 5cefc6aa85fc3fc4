/*
 * Stand-in for the ffmpeg library's ExecuteBinaryResponseHandler: what FFmpeg.execute reports on.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    /** The command has started. */
    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** The command succeeded, with its whole output. */
    public void onSuccess(String message) {
    }

    /** The command failed, with its whole output. */
    public void onFailure(String message) {
    }

    /** The command has finished, after onSuccess(String) or onFailure(String). */
    public void onFinish() {
    }
}
