/*
 * Exercises the manual add-camera screen against a local CloudServer with DeviceEndpoints. It
 * covers the field checks and their toasts in order, a plain bind, the guide and the buttons that
 * open other screens, and binding a camera that requires dual authentication. Each test starts a
 * fresh server, binds BridgeService to the screen and empties the shared local camera list. logIn
 * leaves an account signed in, and waitFor polls the main looper until the screen's network work
 * shows a result.
 */
package vstc.vscam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import standin.server.CloudServer;
import standin.server.DeviceEndpoints;
import vstc.vscam.activity.addcamera.HandAddGuideDialog;
import vstc.vscam.activity.addcamera.HandaddInstructionActivity;
import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.client.R;
import vstc.vscam.mk.dualauthentication.view.DualAuthenticationDescriptionNewDialog;
import vstc.vscam.mk.dualauthentication.view.DualAuthenticationMinorDialog;
import vstc.vscam.service.BridgeService;
import vstc2.nativecaller.NativeCaller;
import vstc2.net.okhttp.VscamApi;

@RunWith(RobolectricTestRunner.class)
public class AHandAddCameraActivityTest {
    private CloudServer server;
    private DeviceEndpoints devices;
    private Application app;

    @Before
    public void setUp() {
        server = CloudServer.start();
        // Adds the device routes to this server; their majors map is what the tests read to see a
        // major-account bind.
        devices = DeviceEndpoints.addTo(server);
        System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        BridgeService bridge = Robolectric.setupService(BridgeService.class);
        // Robolectric hands this binder to any bindService call for BridgeService, so the activity
        // connects to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge.onBind(null));
        // listItems is static and outlives a test, so leftovers from an earlier test would trigger
        // the duplicate or 64-camera checks.
        LocalCameraData.listItems.clear();
    }

    @After
    public void tearDown() {
        // Cleared before stopping so that later tests in the same JVM do not reach a stopped
        // server.
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
        server.stop();
    }

    /** Signs an account in on the server stand-in, as the login screen leaves it. */
    private String logIn(String name) throws Exception {
        // Creates the account, posts its id and password to /login/common and reads the whole
        // response; the \A delimiter makes next() return the entire body as one token.
        String userid = server.addAccount(name, "pw").userid;
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/login/common").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(new JSONObject().put("userid", userid).put("pwd", "pw").toString().getBytes("UTF-8"));
        }
        // The authkey goes into a static LoginData field and the userid into preferences. A second
        // logIn overwrites both, which is how a later test switches accounts.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("authkey");
        MySharedPreferenceUtil.putString(app, "userid", userid);
        return userid;
    }

    private AHandAddCameraActivity open(String did) {
        return Robolectric.buildActivity(AHandAddCameraActivity.class, new Intent(app, AHandAddCameraActivity.class)
                .putExtra("did", did).putExtra("guide_show_flag", 1)).setup().get();
    }

    private static void add(AHandAddCameraActivity a, String name, String id, String pwd) {
        ((EditText) a.findViewById(R.id.editDevName)).setText(name);
        ((EditText) a.findViewById(R.id.editDID)).setText(id);
        ((EditText) a.findViewById(R.id.editPwd)).setText(pwd);
        // Each call sets all three fields, so no attempt depends on what an earlier one typed.
        a.findViewById(R.id.btnAdd).performClick();
    }

    /**
     * Idles the main looper, then calls the check, every 20 ms for up to 10 seconds of wall time.
     * It returns the first value that is neither null nor FALSE. At the deadline it returns the
     * last value, which may be null or FALSE, so the caller's assertion fails instead of the loop
     * hanging.
     */
    static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = what.call();
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Looks only at the most recent dialog; an older one still showing underneath is not found.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing() ? type.cast(d) : null;
    }

    /**
     * Linear search by cameraid; it returns null when no entry matches, which waitFor treats as
     * not ready yet.
     */
    private static Map<String, Object> local(String did) {
        for (Map<String, Object> item : LocalCameraData.listItems) {
            if (did.equals(item.get("cameraid"))) {
                return item;
            }
        }
        return null;
    }

    private void assertToast(int id) {
        // Idles first because the toast may be posted rather than shown at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksInOrderThenBindsAGeneralCameraAndGoesToTheList() throws Exception {
        final String userid = logIn("hand1");
        // NativeCaller.camera is called with the id before the screen opens; the
        // dual-authentication tests set fields on the Camera it returns.
        NativeCaller.camera("VSTC000601ABCDE");
        final AHandAddCameraActivity a = open("vstc-000601-abcde");
        // The lowercase, dash-separated did from the intent is shown upper-cased and without
        // dashes.
        assertEquals("VSTC000601ABCDE", ((EditText) a.findViewById(R.id.editDID)).getText().toString());
        assertEquals(app.getString(R.string.net_carema) + "1", ((EditText) a.findViewById(R.id.editDevName)).getText().toString());

        // The checks run in this order, one failure per click: name, id, password, id format,
        // invalid id, APCA prefix, duplicate, then the 64-camera limit.
        add(a, "", "VSTC000601ABCDE", "888888");
        assertToast(R.string.input_camera_name);
        add(a, "porch", "", "888888");
        assertToast(R.string.input_camera_id);
        add(a, "porch", "VSTC000601ABCDE", "");
        assertToast(R.string.pwd_no_empty);
        add(a, "porch", "VSTC12AB", "888888");
        assertToast(R.string.uid_format_error);
        add(a, "porch", "VSTC000000ABCDE", "888888");
        assertToast(R.string.pppp_status_invalid_id);
        add(a, "porch", "APCA123456ABCDE", "888888");
        assertToast(R.string.input_camera_isapc);
        Map<String, Object> other = new HashMap<>();
        other.put("cameraid", "VSTC000601ABCDE");
        LocalCameraData.listItems.add(other);
        // The dashed form still counts as a duplicate of the stored undashed id.
        add(a, "porch", "VSTC-000601-ABCDE", "888888");
        assertToast(R.string.add_netcamera_isexists);
        // 1 existing entry + 63 empty ones = 64, so the next add hits the limit even though only
        // one entry has a cameraid.
        for (int i = 0; i < 63; i++) {
            LocalCameraData.listItems.add(new HashMap<String, Object>());
        }
        add(a, "porch", "VSTC000601ABCDE", "888888");
        assertToast(R.string.add_camera_more64);

        // With the list emptied, the same input passes every check and the bind goes to the
        // server.
        LocalCameraData.listItems.clear();
        add(a, "porch", "VSTC000601ABCDE", "888888");
        assertTrue(waitFor(() -> a.isFinishing()));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("startTask", 0));
        assertTrue(server.devices.get(userid).contains("VSTC000601ABCDE"));
        assertEquals("porch", waitFor(() -> local("VSTC000601ABCDE")).get("camera_name"));
        // A general camera leaves no major-account record.
        assertTrue(devices.majors.isEmpty());
    }

    @Test
    public void guideInstructionsLanSearchAndScanOpen() throws Exception {
        // The did extra here is a JSON string: its ID fills the id field and its DT is stored as
        // the model for that id, and the guide shown reads hand_guide_door.
        AHandAddCameraActivity a = Robolectric.buildActivity(AHandAddCameraActivity.class, new Intent(app, AHandAddCameraActivity.class)
                .putExtra("did", "{\"ACT\":\"add\",\"ID\":\"VSTC000602ABCDE\",\"DT\":\"C95\",\"WiFi\":\"1\"}")
                .putExtra("camera_type", 1)).setup().get();
        assertEquals("VSTC000602ABCDE", ((EditText) a.findViewById(R.id.editDID)).getText().toString());
        assertEquals("C95", MySharedPreferenceUtil.getModel(a, "VSTC000602ABCDE"));
        HandAddGuideDialog guide = shown(HandAddGuideDialog.class);
        assertEquals(app.getString(R.string.hand_guide_door), ((TextView) guide.findViewById(R.id.hand_guide_msg)).getText().toString());
        guide.findViewById(R.id.hand_guide_ok).performClick();
        // Pressing OK records the guide as seen under handadd_guide.
        assertTrue(MySharedPreferenceUtil.getBoolean(a, "handadd_guide", false));

        a.findViewById(R.id.ahc_guide_h5_tv).performClick();
        assertEquals(HandaddInstructionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((EditText) a.findViewById(R.id.editDevName)).setText(" gate ");
        a.findViewById(R.id.two_code).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(ATwoDimensionCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // The typed name " gate " is passed on trimmed.
        assertEquals("gate", scan.getStringExtra("cameraNickName"));
        a.findViewById(R.id.btn_lan).performClick();
        Intent lan = shadowOf(a).getNextStartedActivity();
        assertEquals(ALanNetSearchCameraActivity.class.getName(), lan.getComponent().getClassName());
        assertEquals(1, lan.getIntExtra("camera_type", -1));
        // Opening the LAN search also finishes this screen.
        assertTrue(a.isFinishing());
    }

    /** The typed password goes to the camera's dual-authentication check; success binds as the major account. */
    @Test
    public void dualAuthenticationCameraIsBoundAsMajor() throws Exception {
        String userid = logIn("hand2");
        NativeCaller.Camera cam = NativeCaller.camera("VSTC000603ABCDE");
        cam.dualAuth = true;
        final AHandAddCameraActivity a = open(null);
        add(a, "hall", "VSTC000603ABCDE", "888888");
        DualAuthenticationDescriptionNewDialog done = waitFor(() -> shown(DualAuthenticationDescriptionNewDialog.class));
        // The bind is recorded as major under the signed-in user.
        assertEquals(userid, devices.majors.get("VSTC000603ABCDE"));
        // The stored password is the camera's majorPwd, not the typed 888888.
        assertEquals(cam.majorPwd, waitFor(() -> local("VSTC000603ABCDE")).get("camera_pwd"));
        // The screen stays open until the dialog's OK is pressed.
        assertFalse(a.isFinishing());
        done.findViewById(R.id.dual_auth_ok).performClick();
        assertEquals(ScanAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A wrong password shows the hint; once the camera has a major account, its manager is named. */
    @Test
    public void dualAuthenticationPasswordErrors() throws Exception {
        logIn("owner3");
        NativeCaller.Camera cam = NativeCaller.camera("VSTC000604ABCDE");
        cam.dualAuth = true;
        cam.password = "own604";
        final AHandAddCameraActivity a = open(null);
        add(a, "yard", "VSTC000604ABCDE", "888888");
        // The first attempt sends 888888 while the camera's password is own604, and is refused
        // with this toast.
        waitFor(() -> app.getString(R.string.dualauthentication_major_hint_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.dualauthentication_major_hint_pwd_error), ShadowToast.getTextOfLatestToast());
        add(a, "yard", "VSTC000604ABCDE", "own604");
        assertNotNull(waitFor(() -> shown(DualAuthenticationDescriptionNewDialog.class)));

        // Signs a second account in, which replaces the authkey and userid; clearing the list then
        // makes the screen start with no local cameras.
        logIn("guest3"); // on another phone
        LocalCameraData.listItems.clear();
        final AHandAddCameraActivity b = open(null);
        add(b, "yard", "VSTC000604ABCDE", "own604");
        DualAuthenticationMinorDialog minor = waitFor(() -> shown(DualAuthenticationMinorDialog.class));
        // The minor-account dialog names the account that bound the camera first.
        assertTrue(((TextView) minor.findViewById(R.id.dual_auth_msg)).getText().toString().contains("owner3"));
        assertFalse(b.isFinishing());
    }
}
