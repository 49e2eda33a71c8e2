/*
 * Exercises the runtime-permission helper that the app's screens inherit through
 * BLoginFastActivity. reqPermission either asks the system, shows a rationale dialog first, or
 * does nothing when the permission is already held. The outcome comes back through reqSuccess or
 * reqFail, which the Screen subclass records. The helpers read the last system request from
 * Robolectric's activity shadow and flag rationales on the shadow package manager. They also click
 * dialog buttons and then idle the main looper, so posted work runs before the asserts.
 */
package vstc.vscam.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vstc.vscam.activity.BLoginFastActivity;
import vstc.vscam.client.R;

@RunWith(RobolectricTestRunner.class)
public class BasePermissionFragmentActivityTest {
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /** A screen on the base that records its hooks, as the app's screens override them. */
    public static class Screen extends BLoginFastActivity {
        /**
         * Last permission passed to reqSuccess; null until a grant arrives.
         */
        String granted;
        /**
         * Counts reqFail calls; each counted refusal or cancel adds one.
         */
        int fails;

        @Override
        public void reqSuccess(String perm) {
            granted = perm;
        }

        @Override
        public void reqFail() {
            fails++;
        }
    }

    private Screen screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    private ShadowActivity.PermissionsRequest asked() {
        return shadowOf(screen).getLastRequestedPermission();
    }

    private void rationale(String perm, boolean show) {
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(perm, show);
    }

    /**
     * Takes the newest AlertDialog and asserts that its message mentions the given text, so a
     * wrong dialog fails here rather than on the click.
     */
    private AlertDialog dialogSaying(String what) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains(what));
        return d;
    }

    /**
     * Rationale dialogs are plain Dialogs with a custom layout, so their text is read from the
     * exit_login_msg view and their buttons are found by id rather than by AlertDialog button
     * constants.
     */
    private void answerRationale(String what, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.exit_login_msg)).getText().toString().contains(what));
        d.findViewById(button).performClick();
        // Runs any work the click posted before the caller checks the next request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraIsAskedAndItsGrantReachesReqSuccess() {
        // true means a request or dialog was started; a held permission returns false, as checked
        // below once the camera is granted.
        assertTrue(screen.reqPermission(Manifest.permission.CAMERA));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked().requestedPermissions);
        // The grant is also made on the application shadow; without it the later reqPermission
        // call would still see the camera permission as missing.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked().requestCode, asked().requestedPermissions, GRANTED);
        assertEquals(Manifest.permission.CAMERA, screen.granted);
        assertFalse(screen.reqPermission(Manifest.permission.CAMERA));

        // "custom_camera_mix" is not an Android permission; the helper expands it into three
        // permissions in one request.
        assertTrue(screen.reqPermission("custom_camera_mix"));
        assertEquals(3, asked().requestedPermissions.length);
    }

    @Test
    public void rationaleDialogProceedsOrCancels() {
        rationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertTrue(screen.reqPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        // A due rationale means there is no system request yet, only the dialog.
        assertNull(asked());
        // option2 on the location rationale goes on to the real request.
        answerRationale(screen.getString(com.common.R.string.smart_permission_location), R.id.exit_login_option2);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked().requestedPermissions[0]);
        // A denial after the rationale path counts one fail.
        screen.onRequestPermissionsResult(asked().requestCode, asked().requestedPermissions, DENIED);
        assertEquals(1, screen.fails);

        rationale(Manifest.permission.CAMERA, true);
        screen.reqPermission(Manifest.permission.CAMERA);
        // option1 on the camera rationale cancels, which also reports a fail.
        answerRationale(screen.getString(com.common.R.string.smart_permission_camera), R.id.exit_login_option1);
        assertEquals(2, screen.fails);
    }

    @Test
    public void storageAndLocationNeverAskOfferTheSettings() {
        screen.reqPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no rationale flagged, the refused storage request raises an AlertDialog that offers
        // the settings screen instead of calling reqFail.
        screen.onRequestPermissionsResult(asked().requestCode, asked().requestedPermissions, DENIED);
        click(dialogSaying(screen.getString(com.common.R.string.smart_permission_exstorage)), DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the app's details page in system settings for a result, with
        // a "package:" URI of this app.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());

        screen.reqPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        // Two denial codes are given; -1 is PERMISSION_DENIED.
        screen.onRequestPermissionsResult(asked().requestCode, asked().requestedPermissions, new int[]{-1, -1});
        click(dialogSaying(screen.getString(com.common.R.string.smart_permission_location)), DialogInterface.BUTTON_NEGATIVE);
        // Only the declined settings dialog counts a fail; taking the settings path for storage
        // added none.
        assertEquals(1, screen.fails);
    }
}
