/*
 * Queues runnables on one shared worker thread that runs them one at a time in the order they were
 * submitted. Callers return at once without waiting.
 */
package app.library;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for library writes, so they run in the order they were asked for.
 */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
