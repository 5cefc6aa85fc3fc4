/*
 * Stand-in for the audio recorder library's audio source setting: a MediaRecorder audio source.
 */
package al;

import android.media.MediaRecorder;

public enum c {
    MIC(MediaRecorder.AudioSource.MIC);

    public final int source;

    c(int source) {
        this.source = source;
    }
}
