/*
 * Runs CloudWebActivity and CloudPayResultActivity through the same scenarios in PAGES under
 * Robolectric. Each page is opened with user, key, camera uid, password and web extras. The
 * embedded WebView is then driven through its shadow (loaded URL, headers, clients, history) and
 * through the JsInterface the page registers, calling its methods the way the page's script would.
 * A payment is followed from the started CloudStoragePayActivity back into the page with
 * receiveResult. GooglePay's static instance is swapped by reflection so it can answer paid, and
 * tearDown resets it and the API base property so no test leaves shared state for the next.
 * RechargeCardActivity and HuaWeiPayActivity get their own checks.
 */
package vstc.vscam.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pay.HuaWeiPayActivity;
import com.pay.HuaWeiPayImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.vscam.activity.CloudStorageActivity;
import vstc.vscam.activity.CloudStoragePayActivity;
import vstc.vscam.bean.results.JsPayParams;
import vstc.vscam.client.R;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.mk.data.MqttPushInfo;
import vstc.vscam.mk.data.source.Injection;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.pay.GooglePay;
import vstc.vscam.widgets.recordsliderview.utils.tools.JsInterface;
import vstc.vscam.widgets.recordsliderview.utils.tools.ReChargeHelper;
import vstc2.nativecaller.NativeCaller;
import vstc2.utils.LanguageUtil;

@RunWith(RobolectricTestRunner.class)
public class CloudWebActivityTest {
    private static final String BASE = "http://127.0.0.1:9";
    private static final List<Class<? extends Activity>> PAGES = Arrays.asList(CloudWebActivity.class, CloudPayResultActivity.class);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Set before any activity is built, because every expected URL from page() starts with
        // BASE.
        System.setProperty("vscam.api.base", BASE);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("vscam.api.base");
        // Puts back the default GooglePay instance even when a test fails between billing(PAID)
        // and its own billing(null).
        billing(null);
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned, not
     * just the activity, so a test can destroy it and observe what happens on destroy.
     */
    private <T extends Activity> ActivityController<T> controller(Class<T> c, String uid, boolean web) {
        Intent i = new Intent(app, c).putExtra("userid", "u1").putExtra("authkey", "k1").putExtra("uid", uid)
                .putExtra("pwd", "888888").putExtra("web", web);
        return Robolectric.buildActivity(c, i).setup();
    }

    private Activity open(Class<? extends Activity> c, String uid) {
        return controller(c, uid, true).get();
    }

    private static String page(String uid) {
        // The expected page URL carries the user, camera uid and key from the extras, followed by
        // the fixed ALI=0&WX=0 flags.
        return BASE + "/html5?userid=u1&uid=" + uid + "&authkey=k1&ALI=0&WX=0";
    }

    private static android.webkit.WebView web(Activity a) {
        // webView1 is a container, not the WebView itself. The cast takes its first child, so this
        // helper relies on the activity adding the WebView at index 0.
        return (android.webkit.WebView) ((ViewGroup) a.findViewById(R.id.webView1)).getChildAt(0);
    }

    private static ShadowWebView shadowWeb(Activity a) {
        return shadowOf(web(a));
    }

    private static JsInterface js(Activity a) {
        // The page exposes its script bridge under the name JsInterface; a null here means the
        // page registered none.
        return (JsInterface) shadowWeb(a).getJavascriptInterface("JsInterface");
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as dialog dismissal and toasts, which
        // otherwise stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // Registering the package with the shadow package manager makes it look installed. The
        // purchase test installs the Play Store and Play services packages this way.
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** The Google billing answers paid (a billing set up for this test alone), or as it is (null). */
    private static void billing(GooglePay pay) throws Exception {
        // The private static field ins holds the instance GooglePay uses. Setting it to PAID makes
        // purchases succeed, and setting it to null brings back the default behaviour.
        Field ins = GooglePay.class.getDeclaredField("ins");
        ins.setAccessible(true);
        ins.set(null, pay);
    }

    private static final GooglePay PAID = new GooglePay() {
        @Override
        public void purchase(Activity activity, JsPayParams info, RxOnFinishListenner<Boolean> listenner) {
            // Answers success at once, on the calling thread, so the pay screen has its result
            // during its own setup.
            listenner.onFinish(true);
        }
    };

    /** Runs the payment screen the page started and hands its result back. */
    private static void pay(Activity page, ShadowActivity.IntentForResult started) {
        // Built from the exact intent the page started. It is expected to finish during setup,
        // since its purchase answers straight away.
        Activity pay = Robolectric.buildActivity(CloudStoragePayActivity.class, started.intent).setup().get();
        assertTrue(pay.isFinishing());
        // Feeding the pay screen's result code back through receiveResult with the started intent
        // gives the page the request code of that start in onActivityResult.
        shadowOf(page).receiveResult(started.intent, shadowOf(pay).getResultCode(), null);
        idle();
    }

    @Test
    public void opensThePurchasePageForTheCameraWithTheExpiryNotice() {
        Map<String, Object> cam = new HashMap<>();
        cam.put("cameraid", "VSTB000001AAAAA");
        cam.put("camera_name", "Garden");
        // The camera's name and an MQTT push record with an expiry date are stored first. The
        // notice shown after the page loads is expected to use that name as its title and mention
        // the date.
        LocalCameraData.listItems.add(cam);
        Injection.provideTasksManager().saveMqttPushTask("VSTB000001AAAAA", new MqttPushInfo("2030-01-31"));
        for (Class<? extends Activity> c : PAGES) {
            Activity a = open(c, "VSTB000001AAAAA");
            ShadowWebView w = shadowWeb(a);
            assertEquals(page("VSTB000001AAAAA"), w.getLastLoadedUrl());
            assertEquals(LanguageUtil.getCurrent(), w.getLastAdditionalHttpHeaders().get("accept-language"));
            assertTrue(web(a).getSettings().getJavaScriptEnabled());
            assertNotNull(js(a));
            // A waiting dialog is open while the page loads; onPageFinished and a looper run must
            // close it.
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());

            // The title reported by the chrome client replaces the screen's title text.
            w.getWebChromeClient().onReceivedTitle(web(a), "Cloud plans");
            assertEquals("Cloud plans", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            w.getWebViewClient().onPageFinished(web(a), page("VSTB000001AAAAA"));
            idle();
            assertFalse(wait.isShowing());
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(notice.isShowing());
            assertEquals("Garden", shadowOf(notice).getTitle().toString());
            assertTrue(shadowOf(notice).getMessage().toString().contains("2030-01-31"));
        }
    }

    @Test
    public void pageLinksOpenDetailsAndOrderRecords() {
        for (Class<? extends Activity> c : PAGES) {
            Activity a = open(c, "VSTB000002BBBBB");
            js(a).seemore("{\"url\":\"https://shop.example/more\"}");
            Intent more = shadowOf(a).getNextStartedActivity();
            assertEquals(CommentWebActivity.class.getName(), more.getComponent().getClassName());
            assertEquals("https://shop.example/more", more.getStringExtra("url"));
            // A detail link with a file URL starts no screen, while the more and order links each
            // open a new screen with their URL.
            js(a).cloudDetail("{\"url\":\"file:///detail\"}");
            assertNull(shadowOf(a).getNextStartedActivity());
            js(a).orderRecord("{\"url\":\"https://shop.example/orders\"}");
            Intent orders = shadowOf(a).getNextStartedActivity();
            assertEquals(CloudReNewsActivity.class.getName(), orders.getComponent().getClassName());
            Activity records = Robolectric.buildActivity(CloudReNewsActivity.class, orders).setup().get();
            // The records screen loads the path of the given link on BASE, so /orders from the
            // shop host becomes BASE + "/orders".
            assertEquals(BASE + "/orders", shadowWeb(records).getLastLoadedUrl());
        }
    }

    @Test
    public void freeTrialActivatesCloudPushOnTheCameraAndReloadsThePage() throws Exception {
        for (Class<? extends Activity> c : PAGES) {
            // The uid differs per page through the class name length: CloudWebActivity has 16
            // letters, giving VSTB0000016CCCCC, and CloudPayResultActivity has 22, giving
            // VSTB0000022CCCCC.
            String uid = "VSTB00000" + c.getSimpleName().length() + "CCCCC";
            NativeCaller.camera(uid);
            Activity a = open(c, uid);
            // Loading about:blank first means the later URL check only passes if the page really
            // reloaded itself after the call.
            web(a).loadUrl("about:blank");
            js(a).toTryout("{}");
            assertEquals("admin", NativeCaller.pushUsers.get(uid));
            assertEquals(page(uid), shadowWeb(a).getLastLoadedUrl());
        }
    }

    @Test
    public void googlePurchaseIsAnsweredUnpaidAndWhenPaidActivatesTheCamera() throws Exception {
        String order = "{\"orderId\":\"o1\",\"price\":30,\"productId\":\"30_qiniu_as0_1\",\"title\":\"Month\"}";
        js(open(CloudWebActivity.class, "VSTB000003DDDDD")).toPayment(order);
        idle();
        // Before the Play packages are installed, toPayment shows a toast naming GooglePlay as not
        // installed and starts nothing.
        assertEquals("GooglePlay " + app.getString(R.string.software_uninstaned), ShadowToast.getTextOfLatestToast());
        install("com.android.vending");
        install("com.google.android.gms");
        for (Class<? extends Activity> c : PAGES) {
            String uid = "VSTB00000" + c.getSimpleName().length() + "DDDDD";
            NativeCaller.camera(uid);
            Activity a = open(c, uid);
            js(a).toPayment(order);
            // Once both packages are installed, toPayment starts CloudStoragePayActivity for a
            // result, flagged as a Google purchase and carrying the uid and the order as a renew
            // JsPayParams.
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(CloudStoragePayActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(4098, started.requestCode);
            assertTrue(started.intent.getBooleanExtra("isGoogle", false));
            assertEquals(uid, started.intent.getStringExtra("uid"));
            JsPayParams info = (JsPayParams) started.intent.getSerializableExtra("info");
            assertEquals("30_qiniu_as0_1", info.getProductId());
            assertEquals("renew", info.getType());
            // With the default billing the payment fails: a failure toast appears and no push user
            // is set for the camera.
            pay(a, started);
            assertEquals(app.getString(R.string.cloud_pay_failure), ShadowToast.getTextOfLatestToast());
            assertNull(NativeCaller.pushUsers.get(uid));

            billing(PAID);
            web(a).loadUrl("about:blank");
            // The same started intent is replayed with PAID billing. This time push is enabled for
            // admin and the page reloads.
            pay(a, started);
            assertEquals("admin", NativeCaller.pushUsers.get(uid));
            assertEquals(page(uid), shadowWeb(a).getLastLoadedUrl());
            // Reset inside the loop so the second page starts unpaid again.
            billing(null);
        }
    }

    @Test
    public void payByFeeBuysTheOrderOfTheToPayJson() throws Exception {
        for (Class<? extends Activity> c : PAGES) {
            Activity a = open(c, "VSTB000005EEEEE");
            js(a).toPay("{\"id\":\"o7\",\"title\":\"Card\",\"transaction_fee\":\"0\"}");
            // A zero transaction_fee starts no payment; the 12.5 order is started for a result
            // carrying that order's id and title.
            assertNull(shadowOf(a).getNextStartedActivityForResult());
            js(a).toPay("{\"id\":\"o7\",\"title\":\"Card\",\"transaction_fee\":\"12.5\"}");
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(4369, started.requestCode);
            JsPayParams info = (JsPayParams) started.intent.getSerializableExtra("info");
            assertEquals("o7", info.getOrderId());
            assertEquals("Card", info.getTitle());
            billing(PAID);
            web(a).loadUrl("about:blank");
            pay(a, started);
            assertEquals(page("VSTB000005EEEEE"), shadowWeb(a).getLastLoadedUrl());
            billing(null);
        }
    }

    private static void back(Activity a) {
        // Both the down and up events are sent so the activity sees a full back press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backStepsThroughThePageBeforeLeavingAndTellsThePlayback() {
        // Opened with web set to false, unlike the other tests. With two history entries, the
        // first back press calls goBack once and the screen stays open; the second press finishes
        // it.
        ActivityController<CloudWebActivity> ctl = controller(CloudWebActivity.class, "VSTB000006FFFFF", false);
        Activity a = ctl.get();
        shadowWeb(a).pushEntryToHistory(page("VSTB000006FFFFF"));
        shadowWeb(a).pushEntryToHistory(BASE + "/html5/plan");
        back(a);
        assertEquals(1, shadowWeb(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
        ctl.destroy();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Destroying the screen is expected to send VIDEORECIVER_ACTION as the latest broadcast.
        assertEquals(CloudStorageActivity.VIDEORECIVER_ACTION, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void payResultPageBackStepsBackAndStaysOpen() {
        Activity a = open(CloudPayResultActivity.class, "VSTB000007GGGGG");
        shadowWeb(a).pushEntryToHistory(page("VSTB000007GGGGG"));
        shadowWeb(a).pushEntryToHistory(BASE + "/html5/plan");
        back(a);
        assertEquals(1, shadowWeb(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test
    public void rechargeCardOpensWithItsBoundViewsAndTakesThePageCalls() {
        RechargeCardActivity a = Robolectric.buildActivity(RechargeCardActivity.class,
                new Intent(app, RechargeCardActivity.class).putExtra("userid", "u1").putExtra("authkey", "k1")).setup().get();
        assertSame(a.findViewById(R.id.tv_title), a.tvTitle);
        // Creating the recharge screen binds its views and registers it as the page callback on
        // the ReChargeHelper instance.
        assertSame(a, ReChargeHelper.l().jsAsCall);
        a.rlBack.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void huaWeiPayBuysThroughItsClientAndIsAnsweredUnpaid() {
        JsPayParams info = new JsPayParams();
        info.setTitle("Year plan");
        // HuaWeiPayImpl.orders is static and may already hold entries, so only what is added after
        // this size is checked.
        int before = HuaWeiPayImpl.orders.size();
        Robolectric.buildActivity(HuaWeiPayActivity.class, new Intent(app, HuaWeiPayActivity.class)).setup();
        // Without an info extra no order is placed.
        assertEquals(before, HuaWeiPayImpl.orders.size());
        Robolectric.buildActivity(HuaWeiPayActivity.class, new Intent(app, HuaWeiPayActivity.class).putExtra("info", info)).setup();
        HuaWeiPayImpl.Order order = HuaWeiPayImpl.orders.get(before);
        assertEquals("7_qiniu_hd_6", order.productId);
        assertEquals("Year plan", order.payload);
        // With info, one order is appended with a fixed product id, the plan title as payload, and
        // not marked paid.
        assertFalse(order.paid);
    }
}
