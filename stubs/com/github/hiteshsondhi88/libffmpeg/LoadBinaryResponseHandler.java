/*
 * Stand-in for the ffmpeg library's LoadBinaryResponseHandler: what FFmpeg.loadBinary reports on.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    /** The ffmpeg program does not run. */
    public void onFailure() {
    }

    /** The ffmpeg program runs. */
    public void onSuccess() {
    }
}
