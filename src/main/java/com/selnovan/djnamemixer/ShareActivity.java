/*
 * Screen shown after a mix is saved. It reads the file path from the "path" extra, lets the user
 * play or stop that file, and runs a timed progress animation not tied to any file work. It also
 * loads an interstitial ad behind a loading dialog, offers a rate prompt until it is accepted, and
 * shares the file through ACTION_SEND. The main-thread handler is shared by the progress updates,
 * the ad dialog timeout and the delayed rate prompt, and onDestroy clears whatever it still has
 * queued.
 */
package com.selnovan.djnamemixer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView musicImage, playButton;
    private TextView fileNameText;
    private MediaPlayer mediaPlayer;
    private Animation rotateAnimation;
    /**
     * Tracks this screen's play/stop toggle, separate from the player's own state.
     */
    private boolean isPlaying = false;

    private ProgressBar progressBar;
    private TextView saveStatusText;
    /**
     * Written by the background thread in startProgressAnimation and read by runnables posted to
     * the main thread.
     */
    private int progress = 0;
    /**
     * Created during field setup on the thread that builds the activity, so posts run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    private ImageView homeButton, moreButton, facebookButton,twitterButton,instaButton,whatsappButton;
    /**
     * Empty until onCreate reads the "path" extra.
     */
    private String filePath = "";
    Intent shareIntent;
    private Uri shareUri;

    private InterstitialAd interstitialAd;
    private ProgressDialog adProgressDialog;

    private SharedPreferences prefs;
    private Dialog rateDialog;

    private void showRateDialog() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the rate image sets the flag, so closing the dialog any other way leaves it false
        // and the prompt comes back on a later visit.
        if (!prefs.getBoolean("isRated", false)) {
            rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            Window window = rateDialog.getWindow();
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.selnovan_rate_dialog);

            ImageView rate = rateDialog.findViewById(R.id.rate);
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("isRated", true);
                    edit.apply();
                    // The market: scheme opens the app's store page; with no app able to handle
                    // it, openPlayStore shows a toast.
                    openPlayStore("market://details?id=" + getPackageName());
                    rateDialog.cancel();
                }
            });

            rateDialog.show();
        }
    }

    private void initViews() {
        homeButton = findViewById(R.id.icHome);
        homeButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);
        saveStatusText = findViewById(R.id.txt_save);
        moreButton = findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);
        twitterButton = findViewById(R.id.ivTwitter);
        twitterButton.setOnClickListener(this);
        instaButton = findViewById(R.id.ivInsta);
        instaButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.ivWhatsapp);
        whatsappButton.setOnClickListener(this);
        startProgressAnimation();


    }

    /**
     * 100 steps of 30 ms, about 3 s. Each posted runnable reads progress when it runs, not when it
     * was posted. The last post is made after progress reaches 100, so it sets the saved text
     * unless onDestroy clears the queue first.
     */
    private void startProgressAnimation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < 100) {

                    progress += 1;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            if (progress == 100) {
                                saveStatusText.setText(null);
                                saveStatusText.setText("Song Has Been Saved.");
                            }
                        }
                    });

                }
            }
        }).start();
    }

    private void loadInterstitialAd() {
        // The dialog is dismissed after 5 s whether or not an ad arrives, or when the screen ends.
        adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgressDialog.dismiss();
            }
        }, 5000);


        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On error the dialog closes 2 s later, which can be ahead of the 5 s timer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgressDialog.dismiss();
                    }
                }, 2000);

            }

            // Shows the interstitial once it has loaded
            @Override
            public void onAdLoaded(Ad ad) {
                // When isAdLoaded() is false this returns without dismissing, so only the 5 s
                // timer closes the dialog.
                if (interstitialAd != null) {
                    if (!interstitialAd.isAdLoaded()) {
                        return;
                    }
                    adProgressDialog.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(listener);
        // The listener must be set before loadAd so that onAdLoaded and onError are delivered to
        // it.
        interstitialAd.loadAd();
    }


    public void openPlayStore(String url) {
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        if (Build.VERSION.SDK_INT >= 23)
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath));
        else  shareUri = Uri.fromFile(new File(filePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        String txt;
        switch (v.getId()) {
            case R.id.icHome:
                onBackPressed();
                break;
            case R.id.ivMore:
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
            case R.id.ivInsta:
                txt = "Instagram doesn't installed";
                try {
                    // Pinning the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is absent, which the catch turns
                    // into a toast.
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                }catch (Exception e)
                {
                    Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                txt = "WhatsApp doesn't installed";
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                }catch (Exception e)
                {
                    Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivFacebook:
                txt = "Facebook doesn't installed";
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                }catch (Exception e)
                {
                    Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                txt = "Twitter doesn't installed";
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                }catch (Exception e)
                {
                    Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.selnovan_activity_share);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A VmPolicy from an empty builder has no detections or penalties and replaces any policy
        // set earlier in the process.
        StrictMode.setVmPolicy(builder.build());
        loadInterstitialAd();

        // If the extra is missing, filePath becomes null and new File(filePath) below throws
        // NullPointerException.
        filePath = getIntent().getStringExtra("path");
        Toast.makeText(this, filePath, Toast.LENGTH_SHORT).show();
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        musicImage = findViewById(R.id.music);
        fileNameText = findViewById(R.id.filename);
        playButton = findViewById(R.id.musicplay);
        fileNameText.setTypeface(AppFonts.loadAppTypeface(this));
        fileNameText.setText(new File(filePath).getName());
        // MediaPlayer.create returns null when the file cannot be opened.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(filePath));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    // A stopped MediaPlayer cannot start again without being prepared, so the play
                    // branch releases it and creates a new one.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    playButton.setImageResource(R.drawable.pause_button);
                    // getAnimation returns the rotation started in the play branch.
                    musicImage.getAnimation().cancel();
                    isPlaying = false;
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(ShareActivity.this, Uri.parse(filePath));
                    // null when the file cannot be opened: nothing plays.
                    if (mediaPlayer == null) {
                        return;
                    }
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.play_button);
                    musicImage.startAnimation(rotateAnimation);
                    isPlaying = true;
                }
            }
        });
        // Called after setContentView so the lookups find the layout's views; it also starts the
        // progress animation.
        initViews();
        // The rate dialog appears 1 s after the screen is created, if it is still there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRateDialog();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // However the screen ends, the player, the ad dialog and the delayed dialog work go with it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        adProgressDialog.dismiss();
        // Drops the pending 5 s timeout, the rate prompt and any progress updates still queued.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



}
