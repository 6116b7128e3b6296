// Stands in for the FFmpeg trim library's service wrapper (com.prisario.ffmpegtrimlib, not served): runs each task
// with the system's ffmpeg (/usr/bin/ffmpeg) on one worker thread, one task at a time, and reports progress
// (from ffmpeg's "time=" output against the expected length), the finish or the failure on the main thread.
package com.prisario.ffmpegtrimlib.convertmp3;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;

public final class VTAFfmpegServiceWrapper {
    public static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final VTAFfmpegServiceWrapper instance = new VTAFfmpegServiceWrapper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private Run current;

    private VTAFfmpegServiceWrapper() {
    }

    public static VTAFfmpegServiceWrapper get() {
        return instance;
    }

    /**
     * Makes sure the worker that runs the tasks is up.
     */
    public synchronized void checkService() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * duration is the expected length of the output in ms, the base of the progress percentage.
     */
    public void exeCuteTask(final BackgroundTask task, final int duration, final CutCallback callback) {
        checkService();
        final Run run = new Run();
        synchronized (this) {
            current = run;
        }
        executor.execute(() -> run(run, task, duration, callback));
    }

    /**
     * Stops the running task; its callback hears nothing more.
     */
    public synchronized void killTask() {
        if (current != null) {
            current.cancelled = true;
            if (current.process != null) {
                current.process.destroy();
            }
        }
    }

    private void run(Run run, BackgroundTask task, int duration, CutCallback callback) {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        command.add("-nostdin");
        List<String> args = task.getArgs();
        command.addAll(!args.isEmpty() && "ffmpeg".equals(args.get(0)) ? args.subList(1, args.size()) : args);
        boolean ok;
        try {
            Process p;
            synchronized (this) {
                if (run.cancelled) {
                    return;
                }
                p = new ProcessBuilder(command).redirectErrorStream(true).start();
                run.process = p;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                if (m.find() && duration > 0) {
                    long ms = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                            + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(m.group(4)) * 10;
                    int percent = (int) Math.min(99, ms * 100 / duration);
                    post(run, () -> callback.progress(percent));
                }
            }
            ok = p.waitFor() == 0;
        } catch (Exception e) {
            ok = false;
        }
        final boolean success = ok;
        post(run, () -> {
            if (success) {
                callback.doFinish();
            } else {
                callback.error();
            }
        });
    }

    private void post(final Run run, final Runnable report) {
        handler.post(() -> {
            if (!run.cancelled) {
                report.run();
            }
        });
    }

    private static class Run {
        volatile boolean cancelled;
        Process process;
    }

    public interface CutCallback {
        void progress(int percent);

        void doFinish();

        void error();
    }
}
