package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Stand-in for the Tencent X5 (TBS) WebView chrome client: page title, JavaScript dialogs and
 * full-screen views, handed on by the stand-in {@link WebView} from the system WebView. Returning
 * false from a dialog method leaves the dialog to the WebView.
 */
public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
