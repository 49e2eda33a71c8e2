package cn.dralenex.cloudstorage.common;

/**
 * Stand-in for the maker's cloud-storage SDK's callbacks.
 */
public interface CommonCallback<T> {

    /** A query that can be cancelled: onStart hands its canceler, then one of the results. */
    interface CancelerCallback<T> {
        void onStart(Canceler canceler);

        void onSuccess(T result);

        void onFailure(Throwable throwable);
    }
}
