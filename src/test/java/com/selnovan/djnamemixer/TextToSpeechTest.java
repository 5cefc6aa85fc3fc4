/*
 * Covers selnovan_TextToSpeechActivity as the main screen opens it: picking row 1 of the music
 * list from the second track's area starts it, and setup builds the activity from that same
 * intent. Next checks the text, asks the engine to synthesize it to a file, and on the engine's
 * onDone runs an echo through ffmpeg. When the echo works, it stores the echoed file as the main
 * screen's static music2Path and music2Name and closes the screen. The echo switch and the value
 * screens shape the aecho filter string.
 */
package com.selnovan.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechTest {

    ActivityController<selnovan_TextToSpeechActivity> controller;
    selnovan_TextToSpeechActivity tts;
    EditText text;

    @Before
    public void openFromTheMainScreen() throws Exception {
        Host.clearSelection();
        selnovan_MainActivity main = Robolectric.buildActivity(selnovan_MainActivity.class).setup().get();
        main.findViewById(R.id.music2Lay).performClick();
        Host.row(main.musicList, 1).performClick();
        controller = Robolectric.buildActivity(selnovan_TextToSpeechActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tts = controller.get();
        text = tts.findViewById(R.id.speech_text);
    }

    @Test
    public void nextWithEchoMakesTheEchoedSpeechTrackTwo() throws Exception {
        tts.findViewById(R.id.nextTV).performClick();
        // With the field still empty, Next stops at the error and starts no synthesis.
        assertEquals(tts.getString(R.string.error_text), text.getError().toString());

        text.setText("DJ Selnovan");
        tts.findViewById(R.id.nextTV).performClick();
        ShadowTextToSpeech engine = shadowOf(tts.tts);
        assertEquals("DJ Selnovan", engine.getLastSynthesizeToFileText());
        // The engine writes its audio, then reports it done.
        File speech = engine.getLastSynthesizeToFile();
        Host.tone(speech, 1000);
        // The speech file must hold audio before onDone is sent, since the echo step reads it.
        engine.getUtteranceProgressListener().onDone("utteranceId");
        Host.idleUntil(tts::isFinishing);
        // The echo is written next to the speech file, in the same folder.
        File echo = new File(speech.getParentFile(), "EchoTextToSpeech.mp3");
        assertTrue(echo.length() > 0);
        assertEquals(echo.getPath(), selnovan_MainActivity.music2Path);
        assertEquals("EchoTextToSpeech.mp3", selnovan_MainActivity.music2Name);
    }

    @Test
    public void failedSpeechOrEchoClosesTheLoading() throws Exception {
        text.setText("DJ Selnovan");
        tts.findViewById(R.id.nextTV).performClick();
        ShadowTextToSpeech engine = shadowOf(tts.tts);
        engine.getUtteranceProgressListener().onError("utteranceId");
        // No looper idling is needed here, because the loading dialog is already closed when
        // onError returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // ffmpeg is busy with another command, so the echo cannot start.
        AtomicBoolean busy = Host.ffmpegBusy(tts, 5);
        tts.findViewById(R.id.nextTV).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        engine.getUtteranceProgressListener().onDone("utteranceId");
        Host.idleUntil(() -> !loading.isShowing());
        // The echo never started, so music2Path keeps the null it had after setup cleared the
        // selection.
        assertNull(selnovan_MainActivity.music2Path);
        assertFalse(tts.isFinishing());
        Host.idleUntil(busy::get);
    }

    @Test
    public void speakWithoutEchoSpeaksTheText() {
        tts.findViewById(R.id.echoswitch).performClick();
        // The echo starts on, so one click turns it off and hides its settings.
        assertEquals(View.GONE, tts.findViewById(R.id.echoParams).getVisibility());
        text.setText("Hello");
        tts.findViewById(R.id.speakbtn).performClick();
        // With the echo off, Speak speaks the text aloud instead of synthesizing it to a file.
        assertEquals("Hello", shadowOf(tts.tts).getLastSpokenText());
    }

    @Test
    public void pickedEchoValueIsShownAndFiltered() throws Exception {
        tts.findViewById(R.id.decay_rel).performClick();
        selnovan_EchoParamActivity values = (selnovan_EchoParamActivity) Host.started(tts);
        assertEquals("Decay", ((TextView) values.findViewById(R.id.headingMain)).getText().toString());
        ListView list = values.findViewById(R.id.list);
        // The row at position 2 is the value 0.3 checked below, and picking it closes the value
        // screen.
        list.performItemClick(null, 2, 2);
        assertTrue(values.isFinishing());
        // The screen shows the picked value only after it resumes, so the lifecycle is driven
        // here.
        controller.pause().resume();
        assertEquals("0.3", ((TextView) tts.findViewById(R.id.decay_tv)).getText().toString());
        // ffmpeg's aecho takes in_gain:out_gain:delays:decays, so the picked decay of 0.3 fills
        // the last field.
        assertEquals("aecho=0.6:0.6:110:0.3", tts.echoFilter);
    }
}
