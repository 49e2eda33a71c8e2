package vstc.vscam.utils.pay;

import android.app.Activity;
import android.content.Context;

import vstc.vscam.bean.results.JsPayParams;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;

/**
 * Stand-in for the Google Play billing the app reaches through GooglePay (Play billing is not
 * served here): setup finds no billing service, and every purchase is answered unpaid.
 */
public class GooglePay {
    private static GooglePay ins;

    public static synchronized GooglePay getIns(Context context) {
        if (ins == null) {
            ins = new GooglePay();
        }
        return ins;
    }

    protected GooglePay() {
    }

    /** Connects to the billing service; false: there is none. */
    public boolean startSetup() {
        LogTools.print("google billing: no service");
        return false;
    }

    /** Buys the order; the listener hears whether it was paid: never here. */
    public void purchase(Activity activity, JsPayParams info, RxOnFinishListenner<Boolean> listenner) {
        LogTools.print("google billing: " + info.getProductId() + " unpaid");
        listenner.onFinish(false);
    }
}
