/*
 * Loads the url extra into a web view with JavaScript enabled, and closes when the back bar is
 * tapped.
 */
package vstc.vscam.activity.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import vstc.vscam.client.R;

/**
 * Shows the web page of the "url" extra.
 */
public class CommentWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_web);
        WebView web = (WebView) findViewById(R.id.webView1);
        // JavaScript is turned on before loadUrl, so scripts run from the first page load.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
