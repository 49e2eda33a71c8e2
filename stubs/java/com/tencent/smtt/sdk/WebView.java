package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Stand-in for the Tencent X5 (TBS) WebView (the X5 SDK is not served by a registry): a frame
 * holding a system {@link android.webkit.WebView}, which shows the page, runs its script with the
 * JavaScript interfaces added here and reports to the X5 clients. The pages' hosts are the maker's;
 * when the system property {@value #BASE_URL_PROPERTY} gives a base URL (as for the app's API
 * client), scheme, host and port of a loaded http(s) address are replaced by it.
 */
public class WebView extends FrameLayout {
    public static final String BASE_URL_PROPERTY = "vscam.api.base";
    private final android.webkit.WebView web;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return new WebSettings(web.getSettings());
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        web.loadUrl(target(url));
    }

    public void loadUrl(String url, Map<String, String> headers) {
        web.loadUrl(target(url), headers);
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public void destroy() {
        web.destroy();
    }

    private static String target(String url) {
        // Unlike the X5 WebView, which loads an address as given, this stub puts the base URL's
        // scheme and authority into an http or https address when the property is set, keeping its
        // path, query and fragment; other schemes, or an unset property, pass unchanged.
        String base = System.getProperty(BASE_URL_PROPERTY, "");
        Uri u = Uri.parse(url);
        if (base.isEmpty() || !("http".equals(u.getScheme()) || "https".equals(u.getScheme()))) {
            return url;
        }
        Uri b = Uri.parse(base);
        return u.buildUpon().scheme(b.getScheme()).encodedAuthority(b.getEncodedAuthority()).build().toString();
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only these four page events reach the X5 client in this stub, and the system WebView
        // calls the request-based override and error methods only from API 24 and 23 on, so on
        // older devices the client hears neither.
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, final android.webkit.WebResourceRequest request,
                                        final android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }
                }, new com.tencent.smtt.export.external.interfaces.WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, wrap(result));
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, new com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }

    private static com.tencent.smtt.export.external.interfaces.JsResult wrap(final android.webkit.JsResult result) {
        return new com.tencent.smtt.export.external.interfaces.JsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }
}
