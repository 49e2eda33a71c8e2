package com.common.itf;

/**
 * Hears of an event with its value.
 */
public interface ActionCall<T> {
    void call(T t);
}
