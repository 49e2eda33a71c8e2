/*
 * Checks SystemVer's version rules under Robolectric. A device's firmware version is stored in the
 * "system_firm" preferences under its UID and read back through getSystemVer. Fixed version
 * strings are then run through the feature checks, the C90S model switch and the quick-device
 * list.
 */
package vstc.vscam.utilss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.util.MySharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vstc.vscam.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class SystemVerTest {

    /**
     * Writes into the same preferences file that getSystemVer reads. commit writes synchronously,
     * so the value is in place before the next query.
     */
    private void storeVersion(String uid, String ver) {
        BaseApplication.getContext().getSharedPreferences("system_firm", Context.MODE_PRIVATE)
                .edit().putString(uid, ver).commit();
    }

    @Test
    public void storedVersionDecidesTheFeatures() {
        Context ctx = BaseApplication.getContext();
        // A UID with nothing stored gives "0", which getIsFunction later maps to 0.
        assertEquals("0", SystemVer.getSystemVer(ctx, "VSTC000001ABCDE"));
        // Stored with literal quote characters around it. The asserts below expect the returned
        // value still to pass supportLowV2 and fail supportLowV3.
        storeVersion("VSTC000001ABCDE", "\"48.60.30.22\"");
        String ver = SystemVer.getSystemVer(ctx, "VSTC000001ABCDE");
        assertTrue(SystemVer.supportLowV2(ver));
        assertFalse(SystemVer.supportLowV3(ver));
        assertTrue(SystemVer.supportDefaultCloud("1.60.30.22"));
        assertEquals(1, SystemVer.getIsFunction("", "1.65.1.1"));
        assertEquals(3, SystemVer.getIsFunction("", "1.9.1.1"));
        assertEquals(0, SystemVer.getIsFunction("", "0"));
        assertTrue(SystemVer.supportLowPower("1.2.220.1"));
        assertFalse(SystemVer.isBMG("x.103.220.1"));
    }

    @Test
    public void c90sIsSwitchedToIpcModel() {
        // The two versions differ only in the third part. After c90sModelChange, only the one with
        // 203 gets model "IPC", and the one with 204 keeps the empty default.
        storeVersion("VSTC000002ABCDE", "48.88.203.5");
        storeVersion("VSTC000003ABCDE", "48.88.204.5");
        SystemVer.c90sModelChange("VSTC000002ABCDE");
        SystemVer.c90sModelChange("VSTC000003ABCDE");
        Context ctx = BaseApplication.getContext();
        assertEquals("IPC", MySharedPreferenceUtil.getModel(ctx, "VSTC000002ABCDE"));
        assertEquals("", MySharedPreferenceUtil.getModel(ctx, "VSTC000003ABCDE"));
    }

    @Test
    public void quickDevicesComeFromTheList() {
        assertTrue(SystemVer.isDefaultQ("1.5.64.1"));
        assertTrue(SystemVer.isDefaultQ("1.78.203.1"));
        assertFalse(SystemVer.isDefaultQ("1.5.65.1"));
    }
}
