/*
 * Tests the curtain control screen against a CurtainDevice that listens on a local port. setUp
 * writes a device row with its address and port and binds a real SmartHomeService created by
 * Robolectric, so commands from the screen pass through the service to the device. The screen
 * polls the device on a timer and calls the timeout callback after a run of unanswered polls. The
 * device and the timer run on their own threads, so the tests wait in real time.
 */
package vstc.vscam.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import elle.home.database.DevDbHelper;
import elle.home.device.CurtainDevice;
import vstc.device.smart.service.SmartHomeService;
import vstc.vscam.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class CurtainControlActivityTest {
    /**
     * The same mac goes into the database row and into the intent, so the screen's lookup finds
     * this row.
     */
    private static final long MAC = 0x5C0011223344L;
    private CurtainDevice curtain;
    private SmartHomeService service;
    private Curtain activity;
    private ActivityController<Curtain> screen;
    private final AtomicInteger timeouts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Application app = (Application) BaseApplication.getContext();
        curtain = new CurtainDevice(MAC);
        ContentValues row = new ContentValues();
        row.put("mac", MAC);
        row.put("type", 0x50);
        row.put("devname", "Curtain");
        // Loopback address and the device's own port, so the service sends to the local device.
        row.put("remoteip", "127.0.0.1");
        row.put("remoteport", curtain.getPort());
        DevDbHelper db = new DevDbHelper(app);
        db.getWritableDatabase().insert(DevDbHelper.TABLE, null, row);
        db.close();
        service = Robolectric.buildService(SmartHomeService.class).create().get();
        // Makes bindService for this component hand back the binder of the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartHomeService.class),
                service.onBind(null));
    }

    /**
     * A curtain screen. Android hands a connection bound twice (as onCreate does) one
     * onServiceConnected; Robolectric hands it one a bind, so the repeat is dropped here.
     */
    public static class Curtain extends CurtainControlActivity {
        /**
         * Connections already bound; a repeat bind reports success without calling through.
         */
        private final Set<ServiceConnection> bound = new HashSet<ServiceConnection>();

        @Override
        public boolean bindService(Intent service, ServiceConnection conn, int flags) {
            // add returns false for a repeat, so the short-circuit skips super and returns true.
            return !bound.add(conn) || super.bindService(service, conn, flags);
        }
    }

    private void start() {
        Intent intent = new Intent(BaseApplication.getContext(), Curtain.class)
                .putExtra("mac", MAC).putExtra("type", (byte) 0x50);
        screen = Robolectric.buildActivity(Curtain.class, intent).setup();
        activity = screen.get();
        // Registered after setup, so every timeout counted comes after the screen started.
        activity.setOnCurtainStateCallback(new CurtainControlActivity.OnCurtainStateCallback() {
            @Override
            public void OnTimeOut() {
                timeouts.incrementAndGet();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (activity != null) {
            // Most tests never destroy the screen, so its timer is cancelled here to keep it from
            // firing into the next test.
            activity.timer.cancel();
        }
        curtain.close();
        service.onDestroy();
    }

    /**
     * Unlike the version in CloudTipActivityTest, this one fails the test on timeout and does not
     * idle the looper.
     */
    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void controlsMoveTheCurtain() throws Exception {
        start();
        activity.sendCurtainOn();
        // Open drives the curtain to 100, progress 40 to that position, and off to 0.
        waitFor(() -> curtain.getPosition() == 100, 5000);
        activity.sendCurtainProgress(40);
        waitFor(() -> curtain.getPosition() == 40 && !curtain.isMoving(), 5000);
        activity.sendCurtainOff();
        waitFor(() -> curtain.getPosition() == 0, 5000);
        activity.sendCurtainOn();
        // The curtain moves for 300 ms before the stop, so it halts between the two ends.
        Thread.sleep(300);
        activity.sendCurtainStop();
        waitFor(() -> !curtain.isMoving(), 2000);
        assertTrue(curtain.getPosition() > 0 && curtain.getPosition() < 100);
        activity.sendCurtainReboot();
        // A reboot shows up as one boot counted by the device.
        waitFor(() -> curtain.getBoots() == 1, 2000);
        assertEquals(0, timeouts.get());
    }

    @Test
    public void pollReportsTimeOutAfterTenMissesInARow() throws Exception {
        curtain.setOnline(false);
        start();
        // Eighteen seconds offline must not yet report a timeout, and a report must follow within
        // the next eight, so the ten misses fall between those two marks.
        Thread.sleep(18000);
        assertEquals(0, timeouts.get());
        waitFor(() -> timeouts.get() > 0, 8000);
    }

    /** Leaving the screen ends its status checks. */
    @Test
    public void leavingTheScreenStopsTheChecks() throws Exception {
        start();
        // Waits until the poll task has a recorded execution time.
        waitFor(() -> activity.task.scheduledExecutionTime() > 0, 3000);
        screen.destroy();
        long last = activity.task.scheduledExecutionTime();
        Thread.sleep(2500);
        // An unchanged last execution time after 2.5 s shows that destroy stopped the polling.
        assertEquals(last, activity.task.scheduledExecutionTime());
    }

    /** The count of misses starts again when a reply comes. */
    @Test
    public void aReplyStartsTheMissCountAgain() throws Exception {
        start();
        for (int round = 0; round < 2; round++) {
            curtain.setOnline(false);
            // Misses pile up while the device is offline, from these commands and from the polls.
            for (int i = 0; i < 5; i++) {
                activity.sendCurtainStop();
            }
            Thread.sleep(2500);
            // One answered command then resets the count; together the two rounds of misses would
            // reach the limit without that reset, yet no timeout is raised.
            curtain.setOnline(true);
            activity.sendCurtainStop();
            Thread.sleep(1000);
        }
        assertEquals(0, timeouts.get());
    }
}
