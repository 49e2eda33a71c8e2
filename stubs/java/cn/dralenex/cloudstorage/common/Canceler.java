package cn.dralenex.cloudstorage.common;

/**
 * Stand-in for the maker's cloud-storage SDK (not served by any registry): stops a query, whose
 * callback then hears nothing more.
 */
public interface Canceler {
    void cancel();
}
