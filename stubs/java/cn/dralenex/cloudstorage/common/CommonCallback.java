package cn.dralenex.cloudstorage.common;

/**
 * Stand-in for the maker's cloud-storage SDK (not served by a registry): the answer of a request,
 * given on the main thread; a cancellable query reports through CancelerCallback.
 */
public interface CommonCallback<T> {
    void call(T t);

    /** A query that can be cancelled: onStart hands its canceler, then one of the results. */
    interface CancelerCallback<T> {
        void onStart(Canceler canceler);

        void onSuccess(T result);

        void onFailure(Throwable throwable);
    }
}
