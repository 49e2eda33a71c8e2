package com.pay.library.query;

/**
 * Called once with the result of a query.
 */
public interface CommonCallback<T> {
    void call(T t);
}
