package com.user;

/**
 * Called once with the answer of a question.
 */
public interface FinishCall<T> {
    void onFinish(T t);
}
