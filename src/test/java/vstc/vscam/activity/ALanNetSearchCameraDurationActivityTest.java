/*
 * Tests the timed LAN search screen, which finds cameras on the network, probes each and hands the
 * list to CardSonicActivity, and offers a retry when time runs out. Time is driven through the
 * main looper's simulated clock with idleFor, so long waits run without real delay. Back from the
 * bind screen starts the search again, and leaving the screen leaves nothing scheduled.
 */
package vstc.vscam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.client.R;
import vstc.vscam.data.LANCamera;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.smart.CardSonicActivity;
import vstc.vscam.widgets.common.SwitchOperateDialog;
import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class ALanNetSearchCameraDurationActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Marks external storage as mounted; cleanIp and listItems.clear reset what an earlier
        // test left behind.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LANCamera.cleanIp();
        LocalCameraData.listItems.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private ALanNetSearchCameraDurationActivity open(String jsonUid) {
        // camera_type 2 is passed along and comes back on the started intent.
        ActivityController<ALanNetSearchCameraDurationActivity> c = Robolectric.buildActivity(ALanNetSearchCameraDurationActivity.class,
                new Intent(app, ALanNetSearchCameraDurationActivity.class).putExtra("jsonUid", jsonUid).putExtra("camera_type", 2)).setup();
        return c.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T> T waitFor(Callable<T> what) throws Exception {
        // Runs up to 300 rounds, each advancing the looper by 100 ms of simulated time, 30 seconds
        // in all, with 20 ms of real sleep for other threads. The value after the last round is
        // returned unchecked.
        for (int i = 0; i < 300; i++) {
            T v = what.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            idle(100);
            Thread.sleep(20);
        }
        return what.call();
    }

    /**
     * Sets the camera's password and Wi-Fi credentials, and returns the Camera so that a test can
     * set more fields, such as version.
     */
    private static NativeCaller.Camera onWifi(String id, String pwd) {
        NativeCaller.Camera cam = NativeCaller.camera(id);
        cam.password = pwd;
        cam.wifiSsid = "HomeNet";
        cam.wifiPwd = "homepwd1";
        return cam;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> item(Intent i, String did) {
        // The list travels under listobj; the method returns null when no entry has that cameraid.
        for (Map<String, Object> m : (List<Map<String, Object>>) i.getSerializableExtra("listobj")) {
            if (did.equals(m.get("cameraid"))) {
                return m;
            }
        }
        return null;
    }

    /** Two cameras on the LAN: each is probed over its CGI (parameters, then status); both go on to the bind screen, the one with its own password marked. */
    @Test
    public void findsAndProbesTheCamerasThenOpensTheBindScreen() throws Exception {
        onWifi("VSTC000701ABCDE", "888888").version = "48.53.77.1";
        onWifi("VSTC000702ABCDE", "own702");
        final ALanNetSearchCameraDurationActivity a = open(null);
        final Intent next = waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(CardSonicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("camera_type", -1));
        // Both cameras are handed on: the one on 888888 keeps type 2, and the one with its own
        // password gets 8.
        assertEquals(2, item(next, "VSTC000701ABCDE").get("camera_type"));
        assertEquals(8, item(next, "VSTC000702ABCDE").get("camera_type"));
        // Polled rather than read once, since the probed version may be filled in after the intent
        // is recorded.
        assertTrue(waitFor(() -> "48.53.77.1".equals(item(next, "VSTC000701ABCDE").get("camera_version"))));
    }

    @Test
    public void timeOutOffersRetryAndBackGoesToTheList() throws Exception {
        ALanNetSearchCameraDurationActivity a = open("VSTC000799ABCDE");
        // The tip text contains 60.
        assertTrue(((TextView) a.findViewById(R.id.tip_tv)).getText().toString().contains("60"));
        idle(500);
        // Setting the counter past 60 makes the search run out; idling 3000 ms then lets the
        // screen show the retry dialog.
        a.SEARCHTIMES = 61;
        idle(3000);
        SwitchOperateDialog retry = (SwitchOperateDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        retry.findViewById(R.id.switch_operate_ok).performClick();
        idle(0);
        assertFalse(retry.isShowing());
        // Retry resets the counter below 60.
        assertTrue(a.SEARCHTIMES < 60);

        a.findViewById(R.id.tv_back).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(ScanAddActivity.class.getName(), back.getComponent().getClassName());
        // Back returns to ScanAddActivity with startTask 1 and finishes the search screen.
        assertEquals(1, back.getIntExtra("startTask", 0));
        assertTrue(a.isFinishing());
    }

    /** Back from the bind screen without a bind (any result but 20): the search starts over and hands the camera on again. */
    @Test
    public void backFromTheBindScreenSearchesAgain() throws Exception {
        onWifi("VSTC000703ABCDE", "888888");
        final ALanNetSearchCameraDurationActivity a = open("VSTC000703ABCDE");
        Intent next = waitFor(() -> shadowOf(a).getNextStartedActivity());
        // RESULT_CANCELED is one of the results other than 20, so the search runs again.
        shadowOf(a).receiveResult(next, Activity.RESULT_CANCELED, null);
        Intent again = waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertNotNull(again);
        assertEquals(CardSonicActivity.class.getName(), again.getComponent().getClassName());
    }

    /** Leaving the screen while the search still waits for a camera stops its polling. */
    @Test
    public void leavingStopsTheSearchPolling() {
        // No camera_type extra here, and no camera was set up for this id, so the screen keeps
        // polling.
        ActivityController<ALanNetSearchCameraDurationActivity> c = Robolectric.buildActivity(ALanNetSearchCameraDurationActivity.class,
                new Intent(app, ALanNetSearchCameraDurationActivity.class).putExtra("jsonUid", "VSTC000798ABCDE")).setup();
        idle(4000);
        c.pause().stop().destroy();
        idle(1000);
        // ZERO means nothing is left scheduled on the main looper after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
