/*
 * Stand-in for the audio recorder library's builder: it collects the settings that the app passes
 * and a() starts the stand-in's RecorderActivity for result with the given request code.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;

public class a {

    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private a(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, RecorderActivity.class);
    }

    public static a a(Activity activity) {
        return new a(activity);
    }

    /** The file to record into. */
    public a a(String filePath) {
        intent.putExtra(RecorderActivity.FILE_PATH, filePath);
        return this;
    }

    public a a(int color) {
        intent.putExtra(RecorderActivity.COLOR, color);
        return this;
    }

    public a b(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public a a(al.c source) {
        intent.putExtra(RecorderActivity.SOURCE, source);
        return this;
    }

    public a a(al.a channel) {
        intent.putExtra(RecorderActivity.CHANNEL, channel);
        return this;
    }

    public a a(al.b sampleRate) {
        intent.putExtra(RecorderActivity.SAMPLE_RATE, sampleRate);
        return this;
    }

    public a a(boolean autoStart) {
        intent.putExtra(RecorderActivity.AUTO_START, autoStart);
        return this;
    }

    public a b(boolean keepDisplayOn) {
        intent.putExtra(RecorderActivity.KEEP_DISPLAY_ON, keepDisplayOn);
        return this;
    }

    /** Opens the recorder. */
    public void a() {
        activity.startActivityForResult(intent, requestCode);
    }
}
