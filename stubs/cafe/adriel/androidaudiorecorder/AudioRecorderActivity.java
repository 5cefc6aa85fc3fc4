/*
 * Stand-in for the audio recorder library's recording screen. The microphone is a device: this
 * records it with android.media.MediaRecorder into the given file. One button records, then
 * stops and returns RESULT_OK; back returns RESULT_CANCELED.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.IOException;

public class AudioRecorderActivity extends Activity {

    static final String FILE_PATH = "filePath", COLOR = "color", SOURCE = "source", CHANNEL = "channel",
            SAMPLE_RATE = "sampleRate", AUTO_START = "autoStart", KEEP_DISPLAY_ON = "keepDisplayOn";

    private MediaRecorder recorder;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // A single button fills the whole screen, unlike the library's recorder screen, which has
        // its own layout with play and restart controls.
        button = new Button(this);
        button.setBackgroundColor(getIntent().getIntExtra(COLOR, Color.DKGRAY));
        button.setTextColor(Color.WHITE);
        button.setText("Record");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    record();
                } else {
                    recorder.stop();
                    recorder.release();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        setContentView(button);
        if (getIntent().getBooleanExtra(AUTO_START, false)) {
            record();
        }
    }

    private void record() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(((AudioSource) getIntent().getSerializableExtra(SOURCE)).source);
        // This stub writes MPEG-4 audio with AAC into the given path, whereas the library records
        // WAV audio.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(((AudioChannel) getIntent().getSerializableExtra(CHANNEL)).channels);
        recorder.setAudioSamplingRate(((AudioSampleRate) getIntent().getSerializableExtra(SAMPLE_RATE)).hz);
        recorder.setOutputFile(getIntent().getStringExtra(FILE_PATH));
        try {
            recorder.prepare();
            recorder.start();
            button.setText("Stop");
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            button.setText("Record (failed, tap to retry)");
        }
    }

    @Override
    public void onBackPressed() {
        if (recorder != null) {
            recorder.release();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
