/*
 * Runs a screen where two audio tracks and a silence clip are chosen, previewed together, and
 * handed off for saving. Paths, display names and the delay label live in static fields, and
 * onResume copies them back into the labels each time the screen returns. The second track comes
 * from a list in an overlay panel (preRecordLayout); picker and recorder results return through
 * onActivityResult. Preview chains three MediaPlayers with completion listeners so that the
 * shorter track and the silence clip alternate under the longer one. Saving computes a repeat
 * count and passes it, with a file name, to AudioMerger.
 */
package com.selnovan.djnamemixer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class selnovan_MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so these values outlive any one instance. onResume writes them into the labels, both
     * back paths null them all, and onCreate gives silencePath and delayTime their defaults.
     */
    static public String music1Name, music1Path, music2Name, music2Path, silencePath, delayTime;
    /**
     * Assigned the current activity in bindViews.
     */
    @SuppressLint("StaticFieldLeak")
    public static selnovan_MainActivity instance = null;
    RecyclerView musicList;
    /**
     * Row labels for the overlay list, loaded from R.array.postfix in onCreate. Its length is the
     * adapter's item count, so it must be set before the list is laid out.
     */
    public static String[] options;
    /**
     * Index of the ticked row in the overlay list. It is reset to 0 when the second track is
     * cleared, when a picked file cannot be resolved, when a recording is cancelled, or when
     * onResume finds no second-track name.
     */
    public static int selectedOption=0;
    /**
     * Overlay holding the second-track list. Its visibility decides whether back only closes the
     * overlay or leaves the screen.
     */
    RelativeLayout preRecordLayout;
    RelativeLayout music1Layout, music2Layout, delayLayout;
    LinearLayout saveButton, playButton;
    TextView headingText, music1Text, music2Text, delayText;
    ImageView backButton;
    SeekBar volumeBar;
    /**
     * Fixed target file for microphone recordings, built in bindViews under the app folder's
     * .Recordings directory; every recording uses the same name.
     */
    String recordPath;
    /**
     * Set by computeRepeatCount: true only when the second track is strictly longer, so the first
     * track is the one repeated.
     */
    boolean isMusic2Longer = false;
    /**
     * Preview players. Play releases and recreates all three, and a finished preview releases them
     * and sets the fields to null, which is why every other use checks for null first.
     */
    MediaPlayer music1Player, music2Player, silencePlayer;
    private InterstitialAd mInterstitialAd;
    MusicListAdapter adapter;
    /**
     * Content URI returned by the system picker, kept alongside the path resolved from it.
     */
    Uri music2Uri;

    /**
     * Copies raw resource res_id to pathAndFileName in 1 KB chunks, and an id of 0 writes nothing.
     * A failure to open the resource propagates, but failures while creating or writing the output
     * are caught and dropped, so the call returns normally with a partial or absent file. Only
     * errors from closing reach the caller as IOException.
     */
    void copyRawResource(int res_id, String pathAndFileName) throws IOException {
        byte[] buff = new byte[1024];
        int len;
        FileOutputStream fos = null;
        if (res_id != 0) {
            InputStream is = getResources().openRawResource(res_id);
            try {
                fos = new FileOutputStream(pathAndFileName);
                // read returns -1 at the end of the stream, which ends the loop; only the len
                // bytes actually read are written, so a last chunk of, say, 300 bytes writes 300,
                // not 1024.
                while ((len = is.read(buff)) > 0) {
                    fos.write(buff, 0, len);
                }
            } catch (Throwable t) {
            } finally {
                // Closed in finally so the resource stream is released whether or not copying
                // succeeded.
                is.close();
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }
    private void initInterstitialAd(Context context) {
        // The placement id comes from R.string.fb_interstitial. The ad is loaded later, from
        // onResume, and shown only from the music1 and delay row clicks.
        mInterstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        // Every callback is empty, so load errors and dismissals change nothing here;
        // showInterstitialAd simply checks isAdLoaded each time it is called.
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

    }

    private boolean fileExists(String path){
        File file = new File(path);
        return file.exists();
    }

    /**
     * Reads a track's length in milliseconds from its metadata, parsing path as a Uri and opening
     * it with the application context. Both log lines print the two track fields whichever path is
     * passed.
     */
    private int getDurationMs(String path){
        Uri uri=Uri.parse(path);
        Log.d("pathofm1andm2", "m1: "+ music1Path);
        Log.d("pathofm1andm2", "m2: "+ music2Path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(getApplicationContext(), uri);
        // The duration comes back as a decimal string of milliseconds, for example "183000", which
        // is parsed at the return.
        String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // The retriever is released before parsing because the string has already been
            // extracted.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(durationStr);
    }

    // How often the shorter track plus the silence gap must repeat to cover the longer track
    private int computeRepeatCount(){
        // Three metadata reads per call. Example: music1 at 180000 ms, music2 at 40000 ms and
        // silence at 5000 ms. music1 is longer, 180000 / 45000 = 4, and adding 1 gives 5 rounds of
        // music2 plus gap. The extra round covers the remainder dropped by integer division.
        int durationMusic1 = 0;
        int durationMusic2 = 0;
        int durationSilence = 0;
        int longerDuration = 0;
        durationMusic1 = getDurationMs(music1Path);
        durationMusic2 = getDurationMs(music2Path);
        durationSilence = getDurationMs(silencePath);
        // Equal durations take this branch, so music1 counts as the longer track and
        // isMusic2Longer stays false.
        if(durationMusic1>=durationMusic2){
            longerDuration = durationMusic1;
            isMusic2Longer = false;
            return ((longerDuration / (durationMusic2+durationSilence)) + 1);
        }
        else{
            longerDuration = durationMusic2;
            // The flag stays in the field; the Save dialog reads it only when its OK button is
            // pressed.
            isMusic2Longer = true;
            return ((longerDuration / (durationMusic1+durationSilence)) + 1);
        }
    }
    /**
     * Looks up every view, applies the app typeface, creates the three players and the list
     * adapter, makes sure the recordings folder exists, and registers this activity as click
     * listener for the six clickable views. setContentView must already have run, as onCreate
     * ensures.
     */
    private void bindViews(){
        backButton = (ImageView) findViewById(R.id.back);
        headingText = (TextView) findViewById(R.id.headingMain);
        headingText.setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.trackTitle)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.music1)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.musicTitle)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.music2)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.timeTitle)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.delaytime)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.tv)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.tvSave)).setTypeface(AppFonts.loadAppTypeface(this));
        ((TextView)findViewById(R.id.tvPlay)).setTypeface(AppFonts.loadAppTypeface(this));
        music1Layout = (RelativeLayout)findViewById(R.id.music1Lay);
        music2Layout = (RelativeLayout)findViewById(R.id.music2Lay);
        delayLayout = (RelativeLayout)findViewById(R.id.delayLay);
        music1Text = (TextView)findViewById(R.id.music1);
        music2Text = (TextView)findViewById(R.id.music2);
        delayText = (TextView)findViewById(R.id.delaytime);
        preRecordLayout = (RelativeLayout) findViewById(R.id.preReLay);
        saveButton = (LinearLayout) findViewById(R.id.save);
        playButton = (LinearLayout) findViewById(R.id.play);
        volumeBar = (SeekBar) findViewById(R.id.volumeSB);
        musicList = (RecyclerView) findViewById(R.id.musiclistRecyclerView);
        // New players start idle; a data source is attached only in the Play handler.
        music1Player = new MediaPlayer();
        music2Player = new MediaPlayer();
        silencePlayer = new MediaPlayer();
        adapter = new MusicListAdapter();
        instance = this;
        // mkdirs creates the app folder and .Recordings together when either is missing, so the
        // recorder started from list row 3 has a folder to write into.
        File fileDir = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/.Recordings");
        if (!fileDir.exists())
            fileDir.mkdirs();

        recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.Recordings/RecordedAudio.mp3";
        music1Layout.setOnClickListener(this);
        music2Layout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
    }

    /**
     * Starts a load only when an ad object exists and no ad is already loaded. Because onResume
     * calls this, returning to the screen requests a new ad after one has been shown.
     */
    private void loadInterstitialAd() {
        if (mInterstitialAd == null || mInterstitialAd.isAdLoaded()) {
            return;
        }
        mInterstitialAd.loadAd();
    }

    /**
     * Shows only an ad that has finished loading. If loading is still pending or failed, the call
     * does nothing, so navigation never waits on an ad.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        preRecordLayout.setVisibility(View.VISIBLE);
        // A null intent, for example when the picker is backed out of, skips this block and leaves
        // the previous second track untouched.
        if(requestCode == 1 && data != null){
            try {
            music2Uri = data.getData();
            // file from URI
            music2Path = UriPathResolver.getPath(getApplicationContext(), data.getData());
            Log.d("bbbbbbbb", "pathact"+music2Path);
            // file name
            music2Name = music2Path.substring(music2Path.lastIndexOf("/") + 1);
            music2Text.setText(music2Name);

            }catch (Exception e) {
                e.printStackTrace();
                selectedOption=0;
            }

        }
        // After a successful recording, recordPath becomes the second track and
        // RecordedAudioActivity opens with it as the "path" extra. Cancelling re-ticks row 0 and
        // shows a toast, and other result codes do nothing.
        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK) {
                    music2Path = recordPath;
                    // The name is the text after the last slash, so
                    // ".../.Recordings/RecordedAudio.mp3" gives "RecordedAudio.mp3". A string with
                    // no slash is kept whole, because lastIndexOf returns -1 and substring then
                    // starts at 0.
                    music2Name = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                    music2Text.setText(music2Name);
                    Intent recodedAudio = new Intent(this, selnovan_RecordedAudioActivity.class);
                    recodedAudio.putExtra("path", recordPath);
                    startActivity(recodedAudio);
                } else if (resultCode == RESULT_CANCELED) {
                    selectedOption=0;
                    Toast.makeText(this, "No audio is recorded.", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the overlay and stops preview playback, keeping the players.
        // Only a back press with the overlay hidden clears all state and finishes.
        if (preRecordLayout.getVisibility()==View.VISIBLE){
            preRecordLayout.setVisibility(View.GONE);
            if (music1Player != null) {
                music1Player.stop();
            }
            if (music2Player != null) {
                music2Player.stop();
            }
            if (silencePlayer != null) {
                silencePlayer.stop();
            }}
        else {
            // The statics survive the activity, so they are cleared here; otherwise a new instance
            // would show the old choices in onResume. The AudioSettings effect and preset
            // positions return to 0 as well.
            music1Path = null;
            music2Path = null;
            music1Name = null;
            music2Name = null;
            silencePath = null;
            delayTime = null;
            AudioSettings.effectPosition = 0;
            AudioSettings.presetPosition = 0;
            delayText.setText(R.string.none);
            music1Text.setText(R.string.none);
            music2Text.setText(R.string.none);
            // Each player is stopped, reset and released before finish, freeing its native
            // resources before onDestroy runs.
            if (music1Player != null) {
                music1Player.stop();
                music1Player.reset();
                music1Player.release();
            }
            if (music2Player != null) {
                music2Player.stop();
                music2Player.reset();
                music2Player.release();
            }
            if (silencePlayer != null) {
                silencePlayer.stop();
                silencePlayer.reset();
                silencePlayer.release();
            }
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view id. The cases that open another screen or start a new
        // preview first stop all three players, so the preview does not keep playing underneath.
        switch (v.getId()) {
            case R.id.back:
                // Same two-step behaviour as onBackPressed, so the on-screen arrow and the system
                // back key act alike.
                if (preRecordLayout.getVisibility()==View.VISIBLE){
                    preRecordLayout.setVisibility(View.GONE);
                    if (music1Player != null) {
                        music1Player.stop();
                    }
                    if (music2Player != null) {
                        music2Player.stop();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                    }}
                else {
                    music1Path = null;
                    music2Path = null;
                    music1Name = null;
                    music2Name = null;
                    silencePath = null;
                    delayTime = null;
                    AudioSettings.effectPosition = 0;
                    AudioSettings.presetPosition = 0;
                    delayText.setText(R.string.none);
                    music1Text.setText(R.string.none);
                    music2Text.setText(R.string.none);
                    if (music1Player != null) {
                        music1Player.stop();
                        music1Player.reset();
                        music1Player.release();
                    }
                    if (music2Player != null) {
                        music2Player.stop();
                        music2Player.reset();
                        music2Player.release();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                        silencePlayer.reset();
                        silencePlayer.release();
                    }
                finish();}
                break;

            // reset returns each player to idle without releasing it, so the field still refers to
            // a usable object. After the track list opens, an interstitial is shown on top if one
            // has loaded.
            case R.id.music1Lay: {
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                startActivity(new Intent(this, selnovan_MusicFilesActivity.class));
                showInterstitialAd();
            }
                    break;

            // Opens the second-track list in place rather than as a new screen;
            // notifyDataSetChanged redraws the tick from the current selectedOption.
            case R.id.music2Lay: {
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                preRecordLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            break;

            // Same stop-and-reset as the music1 row, then opens the delay picker and shows a
            // loaded interstitial, if any.
            case R.id.delayLay: {
            if (music1Player != null) {
                music1Player.stop();
                music1Player.reset();
            }
            if (music2Player != null) {
                music2Player.stop();
                music2Player.reset();
            }
            if (silencePlayer != null) {
                silencePlayer.stop();
                silencePlayer.reset();
            }
            startActivity(new Intent(this, selnovan_DelaytimeActivity.class));
            showInterstitialAd();
            }
            break;

            // Save needs all three paths. The repeat count is computed from file metadata before
            // the name dialog opens, so it reflects the tracks chosen at that moment.
            case R.id.save: {
                if (music2Path!=null && music1Path!=null && silencePath!=null) {
                    int repeatCount = computeRepeatCount();
                    if (music1Player != null) {
                        music1Player.stop();
                        music1Player.reset();
                    }
                    if (music2Player != null) {
                        music2Player.stop();
                        music2Player.reset();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                        silencePlayer.reset();
                    }
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.selnovan_rename_d);
                    final EditText nameInput = (EditText) dialog.findViewById(R.id.editText);
                    nameInput.setTypeface(AppFonts.loadAppTypeface(this));
                    Button okButton = (Button) dialog.findViewById(R.id.okay);
                    Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                    TextView heading = (TextView) dialog.findViewById(R.id.heading);
                    heading.setText(R.string.save);
                    heading.setTypeface(AppFonts.loadAppTypeface(this));
                    // The suggested name is "Djmusic-" followed by the current time in
                    // milliseconds.
                    nameInput.setText("Djmusic-"+System.currentTimeMillis());
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A blank or whitespace-only name gets an inline error and the dialog
                            // stays open. Otherwise the dialog closes, and AudioMerger receives
                            // the trimmed name, the repeat count and the current isMusic2Longer.
                            if (nameInput.getText().toString().trim().isEmpty()) {
                                nameInput.setError(getString(R.string.error_name));
                                return;
                            } else {
                                dialog.dismiss();
                                new AudioMerger(getApplicationContext(), repeatCount, isMusic2Longer,nameInput.getText().toString().trim());
                            }
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {

                    // If any of the three paths is missing, a message appears whose OK button only
                    // closes it.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(getResources().getString(R.string.dlg_confm_title));
                    String message = getResources().getString(R.string.music_path_empty);
                    alert.setMessage(message);
                    alert.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                }
            }
            break;


            // Play always starts from fresh players. The old ones are stopped, reset and released
            // only when still present, since a finished preview may already have released and
            // nulled them.
            case R.id.play: {
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                    music1Player.release();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                    music2Player.release();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                    silencePlayer.release();
                }
                music1Player = new MediaPlayer();
                music2Player = new MediaPlayer();
                silencePlayer = new MediaPlayer();

                if (music1Path!=null && music2Path!=null && silencePath!=null) {
                    // The count is only logged here; preview looping is driven by the completion
                    // listeners below.
                    int repeat_count = computeRepeatCount();
                    Log.d("repetition", ": " + repeat_count);
                    try {
                        music1Player.setDataSource(music1Path);
                        music2Player.setDataSource(music2Path);
                        silencePlayer.setDataSource(silencePath);

                        // music2 and music1 start together. Silence is only prepared, so it can
                        // start at once when the shorter track ends; each prepare runs
                        // synchronously.
                        music2Player.prepare();
                        music2Player.start();
                        music1Player.prepare();
                        music1Player.start();
                        silencePlayer.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Strictly greater, so equal lengths fall to the else branch, where music1
                    // loops. Example: music1 180 s, music2 40 s, gap 5 s. music2 plays, then the
                    // gap, then music2 again, until music1 ends at 180 s and tears everything
                    // down.
                    if (music1Player.getDuration()>music2Player.getDuration())
                    {music2Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            silencePlayer.start();
                        }
                    });
                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {  music2Player.start();
                            }
                        });
                        // When the longer track ends, all three players are released and their
                        // fields set to null, stopping the loop even if music2 or the gap is
                        // mid-play. The next Play press rebuilds them.
                        music1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                music2Player.stop();
                                music2Player.reset();
                                music2Player.release();
                                music2Player = null;

                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;
                                music1Player.reset();
                                music1Player.release();
                                music1Player = null;

                            }
                        });

                    }

                    else {

                        // Mirror of the branch above with the roles swapped: music1 and the gap
                        // alternate until music2 completes.
                        music1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                silencePlayer.start();
                            }
                        });
                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) { music1Player.start();
                            }
                        });
                        music2Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                music1Player.stop();
                                music1Player.reset();
                                music1Player.release();
                                music1Player = null;

                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;

                                music2Player.reset();
                                music2Player.release();
                                music2Player = null;

                            }
                        });
                    }
                }
                else {

                    // Same message as for Save when any path is missing.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(getResources().getString(R.string.dlg_confm_title));
                    String message = getResources().getString(R.string.music_path_empty);
                    alert.setMessage(message);
                    alert.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnovan_activity_main);
        bindViews();
        initInterstitialAd(this);
        options = getResources().getStringArray(R.array.postfix);
        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        musicList.setAdapter(adapter);
        try
        {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The bar's range equals the stream's number of volume steps, so each progress
                // value is a volume index.
                volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // This runs for programmatic changes as well as drags, because fromUser is
                    // ignored. Flag 0 changes the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // The file is named after the raw id plus ".mp3" inside the app's .Silence folder, the
        // same name the copy below writes, so fileExists finds it on later launches.
        silencePath = Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name)+"/.Silence" + File.separator + selnovan_DelaytimeActivity.silenceRawIds[0] + ".mp3";
        delayTime = selnovan_DelaytimeActivity.delayLabels[0];
        // The copy happens only when the file is missing. mkdir makes one level at a time, so the
        // app folder is created before .Silence.
        if(!fileExists(silencePath)) {
            File folder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdir();
            }
            File silenceFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getString(R.string.app_name) + "/.Silence");
            if (!silenceFolder.exists()) {
                silenceFolder.mkdir();
            }
            String filename = selnovan_DelaytimeActivity.silenceRawIds[0] + ".mp3";
            try {
                copyRawResource(selnovan_DelaytimeActivity.silenceRawIds[0], silenceFolder.getAbsolutePath() + File.separator + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // However the screen ends (back, rotation), its players go with it.
        if (music1Player != null) {
            music1Player.release();
        }
        if (music2Player != null) {
            music2Player.release();
        }
        if (silencePlayer != null) {
            silencePlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        preRecordLayout.setVisibility(View.GONE);
        music1Text.setText(music1Name);
        music2Text.setText(music2Name);
        delayText.setText(delayTime);
        if (music1Name == null)
            music1Text.setText(R.string.none);
        if (music2Name == null){music2Text.setText(R.string.none);
        selectedOption=0;}
        if (delayTime == null)
            delayText.setText(R.string.none);
        super.onResume();
        loadInterstitialAd();
    }
    /**
     * One row per entry of options, with the row's position choosing where the second track comes
     * from.
     */
    private class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
        @Override
        public int getItemCount() {
            return options.length;
        }
        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MusicViewHolder holder, final @SuppressLint("RecyclerView") int position) {
            bindItem(holder, position);
        }

        /**
         * Play/pause controls are hidden on every row, and the tick shows only on the
         * selectedOption row. The click listener is rebound on each bind, capturing that row's
         * position.
         */
        public void bindItem(MusicViewHolder holder, final @SuppressLint("RecyclerView") int position) {
            holder.playPauseLayout.setVisibility(View.GONE);
            holder.labelText.setText(options[position]);
            holder.tickedIcon.setVisibility((selectedOption == position) ? View.VISIBLE : View.GONE);

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        // Row 0 clears the second track and puts the row's own label where the
                        // track name would go.
                        case 0:
                            preRecordLayout.setVisibility(View.GONE);
                            selectedOption=0;
                            music2Path = null;
                            music2Name = null;
                            music2Text.setText(options[position]);
                            break;
                        // Rows 1 and 3 set the same four fixed AudioSettings strings before
                        // leaving the screen.
                        case 1:
                            selectedOption = position;
                            AudioSettings.ingain = "0.6";
                            AudioSettings.outgain = "0.6";
                            AudioSettings.delay = "110";
                            AudioSettings.decay = "0.5";
                            startActivity(new Intent(getApplicationContext(), selnovan_TextToSpeechActivity.class));
                            break;
                        // Opens the system picker for any audio type; the choice comes back in
                        // onActivityResult with request code 1.
                        case 2:
                            selectedOption = position;
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, 1);
                            break;
                        case 3:
                            selectedOption = position;
                            AudioSettings.ingain = "0.6";
                            AudioSettings.outgain = "0.6";
                            AudioSettings.delay = "110";
                            AudioSettings.decay = "0.5";
                            // Request code 0 matches case 0 of onActivityResult. The recorder
                            // writes to recordPath from the microphone in stereo at 48000 Hz,
                            // waits for the user to start, and keeps the screen on.
                            AndroidAudioRecorder.with(selnovan_MainActivity.this)
                                    .setFilePath(recordPath)
                                    .setColor(getResources().getColor(R.color.colorPrimary))
                                    .setRequestCode(0)
                                    .setSource(AudioSource.MIC)
                                    .setChannel(AudioChannel.STEREO)
                                    .setSampleRate(AudioSampleRate.HZ_48000)
                                    .setAutoStart(false)
                                    .setKeepDisplayOn(true)
                                    .record();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public MusicViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row root is created without attaching to the
            // list.
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selnovan_recycle_items, null));
        }
        /**
         * Holds the four row views, looked up once when the holder is created.
         */
        class MusicViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout row;
            RelativeLayout playPauseLayout;
            TextView labelText;
            ImageView tickedIcon;

            MusicViewHolder(View itemView) {
                super(itemView);
                row = (RelativeLayout) itemView.findViewById(R.id.rel);
                playPauseLayout = (RelativeLayout) itemView.findViewById(R.id.playPause);
                labelText = (TextView) itemView.findViewById(R.id.pretv);
                tickedIcon = (ImageView) itemView.findViewById(R.id.ticked);
            }
        }
    }
}
