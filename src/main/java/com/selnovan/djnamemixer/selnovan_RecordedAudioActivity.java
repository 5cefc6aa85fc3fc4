/*
 * Screen for one recorded file. It shows the file name and the four echo values, plays the raw
 * recording, and opens the echo value screen for each value row. On next it runs ffmpeg to write
 * an echoed copy. The echo values live in AudioSettings, so onResume reads them again after the
 * value screen closes. In onFinish the output path becomes the main screen's second track and this
 * screen closes.
 */
package com.selnovan.djnamemixer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;

/**
 * Shown after a recording, whose file the main screen has already made the second track. Next
 * applies the echo to it and makes the echoed file the second track; back keeps the raw one.
 */
public class selnovan_RecordedAudioActivity extends AppCompatActivity implements View.OnClickListener {

    String recordPath, outputPath;
    TextView ingainText, outgainText, delayText, decayText;
    /**
     * One player, reused: each click resets it first, so pressing any button stops a running
     * preview.
     */
    MediaPlayer player = new MediaPlayer();
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnovan_activity_recorded);
        // The intent must carry "path", because new File(recordPath) below throws on null.
        recordPath = getIntent().getStringExtra("path");
        // The output name is fixed, so each echo run writes the same file in the app's .Recordings
        // folder.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/.Recordings/EchoRecordedAudio.mp3";
        TextView heading = findViewById(R.id.headingMain);
        heading.setText("Recorded Audio");
        heading.setTypeface(AppFonts.loadAppTypeface(this));
        TextView fileName = findViewById(R.id.filename);
        fileName.setText(new File(recordPath).getName());
        fileName.setTypeface(AppFonts.loadAppTypeface(this));
        ingainText = findViewById(R.id.ingain_tv);
        outgainText = findViewById(R.id.outgain_tv);
        delayText = findViewById(R.id.delay_tv);
        decayText = findViewById(R.id.decay_tv);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nextTV).setOnClickListener(this);
        findViewById(R.id.musicplay).setOnClickListener(this);
        // The echo rows, in the order of the echo value screen's "pp" values.
        int[] rows = {R.id.ingain_rel, R.id.outgain_rel, R.id.delay_rel, R.id.decay_rel};
        for (int i = 0; i < rows.length; i++) {
            // A final per-row copy for the listener to capture; row index 0 becomes pp 1, matching
            // the value screen's numbering.
            final int param = i + 1;
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops any preview before leaving for the value screen.
                    player.reset();
                    Intent intent = new Intent(selnovan_RecordedAudioActivity.this, selnovan_EchoParamActivity.class);
                    intent.putExtra("pp", param);
                    startActivity(intent);
                }
            });
        }
        ffmpeg = FFmpeg.getInstance(this);
        // The binary is loaded when the screen is created, before next can be tapped; the default
        // handler ignores the outcome.
        ffmpeg.loadBinary(new LoadBinaryResponseHandler());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the echo value screen closes, so a value picked there shows here at
        // once.
        ingainText.setText(AudioSettings.ingain);
        outgainText.setText(AudioSettings.outgain);
        delayText.setText(AudioSettings.delay);
        decayText.setText(AudioSettings.decay);
    }

    @Override
    protected void onDestroy() {
        // The player cannot be used after release, so this is its last call.
        player.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Reset returns the player to idle, which setDataSource needs, and it also stops playback
        // before back or echo.
        player.reset();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.musicplay:
                try {
                    // Because the reset above cleared the old source, each press plays the
                    // recording from its start.
                    player.setDataSource(recordPath);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nextTV:
                applyEcho();
                break;
        }
    }

    private void applyEcho() {
        // ffmpeg is not given -y, so an old output file is removed first.
        File output = new File(outputPath);
        if (output.exists()) {
            output.delete();
        }
        // With the default settings the filter reads aecho=0.6:0.6:110:0.5,volume=2: in gain 0.6,
        // out gain 0.6, a 110 ms delay and decay 0.5, with the result's volume then doubled. -map
        // 0 keeps every input stream, and -c:v copy passes any video stream through unchanged.
        String[] cmd = new String[]{
                "-i",
                recordPath,
                "-map", "0", "-c:v", "copy", "-af",
                "aecho=" + AudioSettings.ingain + ":" + AudioSettings.outgain + ":" + AudioSettings.delay + ":" + AudioSettings.decay + ",volume=2",
                outputPath
        };
        // The dialog is dismissed in onFinish, or in the catch when another command is already
        // running.
        LoadingDialog.showLoading(this);
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String message) {
                    // A failure is only logged here; the steps that set the second track are in
                    // onFinish.
                    Log.d("ffmpegExecuting", "Failed :>> " + message);
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismissLoading();
                    // output points at outputPath, so music2Name becomes EchoRecordedAudio.mp3.
                    selnovan_MainActivity.music2Path = outputPath;
                    selnovan_MainActivity.music2Name = output.getName();
                    finish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Nothing has started, so the screen stays open and the raw recording remains the
            // second track.
            LoadingDialog.dismissLoading();
            e.printStackTrace();
        }
    }
}
