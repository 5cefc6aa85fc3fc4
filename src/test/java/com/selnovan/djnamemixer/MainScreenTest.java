/*
 * Robolectric tests of the main screen and the screens it opens. Each test clears the static
 * selection, builds a fresh main activity and drives it by clicking views. It launches any screen
 * the main screen asked for through Host.started, then checks the statics and the shown texts.
 * Tones come from Host, which writes real files with ffmpeg and registers their lengths with the
 * media shadows. A test provider stands in as the media store and answers content queries.
 */
package com.selnovan.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept so a test can drive the lifecycle, for example pausing and resuming to return to the
     * main screen.
     */
    ActivityController<selnovan_MainActivity> controller;
    selnovan_MainActivity main;

    @Before
    public void startMain() {
        // The statics outlive each test, so they are cleared before the new activity is built.
        Host.clearSelection();
        controller = Robolectric.buildActivity(selnovan_MainActivity.class).setup();
        main = controller.get();
    }

    private String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void pick(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // getView builds the row the adapter would show, and performItemClick fires the list's
        // click listener, which calls onPick.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Each pick screen shown finishes after onPick, so this confirms that the pick went
        // through.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedTrackIsShownAsTrackOne() throws Exception {
        Host.MediaStoreProvider.files = new String[]{"/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3"};
        // Registering under the authority "media" sends the audio query to this provider. The
        // audio URI's last segment is "media", so the provider returns the whole table, both files
        // in array order.
        Robolectric.setupContentProvider(Host.MediaStoreProvider.class, "media");
        main.findViewById(R.id.music1Lay).performClick();
        // Row 1 is b.mp3 because the provider keeps the array order.
        pick(Host.started(main), 1);
        // Pause and resume bring the main screen back to the front, as returning from the picker
        // would.
        controller.pause().resume();
        assertEquals("b.mp3", shown(R.id.music1));
        assertEquals("/sdcard/Music/b.mp3", selnovan_MainActivity.music1Path);
    }

    @Test
    public void pickedDelayIsShownAndItsSilenceCopied() throws Exception {
        // Before any pick, the main screen already shows the first gap label and has copied its
        // silence clip.
        assertEquals(selnovan_DelaytimeActivity.delayLabels[0], shown(R.id.delaytime));
        assertTrue(new File(selnovan_MainActivity.silencePath).length() > 0);
        main.findViewById(R.id.delayLay).performClick();
        // Position 2 is the third entry: the label "3 Seconds" and silenceRawIds[2].
        pick(Host.started(main), 2);
        controller.pause().resume();
        assertEquals("3 Seconds", shown(R.id.delaytime));
        File silence = new File(selnovan_MainActivity.silencePath);
        // The copied file is named after the raw resource id, the same way onPick builds the path.
        assertEquals(selnovan_DelaytimeActivity.silenceRawIds[2] + ".mp3", silence.getName());
        assertTrue(silence.length() > 0);
    }

    @Test
    public void secondTrackOptions() throws Exception {
        main.findViewById(R.id.music2Lay).performClick();
        // Row 2 is the option that opens the system file picker, as the next assertion checks.
        Host.row(main.musicList, 2).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker answers with a media store item.
        Host.MediaStoreProvider.files = new String[]{Host.tone("Music/voice.mp3", 1000)};
        Robolectric.setupContentProvider(Host.MediaStoreProvider.class, "media");
        // The answer URI ends in "0", so the provider returns files[0]. Its authority is not the
        // external storage one and its scheme is content, so UriPathResolver reads the path from
        // the _data column.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "0")));
        assertEquals("voice.mp3", shown(R.id.music2));
        // selectedOption records which row of the options list is ticked.
        assertEquals(2, selnovan_MainActivity.selectedOption);
        // An answer that resolves to no file moves the tick back to row 0.
        Host.row(main.musicList, 2).performClick();
        picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // No provider answers for the authority nowhere, so no path is found and the tick returns
        // to row 0.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals(0, selnovan_MainActivity.selectedOption);
        // Row 0 clears the second track and shows its own label.
        Host.row(main.musicList, 0).performClick();
        assertNull(selnovan_MainActivity.music2Path);
        // With the second track cleared, the label shown is options[0], the label of row 0 itself.
        assertEquals(selnovan_MainActivity.options[0], shown(R.id.music2));
    }

    @Test
    public void uriPathResolverFindsEachKindOfAnswer() {
        Context context = main.getApplicationContext();
        // A file URI returns its own path.
        assertEquals("/sdcard/x.mp3", UriPathResolver.getPath(context, Uri.parse("file:///sdcard/x.mp3")));
        // The document id primary:Music/y.mp3 splits at the colon into primary and Music/y.mp3,
        // and the second part is appended to external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/y.mp3").getPath(),
                UriPathResolver.getPath(context, Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMusic%2Fy.mp3")));
        // The volume id 1234-5678 is not primary, so the first branch returns nothing and the
        // method ends with null.
        assertNull(UriPathResolver.getPath(context, Uri.parse("content://com.android.externalstorage.documents/document/1234-5678%3Ay.mp3")));
    }

    @Test
    public void playLoopsTheShorterTrackWithTheGap() throws Exception {
        // Track one runs 5 s, track two 2 s and the gap 1 s, so track two is the one that loops.
        selnovan_MainActivity.music1Path = Host.tone("long.mp3", 5000);
        selnovan_MainActivity.music2Path = Host.tone("short.mp3", 2000);
        Host.register(selnovan_MainActivity.silencePath, 1000);
        main.findViewById(R.id.play).performClick();
        assertTrue(main.music1Player.isPlaying());
        assertTrue(main.music2Player.isPlaying());
        // After 2.1 s track two has ended and the silence is playing; 1 s later the gap is over
        // and track two plays again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertFalse(main.music2Player.isPlaying());
        assertTrue(main.silencePlayer.isPlaying());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(main.music2Player.isPlaying());
        // However the screen ends, its players go with it.
        controller.pause().stop().destroy();
        for (MediaPlayer player : new MediaPlayer[]{main.music1Player, main.music2Player, main.silencePlayer}) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void playWithoutBothTracksShowsTheAlert() {
        // clearSelection left no tracks set, so play shows the missing-path alert and starts
        // nothing.
        main.findViewById(R.id.play).performClick();
        assertEquals(main.getString(R.string.music_path_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        ((SeekBar) main.findViewById(R.id.volumeSB)).setProgress(3);
        assertEquals(3, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backHidesThePanelThenClearsAndFinishes() {
        // Set by hand so the test can check that the second back press clears it.
        selnovan_MainActivity.music1Name = "a.mp3";
        main.findViewById(R.id.music2Lay).performClick();
        // The first back press only hides the panel that opening the second-track options showed.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.preReLay).getVisibility());
        assertFalse(main.isFinishing());
        // The second back press clears the statics and finishes the screen.
        main.onBackPressed();
        assertNull(selnovan_MainActivity.music1Name);
        assertNull(selnovan_MainActivity.delayTime);
        assertTrue(main.isFinishing());
    }
}
