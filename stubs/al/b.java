/*
 * Stand-in for the audio recorder library's sample rate setting, in Hz.
 */
package al;

public enum b {
    HZ_48000(48000);

    public final int hz;

    b(int hz) {
        this.hz = hz;
    }
}
