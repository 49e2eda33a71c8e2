/*
 * Lazily creates one cached thread pool and returns that same pool on every call.
 */
package vstc.vscam.mk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared thread pool.
 */
public class ThreadPoolExecutorFactory {
    private static ExecutorService common;

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    public static synchronized ExecutorService getCommonThreadPool() {
        if (common == null) {
            common = Executors.newCachedThreadPool();
        }
        return common;
    }
}
