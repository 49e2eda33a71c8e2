/*
 * Robolectric tests of DualauthenticationData, covering per-camera rows written with the *Todb
 * methods, values taken from the in-memory camera list, state held only in memory, and per-camera
 * values kept in the app's preferences. setUp clears the static INS field of
 * DualauthenticationData and PermissionPwdInfo by reflection and empties
 * LocalCameraData.listItems, so each test starts from fresh singletons and no listed cameras.
 * PermissionPwdInfoTest reuses both setUp and listCamera for the same reset and camera entry.
 */
package vstc.vscam.mk.dualauthentication.crl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import vstc.vscam.db.LoginTokenDB;

@RunWith(RobolectricTestRunner.class)
public class DualauthenticationDataTest {
    private Context app;
    private DualauthenticationData data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both classes keep their instance in a static field named INS. Setting it to null before
        // getInstance means no cached rows, counters or flags from an earlier test can reach this
        // one.
        for (Class<?> c : new Class<?>[]{DualauthenticationData.class, PermissionPwdInfo.class}) {
            Field f = c.getDeclaredField("INS");
            f.setAccessible(true);
            f.set(null, null);
        }
        data = DualauthenticationData.getInstance();
        // listItems is static and outlives a test, so cameras listed by one test would otherwise
        // be seen by the next.
        LocalCameraData.listItems.clear();
    }

    /** Puts a camera in the user's list, as the main screen holds it. */
    static void listCamera(String did) {
        // The entry starts with name Door and password pw1, the same values addCamera2db is given
        // in these tests. PermissionPwdInfoTest later expects exactly these values in its upload.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("cameraid", did);
        item.put("camera_name", "Door");
        item.put("camera_pwd", "pw1");
        LocalCameraData.listItems.add(item);
    }

    @Test
    public void cameraRowsKeepPasswordsRoleAndNameMemoryFirst() {
        data.addCamera2db("CAM1", "Door", "", "pw1", "0", "admin", "pw1", "80");
        data.putCameraPwdTodb("CAM1", "pw2");
        data.putSecurityPwdTodb("CAM1", "sec");
        data.putPermissionTodb("CAM1", "camera_minor");
        data.putCameraNameTodb("CAM1", "Gate");
        assertEquals("pw2", data.getCameraPwdOther("CAM1"));
        assertEquals("pw2", data.getCameraPwd("CAM1"));
        assertEquals("sec", data.getSecurityPwdFordb("CAM1"));
        assertEquals("camera_minor", data.getPermission("CAM1"));
        assertEquals("camera_general", data.getPermission("CAM2"));
        // Once the camera is in the in-memory list, the *ToLocal writes win: getPermission now
        // gives camera_major, not the camera_minor held in the row.
        listCamera("CAM1");
        data.putPermissionToLocal("CAM1", "camera_major");
        data.putCameraNameToLocal("CAM1", "Hall");
        data.putDualAuthenticationCheckP2PToLocal("CAM1", 2);
        assertEquals("camera_major", data.getPermission("CAM1"));
        assertEquals("Hall", LocalCameraData.getCameraName("CAM1"));
        assertEquals(2, data.getDualAuthenticationCheckP2PToLocal("CAM1"));
    }

    @Test
    public void authKeyIsTheSessionsElseTheSavedAccountsLastToken() {
        // With "-1" as the session key, getAuthKey falls back to the token saved under the account
        // named in the "accountname" preference. The static is set back to "-1" at the end because
        // it would otherwise leak into later tests.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        MySharedPreferenceUtil.putString(app, "accountname", "ann");
        LoginTokenDB tokens = new LoginTokenDB(app);
        tokens.open();
        tokens.saveFristLoginToken("dralenex", "ann", "tok");
        tokens.close();
        assertEquals("tok", data.getAuthKey(app));
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "live";
        assertEquals("live", data.getAuthKey(app));
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
    }

    @Test
    public void memoryStateReportsAPasswordPromptOnceAndOneHomeCamera() {
        data.putCameraConfigStatus("CAM1", 1);
        // A second put for the same camera replaces the first value.
        data.putCameraConfigStatus("CAM1", 3);
        assertEquals(3, data.getCameraConfigStatus("CAM1"));
        // checkCodeConfigStatus is true on the first call only, so the password prompt is reported
        // once.
        assertTrue(data.checkCodeConfigStatus());
        assertFalse(data.checkCodeConfigStatus());
        data.addCheckLawsUid("CAM1");
        // Adding the same uid twice keeps a single entry.
        data.addCheckLawsUid("CAM1");
        assertEquals("[CAM1]", data.getCheckLawsUid().toString());
        data.addCameraHome("CAM1", "Door", 1);
        // Only one home camera is held: the second add replaces CAM1, so the name read back is
        // Gate.
        data.addCameraHome("CAM2", "Gate", 2);
        assertEquals("Gate", data.getCameraHomeName());
        data.clearCameraHome();
        // After clearCameraHome the status reads -1.
        assertEquals(-1, data.getCameraHomeStatus());
    }

    @Test
    public void storesKeepPerCameraValuesAndVuidFallsBackToTheSavedCopy() {
        data.saveHomeChoice(app, "home");
        data.saveLawsPwd(app, "CAM1", "laws");
        data.saveDualauthenticationSetKey(app, "CAM1", "k");
        assertTrue(data.saveDualauthenticationPwdOpen(app, "CAM1", true));
        assertEquals("home|laws|k|true", data.getHomeChoice(app) + "|" + data.getLawsPwd(app, "CAM1") + "|"
                + data.getDualauthenticationSetKey(app, "CAM1") + "|" + data.getDualauthenticationPwdOpen(app, "CAM1", false));
        data.clearDualauthenticationSetKey(app);
        // A cleared set key reads back as "0", not as the "k" saved before.
        assertEquals("0", data.getDualauthenticationSetKey(app, "CAM1"));
        data.putVuidTempUid(app, "CAM1", "VU123");
        data.putVuidTempTime(app, "CAM1", 99L);
        assertEquals("VU123", data.getVuidTempUid(app, "CAM1"));
        assertEquals(99L, data.getVuidTempTime(app, "CAM1"));
        listCamera("CAM1");
        // The expected 5 differs from the -3 passed in. The test pins what getVuidStatus reports
        // for a listed camera after this save.
        data.saveVuidStatus("CAM1", -3);
        assertEquals(5, data.getVuidStatus("CAM1"));
        data.clearVuidTempUidSP(app);
        // Once the preferences are cleared, the temporary uid reads as an empty string.
        assertEquals("", data.getVuidTempUid(app, "CAM1"));
    }
}
