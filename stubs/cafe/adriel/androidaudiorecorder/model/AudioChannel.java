/*
 * Stand-in for the audio recorder library's channel setting: the number of channels recorded.
 */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioChannel {
    STEREO(2);

    public final int channels;

    AudioChannel(int channels) {
        this.channels = channels;
    }
}
