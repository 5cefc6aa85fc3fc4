/*
 * Drives selnovan_MainActivity's save flow under Robolectric. The save button opens a name dialog,
 * and its okay button starts the merge behind a progress dialog. A merge that works opens
 * ShareActivity with the output file in the "path" extra. Each test picks its tracks through the
 * static music1Path and music2Path, with lengths that choose between a concat of repeated clips
 * and a direct mix. It then checks the file under DJ Name Mixer/Merged and the ffmpeg lines logged
 * for it, waiting through Host.idleUntil until a condition holds.
 */
package com.selnovan.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SaveMixTest {

    selnovan_MainActivity main;

    @Before
    public void startMain() {
        // The chosen tracks live in static fields that outlive each test, so the selection is
        // cleared before the activity is built, letting it start from that cleared state.
        Host.clearSelection();
        main = Robolectric.buildActivity(selnovan_MainActivity.class).setup().get();
        // The silence clip is given 1000 ms here, which is the gap term in the repeat counts
        // worked out in the tests below.
        Host.register(selnovan_MainActivity.silencePath, 1000);
    }

    /** Saves under the given name and returns the progress dialog that the merge shows. */
    private Dialog saveAs(String name) {
        main.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(R.id.okay).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Saves under the given name and waits for the share screen, whose intent it returns. */
    private Intent save(String name) throws Exception {
        saveAs(name);
        // peek leaves the intent queued, so the poll can run many times and the get below still
        // returns it. get then removes it, so a later check in the same test sees an empty queue.
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // With no entry for the tag the list is empty, get(-1) throws IndexOutOfBoundsException,
        // and the test fails.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void saveMixesIntoMergedAndOpensTheShareScreen() throws Exception {
        selnovan_MainActivity.music1Path = Host.tone("one.mp3", 3000);
        String two = selnovan_MainActivity.music2Path = Host.tone("two.mp3", 1000);
        String gap = selnovan_MainActivity.silencePath;
        main.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        assertTrue(name.getText().toString().startsWith("Djmusic-"));
        name.setText("  ");
        dialog.findViewById(R.id.okay).performClick();
        // The blank name is refused and the dialog stays open with the error on the field, so it
        // is dismissed before the real save.
        assertEquals(main.getString(R.string.error_name), name.getError().toString());
        dialog.dismiss();

        // The surrounding spaces are dropped but the inner one is kept, which gives the file name
        // My Mix.mp3 checked below.
        Intent share = save(" My Mix ");
        File mix = new File(share.getStringExtra("path"));
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer/Merged/My Mix.mp3"), mix);
        // In the logged command checked next, each [i:0] is the first stream of input i.
        // concat=n=4:v=0:a=1 joins those four segments into one audio stream with no video, named
        // [out] and mapped to the output.
        assertTrue(mix.length() > 0);
        // Music1 is the longer: 3000 / (1000 + 1000) + 1 = 2 rounds of music2 and the gap.
        assertTrue(lastLog("ffmpegCommand").startsWith("[-i, " + two + ", -i, " + gap + ", -i, " + two + ", -i, " + gap
                + ", -filter_complex, [0:0][1:0][2:0][3:0]concat=n=4:v=0:a=1[out], -map, [out], "));
        // The mix's last progress line reads time=00:00:03.00, all of music1's 3000 ms.
        assertTrue(lastLog("ffmpegExecutingprogress").endsWith(" 100"));
    }

    @Test
    public void longerSecondTrackRepeatsTheFirstWithoutGap() throws Exception {
        // Here music2 is the longer track, so music1 is the clip that repeats, and the logged
        // inputs have no silence between the copies.
        String one = selnovan_MainActivity.music1Path = Host.tone("one.mp3", 1000);
        selnovan_MainActivity.music2Path = Host.tone("two.mp3", 5000);
        assertTrue(new File(save("mix").getStringExtra("path")).length() > 0);
        // 5000 / (1000 + 1000) + 1 = 3 copies of music1.
        assertTrue(lastLog("ffmpegCommand").startsWith("[-i, " + one + ", -i, " + one + ", -i, " + one
                + ", -filter_complex, [0:0][1:0][2:0]concat=n=3:v=0:a=1[out], -map, [out], "));
    }

    @Test
    public void closeLengthsMixTheTwoTracksDirectly() throws Exception {
        selnovan_MainActivity.music1Path = Host.tone("one.mp3", 3000);
        selnovan_MainActivity.music2Path = Host.tone("two.mp3", 2500);
        // 3000 / (2500 + 1000) + 1 = 1: nothing to repeat, no concat runs.
        File mix = new File(save("Close Lengths").getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer/Merged/Close Lengths.mp3"), mix);
        assertTrue(mix.length() > 0);
        // The empty log for this tag shows that no ffmpegCommand entry was written, while the
        // checks above show the mix file still was.
        assertTrue(ShadowLog.getLogsForTag("ffmpegCommand").isEmpty());
    }

    @Test
    public void failedCommandOpensNoShareScreen() throws Exception {
        selnovan_MainActivity.music1Path = Host.tone("one.mp3", 3000);
        // A second track that ffmpeg cannot read, so the concat fails.
        File two = new File(Environment.getExternalStorageDirectory(), "two.mp3");
        Files.write(two.toPath(), "not audio".getBytes());
        // This file was not made by Host.tone, so its length is given here: 3000 / (1000 + 1000) +
        // 1 = 2, so the concat path is taken and then fails on this input.
        Host.register(selnovan_MainActivity.music2Path = two.getPath(), 1000);
        Dialog progress = saveAs("Broken");
        // The test waits for the progress dialog to close rather than for a started activity,
        // since a failure starts none.
        Host.idleUntil(() -> !progress.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer/Merged/Broken.mp3").exists());
    }

    @Test
    public void commandsThatCannotStartCloseTheDialog() throws Exception {
        selnovan_MainActivity.music1Path = Host.tone("one.mp3", 3000);
        selnovan_MainActivity.music2Path = Host.tone("two.mp3", 1000);
        String close = Host.tone("three.mp3", 2500);
        // The flag that Host.ffmpegBusy returns is awaited on the last line, so the test ends only
        // once it turns true.
        AtomicBoolean busy = Host.ffmpegBusy(main, 5);
        // The concat (2 rounds of music2 and the gap), then the direct mix, while ffmpeg is busy.
        Dialog concat = saveAs("Busy");
        Host.idleUntil(() -> !concat.isShowing());
        // 3000 / (2500 + 1000) + 1 = 1, so this second save takes the direct mix instead of the
        // concat.
        selnovan_MainActivity.music2Path = close;
        Dialog mix = saveAs("Busy");
        Host.idleUntil(() -> !mix.isShowing());
        // Neither command could start, so neither save opened the share screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        Host.idleUntil(busy::get);
    }
}
