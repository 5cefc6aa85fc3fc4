/*
 * Turns typed text into speech and, when echo is on, runs ffmpeg's aecho filter over it. The
 * result is either played here or handed to selnovan_MainActivity as track 2 through its static
 * music2Path and music2Name. The speak button and the next label both lead to generateSpeech,
 * which writes SpeechAudio.mp3. When that utterance is done, EchoTask starts ffmpeg, and
 * EchoResponseHandler.onFinish then plays the echo file or closes the screen, depending on
 * speakNow. The echo values live in AudioSettings as strings. They are edited in
 * selnovan_EchoParamActivity and read back in onResume, and going back resets them to 0.6, 0.6,
 * 110 and 0.5.
 */
package com.selnovan.djnamemixer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class selnovan_TextToSpeechActivity extends AppCompatActivity implements View.OnClickListener {

    TextToSpeech tts;
    SeekBar rateSeekBar, pitchSeekBar;
    Button speakButton;
    EditText inputText;
    String speechText;
    MediaPlayer player;
    /**
     * Static, so rate and pitch outlive this screen and a later instance starts from the last
     * slider values; seek bar progress is each value times ten.
     */
    public static float pitch = 1.0f;
    public static float speechRate = 1.0f;
    TextView ingainText, outgainText, delayText, decayText, nextLabel;
    RelativeLayout backLayout, ingainLayout, outgainLayout, delayLayout,
            decayLayout;
    /**
     * Starts true to match echoSwitch, which onCreate checks; the switch listener keeps the two in
     * step.
     */
    boolean echoEnabled = true;
    SwitchCompat echoSwitch;
    /**
     * True when the speak button wants the result played here, false when the next label wants it
     * handed over and the screen closed; EchoResponseHandler.onFinish picks its branch from it.
     */
    boolean speakNow = false;
    LinearLayout echoParams;
    FFmpeg ffmpeg;
    /**
     * Built from the AudioSettings strings, e.g. 0.6, 0.6, 110 and 0.5 give
     * "aecho=0.6:0.6:110:0.5"; it is rebuilt in onResume and on back so EchoTask sees the current
     * values.
     */
    String echoFilter = "aecho=" + AudioSettings.ingain + ":" + AudioSettings.outgain + ":" + AudioSettings.delay + ":" + AudioSettings.decay;
    /**
     * Path of the echo file, set by EchoTask.onPreExecute before ffmpeg runs.
     */
    String outputPath;
    File audioFile;

    /**
     * Asks the media scanner to index the given path; the listener ignores the result.
     */
    private void scanMedia(File file) {
        MediaScannerConnection.scanFile(
                getApplicationContext(), new String[]{file.toString()}, null,
                new MediaScanListener());
    }

    private class MediaScanListener implements
            MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String s, Uri uri) {
        }
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Binds the views, creates the player and loads the ffmpeg binary. Both load callbacks are
     * empty and any exception is swallowed, so nothing here shows whether the load worked.
     */
    private void initViews() {
        backLayout = findViewById(R.id.back);
        nextLabel = findViewById(R.id.nextTV);
        inputText = findViewById(R.id.speech_text);
        rateSeekBar = findViewById(R.id.speechRateSB);
        pitchSeekBar = findViewById(R.id.pitchSB);
        speakButton = findViewById(R.id.speakbtn);
        ingainLayout = findViewById(R.id.ingain_rel);
        ingainText = findViewById(R.id.ingain_tv);
        outgainLayout = findViewById(R.id.outgain_rel);
        outgainText = findViewById(R.id.outgain_tv);
        delayLayout = findViewById(R.id.delay_rel);
        delayText = findViewById(R.id.delay_tv);
        decayLayout = findViewById(R.id.decay_rel);
        decayText = findViewById(R.id.decay_tv);
        echoSwitch = findViewById(R.id.echoswitch);
        echoParams = findViewById(R.id.echoParams);
        player = new MediaPlayer();
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }

            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {

                }
            });
        } catch (Exception e) {
        }
        backLayout.setOnClickListener(this);
        nextLabel.setOnClickListener(this);
        speakButton.setOnClickListener(this);
        ingainLayout.setOnClickListener(this);
        outgainLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        decayLayout.setOnClickListener(this);
        // AudioSettings values are strings, so they are shown as text rather than looked up as
        // resource ids.
        ingainText.setText(AudioSettings.ingain);
        outgainText.setText(AudioSettings.outgain);
        delayText.setText(AudioSettings.delay);
        decayText.setText(AudioSettings.decay);
    }

    /**
     * Checks the input, makes the hidden .TextToSpeech folder under external storage and the app
     * name, and synthesizes the text to a file; what happens after that is decided in onDone.
     */
    private void generateSpeech() {
        if (inputText.getText().toString().trim().isEmpty()) {
            inputText.setError(getString(R.string.error_text));
            return;
        }
        speechText = inputText.getText().toString();
        File path = Environment.getExternalStorageDirectory();
        String name = getResources().getString(R.string.app_name);
        File dir = new File(path, "/" + name + "/" + ".TextToSpeech");
        if (!dir.exists())
            dir.mkdirs();
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + getResources().getString(R.string.app_name)
                + "/" + ".TextToSpeech";
        // Fixed file name, so each run overwrites the previous synthesis.
        audioFile = new File(folderPath + "/", "SpeechAudio.mp3");
        // Dismissed by onError, by the no-echo branch of onDone, or by EchoResponseHandler once
        // ffmpeg ends.
        LoadingDialog.showLoading(this);
        // Set before synthesizeToFile so onDone for this utterance is caught. The listener stays
        // on the engine, so later tts.speak calls also reach it; with echo off they come with
        // speakNow true, and then onDone does nothing.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
                Log.d("speechTest", "started");
            }

            @Override
            public void onDone(String s) {
                if (echoEnabled) {
                    //call ffmpeg thread here
                    Log.d("speechTest", "elseee");
                    new EchoTask().execute();
                    selnovan_MainActivity.music2Path = outputPath;
                    // The name is the part after the last slash, e.g.
                    // ".../.TextToSpeech/EchoTextToSpeech.mp3" gives "EchoTextToSpeech.mp3".
                    selnovan_MainActivity.music2Name = selnovan_MainActivity.music2Path.substring(selnovan_MainActivity.music2Path.lastIndexOf("/") + 1);
                } else {
                    // With echo off, only the next-label path (speakNow false) publishes the raw
                    // file and closes the screen.
                    if (!speakNow) {
                        Log.d("speechTest", "ifff");
                        selnovan_MainActivity.music2Path = audioFile.getAbsolutePath();
                        selnovan_MainActivity.music2Name = selnovan_MainActivity.music2Path.substring(selnovan_MainActivity.music2Path.lastIndexOf("/") + 1);
                        LoadingDialog.dismissLoading();
                        finish();
                    }
                }
                Log.d("speechTest", "done");
            }

            @Override
            public void onError(String s) {
                Log.d("speechTest", "error");
                LoadingDialog.dismissLoading();
            }
        });
        // Uses the same utterance id as the speak call; onDone does not check it.
        tts.synthesizeToFile(speechText, null, audioFile, "utteranceId");
    }

    /**
     * Restores the echo defaults, stops speech and playback, and clears track 2 so the main screen
     * gets no speech file.
     */
    @Override
    public void onBackPressed() {
        AudioSettings.ingain = "0.6";
        AudioSettings.outgain = "0.6";
        AudioSettings.delay = "110";
        AudioSettings.decay = "0.5";
        echoFilter = "aecho=" + AudioSettings.ingain + ":" + AudioSettings.outgain + ":" + AudioSettings.delay + ":" + AudioSettings.decay;
        tts.stop();
        tts.shutdown();
        player.stop();
        selnovan_MainActivity.music2Path = null;
        selnovan_MainActivity.music2Name = null;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each echo-parameter row stops playback and opens the editor; the "pp" extra is 1 for
        // ingain, 2 for outgain, 3 for delay and 4 for decay.
        switch (view.getId()) {
            // Same reset as onBackPressed; here the player is also released.
            case R.id.back:
                AudioSettings.ingain = "0.6";
                AudioSettings.outgain = "0.6";
                AudioSettings.delay = "110";
                AudioSettings.decay = "0.5";
                echoFilter = "aecho=" + AudioSettings.ingain + ":" + AudioSettings.outgain + ":" + AudioSettings.delay + ":" + AudioSettings.decay;
                tts.stop();
                tts.shutdown();
                if (player != null) {
                    player.stop();
                    player.reset();
                    player.release();
                }
                selnovan_MainActivity.music2Path = null;
                selnovan_MainActivity.music2Name = null;
                finish();
                break;
            // Stops any playback or speech before starting a new one.
            case R.id.speakbtn:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                if (tts.isSpeaking())
                    tts.stop();
                // Set before validation, so a rejected empty input still leaves speakNow true.
                speakNow = true;
                if (inputText.getText().toString().trim().isEmpty()) {
                    inputText.setError(getString(R.string.error_text));
                    return;
                }
                // With echo on, speech goes through a file and ffmpeg and is played in onFinish.
                // With echo off, the engine speaks it directly and no file is made.
                if (echoEnabled)
                    generateSpeech();
                else {
                    speechText = inputText.getText().toString();
                    tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null, "utteranceId");
                }
                break;
            case R.id.nextTV: {
                if (tts.isSpeaking())
                    tts.stop();
                if (inputText.getText().toString().trim().isEmpty()) {
                    inputText.setError(getString(R.string.error_text));
                    return;
                }
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                // False, so after synthesis the file is handed to the main screen and the screen
                // closes.
                speakNow = false;
                generateSpeech();
            }
            break;
            case R.id.ingain_rel:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                intent = new Intent(this, selnovan_EchoParamActivity.class);
                intent.putExtra("pp", 1);
                startActivity(intent);
                break;
            case R.id.outgain_rel:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                intent = new Intent(this, selnovan_EchoParamActivity.class);
                intent.putExtra("pp", 2);
                startActivity(intent);
                break;
            case R.id.delay_rel:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                intent = new Intent(this, selnovan_EchoParamActivity.class);
                intent.putExtra("pp", 3);
                startActivity(intent);
                break;
            case R.id.decay_rel:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                intent = new Intent(this, selnovan_EchoParamActivity.class);
                intent.putExtra("pp", 4);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnovan_activity_tts);
        initViews();
        ((TextView) findViewById(R.id.headingMain)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView) findViewById(R.id.nextTV)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView) findViewById(R.id.titleText)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView) findViewById(R.id.tv)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView) findViewById(R.id.tv1)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView) findViewById(R.id.echotv)).setTypeface(AppFonts.loadAppTypeface(this));
        ((Button) findViewById(R.id.speakbtn)).setTypeface(AppFonts.loadAppTypeface(this));

        Log.d("ffmpegTesting", "" + echoFilter);
        // Engine setup is asynchronous; the UK locale is applied only if onInit does not report
        // ERROR.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                Log.d("ttsStatus", i + "");
                if (i != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });
        rateSeekBar.setMax(20);
        // Progress is tenths of the value, so 1.0 maps to 10, the middle of 0 to 20. The new
        // engine gets the kept value too.
        rateSeekBar.setProgress((int) (speechRate * 10));
        tts.setSpeechRate(speechRate);
        rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 15 gives a rate of 1.5 and progress 0 gives 0.0; the engine gets the
                // value at once.
                speechRate = i / 10f;
                tts.setSpeechRate(speechRate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        pitchSeekBar.setMax(20);
        // Same tenths mapping as the rate, e.g. a pitch of 1.0 puts the slider at 10.
        pitchSeekBar.setProgress((int) (pitch * 10));
        tts.setPitch(pitch);
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                pitch = i / 10f;
                tts.setPitch(pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starting checked matches echoEnabled = true and leaves the parameter rows visible.
        echoSwitch.setChecked(true);
        echoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                // Turning echo off hides the parameter rows; their values stay in AudioSettings.
                echoEnabled = b;
                if (echoEnabled)
                    echoParams.setVisibility(View.VISIBLE);
                else
                    echoParams.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs again when selnovan_EchoParamActivity returns, so the rows show the edited values and
     * echoFilter is rebuilt before the next EchoTask.
     */
    @Override
    protected void onResume() {
        ingainText.setText(AudioSettings.ingain);
        outgainText.setText(AudioSettings.outgain);
        delayText.setText(AudioSettings.delay);
        decayText.setText(AudioSettings.decay);
        echoFilter = "aecho=" + AudioSettings.ingain + ":" + AudioSettings.outgain + ":" + AudioSettings.delay + ":" + AudioSettings.decay;
        player.stop();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // However the screen ends, the engine and the player go with it.
        tts.shutdown();
        player.release();
        super.onDestroy();
    }

    /**
     * Runs the echo step. onPreExecute chooses the output path and clears any old file.
     * doInBackground only starts ffmpeg, whose own handler reports the end.
     */
    @SuppressLint("StaticFieldLeak")
    private class EchoTask extends AsyncTask<Void, String, Void> {

        protected Void runFfmpeg(Void... params) {
            // Reads the synthesized file, maps all streams, copies any video and filters the audio
            // with the echo followed by a volume of 6.5. With the defaults the filter is
            // "aecho=0.6:0.6:110:0.5,volume=6.5".
            String[] cmd = new String[]{
                    "-i",
                    audioFile.getAbsolutePath(),
                    "-map", "0", "-c:v", "copy", "-af",
                    echoFilter + ",volume=6.5",
                    outputPath
            };

            try {
                // The library runs the command and reports back through EchoResponseHandler; this
                // call returns once the command has started.
                ffmpeg.execute(cmd, new EchoResponseHandler());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
                // Cancelling makes onCancelled run in place of onPostExecute, and it reports the
                // failure.
                cancel(false);
            }


            return null;
        }

        /**
         * Only hands the result to the base class; no work follows ffmpeg here.
         */
        protected void postResult(Void result) {
            super.onPostExecute(result);
        }

        // The command could not be run: reported as a failed one.
        @Override
        protected void onCancelled() {
            new EchoResponseHandler().onFailure("");
        }

        /**
         * Running in background
         */
        @Override
        protected Void doInBackground(Void... params) {
            return runFfmpeg(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            postResult(result);
        }

        @Override
        protected void onPreExecute() {
            Log.d("ffmpegTesting", "" + echoFilter);
            // Fixed name in the same folder as SpeechAudio.mp3, so each run replaces the last echo
            // file.
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    getResources().getString(R.string.app_name) + "/.TextToSpeech/EchoTextToSpeech.mp3";
            // Deletes a file left by an earlier run before ffmpeg writes the new one.
            if (fileExists(outputPath)) {
                File f = new File(outputPath);
                f.delete();
            }
            super.onPreExecute();
        }
    }

    /**
     * Receives the ffmpeg run's callbacks. onFailure clears track 2, and onFinish dismisses the
     * dialog, then plays the file or closes the screen and scans the app folder.
     */
    private class EchoResponseHandler extends ExecuteBinaryResponseHandler {
        @Override
        public void onSuccess(String message) {
            // Only logs; playback or closing is left to onFinish.
            Log.d("ffmpegExecuting", "Succeed :>> " + message);
        }

        @Override
        public void onFailure(String message) {
            // Also dismissed on failure, so the loading dialog does not stay up after a failed
            // ffmpeg run. No echo file was written, so track 2 is cleared.
            LoadingDialog.dismissLoading();
            selnovan_MainActivity.music2Path = null;
            selnovan_MainActivity.music2Name = null;
            Log.d("ffmpegExecuting", "Failed :>> " + message);
        }

        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting", "finished");
            LoadingDialog.dismissLoading();
            // Speak path: plays the echo file here. Next path: shuts the engine down and closes,
            // leaving track 2 as the path set in onDone.
            if (speakNow) {
                try {
                    // A fresh player is used because the old one may be stopped or reset; the
                    // old one is released. prepare() blocks until the file is ready.
                    player.release();
                    player = new MediaPlayer();
                    player.setDataSource(outputPath);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reset so a later run does not play by mistake.
                speakNow = false;
            } else {
                tts.shutdown();
                finish();
            }
            // Scans the app folder so other media apps can see the new file.
            selnovan_TextToSpeechActivity.this.scanMedia(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)));
        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");
        }

        @Override
        public void onProgress(String message) {
            Log.d("ffmpegExecuting", "onProgress :>> " + message);
        }
    }

}
