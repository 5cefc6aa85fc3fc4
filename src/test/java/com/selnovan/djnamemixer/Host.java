package com.selnovan.djnamemixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's part in the tests: the audio a device would hold, its media store, and waiting while
 * background work runs.
 */
class Host {

    /** Writes a tone of ms milliseconds with ffmpeg and tells the media shadows its length. */
    static String tone(String name, int ms) throws Exception {
        return tone(new File(Environment.getExternalStorageDirectory(), name), ms);
    }

    static String tone(File file, int ms) throws Exception {
        file.getParentFile().mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + ms / 1000.0, file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        register(file.getPath(), ms);
        return file.getPath();
    }

    static void register(String path, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    /** Keeps ffmpeg busy with another command for about the given seconds; the flag tells its end. */
    static AtomicBoolean ffmpegBusy(Context context, int seconds) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        FFmpeg.getInstance(context).execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", String.valueOf(seconds), "-f", "null", "-"},
                new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onFinish() {
                        done.set(true);
                    }
                });
        return done;
    }

    /** Starts the screen that the given one asked for, with its intent. */
    static Activity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Builds and binds a row of the main screen's list, as the list would show it. */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The selection lives in statics that outlive each test's activities. */
    static void clearSelection() {
        selnovan_MainActivity.music1Path = selnovan_MainActivity.music1Name = null;
        selnovan_MainActivity.music2Path = selnovan_MainActivity.music2Name = null;
        selnovan_MainActivity.silencePath = selnovan_MainActivity.delayTime = null;
        selnovan_MainActivity.selectedOption = 0;
        AudioSettings.ingain = AudioSettings.outgain = "0.6";
        AudioSettings.delay = "110";
        AudioSettings.decay = "0.5";
    }

    /** A media store holding the given files, with their path in the _data column. */
    public static class MediaStoreProvider extends ContentProvider {
        static String[] files = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // The whole table, or one row by its index.
            String last = uri.getLastPathSegment();
            for (String file : "media".equals(last) ? files : new String[]{files[Integer.parseInt(last)]}) {
                cursor.addRow(new Object[]{file});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
