/*
 * Drives the permission dispatcher generated for BasePermissionActivity through a recording
 * subclass and checks which hook each permission outcome reaches. Each hook override only appends
 * a tag to one list, so a single test can assert the exact order of outcomes across several
 * requests. The camera check asks under request code 2 and the storage pair under code 0. Results
 * are fed back by calling onRequestPermissionsResult with the matching code.
 */
package vstc.vscam.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

@RunWith(RobolectricTestRunner.class)
public class BasePermissionActivityTest {

    /** A screen on the base that records which hooks the dispatcher calls. */
    public static class Screen extends BasePermissionActivity {
        /**
         * Tags in call order; the tests compare the whole list, so an extra or missing hook call
         * fails them.
         */
        final List<String> hooks = new ArrayList<>();
        /**
         * Kept from the rationale hook so the test can later proceed with it or cancel it.
         */
        PermissionRequest request;

        @Override
        public void getSingleCamera() {
            hooks.add("granted");
        }

        @Override
        void showSingleCamera(PermissionRequest request) {
            hooks.add("rationale");
            this.request = request;
        }

        @Override
        public void CameraNeverAsk() {
            hooks.add("neverAsk");
        }

        @Override
        public void CameraAudioDenied() {
            hooks.add("denied");
        }

        @Override
        public void getMultiStorage() {
            hooks.add("storage");
        }
    }

    @Test
    public void permissionGroupsReachTheirHooks() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // asked and refused for good: never-ask
        BasePermissionActivityPermissionsDispatcher.getSingleCameraWithPermissionCheck(screen);
        // With no rationale due and nothing held, the check asks the system directly.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // With no rationale flagged, a denied result lands on the never-ask hook rather than the
        // denied one.
        screen.onRequestPermissionsResult(2, camera, denied);
        assertEquals(List.of("neverAsk"), screen.hooks);

        // with a rationale: proceed asks again, cancel and a refusal deny; once held it is granted
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        shadow = shadowOf(screen);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        BasePermissionActivityPermissionsDispatcher.getSingleCameraWithPermissionCheck(screen);
        // A due rationale holds back the system request; the dispatcher hands a PermissionRequest
        // to showSingleCamera instead.
        assertNull(shadow.getLastRequestedPermission());
        // proceed issues the request the rationale held back, under the same code 2.
        screen.request.proceed();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // The rationale is still flagged, so this refusal reaches the denied hook rather than
        // never-ask.
        screen.onRequestPermissionsResult(2, camera, denied);
        // Cancelling the kept request also lands on the denied hook, which gives the second
        // "denied".
        screen.request.cancel();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is held, the check calls getSingleCamera at once without asking.
        BasePermissionActivityPermissionsDispatcher.getSingleCameraWithPermissionCheck(screen);
        assertEquals(List.of("rationale", "denied", "denied", "granted"), screen.hooks);

        // the storage pair is granted only with both
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write storage is held, so the pair is still requested, under code 0.
        BasePermissionActivityPermissionsDispatcher.getMultiStorageWithPermissionCheck(screen);
        assertEquals(0, shadow.getLastRequestedPermission().requestCode);
        // Echoes the requested names back with both granted; four tags are already in the list, so
        // the storage tag lands at index 4.
        screen.onRequestPermissionsResult(0, shadow.getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("storage", screen.hooks.get(4));
    }
}
