/*
 * Robolectric tests of the recording path. Before each test, the statics are cleared and the main
 * screen is opened. Row 3 of the second-track options is picked, and the recorder activity is
 * built from the intent the main screen started for a result. One test records, hands the result
 * back and follows the recorded-audio screen through the ffmpeg echo. The other cancels and checks
 * the toast.
 */
package com.selnovan.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    selnovan_MainActivity main;
    /**
     * Kept so that the result can be delivered back with the same intent the main screen sent.
     */
    ShadowActivity.IntentForResult recorderIntent;
    Activity recorder;

    @Before
    public void openTheRecorder() {
        Host.clearSelection();
        main = Robolectric.buildActivity(selnovan_MainActivity.class).setup().get();
        main.findViewById(R.id.music2Lay).performClick();
        Host.row(main.musicList, 3).performClick();
        recorderIntent = shadowOf(main).getNextStartedActivityForResult();
        // The recorder is started with request code 0.
        assertEquals(0, recorderIntent.requestCode);
        recorder = Robolectric.buildActivity(cafe.adriel.androidaudiorecorder.AudioRecorderActivity.class, recorderIntent.intent).setup().get();
    }

    @Test
    public void recordingIsEchoedIntoTrackTwo() throws Exception {
        // The first click starts recording and the second ends it, as the result code check below
        // confirms.
        Button button = (Button) ((android.view.ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        button.performClick();
        // The microphone's sound reaches the file that the recorder writes.
        String recording = Host.tone("DJ Name Mixer/.Recordings/RecordedAudio.mp3", 1000);
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // Delivering RESULT_OK makes the main screen take the recording as track two and start the
        // recorded-audio screen.
        shadowOf(main).receiveResult(recorderIntent.intent, Activity.RESULT_OK, null);
        assertEquals("RecordedAudio.mp3", ((TextView) main.findViewById(R.id.music2)).getText().toString());

        selnovan_RecordedAudioActivity recorded = (selnovan_RecordedAudioActivity) Host.started(main);
        assertEquals("RecordedAudio.mp3", ((TextView) recorded.findViewById(R.id.filename)).getText().toString());
        recorded.findViewById(R.id.nextTV).performClick();
        // ffmpeg runs off the main thread, so the looper is idled until the screen finishes, for
        // at most 600 rounds of 100 ms, about 60 s.
        Host.idleUntil(recorded::isFinishing);
        // The echo file sits beside the recording in .Recordings.
        File echo = new File(new File(recording).getParentFile(), "EchoRecordedAudio.mp3");
        assertTrue(echo.length() > 0);
        assertEquals(echo.getPath(), selnovan_MainActivity.music2Path);
    }

    @Test
    public void cancelledRecordingSaysSo() {
        // Pressing back on the recorder ends it with RESULT_CANCELED.
        recorder.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        shadowOf(main).receiveResult(recorderIntent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No audio is recorded.", ShadowToast.getTextOfLatestToast());
        // A cancelled recording moves the tick back to row 0.
        assertEquals(0, selnovan_MainActivity.selectedOption);
    }
}
