/*
 * Getters that a WebView page's JavaScript can call for the user id, auth key and language.
 */
package vstc.vscam.widgets.recordsliderview.utils.tools;

import android.webkit.JavascriptInterface;

public interface BaseReChargeInterfaces {
    @JavascriptInterface
    String getUserid();

    @JavascriptInterface
    String getAuthkey();
    @JavascriptInterface
    String getLanguage();
}
