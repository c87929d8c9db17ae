/*
 * execute posts onStart to the main looper. A new thread then runs the process, reads its merged
 * output to the end and waits for the exit code. The outcome goes into a one-element array,
 * because the inner Runnable can only capture final locals. A second post to the main looper then
 * reports onSuccess or onFailure, followed by onStop. Each execute call starts a separate process.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ffmpeg program with the given arguments on a background thread. The program path is
 * the "ffmpeg.path" system property, "ffmpeg" when it is not set. Exit code 0 counts as success.
 */
public class FfmpegCommandTask {
    private final String[] args;
    private final FfmpegListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FfmpegCommandTask(Context context, String[] args, FfmpegListener listener) {
        this.args = args;
        this.listener = listener;
    }

    public void execute() {
        // Posted rather than called directly, so onStart runs on the main thread even when execute
        // is called elsewhere. Because both posts share one looper queue, onStart runs before the
        // result post.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread() {
            public void run() {
                // null means success; any other value is the failure message.
                final String[] failure = {null};
                List<String> command = new ArrayList<>();
                // Each arg is passed to the program as one argument, with no shell in between, so
                // an arg containing spaces is not split.
                command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
                for (String arg : args) {
                    command.add(arg);
                }
                try {
                    // redirectErrorStream merges stderr into stdout, where ffmpeg prints its
                    // progress and errors, so a single reader drains both.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // Nothing is ever written to the process, so its input stream is closed at
                    // once.
                    process.getOutputStream().close();
                    // The output is read to the end so ffmpeg never blocks on a full pipe.
                    StringBuilder output = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                    }
                    // A nonzero exit hands the whole captured output to onFailure; on success the
                    // output is discarded.
                    if (process.waitFor() != 0) {
                        failure[0] = output.toString();
                    }
                } catch (Exception e) {
                    // A failure to start, read or wait, including interruption, is reported as the
                    // exception's text.
                    failure[0] = e.toString();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure[0] == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(failure[0]);
                        }
                        // onStop follows either outcome.
                        listener.onStop();
                    }
                });
            }
        }.start();
    }
}
