package vstc.vscam.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread or on the main thread.
 */
public class ThreadUtils {
    private static final ThreadUtils INSTANCE = new ThreadUtils();
    private final ExecutorService single = Executors.newSingleThreadExecutor();

    public static ThreadUtils getIns() {
        return INSTANCE;
    }

    /** Runs on the one background thread, in order. */
    public void runSingleThread(Runnable r) {
        single.execute(r);
    }

    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
