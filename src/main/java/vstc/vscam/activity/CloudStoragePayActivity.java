package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;

import vstc.vscam.bean.results.JsPayParams;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.pay.GooglePay;

/**
 * Pays the order of a purchase page ("info") through Google Play billing and closes with
 * {@link #PAYSUEECSS} when it was paid, else with RESULT_CANCELED.
 */
public class CloudStoragePayActivity extends Activity {
    public static int PAYSUEECSS = RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsPayParams info = (JsPayParams) getIntent().getSerializableExtra("info");
        GooglePay.getIns(this).purchase(this, info, new RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean paid) {
                setResult(paid ? PAYSUEECSS : RESULT_CANCELED);
                finish();
            }
        });
    }
}
