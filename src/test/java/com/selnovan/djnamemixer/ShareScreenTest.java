/*
 * Checks ShareActivity opened on a 2000 ms tone written under DJ Name Mixer/Merged. The play
 * button toggles a MediaPlayer and the disc's rotation, and the share buttons build intents
 * through the app's FileProvider. A rate dialog appears after a delay until the app has been rated
 * once. The create listener set in setup collects every MediaPlayer made, so a test reaches the
 * newest one as the list's last element. The controller from open() is kept so a test can take the
 * screen through pause, stop and destroy.
 */
package com.selnovan.djnamemixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    String mix;
    ActivityController<ShareActivity> controller;
    ShareActivity share;
    final List<MediaPlayer> players = new ArrayList<>();

    private ShareActivity open() {
        // setup() runs create, start and resume, so the views and the delayed rate dialog are live
        // when this returns.
        controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path", mix)).setup();
        return controller.get();
    }

    @Before
    public void openWithAMix() throws Exception {
        // FileProvider keeps its roots in a static map, and each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The tone is written under Merged so that the content URI checked in shareButtons has
        // this path.
        mix = Host.tone("DJ Name Mixer/Merged/mix.mp3", 2000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        share = open();
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, which lets a
     * test compare it with R.drawable values.
     */
    private int image(int id) {
        return shadowOf(((ImageView) share.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playTurnsTheDiscAndTheProgressEnds() throws Exception {
        share.findViewById(R.id.musicplay).performClick();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.play_button, image(R.id.musicplay));
        assertTrue(share.findViewById(R.id.music).getAnimation() instanceof RotateAnimation);
        share.findViewById(R.id.musicplay).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.pause_button, image(R.id.musicplay));

        TextView status = share.findViewById(R.id.txt_save);
        Host.idleUntil(() -> "Song Has Been Saved.".equals(status.getText().toString()));
        // Home while the song plays: the player ends with the screen.
        share.findViewById(R.id.musicplay).performClick();
        share.findViewById(R.id.icHome).performClick();
        assertTrue(share.isFinishing());
        // finish() alone does not run the later callbacks under Robolectric, so the lifecycle is
        // driven to destroy before the player's state is read.
        controller.pause().stop().destroy();
        // ShadowMediaPlayer reaches END on release(), so this shows that the screen's teardown
        // released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void shareButtons() {
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the app id plus .provider, "external" is the provider's root name, and
        // the space in the folder name is encoded as %20.
        assertEquals("content://com.selnovan.djnamemixer.provider/external/DJ%20Name%20Mixer/Merged/mix.mp3", stream.toString());
        // WhatsApp is not installed here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.ivWhatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsUntilRated() {
        // One second of main-looper time is enough for the delayed rate dialog to be posted and
        // shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(share).getBoolean("isRated", false));
        assertEquals("market://details?id=com.selnovan.djnamemixer", shadowOf(share).getNextStartedActivity().getDataString());

        // Preferences persist within the test, so the reopened screen reads isRated as true.
        share = open();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A dialog is still the latest one, but it has no rate button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate));
    }
}
