/*
 * Shares one cached thread pool for background work and a handler on the main looper for results.
 * Each runAsync variant queues its work on the pool and, where a follow-up is given, posts that
 * follow-up to the main thread after the work ends.
 */
package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import utils.Logger;

/**
 * Runs work off the main thread and hands its result back on the main thread.
 */
public class AsyncHelper {

    /**
     * A cached pool makes new threads as needed and reuses idle ones, so the number of tasks
     * running at once has no cap.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runAsync(Runnable work) {
        EXECUTOR.execute(work);
    }

    /** Runs work, then then on the main thread. */
    public static void runAsync(Runnable work, Runnable then) {
        EXECUTOR.execute(() -> {
            work.run();
            // Not posted when work throws, since the exception leaves the lambda first.
            MAIN.post(then);
        });
    }

    /** Runs work, then gives its result (null when it threw) to then on the main thread. */
    public static <T> void runAsync(Callable<T> work, Consumer<T> then) {
        EXECUTOR.execute(() -> {
            T result = null;
            try {
                result = work.call();
            } catch (Exception e) {
                Logger.logException("AsyncHelper", e);
            }
            // result is reassigned above, so an effectively final copy is needed for the lambda.
            T value = result;
            MAIN.post(() -> then.accept(value));
        });
    }
}
