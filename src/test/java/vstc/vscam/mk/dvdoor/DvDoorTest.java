/*
 * Robolectric tests of the door accessory module. DvManager sends commands through BridgeService
 * to the DvDevice model of a device, and keeps accessories in a cache backed by a database. The
 * tests also drive the add, info, pair, edit and sound screens. setUp binds BridgeService, gives
 * each test its own device id and runs init. tearDown destroys opened screens, drains queued work
 * and releases the manager. Device replies arrive asynchronously, so tests poll with waitFor;
 * database work runs on the manager's executor, which drain waits out. restart mimics a relaunch
 * by emptying the cache and running init again.
 */
package vstc.vscam.mk.dvdoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import vstc.vscam.client.R;
import vstc.vscam.mk.dvdoor.bus.PairEvent;
import vstc.vscam.mk.dvdoor.core.DvManager;
import vstc.vscam.mk.dvdoor.set.DvAddAccessActivity;
import vstc.vscam.mk.dvdoor.set.DvEditAccessActivity;
import vstc.vscam.mk.dvdoor.set.DvInfoAccessActivity;
import vstc.vscam.mk.dvdoor.set.DvPairAccessActivity;
import vstc.vscam.mk.dvdoor.view.Dv1SoundSettingIndoorActivity;
import vstc.vscam.service.BridgeService;
import vstc2.nativecaller.DvDevice;

@RunWith(RobolectricTestRunner.class)
public class DvDoorTest {
    private static final String PWD = "888888";
    private static int count;
    private Application app;
    private String did;
    private DvManager m;
    /**
     * Copy-on-write lets onPair add events while waitFor reads the size.
     */
    private final List<PairEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Every screen built by open is kept here so tearDown can destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BridgeService bridge = Robolectric.setupService(BridgeService.class);
        // Makes bindService for BridgeService hand back this service's binder, so the manager's
        // binding connects inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge.onBind(null));
        // The static counter gives each test a new device, for example VSTC001DV and then
        // VSTC002DV, so no accessories carry over from an earlier test.
        did = "VSTC00" + (++count) + "DV";
        m = DvManager.L();
        m.init();
        // idle(0) runs the main-looper tasks posted by init; drain then waits for any database
        // work init queued.
        idle(0);
        drain();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        EventBus.getDefault().unregister(this);
        // Queued database tasks finish before release, so none runs after the manager is torn
        // down.
        drain();
        DvManager.L().release();
    }

    @Subscribe
    public void onPair(PairEvent e) {
        events.add(e);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 50 ms looper time plus 20 ms real sleep, about 2 seconds of real
        // waiting. The final assert turns a timeout into a failure.
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Waits until the manager's queued tasks have run. */
    private void drain() throws Exception {
        // The executor is private, so it is read by reflection. Waiting on an empty task returns
        // once the executor reaches it, which, for tasks run in order, means all earlier ones are
        // done. A null or shut-down executor, after release, is skipped.
        Field f = DvManager.class.getDeclaredField("cmdExecutorService");
        f.setAccessible(true);
        ExecutorService ex = (ExecutorService) f.get(DvManager.L());
        if (ex != null && !ex.isShutdown()) {
            ex.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
        }
    }

    /** The app restarts: the cache is empty and the manager starts again from the database. */
    private void restart() throws Exception {
        drain();
        // Empties the in-memory cache so init must reload it from the database. Any later read
        // then shows only what was persisted.
        vstc.vscam.mk.dvdoor.data.DvLocalData.cleanAll();
        m.init();
        idle(0);
    }

    private List<String> ids() {
        return m.getDvAccessIdListFromLocal(did);
    }

    private Object field(String id, String key) {
        // Looks the accessory up by its "dv_access_id" entry. Returns null when the id is not
        // cached or has no value under key.
        for (HashMap<String, Object> a : m.getDvAccessAllFromLocal(did)) {
            if (id.equals(a.get("dv_access_id"))) {
                return a.get(key);
            }
        }
        return null;
    }

    private DvDevice.Accessory onDevice(String id) {
        // Reads what the device itself holds, apart from the manager's cache.
        for (DvDevice.Accessory a : DvDevice.device(did).accessories()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private void addLocal(String id, int type, String name, String data) {
        // Writes the local record only; the device side is changed through the send* calls. The
        // address is "A" plus the id, and data is the ring-tone value later read back by
        // getDvAccessDefault.
        m.addDvAccess(did, id, type, "A" + id, name, 0, 0, 0, 0, 0, "0", data);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume before the test touches its
        // views.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void linkStartsAndStops() throws Exception {
        // The accessory is added on the device before release, which is why it shows up after the
        // link starts again.
        m.sendAddAccess(did, PWD, "Hall", "A1", "1", 0);
        m.release();
        // Exactly one unbound connection shows the manager bound once and release undid it.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        m.sendGetAccessList(did, PWD);
        Thread.sleep(300);
        // With the link stopped, the list request gets no reply, so the cache stays empty even
        // after 300 ms.
        assertTrue(ids().isEmpty());

        m.init();
        idle(0);
        m.sendGetAccessList(did, PWD);
        waitFor(() -> ids().equals(Arrays.asList("1")));
    }

    @Test
    public void accessListIsSyncedIntoCacheAndDatabase() throws Exception {
        m.sendAddAccess(did, PWD, "Hall", "A1", "1", 0);
        m.sendAddAccess(did, PWD, "Door", "A2", "2", 1);
        m.sendGetAccessList(did, PWD);
        // The cache keeps the device's order, and the type comes back as the integer 1 sent with
        // the add.
        waitFor(() -> ids().equals(Arrays.asList("1", "2")));
        assertEquals(1, field("2", "dv_access_type"));
        assertEquals("A2", field("2", "dv_access_address"));

        // the device's list changes: renamed, deleted and added entries reach the cache
        m.sendEditAccessName(did, PWD, "1", "Hall way", 0);
        m.sendDeleteAccess(did, PWD, "2");
        m.sendAddAccess(did, PWD, "Back", "A3", "3", 1);
        m.sendGetAccessList(did, PWD);
        // Waits on both the ids and the new name, since the sync must update changed entries as
        // well as add and drop them.
        waitFor(() -> ids().equals(Arrays.asList("1", "3")) && "Hall way".equals(field("1", "dv_access_name")));

        // After the cache is emptied, the same list appears, so the sync also reached the
        // database.
        restart();
        assertEquals(Arrays.asList("1", "3"), ids());
        assertEquals("Hall way", field("1", "dv_access_name"));
    }

    @Test
    public void pairingPostsThePairedAccessory() throws Exception {
        EventBus.getDefault().register(this);
        // A press after pairing has stopped yields no PairEvent within 200 ms.
        m.sendStartAccessPairCgi(did, PWD, 0);
        m.sendStopAccessPairCgi(did, PWD);
        DvDevice.accessoryPressed(did, "B7");
        Thread.sleep(200);
        assertTrue(events.isEmpty());

        m.sendStartAccessPairCgi(did, PWD, 0);
        DvDevice.accessoryPressed(did, "B7");
        waitFor(() -> events.size() == 1);
        assertEquals(did, events.get(0).getDid());
        // The paired accessory is reported with id "1", the device's first, and the pressed
        // address B7.
        assertEquals("1", events.get(0).getId());
        assertEquals("B7", events.get(0).getAddress());
    }

    @Test
    public void addRenameAndDeleteReachDeviceCacheAndDatabase() throws Exception {
        m.sendAddAccess(did, PWD, "Hall", "A1", "1", 0);
        addLocal("1", 0, "Hall", "1");
        addLocal("2", 1, "Door", "1");
        m.sendEditAccessName(did, PWD, "1", "Hall way", 0);
        m.updateDvAccessName(did, "1", "Hall way");
        m.deleteDvAccess(did, "2");
        assertEquals(Arrays.asList("1"), ids());
        assertEquals("Hall way", field("1", "dv_access_name"));
        assertEquals("Hall way", onDevice("1").name);
        // Deleting on the device leaves the local record, which still lists id "1" after restart.
        m.sendDeleteAccess(did, PWD, "1");
        assertEquals(null, onDevice("1"));

        restart();
        assertEquals(Arrays.asList("1"), ids());
        assertEquals("Hall way", field("1", "dv_access_name"));

        // deleteDv drops every local accessory of the device, and the empty list survives a
        // restart.
        m.deleteDv(did);
        assertTrue(ids().isEmpty());
        restart();
        assertTrue(ids().isEmpty());
    }

    @Test
    public void linkageStatusAndRingToneDefaultsAreKept() throws Exception {
        addLocal("1", 0, "Hall", "1");
        addLocal("2", 1, "Door", "1");
        m.updateDvAccessLinkage(did, "1", 1);
        m.updateDvAccessStatus(did, "2", 1);
        m.updateDvAccessDefault(did, "1", "0", "3");
        restart();
        // Linkage is returned comma-joined in the order of the ids passed: "1" was set to 1, and
        // "2" was never set and reads 0.
        assertEquals("1,0", m.getDvAccessLinkageInfo(did, new ArrayList<>(Arrays.asList("1", "2"))));
        assertEquals(1, field("2", "dv_access_status"));
        // The default comes back as the pair given to updateDvAccessDefault, in the same order.
        assertArrayEquals(new String[]{"0", "3"}, m.getDvAccessDefault(did, "1"));
    }

    @Test
    public void databaseNameChoosesTheFileTheCacheComesFrom() throws Exception {
        // Each name selects its own database file. After switching to b.db, the cache shows
        // nothing written under a.db.
        m.setDbName("a.db");
        addLocal("1", 0, "Hall", "1");
        m.setDbName("b.db");
        assertTrue(ids().isEmpty());
        addLocal("5", 0, "Attic", "1");
        m.setDbName("a.db");
        m.updateDvAccessName(did, "1", "Porch");
        assertEquals(Arrays.asList("1"), ids());
        assertEquals("Porch", field("1", "dv_access_name"));
        m.setDbName("b.db");
        // Switching away and back reloads from a.db, so Porch here proves the rename reached the
        // file, not just the cache.
        m.setDbName("a.db");
        assertEquals("Porch", field("1", "dv_access_name"));
    }

    @Test
    public void firstUseStartsTheLink() throws Exception {
        m.release();
        // Clearing the static instance makes L() build a new manager. Without init, that first use
        // alone must start the link.
        Field f = DvManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        m = DvManager.L();
        idle(0);
        m.sendAddAccess(did, PWD, "Hall", "A1", "1", 0);
        m.sendGetAccessList(did, PWD);
        waitFor(() -> ids().equals(Arrays.asList("1")));
    }

    @Test
    public void restartLoadsTheCacheFromTheDatabase() throws Exception {
        addLocal("1", 0, "Hall", "1");
        restart();
        assertEquals(Arrays.asList("1"), ids());
    }

    @Test
    public void databaseTasksRunOneAfterAnother() throws Exception {
        // Each of 40 ids is added and renamed, and the even ones are deleted, leaving 20 odd ids
        // with name39 last. Tasks run out of order could rename or delete before the add and
        // change these counts.
        for (int i = 0; i < 40; i++) {
            addLocal("" + i, 0, "n", "1");
            m.updateDvAccessName(did, "" + i, "name" + i);
            if (i % 2 == 0) {
                m.deleteDvAccess(did, "" + i);
            }
        }
        restart();
        assertEquals(20, ids().size());
        assertEquals("name39", field("39", "dv_access_name"));
    }

    @Test
    public void addScreenListsKindsAndGoesOnToInfoOrPairing() {
        Intent in = new Intent().putExtra("did", did).putExtra("pwd", PWD);
        DvAddAccessActivity add = open(DvAddAccessActivity.class, in);
        ListView list = add.findViewById(R.id.dv_access_add_list);
        assertEquals(2, list.getAdapter().getCount());
        ShadowActivity sa = shadowOf(add);

        // Position 1 opens the info screen with type 1 as a plain start, not for a result.
        list.performItemClick(null, 1, 1);
        Intent info = sa.getNextStartedActivity();
        assertEquals(DvInfoAccessActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("type", -1));
        DvInfoAccessActivity infoScreen = open(DvInfoAccessActivity.class, info);
        infoScreen.findViewById(R.id.bt_next).performClick();
        Intent pair = shadowOf(infoScreen).getNextStartedActivity();
        assertEquals(DvPairAccessActivity.class.getName(), pair.getComponent().getClassName());
        // The info screen passes the device id and password on to pairing.
        assertEquals(did, pair.getStringExtra("did"));
        assertEquals(PWD, pair.getStringExtra("pwd"));
        infoScreen.findViewById(R.id.ll_back).performClick();
        assertTrue(infoScreen.isFinishing());

        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
        // Position 0 opens pairing for a result with request 1011 and type 0. A cancelled result
        // then closes the add screen.
        assertEquals(1011, forResult.requestCode);
        assertEquals(0, forResult.intent.getIntExtra("type", -1));
        assertFalse(add.isFinishing());
        sa.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertTrue(add.isFinishing());

        DvAddAccessActivity again = open(DvAddAccessActivity.class, in);
        again.findViewById(R.id.ll_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void pairScreenAddsThePressedAccessory() throws Exception {
        DvPairAccessActivity pair = open(DvPairAccessActivity.class,
                new Intent().putExtra("did", did).putExtra("pwd", PWD).putExtra("type", 0));
        // Opening the pair screen alone puts the device into pairing mode.
        assertTrue(DvDevice.device(did).isPairing());
        DvDevice.accessoryPressed(did, "C3");
        waitFor(pair::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pair).getResultCode());
        // A type-0 accessory paired this way is named "Indoor chime 1", with the pressed address.
        // The screen ends with RESULT_OK and the cache holds the same name.
        assertEquals("Indoor chime 1", onDevice("1").name);
        assertEquals("C3", onDevice("1").address);
        assertEquals("Indoor chime 1", field("1", "dv_access_name"));
    }

    private DvEditAccessActivity openEdit() {
        // The accessory exists on both the device and the local record with ring-tone data "2",
        // matching the extras the screen is opened with.
        m.sendAddAccess(did, PWD, "Hall", "A1", "1", 0);
        addLocal("1", 0, "Hall", "2");
        return open(DvEditAccessActivity.class, new Intent().putExtra("did", did).putExtra("pwd", PWD)
                .putExtra("accessId", "1").putExtra("accessAddr", "A1").putExtra("accessType", 0)
                .putExtra("accessName", "Hall").putExtra("defaultlanguage", "0").putExtra("defaultdata", "2"));
    }

    @Test
    public void editScreenShowsTheAccessoryAndRenamesItOnLeaving() {
        DvEditAccessActivity edit = openEdit();
        assertEquals("Hall", ((TextView) edit.findViewById(R.id.dv_name)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_voice).getVisibility());
        // Ring-tone data "2" is shown with this label.
        assertEquals("Westminster chime", ((TextView) edit.findViewById(R.id.tv_voice_status)).getText().toString());
        EditText name = edit.findViewById(R.id.tv_sensor_name);
        edit.findViewById(R.id.name_clean).performClick();
        assertEquals("", name.getText().toString());
        // The surrounding spaces are trimmed: leaving the screen saves "Hall way" on the device
        // and in the cache.
        name.setText(" Hall way ");
        edit.findViewById(R.id.ll_back).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Hall way", onDevice("1").name);
        assertEquals("Hall way", field("1", "dv_access_name"));
    }

    @Test
    public void editScreenChangesTheRingTone() throws Exception {
        DvEditAccessActivity edit = openEdit();
        edit.findViewById(R.id.rl_voice).performClick();
        ShadowActivity.IntentForResult req = shadowOf(edit).getNextStartedActivityForResult();
        // The ring-tone row opens the sound screen for a result with request 1001.
        assertEquals(1001, req.requestCode);
        Dv1SoundSettingIndoorActivity sound = open(Dv1SoundSettingIndoorActivity.class, req.intent);
        ListView tones = sound.findViewById(R.id.dv_voice_list);
        tones.performItemClick(null, 2, 2);
        assertTrue(sound.isFinishing());
        // Picking position 2 closes the sound screen with result code 1001. It stores data "3" on
        // the device and locally, and keeps language "0".
        assertEquals(1001, shadowOf(sound).getResultCode());
        assertEquals("3", onDevice("1").data);
        assertArrayEquals(new String[]{"0", "3"}, m.getDvAccessDefault(did, "1"));

        // The edit screen only relabels the ring tone once the sound screen's result is handed
        // back to it.
        shadowOf(edit).receiveResult(req.intent, 1001, shadowOf(sound).getResultIntent());
        assertEquals("Bird song", ((TextView) edit.findViewById(R.id.tv_voice_status)).getText().toString());
    }

    @Test
    public void editScreenDeletesAfterConfirming() throws Exception {
        DvEditAccessActivity edit = openEdit();
        edit.findViewById(R.id.rl_del_sensor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling leaves the accessory, even after a second of looper time.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertEquals(Arrays.asList("1"), ids());

        edit.findViewById(R.id.rl_del_sensor).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        idle(300);
        // After confirming, the accessory is gone from the cache and the device within 300 ms.
        assertTrue(ids().isEmpty());
        assertEquals(null, onDevice("1"));
        // The screen closes only after a further delay: not at 300 ms, but by 600 ms.
        assertFalse(edit.isFinishing());
        idle(300);
        assertTrue(edit.isFinishing());
    }
}
