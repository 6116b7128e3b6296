/*
 * Holds one static executor, built when the class loads, shared by all callers through
 * getExecutor. Its threads are numbered, run one step below normal priority, and all of them, core
 * ones included, end after 30 seconds idle. isMainThread compares the caller's Looper with the
 * main one.
 */
package concurrent;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one pool for background work.
 */
public class ThreadPool {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = createExecutor();

    private static ExecutorService createExecutor() {
        // The processor count is clamped to 2..4, e.g. 8 cores give 4 threads and 1 core gives 2.
        // Core and maximum sizes are equal and the queue is unbounded, so extra work waits in the
        // queue and no further threads are made.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "ThreadPool-" + COUNT.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
