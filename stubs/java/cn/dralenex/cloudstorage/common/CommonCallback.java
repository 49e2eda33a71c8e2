package cn.dralenex.cloudstorage.common;

/**
 * Stand-in for the maker's cloud-storage SDK (not served by a registry): the answer of a request,
 * given on the main thread.
 */
public interface CommonCallback<T> {
    void call(T t);
}
