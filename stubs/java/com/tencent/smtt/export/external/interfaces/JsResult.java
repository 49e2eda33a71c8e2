package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 (TBS) WebView's JavaScript dialog result: the user's answer to an
 * alert or confirm.
 */
public interface JsResult {
    void confirm();

    void cancel();
}
