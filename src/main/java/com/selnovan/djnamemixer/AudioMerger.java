/*
 * Builds and runs ffmpeg commands that mix two tracks whose paths are read from static fields on
 * selnovan_MainActivity, writing an mp3 into the app's Merged folder. The constructor prepares the
 * folders, loads the ffmpeg binary and measures a track's length. When segmentCount > 1 it also
 * builds a concat command that repeats one track, either alone or paired with the silence file,
 * into a temp file. It then starts either the concat task or the mix task. FfmpegExecuteListener
 * chains the steps: a finished concat starts the mix on the temp file, and a finished mix clears
 * the shared paths, opens ShareActivity and scans the output. No command is built or run when
 * silencePath is null.
 */
package com.selnovan.djnamemixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

public class AudioMerger {

    private Context context;
    private int segmentCount;
    private boolean sourceFirst;
    private String outputPath;
    private String tempOutputPath;
    File midFolder;
    MaterialDialog progressDialog;
    FFmpeg ffmpeg;
    /**
     * Filled once in the constructor and read only by ExecuteCommandTask.
     */
    private ArrayList<String> commandArgs = new ArrayList<>();
    /**
     * Length in ms of the track that is not repeated, which is the one mixed against the temp
     * file; onProgress scales against it.
     */
    int durationMs;

    /**
     * True only when a concat command was built, which tells SaveMixTask to take the temp file in
     * place of the repeated track.
     */
    private boolean merging = false;

    AudioMerger(Context context, int segmentCount , boolean sourceFirst, String outputPath){
        this.context = context;
        this.segmentCount = segmentCount;
        this.sourceFirst = sourceFirst;

        // Output goes to a folder named after the app at the external storage root; mkdirs also
        // creates the app folder if it is missing.
        File mergedFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name)  + "/Merged");
        if (!mergedFolder.exists()) {
            mergedFolder.mkdirs();
        }

        midFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name)  + "/.MidFolder");
        if (!midFolder.exists()) {
            midFolder.mkdirs();
        }

        if (midFolder != null && midFolder.exists()){
            // Removes files left by earlier runs; only direct children are deleted, and a
            // non-empty subfolder stays because File.delete fails on it.
            clearDirectory(midFolder);
        }

        this.outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/Merged/" + outputPath + ".mp3";
        // The millisecond timestamp gives each instance its own temp file name.
        this.tempOutputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/.MidFolder/silenceMerged" + System.currentTimeMillis() + ".mp3";
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(context);
            }
            // Both load callbacks are empty and any exception in this block is swallowed, so
            // construction continues whether or not the binary loaded.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        catch (Exception e)
        {

        }
        if (selnovan_MainActivity.silencePath != null) {
            String silencePath = selnovan_MainActivity.silencePath;

            String filterParams = "";

            Collection inputFileArguments = new ArrayList();

            MediaMetadataRetriever mediaMetadataRetriever;
            // With sourceFirst the first track is the one repeated and the second track's length
            // is measured; otherwise the second track and silence are repeated as pairs and the
            // first track is measured.
            if (sourceFirst) {
                filterParams += "[0:0]";

                inputFileArguments.add("-i");
                inputFileArguments.add(selnovan_MainActivity.music1Path);

                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(context, Uri.parse(selnovan_MainActivity.music2Path));
                // A missing duration makes parseInt throw NumberFormatException out of the
                // constructor.
                durationMs = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } else {
                filterParams += "[0:0][1:0]";

                inputFileArguments.add("-i");
                inputFileArguments.add(selnovan_MainActivity.music2Path);
                inputFileArguments.add("-i");
                inputFileArguments.add(silencePath);

                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(context, Uri.parse(selnovan_MainActivity.music1Path));
                durationMs = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // With segmentCount > 1 the repeated track is joined first. With 1 or less
            // startProcessing mixes the two tracks directly.
            if (segmentCount > 1) {
                // Repeat the inputs so the concat filter joins segmentCount copies
                int lastSilence = 2;
                // Adds segmentCount − 1 more copies after the first, so the concat sees
                // segmentCount copies in all.
                for (int i = 1; i < segmentCount; i++) {
                    if (sourceFirst) {
                        inputFileArguments.add("-i");
                        inputFileArguments.add(selnovan_MainActivity.music1Path);

                        filterParams += "[" + i + ":0]";
                    } else {
                        inputFileArguments.add("-i");
                        inputFileArguments.add(selnovan_MainActivity.music2Path);

                        inputFileArguments.add("-i");
                        inputFileArguments.add(silencePath);

                        // Input indexes keep counting past the first pair: with segmentCount 2
                        // this appends "[2:0][3:0]", so the filter reads four inputs in the order
                        // music2, silence, music2, silence.
                        filterParams += "[" + (lastSilence++) + ":0][" + (lastSilence++) + ":0]";
                    }
                }

                if (sourceFirst) {
                    commandArgs.addAll(inputFileArguments);
                    commandArgs.add("-filter_complex");

                    // Example with segmentCount 3: "[0:0][1:0][2:0]concat=n=3:v=0:a=1[out]", which
                    // joins three audio-only copies into the [out] label mapped to the temp file.
                    String argumentClause = filterParams + "concat=n=" + segmentCount + ":v=0:a=1[out]";

                    commandArgs.add(argumentClause);
                    commandArgs.add("-map");
                    commandArgs.add("[out]");
                    commandArgs.add(tempOutputPath);

                    Log.d("ffmpegCommand", "" + commandArgs);
                    merging = true;
                } else {
                    commandArgs.addAll(inputFileArguments);
                    commandArgs.add("-filter_complex");

                    // n counts inputs, and each repeat here adds two (track and silence), so
                    // segmentCount 2 gives n=4.
                    String argumentClause = filterParams + "concat=n=" + (segmentCount * 2) + ":v=0:a=1[out]";

                    commandArgs.add(argumentClause);
                    commandArgs.add("-map");
                    commandArgs.add("[out]");
                    commandArgs.add(tempOutputPath);

                    Log.d("ffmpegCommand", "" + commandArgs);

                    merging = true;
                }
            }

            // Determinate 0–100 and not cancelable; the tasks show it in onPreExecute, and the
            // listener or a failed start closes it.
            progressDialog = new MaterialDialog.Builder(selnovan_MainActivity.instance)
                    .content("Generating Audio")
                    .progress(false, 100, false)
                    .cancelable(false)
                    .build();

            startProcessing();
        }
    }

    private void startProcessing()
    {
        if (segmentCount > 1)
        {
            // The String[] passed to execute becomes the params array itself, so the cast in
            // doInBackground succeeds; its one empty element is never read.
            new ExecuteCommandTask().execute(new String[]{""});
        }
        else
        {
            new SaveMixTask().execute(new String[]{""});
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ExecuteCommandTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setContent("Generating Audio");
            progressDialog.show();
        }

        /**
         * Returns "executed" once the command has started; its outcome is then reported through
         * FfmpegExecuteListener. Returns null when FFmpegCommandAlreadyRunningException is thrown.
         */
        protected String runConcat(String... strings) {
            try {
                ffmpeg.execute(commandArgs.toArray(new String[commandArgs.size()]), new FfmpegExecuteListener());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
                return null;
            }
            return "executed";
        }

        protected void handleResult(String result) {
            // A null result means the command never started and no listener call will follow, so
            // the dialog is closed here; otherwise it stays open for the listener to close.
            super.onPostExecute(result);
            if (result == null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runConcat((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveMixTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setContent("Saving File");
            progressDialog.show();
        }

        protected String runMix(String... strings) {
            String uri1 = selnovan_MainActivity.music1Path;
            String uri2 = selnovan_MainActivity.music2Path;

            // Without merging both original tracks are mixed. With merging the temp file takes the
            // place of the repeated track: temp with music2 when sourceFirst, music1 with temp
            // otherwise.
            if (sourceFirst && merging) {
                uri1 = tempOutputPath;
                uri2 = selnovan_MainActivity.music2Path;
            } else if (!sourceFirst && merging) {
                uri1 = selnovan_MainActivity.music1Path;
                uri2 = tempOutputPath;
            }

            try {
                // amix stops at the shorter of the two inputs, then the volume filter scales the
                // mixed signal by 4.
                ffmpeg.execute(
                        new String[]{
                                "-i",
                                uri1,
                                "-i",
                                uri2,
                                "-filter_complex",
                                "amix=inputs=2:duration=shortest:dropout_transition=2,volume=4",
                                outputPath
                        },
                        new FfmpegExecuteListener());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
                return null;
            }
            return "executed";
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (result == null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runMix((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    /**
     * A new listener is created for each command, so failed only reflects the command it was
     * passed with.
     */
    private class FfmpegExecuteListener extends ExecuteBinaryResponseHandler {

        private boolean failed = false;

        // Called when the command has finished. After a failure nothing further runs.
        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting", "finished");

            if (failed) {
                return;
            }
            if (segmentCount > 1) {
                // The mix starts before segmentCount is set to 1, which does no harm because
                // runMix does not read segmentCount. Only the mix's listener reads it later and so
                // takes the else branch.
                new SaveMixTask().execute(new String[]{""});
                segmentCount = 1;
            } else {
                // Resets the shared selections before the share screen opens.
                selnovan_MainActivity.music1Path = null;
                selnovan_MainActivity.music2Path = null;
                selnovan_MainActivity.music1Name = null;
                selnovan_MainActivity.music2Name = null;
                selnovan_MainActivity.silencePath = null;
                selnovan_MainActivity.delayTime = null;
                progressDialog.setProgress(100);
                progressDialog.dismiss();

                Intent shareIntent = new Intent(selnovan_MainActivity.instance, ShareActivity.class);
                shareIntent.putExtra("path", outputPath);
                selnovan_MainActivity.instance.startActivity(shareIntent);
                // Scans the new file so other apps can see it.
                scanFile(new File(outputPath));
            }
        }

        // Called when the command succeeded
        @Override
        public void onSuccess(String message) {
            Log.d("ffmpegExecuting", "Succeed :>> " + message);
        }

        // Called when the command failed
        @Override
        public void onFailure(String message) {
            failed = true;
            // Closes both the static loading dialog and this merger's progress dialog.
            LoadingDialog.dismissLoading();
            progressDialog.dismiss();
            Log.d("ffmpegExecuting", "Failed :>> " + message);
        }

        // Reads ffmpeg's "time=" value from an output line and shows it as progress
        @Override
        public void onProgress(String message) {
            // Example line "time=00:01:05.50 bitrate=…": the substring after "time=" is
            // "00:01:05.50".
            int timeStart = message.indexOf("time=");
            int timeEnd = message.indexOf(" bitrate");
            if (timeStart != -1 && timeEnd != -1) {
                timeStart += 5;
                String str = message.substring(timeStart, timeEnd);
                if (str != "") {
                    try {
                        TimeZone utcZone = TimeZone.getTimeZone("UTC");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        sdf.setTimeZone(utcZone);
                        // Parsed in UTC against the epoch date, so getTime() is the elapsed time:
                        // 65 s plus "50" read as 50 ms gives 65050 ms.
                        Date utcDate = sdf.parse("1970-01-01 " + str);
                        // A share of the measured duration: output as long as it reaches 100, the
                        // dialog's maximum.
                        int progress = (int) (utcDate.getTime() * 100 / durationMs);
                        progressDialog.setProgress(progress);
                        Log.d("ffmpegExecutingprogress", "=======PROGRESS======== " + progress);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Called when the command has started
        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");
        }
    }

    private void scanFile(File file) {
        // Null MIME types let the scanner work out the type from the file; the completion listener
        // does nothing.
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new ScanCompletedListener());
    }

    private class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        ScanCompletedListener() {
        }

        public void onScanCompleted(String path, Uri uri) {
        }
    }

    private void clearDirectory(File directory) {
        // Only direct children are touched; if the path is not a directory nothing happens.
        if (directory.isDirectory())
            for (String name : directory.list()) {
                new File(directory, name).delete();
            }
    }
}
