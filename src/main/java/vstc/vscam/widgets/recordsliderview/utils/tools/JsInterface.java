/*
 * Bridges a WebView page's JavaScript calls into the app. Each annotated method receives a JSON
 * string from the page, logs it and passes it to a listener. toPay forwards the raw string to the
 * String listener. The other five wrap the string in a JsonBean tagged with a code for the call,
 * so one listener can tell them apart. A call made before its listener is set is dropped.
 */
package vstc.vscam.widgets.recordsliderview.utils.tools;

import android.webkit.JavascriptInterface;

import vstc.vscam.rx.JsonBean;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;

public class JsInterface {
    private RxOnFinishListenner<String> listenner;

    /**
     * Left at the default 0, so it differs from the other codes, which run from 1 to 4. None of
     * the codes is final, so an assignment anywhere changes the tag that is sent.
     */
    public static int SEEMORE_CODE;
    public static int CLOUDDETAIL_CODE = 1;
    public static int ORDERRECORD_CODE = 2;
    public static int TOTRYOUT_CODE = 3;
    public static int TOPAYMENT_CODE = 4;
    private RxOnFinishListenner<JsonBean> jsonBeanRxOnFinishListenner;


    public void setListenner(RxOnFinishListenner<String> listenner) {
        this.listenner = listenner;
    }


    public void setJsonBeanRxOnFinishListenner(RxOnFinishListenner<JsonBean> jsonBeanRxOnFinishListenner) {
        this.jsonBeanRxOnFinishListenner = jsonBeanRxOnFinishListenner;
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, so a listener
     * that touches views must switch threads.
     */
    @JavascriptInterface
    public void toPay(String payJson) {
        LogTools.print("Js返回的payJson数据是：" + payJson);
        if (listenner != null) {
            listenner.onFinish(payJson);
        }

    }

    @JavascriptInterface
    public void toPayment(String payJson) {
        LogTools.print("Js返回的toPaymentJson数据是：" + payJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(TOPAYMENT_CODE, payJson));
        }
    }

    @JavascriptInterface
    public void seemore(String payJson) {
        LogTools.print("Js返回的seemoreJson数据是：" + payJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(SEEMORE_CODE, payJson));
        }
    }

    @JavascriptInterface
    public void orderRecord(String payJson) {
        LogTools.print("Js返回的orderJson数据是：" + payJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(ORDERRECORD_CODE, payJson));
        }
    }

    @JavascriptInterface
    public void cloudDetail(String payJson) {
        LogTools.print("Js返回的detailJson数据是：" + payJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(CLOUDDETAIL_CODE, payJson));
        }
    }

    @JavascriptInterface
    public void toTryout(String payJson) {
        LogTools.print("Js返回的toTryoutJson数据是：" + payJson);
        if (jsonBeanRxOnFinishListenner != null) {
            jsonBeanRxOnFinishListenner.onFinish(new JsonBean(TOTRYOUT_CODE, payJson));
        }
    }

}
