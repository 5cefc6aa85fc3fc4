/*
 * Stand-in for the ffmpeg library's FFmpeg: it runs the machine's own ffmpeg program (Debian's)
 * with exactly the arguments given and reports on the handler, each callback posted to the main
 * looper.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

/**
 * Runs the system ffmpeg program on background threads, and posts every handler callback to the
 * main looper. The single instance's volatile running flag is set once a process starts. The
 * reader thread clears it, so only one execute call can be active at a time.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private volatile boolean running;

    /**
     * The context is ignored here, unlike the library, which keeps it to locate its bundled
     * binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Tells the handler whether the ffmpeg program runs here: onSuccess() if it does, onFailure()
     * if not.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) {
        // Unlike the library, which installs a bundled binary and can throw
        // FFmpegNotSupportedException, this only checks that "ffmpeg -version" exits with 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean runs;
                try {
                    runs = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start().waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    runs = false;
                }
                final boolean found = runs;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (found) {
                            handler.onSuccess();
                        } else {
                            handler.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts ffmpeg with standard input closed: onStart(), onProgress(line) for each output
     * line, then onSuccess(output) or onFailure(output) by its exit code, then onFinish().
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("ffmpeg is already running a command");
        }
        String[] command = new String[cmd.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        final Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
        } catch (IOException e) {
            throw new FFmpegCommandAlreadyRunningException("ffmpeg cannot be started: " + e.getMessage());
        }
        running = true;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode = -1;
                try {
                    // Progress lines end with \r, the others with \n.
                    Reader reader = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    do {
                        c = reader.read();
                        if (c == '\r' || c == '\n' || c == -1) {
                            if (line.length() > 0) {
                                final String text = line.toString();
                                output.append(text).append('\n');
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.onProgress(text);
                                    }
                                });
                                line.setLength(0);
                            }
                        } else {
                            line.append((char) c);
                        }
                    } while (c != -1);
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e).append('\n');
                }
                running = false;
                final boolean succeeded = exitCode == 0;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
