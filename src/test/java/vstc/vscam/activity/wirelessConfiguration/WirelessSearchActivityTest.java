/*
 * Tests WirelessSearchActivity: sending the phone's Wi-Fi to a camera, searching for it on the
 * LAN, listing found cameras in BindCameraDialog and binding one into LocalCameraData, plus the
 * scanned-code, existing-camera and time-out paths. setUp mounts external storage, clears the
 * static LAN and camera lists, fakes a connection to HomeNet with no scan results, and binds
 * BridgeService to the instance the tests hold. The search also runs on other threads, so waitFor
 * and the onLan/checked helpers mix real sleeps with advancing the looper clock. Every opened
 * screen is destroyed after each test so its countdown cannot reach into the next one.
 */
package vstc.vscam.activity.wirelessConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import vstc.vscam.activity.ALanNetSearchCameraActivity;
import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.client.R;
import vstc.vscam.data.LANCamera;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utilss.SystemVer;
import vstc.vscam.widgets.common.ExitLoginDialog;
import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class WirelessSearchActivityTest {
    private Application app;
    private BridgeService bridge;
    private final List<ActivityController<WirelessSearchActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LANCamera.cleanIp();
        // Both lists are static; clearing them keeps cameras found or bound in an earlier test out
        // of this one.
        LocalCameraData.listItems.clear();
        app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("aa:bb:cc:dd:12:34");
        WifiManager wm = app.getSystemService(WifiManager.class);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(new ArrayList<ScanResult>());
        bridge = Robolectric.setupService(BridgeService.class);
        // bindService to BridgeService returns this service's binder, so the activity and the test
        // share the bridge that later receives PPPPMsgNotify.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge.onBind(null));
    }

    private WirelessSearchActivity open(int intentFlag, String code, boolean isExist) {
        return open(intentFlag, code, isExist, "homepwd1");
    }

    private WirelessSearchActivity open(int intentFlag, String code, boolean isExist, String wifiPwd) {
        // intentFlag selects the entry mode. resultString is the scanned code, isExist marks an
        // already added camera, and ssidPwd is the Wi-Fi password sent to the camera.
        Intent i = new Intent(app, WirelessSearchActivity.class).putExtra("intentFlag", intentFlag)
                .putExtra("resultString", code).putExtra("isExist", isExist).putExtra("ssidPwd", wifiPwd);
        ActivityController<WirelessSearchActivity> c = Robolectric.buildActivity(WirelessSearchActivity.class, i).setup();
        opened.add(c);
        // Runs the tasks posted during setup, such as showing the guide dialog.
        idle(0);
        return c.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<WirelessSearchActivity> c : opened) {
            c.destroy();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds, each advancing the looper 100 ms and sleeping 20 ms of real time; that
        // is at most 30 s of looper time. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back and skips any no longer showing, so it returns the
        // latest open dialog of that type.
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** The BindCameraDialog row of a camera, or null. */
    private static View row(String did) {
        BindCameraDialog d = shown(BindCameraDialog.class);
        if (d == null) {
            return null;
        }
        ViewGroup list = (ViewGroup) d.findViewById(R.id.bind_camera_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (did.equals(((TextView) r.findViewById(R.id.bind_camera_id)).getText().toString())) {
                return r;
            }
        }
        return null;
    }

    private static void bind(String did, String pwd) {
        // Expects the row to exist; a missing row fails here with a NullPointerException.
        View r = row(did);
        ((EditText) r.findViewById(R.id.bind_camera_pwd)).setText(pwd);
        r.findViewById(R.id.bind_camera_btn).performClick();
        idle(0);
    }

    private static Map<String, Object> bound(String did) {
        for (Map<String, Object> item : LocalCameraData.listItems) {
            if (did.equals(item.get("cameraid"))) {
                return item;
            }
        }
        return null;
    }

    private static void startPairing() {
        // Confirming the guide dialog is what starts sending the Wi-Fi and the search.
        shown(vstc.vscam.activity.addcamera.WirelessSearchGuideDialog.class).findViewById(R.id.guide_ok).performClick();
        idle(0);
    }

    @Test
    public void opensWithTheWifiAndTheScannedCode() {
        WirelessSearchActivity a = open(2, "{\"ID\":\"VSTC000101ABCDE\",\"DT\":\"C95\",\"WIFI\":\"1\"}", false);
        // With intentFlag 2 and a JSON code, the DT value is saved as the camera's model, the
        // direct-bind link shows and the tip mentions 60.
        assertEquals("C95", MySharedPreferenceUtil.getModel(a, "VSTC000101ABCDE"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.aws_bind_tv).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.tip_tv)).getText().toString().contains("60"));
        assertNotNull(shown(vstc.vscam.activity.addcamera.WirelessSearchGuideDialog.class));

        WirelessSearchActivity any = open(1, null, false);
        // intentFlag 1 without a code has no camera to bind directly, so the link is hidden.
        assertEquals(View.GONE, any.findViewById(R.id.aws_bind_tv).getVisibility());
    }

    @Test
    public void sendsTheWifiFindsProbesAndBindsTheCamera() throws Exception {
        final String did = "VSTC000201ABCDE";
        NativeCaller.Camera cam = NativeCaller.camera(did);
        cam.version = "48.61.10.7";
        open(1, null, false);
        startPairing();
        assertEquals("HomeNet", cam.wifiSsid);
        assertEquals("homepwd1", cam.wifiPwd);
        // The expected 1234 matches the last two groups of the BSSID set in setUp, with the colon
        // dropped.
        assertEquals("1234", cam.routerMac);

        onLan(did);
        // Advances the looper past the search's 25 s wait so the found cameras get listed.
        idle(25000);
        final File snapshot = new File(Environment.getExternalStorageDirectory(), "eye4/temp/" + did + ".jpg");
        // Waits until the camera's row is listed, its snapshot file under eye4/temp is non-empty,
        // and its LAN entry is marked camera_new with the camera's version.
        waitFor(() -> row(did) != null && snapshot.length() > 0 && "48.61.10.7".equals(cameraVersion(did)));
        bind(did, "888888");
        Map<String, Object> item = bound(did);
        assertEquals("888888", item.get("camera_pwd"));
        // With no name typed, the bound camera's name starts with the net_doorname string.
        assertTrue(((String) item.get("camera_name")).startsWith(app.getString(R.string.net_doorname)));
        assertEquals("48.61.10.7", SystemVer.getSystemVer(app, did));
    }

    /** Waits in real time (the search's 25 s are not yet run) until the LAN search found the camera. */
    private static void onLan(String did) throws InterruptedException {
        // At most 250 sleeps of 20 ms, about 5 s. It does not assert; a camera never found makes
        // the caller's later waitFor fail.
        for (int i = 0; i < 250 && !LANCamera.localCamera.contains(did); i++) {
            Thread.sleep(20);
        }
    }

    /** Waits (without running the 2 s bind delay) until the camera's CGI answered the password check. */
    private static void checked(String did) throws InterruptedException {
        // Polls until getType no longer returns -1, that is, until the camera answered.
        for (int i = 0; i < 250 && WirelessSearchActivity.getType(did) == -1; i++) {
            Thread.sleep(20);
        }
    }

    private static String cameraVersion(String did) {
        for (Map<String, Object> item : LANCamera.localCameraIp) {
            if (did.equals(item.get("cameraid")) && item.containsKey("camera_new")) {
                return (String) item.get("camera_version");
            }
        }
        return null;
    }

    /** The typed password is checked on the camera's CGI; the version saved is that camera's own, also when named. */
    @Test
    public void typedPasswordIsCheckedAndBindsWithThatCamerasVersion() throws Exception {
        NativeCaller.camera("VSTC000301ABCDE").version = "48.53.10.1";
        final NativeCaller.Camera cam = NativeCaller.camera("VSTC000302ABCDE");
        cam.version = "48.61.10.2";
        cam.password = "pwdB22";
        WirelessSearchActivity a = open(1, null, false);
        startPairing();
        onLan("VSTC000301ABCDE");
        onLan(cam.id);
        idle(25000);
        waitFor(() -> row("VSTC000301ABCDE") != null && row(cam.id) != null);

        bind(cam.id, "wrong1");
        checked(cam.id);
        idle(2000);
        // After the check and the 2 s delay, a wrong password shows the wrong-password toast and
        // binds nothing.
        assertEquals(app.getString(R.string.pppp_status_wrongpwd), ShadowToast.getTextOfLatestToast());
        assertEquals(null, bound(cam.id));

        WirelessSearchActivity.backItems.clear();
        ((EditText) row(cam.id).findViewById(R.id.bind_camera_name)).setText("Porch");
        bind(cam.id, "pwdB22");
        checked(cam.id);
        idle(2000);
        assertEquals("pwdB22", bound(cam.id).get("camera_pwd"));
        assertEquals("Porch", bound(cam.id).get("camera_name"));
        assertEquals("48.61.10.2", SystemVer.getSystemVer(a, cam.id));
    }

    @Test
    public void bindsStraightFromTheScannedIdAndLeaves() {
        // The dashes of the scanned code are dropped, so the camera is bound as VSTC000401ABCDE
        // straight from the link, without any search.
        WirelessSearchActivity a = open(2, "VSTC-000401-ABCDE", false);
        a.findViewById(R.id.aws_bind_tv).performClick();
        idle(0);
        bind("VSTC000401ABCDE", "888888");
        assertEquals("888888", bound("VSTC000401ABCDE").get("camera_pwd"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanAddActivity.class.getName(), next.getComponent().getClassName());
        // After binding, the screen moves on to ScanAddActivity with startTask 1.
        assertEquals(1, next.getIntExtra("startTask", 0));
    }

    @Test
    public void changesTheWifiOfAnAddedCameraAndRebootsIt() throws Exception {
        final NativeCaller.Camera cam = NativeCaller.camera("VSTC000402ABCDE");
        cam.wifiSsid = "OldNet";
        cam.wifiPwd = "oldpwd11";
        // With isExist true, the camera's Wi-Fi is changed from OldNet to the home network and the
        // camera is rebooted exactly once.
        final WirelessSearchActivity a = open(2, "VSTC000402ABCDE", true);
        waitFor(() -> cam.reboots == 1);
        assertEquals("HomeNet", cam.wifiSsid);
        assertEquals("homepwd1", cam.wifiPwd);
        // After 30 s of looper time the screen finishes and opens ScanAddActivity.
        idle(30000);
        waitFor(() -> a.isFinishing());
        assertEquals(ScanAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A connection notice for the scanned camera counts as found, also when its code has '-'. */
    @Test
    public void onlineNoticeMatchesTheScannedCamerasId() {
        open(2, "VSTC-000403-ABCDE", false);
        // The notice uses the id without dashes, yet it must still match the dashed scanned code.
        bridge.PPPPMsgNotify("VSTC000403ABCDE", 0, NativeCaller.PPPP_STATUS_ON_LINE);
        assertTrue(LANCamera.localCamera.contains("VSTC000403ABCDE"));
    }

    /**
     * The camera heard a wrong Wi-Fi password: it stays off the LAN and the search times out. A
     * second try with the right password finds and binds it.
     */
    @Test
    public void wrongWifiPasswordFindsNoCameraAndASecondTryFindsIt() throws Exception {
        final NativeCaller.Camera cam = NativeCaller.camera("VSTC000502ABCDE");
        String code = "{\"ID\":\"VSTC000502ABCDE\",\"WIFI\":\"1\",\"NAME\":\"porch\"}";
        WirelessSearchActivity a = open(2, code, false, "wrongpw1");
        startPairing();
        assertEquals("wrongpw1", cam.wifiPwd);
        // The real sleep gives the background search time to run before the looper is moved on.
        Thread.sleep(1000);
        idle(25000);
        // Pushing SEARCHTIMES to 61 and running 600 ms of looper time makes the search reach its
        // time-out and show the failure dialog.
        a.SEARCHTIMES = 61;
        idle(600);
        assertFalse(LANCamera.localCamera.contains(cam.id));
        ExitLoginDialog failure = shown(ExitLoginDialog.class);
        assertEquals(app.getString(R.string.search_failed_msg), ((TextView) failure.findViewById(R.id.exit_login_msg)).getText().toString());
        failure.dismiss();

        // A second screen with the right Wi-Fi password finds and binds the same camera.
        open(2, code, false, "homepwd1");
        startPairing();
        onLan(cam.id);
        idle(25000);
        waitFor(() -> row(cam.id) != null);
        bind(cam.id, "888888");
        assertEquals("888888", bound(cam.id).get("camera_pwd"));
    }

    /** A JSON code without DT: the time-out still shows the failure dialog, which leads to the LAN search. */
    @Test
    public void searchTimeOutShowsTheFailureDialog() {
        WirelessSearchActivity a = open(2, "{\"ID\":\"VSTC000501ABCDE\",\"WIFI\":\"1\",\"NAME\":\"porch\"}", false);
        startPairing();
        a.SEARCHTIMES = 61;
        idle(600);
        ExitLoginDialog failure = shown(ExitLoginDialog.class);
        assertEquals(app.getString(R.string.search_failed_msg), ((TextView) failure.findViewById(R.id.exit_login_msg)).getText().toString());
        // The failure dialog's second option opens the LAN search screen and closes the dialog.
        failure.findViewById(R.id.exit_login_option2).performClick();
        assertEquals(ALanNetSearchCameraActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(failure.isShowing());
    }

    /** A bind tapped again while the first waits binds that camera once, with its own version, and keeps the other camera's row. */
    @Test
    public void bindTappedTwiceKeepsTheOtherCamera() throws Exception {
        final NativeCaller.Camera cam = NativeCaller.camera("VSTC000311ABCDE");
        cam.version = "48.53.11.1";
        cam.password = "pwdA11";
        NativeCaller.camera("VSTC000312ABCDE").version = "48.61.11.2";
        open(1, null, false);
        startPairing();
        onLan(cam.id);
        onLan("VSTC000312ABCDE");
        idle(25000);
        waitFor(() -> row(cam.id) != null && row("VSTC000312ABCDE") != null);
        bind(cam.id, "pwdA11");
        // The second tap comes before the first check has answered.
        bind(cam.id, "pwdA11");
        checked(cam.id);
        idle(2000);
        assertEquals("pwdA11", bound(cam.id).get("camera_pwd"));
        assertEquals("48.53.11.1", SystemVer.getSystemVer(app, cam.id));
        // Only the tapped camera is bound, with its own version, and the other camera's row stays
        // in the list.
        assertNotNull(row("VSTC000312ABCDE"));
    }

    /** Leaving the screen stops the search countdown. */
    @Test
    public void leavingStopsTheCountdown() throws Exception {
        WirelessSearchActivity a = open(1, null, false);
        startPairing();
        // Removed from opened so closeScreens does not destroy it a second time.
        opened.remove(opened.size() - 1).destroy();
        Thread.sleep(100);
        int n = a.SEARCHTIMES;
        Thread.sleep(2500);
        // A countdown still running would change SEARCHTIMES during the 2.5 s of real sleep.
        assertEquals(n, a.SEARCHTIMES);
    }
}
