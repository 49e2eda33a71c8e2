/*
 * Tests the cloud-storage offer that CloudTipActivity shows in a dialog, with one gallery page per
 * camera from the "listobj" extra, a dot indicator, and remove, close and open buttons. Each test
 * starts a local CloudServer and puts its address in the VscamApi base-URL system property, so the
 * app's network calls reach it; the server counts hits on the login-check path. The cloud page
 * opens only with a login authkey and a network with internet, and only after a check request; a
 * quick second tap is ignored. Every way of leaving returns to ScanAddActivity. Replies arrive on
 * other threads, so waitFor polls while idling the main looper.
 */
package vstc.vscam.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.CloudServer;
import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.activity.tools.CloudWebActivity;
import vstc.vscam.client.R;
import vstc.vscam.utils.cloud.CloudButtoClickHelper;
import vstc.vscam.widgets.MyGallery;
import vstc2.net.okhttp.VscamApi;

@RunWith(RobolectricTestRunner.class)
public class CloudTipActivityTest {
    /**
     * Its hit count shows whether a tap on the cloud button really asked the server.
     */
    private static final String CHECK = "/cloudstorage/login/check";
    private CloudServer server;
    private Context app;

    @Before
    public void setUp() {
        server = CloudServer.start();
        // Set before any screen is built, so API calls go to this server.
        System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Login state is a static field that outlives the test; resetting it keeps one test's
        // login from leaking into the next.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * Builds one camera entry in the map shape the screen reads: id, name and password.
     */
    private static Map<String, Object> camera(String uid, String name) {
        Map<String, Object> m = new HashMap<>();
        m.put("cameraid", uid);
        m.put("camera_name", name);
        m.put("camera_pwd", "888888");
        return m;
    }

    private CloudTipActivity open(String... uids) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        for (String uid : uids) {
            list.add(camera(uid, "Cam " + uid));
        }
        Intent intent = new Intent(app, CloudTipActivity.class).putExtra("listobj", list);
        // setup runs the lifecycle through resume, which shows the dialog; idling then runs the
        // work it posted.
        CloudTipActivity a = Robolectric.buildActivity(CloudTipActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Polls the callable every 20 ms for up to 10 s, treating null and FALSE as not yet, and idles
     * the looper between tries so posted callbacks run. On timeout it returns the last value
     * instead of failing, so the caller's assert reports the miss.
     */
    private static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v;
        while (((v = what.call()) == null || Boolean.FALSE.equals(v)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        return v;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The page shown for the camera at position. */
    private static View page(int position) {
        // Selecting and then idling lets the gallery lay out the page before getSelectedView reads
        // it.
        MyGallery gallery = dialog().findViewById(R.id.dbc_gallery);
        gallery.setSelection(position);
        idle();
        return gallery.getSelectedView();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * Shared check for every exit: ScanAddActivity is started with startTask 1 and
     * FLAG_ACTIVITY_CLEAR_TOP, the activity is finishing and the dialog is dismissed.
     */
    private static void assertBackToScanAdd(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("startTask", 0));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void showsOnePagePerCameraWithTheOffer() {
        open("VSTA000001AAAAA", "VSTA000002BBBBB");
        assertTrue(dialog().isShowing());
        MyGallery gallery = dialog().findViewById(R.id.dbc_gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        View second = page(1);
        assertEquals("VSTA000002BBBBB", ((TextView) second.findViewById(R.id.cloud_uid)).getText().toString());
        assertEquals("Cam VSTA000002BBBBB", ((TextView) second.findViewById(R.id.cloud_name)).getText().toString());
        // The offered period shown on the page contains 30.
        assertTrue(((TextView) second.findViewById(R.id.cloud_day)).getText().toString().contains("30"));
        LinearLayout dots = dialog().findViewById(R.id.dbc_index_container);
        // There is one dot per page, and only the dot of the selected page is marked.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }

    /**
     * Creates an account on the server, logs in over plain HTTP, then stores the returned authkey
     * in LoginData and the user id in shared preferences, which is the state the cloud button
     * checks.
     */
    private String login() throws Exception {
        CloudServer.Account a = server.addAccount("ann", "pw");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/login/common").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("userid", a.userid).put("pwd", "pw").put("uuid", "u1").toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            LoginData.LOGIN_SUCESS_AUTHKEY_NEW = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("authkey");
        }
        MySharedPreferenceUtil.putString(app, "userid", a.userid);
        return a.userid;
    }

    /**
     * Calls the click helper directly for one camera and waits for the boolean it reports, so the
     * check's answer is seen without the screen.
     */
    private Boolean helperAnswer() throws Exception {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        CloudButtoClickHelper.l().onCloudButtonClick(app, "VSTA000001AAAAA", "888888", answer::set);
        return waitFor(answer::get);
    }

    @Test
    public void openCloudNeedsLoginAndInternetAndIgnoresAFastSecondTap() throws Exception {
        open("VSTA000001AAAAA");
        View page = page(0);
        // Advances the looper clock two seconds so this tap is not taken as a repeat of an earlier
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(page, R.id.open_cloud_btn);
        // Without a login the tap makes no check request.
        assertEquals(0, server.hits(CHECK));

        login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(page, R.id.open_cloud_btn);
        // The second tap right after the first is dropped, so the check count stays at one.
        click(page, R.id.open_cloud_btn);
        waitFor(() -> server.hits(CHECK) > 0);
        assertEquals(1, server.hits(CHECK));
        // Polls until an activity start is recorded, since the start follows the server's reply.
        Intent cloudPage = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(CloudWebActivity.class.getName(), cloudPage.getComponent().getClassName());
        assertEquals("VSTA000001AAAAA", cloudPage.getStringExtra("uid"));
        assertEquals("888888", cloudPage.getStringExtra("pwd"));
        // With a valid authkey the helper reports true.
        assertEquals(Boolean.TRUE, helperAnswer());

        // Gives the active network Wi-Fi transport only, without the internet capability.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities cameraAp = ShadowNetworkCapabilities.newInstance();
        shadowOf(cameraAp).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cameraAp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(page, R.id.open_cloud_btn);
        // The tip dialog shows net_check_tip, and the check count reaching two shows the server
        // was still asked on this tap.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.net_check_tip), shadowOf(tip).getMessage().toString());
        assertEquals(2, server.hits(CHECK));

        // An authkey the server does not know makes the helper report false.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "stale";
        assertEquals(Boolean.FALSE, helperAnswer());
    }

    @Test
    public void removingClosingAndBackReturnToScanAdd() {
        CloudTipActivity a = open("VSTA000001AAAAA", "VSTA000002BBBBB");
        // Removing one of two pages leaves one, and the dots are cleared once a single page
        // remains.
        click(page(0), R.id.cloud_remove_view);
        assertTrue(dialog().isShowing());
        MyGallery gallery = dialog().findViewById(R.id.dbc_gallery);
        assertEquals(1, gallery.getAdapter().getCount());
        assertEquals("VSTA000002BBBBB", ((TextView) page(0).findViewById(R.id.cloud_uid)).getText().toString());
        assertEquals(0, ((LinearLayout) dialog().findViewById(R.id.dbc_index_container)).getChildCount());
        // Removing the last page leaves nothing to show, so the screen returns to scan-add.
        click(page(0), R.id.cloud_remove_view);
        assertBackToScanAdd(a);

        a = open("VSTA000001AAAAA", "VSTA000002BBBBB");
        dialog().findViewById(R.id.cloud_tip_closeall).performClick();
        idle();
        assertBackToScanAdd(a);

        a = open("VSTA000001AAAAA");
        // Back is dispatched to the dialog, and it too leads back to scan-add.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertBackToScanAdd(a);
    }

    @Test
    public void closeButtonLeavesTheEmptyScreen() {
        CloudTipActivity a = open("VSTA000001AAAAA", "VSTA000002BBBBB");
        // ibc_exit on one page closes the whole offer, not just that page.
        click(page(0), R.id.ibc_exit);
        assertBackToScanAdd(a);
    }
}
