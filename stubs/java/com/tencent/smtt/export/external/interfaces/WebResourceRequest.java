package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Stand-in for the Tencent X5 (TBS) WebView's resource request: the address asked for.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
