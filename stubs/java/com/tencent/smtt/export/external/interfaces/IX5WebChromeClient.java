package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 (TBS) WebView's chrome-client interface (the X5 SDK is not served
 * by a registry): only its custom-view callback type.
 */
public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
