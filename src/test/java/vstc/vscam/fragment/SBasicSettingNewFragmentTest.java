/*
 * Drives the camera settings screen and its basic-settings fragment under Robolectric, and checks
 * what the page shows and what it sends to the camera. setUp binds the activity to one
 * BridgeService instance that the test also holds, so bridge.PPPPMsgNotify can push connection
 * states into the open page. Each test prepares the per-id NativeCaller.Camera and any shared
 * preferences first, then opens the host activity with open(status). It clicks rows, completes the
 * screens those rows start, and feeds their results back through receiveResult. Assertions then
 * read the page's views and the camera's fields, and state is restored in tearDown.
 */
package vstc.vscam.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.data.LocalCameraData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.server.CloudServer;
import vstc.vscam.activity.CDeviceWeakPwdSettingActivity;
import vstc.vscam.activity.SCameraNameActivity;
import vstc.vscam.activity.SCameraSetPushVideoTiming;
import vstc.vscam.activity.SCameraSettingMainActivity;
import vstc.vscam.activity.SCryingSettingActivity;
import vstc.vscam.activity.SEquipmentDescriptionActivity;
import vstc.vscam.activity.SFirmWareUpgradeActivity;
import vstc.vscam.activity.SWifiSettingActivity;
import vstc.vscam.activity.ipc.IPClistActivity;
import vstc.vscam.activity.ipc.IpcCloseActivity;
import vstc.vscam.client.R;
import vstc.vscam.mk.widgts.VolSelectView;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utilss.DatabaseUtil;
import vstc.vscam.widgets.OnCameraSettingListener;
import vstc.vscam.widgets.common.ExitLoginDialog;
import vstc2.nativecaller.NativeCaller;
import vstc2.net.okhttp.VscamApi;

/** The basic-settings page in its settings screen, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SBasicSettingNewFragmentTest {
    /**
     * Firmware version strings saved before opening, so the page builds different row sets:
     * LIGHT_OEM gives the brightness and dusk-plan rows, and LOW_POWER gives the low-power switch.
     */
    private static final String LIGHT_OEM = "220.53.10.1", LIGHT = "48.75.203.1", LOW_POWER = "48.60.220.1";
    /**
     * Counter that makes each test's device id distinct, so preferences and camera entries stored
     * under an earlier id are not seen again.
     */
    private static int next;
    private Application app;
    private BridgeService bridge;
    private String did;
    /**
     * Controller of the opened activity; kept so tearDown can destroy it and helpers can reach its
     * views and shadow.
     */
    private ActivityController<SCameraSettingMainActivity> host;
    /**
     * Default locale saved in setUp, because some tests change it and tearDown must put it back.
     */
    private Locale locale;

    @Before
    public void setUp() {
        // Captured before any test calls Locale.setDefault.
        locale = Locale.getDefault();
        app = RuntimeEnvironment.getApplication();
        bridge = Robolectric.setupService(BridgeService.class);
        // Makes any bindService call for BridgeService receive this instance's binder, so the page
        // and the test talk to the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge.onBind(null));
        // Yields ids such as VSTCSET0, then VSTCSET1 in the next test.
        did = "VSTCSET" + (next++);
    }

    @After
    public void tearDown() {
        // host stays null when a test fails before open.
        if (host != null) {
            host.destroy();
        }
        Locale.setDefault(locale);
        // Only the device-description test sets this property, and clearing it here keeps later
        // tests off the local server.
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
    }

    /**
     * Saves the version first, because the page reads it when it opens, then returns the camera
     * object whose fields the test sets and checks.
     */
    private NativeCaller.Camera camera(String version) {
        MySharedPreferenceUtil.saveSystemVer(app, did, version);
        return NativeCaller.camera(did);
    }

    /**
     * The status extra gives the connection state the page starts in; 2 is the state in which the
     * rows are shown.
     */
    private SCameraSettingMainActivity open(int status) {
        Intent i = new Intent(app, SCameraSettingMainActivity.class).putExtra("cameraid", did)
                .putExtra("camera_name", "Hall").putExtra("camera_pwd", "888888").putExtra("pppp_status", status);
        // setup() runs create, start and resume, so the fragment is attached before the first
        // idle.
        host = Robolectric.buildActivity(SCameraSettingMainActivity.class, i).setup();
        // Runs the tasks posted during start-up so the first layout is complete before assertions.
        idle();
        return host.get();
    }

    private static void idle() {
        // Runs all tasks now queued on the paused main looper; without this, posted UI updates
        // would not happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return host.get().findViewById(id);
    }

    private TextView text(int id) {
        return (TextView) view(id);
    }

    private void click(int id) {
        // Click handlers often post work, so the looper is drained right after.
        view(id).performClick();
        idle();
    }

    private void status(int param) {
        // Sends a connection-state notice for this test's id through the bridge, as the native
        // layer would.
        bridge.PPPPMsgNotify(did, 0, param);
        idle();
    }

    private Intent startedForResult(Class<?> type) {
        // Takes the next recorded startActivityForResult and fails if none was recorded or it
        // targets another class.
        Intent i = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private Intent started(Class<?> type) {
        // Same check for plain startActivity; each call consumes one recorded intent.
        Intent i = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Runs a started screen, clicks one of its buttons, and hands its result to the page. */
    private void runScreen(Class<? extends Activity> type, Intent request, String input, int button) {
        // Builds the started screen from the request intent, so it sees the same extras as in the
        // app.
        Activity screen = Robolectric.buildActivity(type, request).setup().get();
        // A null input leaves the text field as the screen filled it, as the delete flow needs.
        if (input != null) {
            ((EditText) screen.findViewById(R.id.settings_input_et)).setText(input);
        }
        screen.findViewById(button).performClick();
        // Passes the screen's result code and data to the host; receiveResult finds the request
        // code from the request intent, so onActivityResult reaches the fragment.
        shadowOf(host.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static void chooseMode(int which) {
        // Uses the most recently shown alert dialog, which is the mode chooser the preceding click
        // opened.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // which is the item index in the list: the tests use 0 to turn a plan off, 1 for the on
        // mode and 2 for a schedule.
        shadowOf(d).clickOnItem(which);
        idle();
    }

    private static void release(VolSelectView v, int progress) {
        // The test treats child 1 of VolSelectView as its SeekBar.
        SeekBar bar = (SeekBar) v.getChildAt(1);
        bar.setProgress(progress);
        // setProgress alone does not fire onStopTrackingTouch, so the stop is called directly to
        // send the value as a finger release would.
        v.onStopTrackingTouch(bar);
        idle();
    }

    /**
     * Checks the header fields, then how the page changes as connection states arrive for its id
     * or for another id.
     */
    @Test
    public void headerAndLayoutFollowTheConnection() {
        camera(LIGHT_OEM);
        // The page shows this stored value without the fraction, as "2023".
        app.getSharedPreferences("vstarcam_share", 0).edit().putString("activation_time_" + did, "2023.0").commit();
        new DatabaseUtil(app).setDbName("account_" + did); // as the main screen names the account's database
        // The header reads the MAC from the cameralist table of this database, so the row is
        // written before the activity opens.
        android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("account_" + did, 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS cameralist (did TEXT PRIMARY KEY, cameramac TEXT, push2 TEXT)");
        db.execSQL("INSERT INTO cameralist VALUES (?, ?, ?)", new Object[]{did, "AA:BB:CC:00:11:22", ""});
        db.close();
        SCameraSettingMainActivity a = open(NativeCaller.PPPP_STATUS_DEVICE_NOT_ON_LINE);
        assertEquals("Hall", text(R.id.csvs_cameraname_tv).getText().toString());
        assertEquals(did, text(R.id.csvs_uid_tv).getText().toString());
        assertEquals("AA:BB:CC:00:11:22", text(R.id.csvs_mac_tv).getText().toString());
        assertEquals("2023", text(R.id.csvs_activation_tv).getText().toString());
        assertEquals(a.getString(R.string.cameraset_camera_offline), text(R.id.csvs_gone_hint_tv).getText().toString());
        assertEquals(View.GONE, view(R.id.csvs_itemwhole_linear).getVisibility());
        // Offline, the r2 control starts disabled; r2 to r5 are checked again once connected.
        assertFalse(a.r2.isEnabled());

        // Array so the anonymous listener can count calls.
        final int[] told = {0};
        ((SBasicSettingNewFragment) a.getSupportFragmentManager().findFragmentById(R.id.setting_content))
                .setSBasicSettingFragmentCallBackUpdate(new OnCameraSettingListener() {
                    @Override
                    public void updateSBasicSettingFragmentView() {
                        told[0]++;
                    }
                });
        // A notice for another device id must leave this page's rows hidden.
        bridge.PPPPMsgNotify("OTHER", 0, 2);
        idle();
        assertEquals(View.GONE, view(R.id.csvs_itemwhole_linear).getVisibility());
        // State 2 for this id calls the listener once, shows the rows and hides the hint.
        status(2);
        assertEquals(1, told[0]);
        assertEquals(View.VISIBLE, view(R.id.csvs_itemwhole_linear).getVisibility());
        assertEquals(View.GONE, view(R.id.csvs_gone_hint_tv).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.csvs_c18s_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.o10_brightness_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_motion_layout).getVisibility());
        assertTrue(a.r2.isEnabled() && a.r3.isEnabled() && a.r4.isEnabled() && a.r5.isEnabled());
        // State 9 replaces the rows with the wrong-password hint.
        status(9);
        assertEquals(a.getString(R.string.settting_device_wrongpwd), text(R.id.csvs_gone_hint_tv).getText().toString());
        assertEquals(View.GONE, view(R.id.csvs_itemwhole_linear).getVisibility());
    }

    /**
     * Renames through SCameraNameActivity and checks the label, the broadcast and the shared
     * camera list entry.
     */
    @Test
    public void renameComesBackAndIsBroadcast() {
        camera(LIGHT);
        Map<String, Object> listed = new HashMap<>();
        listed.put("cameraid", did);
        // LocalCameraData.listItems is static, so the entry is cleared later to keep it out of
        // other tests.
        LocalCameraData.listItems.add(listed);
        open(2);
        click(R.id.csvs_right_arrow_iv);
        Intent req = startedForResult(SCameraNameActivity.class);
        assertEquals("Hall", req.getStringExtra("camera_name"));
        assertEquals(did, req.getStringExtra("cameraid"));
        runScreen(SCameraNameActivity.class, req, "Garden", R.id.settings_ok_btn);
        assertEquals("Garden", text(R.id.csvs_cameraname_tv).getText().toString());
        // The rename broadcast is the last one sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("object.ipcam.client.camerainforeceiver", sent.getAction());
        assertEquals("Garden", sent.getStringExtra("camera_name"));
        assertEquals(2, sent.getIntExtra("camera_option", 0));
        // Runs posted work once more before reading the shared list entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garden", listed.get("camera_name"));
        LocalCameraData.listItems.clear();
        // The next name screen must start from the new name, not the opening extra.
        click(R.id.csvs_right_arrow_iv);
        assertEquals("Garden", startedForResult(SCameraNameActivity.class).getStringExtra("camera_name"));
    }

    /**
     * Checks that the wifi, alarm and crying rows start the expected screens with the device's
     * extras.
     */
    @Test
    public void wifiAlarmAndCryingRowsOpenTheirScreens() {
        // Run in the simplified Chinese locale; restored in tearDown.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        camera("48.59.10.1"); // a baby camera: crying detection
        // Marks alarm support for this id so the alarm row and its divider are shown.
        app.getSharedPreferences("vstarcam_share", 0).edit().putString("alarm_support_" + did, "1").commit();
        open(2);
        click(R.id.csvs_wifi_relative);
        assertEquals("888888", started(SWifiSettingActivity.class).getStringExtra("camera_pwd"));
        assertEquals(View.VISIBLE, view(R.id.csvs_alarm_relative).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.csvs_view1).getVisibility());
        click(R.id.csvs_alarm_relative);
        assertEquals("Hall", started(IPClistActivity.class).getStringExtra("camera_name"));
        // With this stored alarm status the same row opens IpcCloseActivity instead of
        // IPClistActivity.
        app.getSharedPreferences("vstarcam_share", 0).edit().putInt("alarm_statue_" + did, 3).commit();
        click(R.id.csvs_alarm_relative);
        assertEquals(did, started(IpcCloseActivity.class).getStringExtra("cameraid"));
        assertEquals(View.VISIBLE, view(R.id.csvs_cry_relative).getVisibility());
        click(R.id.csvs_cry_relative);
        assertEquals(did, started(SCryingSettingActivity.class).getStringExtra("cameraid"));
    }

    /** Clicks the screen's OK with this input, then runs the main looper until the screen closes or 2 s passed. */
    private static void ok(Activity screen, String input) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.settings_input_et)).setText(input);
        // The OK handler may work on other threads and post its result, so the loop below both
        // sleeps and drains the looper.
        screen.findViewById(R.id.settings_ok_btn).performClick();
        // At most 100 rounds of 20 ms, about 2 s, ending early once the screen finishes.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * The password row is refused while offline, then changes the camera's password once
     * connected, and leaves the screen open on empty input or a refused change.
     */
    @Test
    public void passwordScreenOpensOnceConnectedAndChangesTheCamerasPassword() throws Exception {
        NativeCaller.Camera cam = camera(LIGHT);
        Map<String, Object> listed = new HashMap<>();
        listed.put("cameraid", did);
        listed.put("camera_name", "Hall");
        // The entry lets the test check that a successful change updates the shared list too.
        LocalCameraData.listItems.add(listed);
        SCameraSettingMainActivity a = open(NativeCaller.PPPP_STATUS_DEVICE_NOT_ON_LINE);
        click(R.id.csvs_pwd_relative);
        // Offline, the click only shows a prompt toast and starts nothing.
        assertEquals(a.getString(R.string.main_setting_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        status(2);
        click(R.id.csvs_pwd_relative);
        Intent req = startedForResult(CDeviceWeakPwdSettingActivity.class);
        assertEquals("888888", req.getStringExtra("camera_pwd"));
        Activity screen = Robolectric.buildActivity(CDeviceWeakPwdSettingActivity.class, req).setup().get();
        ok(screen, "");
        assertEquals(a.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The camera accepts the change only when the current password sent matches its own.
        cam.password = "other1"; // the camera refuses a password that is not its own
        ok(screen, "n3wPass");
        assertEquals(a.getString(R.string.result_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        cam.password = "888888";
        ok(screen, "n3wPass");
        // The camera, the list entry's password and its unchanged name all reflect the success.
        assertEquals("n3wPass", cam.password);
        assertEquals("n3wPass", listed.get("camera_pwd"));
        assertEquals("Hall", listed.get("camera_name"));
        // Removed from the static list before any other test runs.
        LocalCameraData.listItems.remove(listed);
        shadowOf(a).receiveResult(req, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Forwarding the password result makes the host finish with result code 1010.
        assertEquals(1010, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /**
     * The wifi screen needs a name; with one it reconfigures the camera and the camera reboots
     * onto the new network.
     */
    @Test
    public void wifiScreenMovesTheCameraOntoTheGivenWifi() throws Exception {
        NativeCaller.Camera cam = camera(LIGHT);
        cam.wifiSsid = "OldNet";
        cam.wifiPwd = "oldpwd11";
        open(2);
        click(R.id.csvs_wifi_relative);
        Activity screen = Robolectric.buildActivity(SWifiSettingActivity.class, started(SWifiSettingActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.settings_input2_et)).setText("homepwd1");
        ok(screen, "");
        assertEquals(app.getString(R.string.wifi_name_no_empty), ShadowToast.getTextOfLatestToast());
        ok(screen, "HomeNet");
        assertTrue(screen.isFinishing());
        // The reboot arrives off the main thread, so this polls for up to 2 s.
        for (int i = 0; i < 100 && cam.reboots == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, cam.reboots);
        assertEquals("HomeNet", cam.wifiSsid);
        assertTrue(cam.onLan());
    }

    /**
     * The firmware screen shows the camera's version with its OK button hidden, and closing it
     * must not make the host finish with 1010.
     */
    @Test
    public void firmwareScreenShowsTheCamerasVersionAndStartsNoUpgrade() {
        camera(LIGHT);
        SCameraSettingMainActivity a = open(NativeCaller.PPPP_STATUS_DEVICE_NOT_ON_LINE);
        status(2);
        click(R.id.csvs_upgrade_relative);
        Intent req = startedForResult(SFirmWareUpgradeActivity.class);
        Activity screen = Robolectric.buildActivity(SFirmWareUpgradeActivity.class, req).setup().get();
        // LIGHT was saved as this id's system version, so the info text must contain it.
        assertTrue(((TextView) screen.findViewById(R.id.settings_info_tv)).getText().toString().contains(LIGHT));
        assertEquals(View.GONE, screen.findViewById(R.id.settings_ok_btn).getVisibility());
        screen.finish();
        shadowOf(a).receiveResult(req, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertFalse(shadowOf(a).getResultCode() == 1010);
    }

    /**
     * Delete asks for confirmation: cancel keeps the page, and confirm finishes the host with
     * result code 20.
     */
    @Test
    public void deleteAsksFirstAndReturns20() {
        camera(LIGHT);
        SCameraSettingMainActivity a = open(2);
        click(R.id.csvs_delete_linear);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        click(R.id.csvs_delete_linear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(20, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rebootRestartsTheCamera() throws Exception {
        NativeCaller.Camera cam = camera(LIGHT);
        SCameraSettingMainActivity a = open(2);
        click(R.id.csvs_reboot_relative);
        ExitLoginDialog d = (ExitLoginDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.reboot_prompt), ((TextView) d.findViewById(R.id.exit_login_msg)).getText().toString());
        // The second option confirms the reboot; the host finishes with 1010 before the camera's
        // reboot shows up.
        d.findViewById(R.id.exit_login_option2).performClick();
        idle();
        assertEquals(1010, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Up to 2 s for the reboot to reach the camera.
        for (int i = 0; i < 100 && cam.reboots == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, cam.reboots);
    }

    /**
     * With LOW_POWER the low-power row appears, its toggle shows the camera's state, and a click
     * writes the opposite state.
     */
    @Test
    public void lowPowerSwitchShowsAndSetsTheCamera() {
        NativeCaller.Camera cam = camera(LOW_POWER);
        cam.lowPower = true;
        open(2);
        assertEquals(View.VISIBLE, view(R.id.csvs_lowpower_layout).getVisibility());
        ToggleButton tb = (ToggleButton) view(R.id.tb_lowpower_switch);
        assertTrue(tb.isChecked());
        click(R.id.tb_lowpower_switch);
        assertFalse(cam.lowPower);
    }

    /**
     * Opens offline with no listener set, configures the camera afterwards, and checks that the
     * connect notice alone makes the page read low power and volume again.
     */
    @Test
    public void stateIsAskedAgainOnConnectWithoutAListener() {
        open(NativeCaller.PPPP_STATUS_DEVICE_NOT_ON_LINE); // no camera answers yet
        NativeCaller.Camera cam = camera(LOW_POWER);
        cam.lowPower = true;
        cam.volume = 4;
        status(2);
        assertTrue(((ToggleButton) view(R.id.tb_lowpower_switch)).isChecked());
        // Volume 4 is shown as progress 12, three steps per camera level.
        assertEquals(12, ((SeekBar) ((VolSelectView) view(R.id.mkvolselect)).getChildAt(1)).getProgress());
    }

    @Test
    public void volumeReadThenWrittenKeepsTheCameraVolume() {
        NativeCaller.Camera cam = camera(LIGHT);
        cam.volume = 5;
        open(2);
        VolSelectView bar = (VolSelectView) view(R.id.mkvolselect);
        click(R.id.csvs_volume_relative);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Camera volume 5 appears as progress 15, so 5 × 3 = 15.
        assertEquals(15, ((SeekBar) bar.getChildAt(1)).getProgress());
        release(bar, 15);
        assertEquals(5, cam.volume);
        // Progress 24 is written as 24 / 3 = 8.
        release(bar, 24);
        assertEquals(8, cam.volume);
    }

    @Test
    public void microphoneVolumeIsSentAndReopensAtTheCameraValue() {
        NativeCaller.Camera cam = camera(LIGHT);
        open(2);
        VolSelectView bar = (VolSelectView) view(R.id.mkvolselect2);
        click(R.id.csvs_vol_relative);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(31, ((SeekBar) bar.getChildAt(1)).getMax());
        release(bar, 20);
        assertEquals(20, cam.inVolume);
        ((SeekBar) bar.getChildAt(1)).setProgress(0);
        click(R.id.csvs_vol_relative);
        assertEquals(20, ((SeekBar) bar.getChildAt(1)).getProgress());
    }

    @Test
    public void brightnessIsShownAndSet() {
        NativeCaller.Camera cam = camera(LIGHT_OEM);
        cam.brightness = 6;
        SCameraSettingMainActivity a = open(2);
        assertEquals("6", text(R.id.o10_brightness_select_tv).getText().toString());
        click(R.id.o10_brightness_layout);
        VolSelectView bar = (VolSelectView) view(R.id.mkvolselect);
        assertEquals(7, ((SeekBar) bar.getChildAt(1)).getMax());
        // Camera brightness 6 opens at progress 6 − 3 = 3 on a 0–7 bar.
        assertEquals(3, ((SeekBar) bar.getChildAt(1)).getProgress());
        release(bar, 7);
        // Progress 7 is written as 7 + 3 = 10, the bar's top, shown as the max label.
        assertEquals(10, cam.brightness);
        assertEquals(a.getString(R.string.light_level_max), text(R.id.o10_brightness_select_tv).getText().toString());
    }

    /**
     * Walks the dusk plan list in plan(5): listing, adding into the first free slot, editing,
     * deleting, and switching modes through slot 21.
     */
    @Test
    public void lightPlanIsListedAddedEditedRemovedAndSwitched() {
        NativeCaller.Camera cam = camera(LIGHT_OEM);
        // Slots 0 and 2 are filled and slot 1 is empty, so the next add lands in slot 1.
        cam.plan(5)[0] = 100;
        cam.plan(5)[2] = 300;
        cam.plan(5)[21] = 1;
        // The saved value 2 makes the switch open in schedule mode with the list shown.
        MySharedPreferenceUtil.saveDeviceInfoInt(app, did, "device_infomation_dusk_schedule", 2);
        SCameraSettingMainActivity a = open(2);
        assertEquals(View.VISIBLE, view(R.id.rl_list_dusk).getVisibility());
        assertEquals(a.getString(R.string.plan_mode_schedule), text(R.id.tv_dusk_switch).getText().toString());
        ListView list = (ListView) view(R.id.lv_list_dusk);
        assertEquals(2 + 1, list.getCount()); // rows and the footer

        click(R.id.rl_list_push_add);
        Intent add = startedForResult(SCameraSetPushVideoTiming.class);
        assertEquals(0, add.getIntExtra("type", -1));
        // The added value fills the first empty slot, index 1, not the end.
        runScreen(SCameraSetPushVideoTiming.class, add, "200", R.id.settings_ok_btn);
        assertEquals(200, cam.plan(5)[1]);
        assertEquals(3 + 1, list.getCount());

        // Rows now read 100, 200, 300; position 2 holds slot 2, sent as key 2 + 1 = 3 with value
        // 300.
        list.performItemClick(null, 2, 2);
        idle();
        Intent edit = startedForResult(SCameraSetPushVideoTiming.class);
        assertEquals(3, edit.getIntExtra("key", -1));
        assertEquals(300, edit.getIntExtra("value", -1));
        runScreen(SCameraSetPushVideoTiming.class, edit, "350", R.id.settings_ok_btn);
        assertEquals(350, cam.plan(5)[2]);

        list.performItemClick(null, 0, 0);
        idle();
        // Delete on the first row sets slot 0 to 0 and drops that row.
        runScreen(SCameraSetPushVideoTiming.class, startedForResult(SCameraSetPushVideoTiming.class), null, R.id.settings_delete_btn);
        assertEquals(0, cam.plan(5)[0]);
        assertEquals(2 + 1, list.getCount());

        click(R.id.tv_dusk_switch);
        // Mode 0 clears slot 21 and hides the list.
        chooseMode(0);
        assertEquals(0, cam.plan(5)[21]);
        assertEquals(View.GONE, view(R.id.rl_list_dusk).getVisibility());
        click(R.id.tv_dusk_switch);
        // Switching back to schedule sets slot 21 to 1 again and keeps the stored times, such as
        // 350 in slot 2.
        chooseMode(2);
        assertEquals(1, cam.plan(5)[21]);
        assertEquals(350, cam.plan(5)[2]);
        assertEquals(View.VISIBLE, view(R.id.rl_list_dusk).getVisibility());
    }

    @Test
    public void motionPlanIsAddedAndSwitched() {
        NativeCaller.Camera cam = camera(LIGHT);
        open(2);
        assertEquals(View.VISIBLE, view(R.id.ll_motion_layout).getVisibility());
        click(R.id.tv_motion_switch);
        chooseMode(2);
        assertEquals(View.VISIBLE, view(R.id.rl_motion).getVisibility());
        assertEquals(1, cam.plan(6)[21]);
        click(R.id.tv_list_push1);
        runScreen(SCameraSetPushVideoTiming.class, startedForResult(SCameraSetPushVideoTiming.class), "720", R.id.settings_ok_btn);
        assertEquals(720, cam.plan(6)[0]);
        assertEquals(1 + 1, ((ListView) view(R.id.lv_list_motion)).getCount());
        click(R.id.tv_motion_switch);
        chooseMode(0);
        assertEquals(0, cam.plan(6)[21]);
        assertEquals(View.GONE, view(R.id.rl_motion).getVisibility());
    }

    /** Plans added before the camera answered the plan requests are kept and sent. */
    @Test
    public void plansAddedBeforeThePlanReplyAreSent() {
        MySharedPreferenceUtil.saveSystemVer(app, did, LIGHT);
        open(2); // no camera answers yet
        NativeCaller.Camera cam = NativeCaller.camera(did);
        click(R.id.rl_list_push_add);
        runScreen(SCameraSetPushVideoTiming.class, startedForResult(SCameraSetPushVideoTiming.class), "200", R.id.settings_ok_btn);
        click(R.id.tv_list_push1);
        runScreen(SCameraSetPushVideoTiming.class, startedForResult(SCameraSetPushVideoTiming.class), "720", R.id.settings_ok_btn);
        // The dusk add goes to plan(5) slot 0 and the motion add to plan(6) slot 0, leaving slot 1
        // empty.
        assertEquals(200, cam.plan(5)[0]);
        assertEquals(720, cam.plan(6)[0]);
        assertEquals(0, cam.plan(6)[1]);
        assertEquals(1 + 1, ((ListView) view(R.id.lv_list_dusk)).getCount());
    }

    @Test
    public void planReportsRefreshTheListAndDropEmptiedSlots() {
        NativeCaller.Camera cam = camera(LIGHT);
        cam.plan(6)[0] = 100;
        cam.plan(6)[1] = 200;
        open(2);
        ListView list = (ListView) view(R.id.lv_list_motion);
        assertEquals(2 + 1, list.getCount());
        // Marking slot 0 with -1 makes it count as empty on the next read.
        cam.plan(6)[0] = -1; // emptied on the camera
        // Pause then resume asks the camera for its plans again.
        host.pause().resume();
        idle();
        assertEquals(1 + 1, list.getCount());
    }

    @Test
    public void onModeEmptiesTheListedPlans() {
        NativeCaller.Camera cam = camera(LIGHT_OEM);
        cam.plan(5)[0] = 100;
        cam.plan(6)[4] = 500;
        open(2);
        click(R.id.tv_dusk_switch);
        chooseMode(1);
        click(R.id.tv_motion_switch);
        chooseMode(1);
        assertEquals(0, cam.plan(5)[0]);
        assertEquals(0, cam.plan(6)[4]);
        assertEquals(1, cam.plan(6)[21]);
        click(R.id.tv_dusk_switch);
        chooseMode(2);
        click(R.id.tv_motion_switch);
        chooseMode(2);
        // After returning to schedule, both lists hold only their footer rows.
        assertEquals(1, ((ListView) view(R.id.lv_list_dusk)).getCount());
        assertEquals(1, ((ListView) view(R.id.lv_list_motion)).getCount());
    }

    @Test
    public void deviceDescriptionIsDownloadedForTheModel() throws Exception {
        Locale.setDefault(Locale.US);
        // Local HTTP server whose device-details list the page downloads; stopped in finally even
        // when an assertion fails.
        CloudServer server = CloudServer.start();
        try {
            System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
            // Decoy entry whose DT_scan does not match the saved model.
            server.deviceDetails.put(new JSONObject().put("DT", "C9").put("DT_scan", "OTHER").put("Summary_en", "x").put("Summary_cn", "x"));
            server.deviceDetails.put(new JSONObject().put("DT", "C75").put("DT_scan", "C75S").put("Summary_en", "Outdoor light camera").put("Summary_cn", ""));
            camera(LIGHT);
            // The saved model C75S matches the second entry's DT_scan, so that entry's DT, C75, is
            // the expected showDt.
            MySharedPreferenceUtil.saveModel(app, did, "C75S");
            open(2);
            // The download is asynchronous, so this waits up to 200 × 20 ms = 4 s for the row to
            // become visible.
            for (int i = 0; i < 200 && view(R.id.csvs_explain_relative).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                idle();
            }
            click(R.id.csvs_explain_relative);
            Intent i = started(SEquipmentDescriptionActivity.class);
            assertEquals("Outdoor light camera", i.getStringExtra("summary_en"));
            assertEquals("C75", i.getStringExtra("showDt"));
        } finally {
            server.stop();
        }
    }
}
