/*
 * Stand-in for the audio recorder library's channel setting: the number of channels recorded.
 */
package al;

public enum a {
    STEREO(2);

    public final int channels;

    a(int channels) {
        this.channels = channels;
    }
}
