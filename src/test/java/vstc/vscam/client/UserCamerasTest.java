/*
 * Drives cameras through simulated app restarts. They are added through the Wi-Fi bind dialog or
 * the manual add screen, registered under a CloudServer account, and reloaded by the main screen's
 * login. They are then connected, opened in settings, renamed, deleted or given a new password.
 * setUp gives each test a new account with a saved login, a CloudServer with the device endpoints,
 * and a bound BridgeService. launch clears memory, passes through the login screen and waits for
 * the login key to change. waitFor advances the main looper while polling a condition, and
 * settings finds a grid card by name and taps it once its connection state is set.
 */
package vstc.vscam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import standin.server.CloudServer;
import standin.server.DeviceEndpoints;
import vstc.vscam.activity.AHandAddCameraActivity;
import vstc.vscam.activity.BLoginFastActivity;
import vstc.vscam.activity.CDeviceWeakPwdSettingActivity;
import vstc.vscam.activity.IHomeMainActivity;
import vstc.vscam.activity.SCameraNameActivity;
import vstc.vscam.activity.SCameraSettingMainActivity;
import vstc.vscam.activity.user.AccountAndSafeActivity;
import vstc.vscam.activity.wirelessConfiguration.BindCameraDialog;
import vstc.vscam.activity.wirelessConfiguration.WirelessSearchActivity;
import vstc.vscam.camerset.CameraSetCameraPasswordActivity;
import vstc.vscam.permissions.console.PrivacyManager;
import vstc.vscam.service.BridgeService;
import vstc2.nativecaller.NativeCaller;
import vstc2.net.okhttp.VscamApi;

/** The user's cameras from the launcher: added, bound on the server, kept and connected by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCamerasTest {
    /**
     * Incremented by each setUp; account names and camera ids are built from it. For example, with
     * next at 1 the first test's Wi-Fi camera is VSTC00 + 7001 + ABCDE, that is VSTC007001ABCDE,
     * under account cams0.
     */
    private static int next;
    private CloudServer server;
    private Application app;
    private String userid;
    private ActivityController<IHomeMainActivity> home;

    @Before
    public void setUp() {
        server = CloudServer.start();
        // With the device endpoints added, the tests read each account's camera ids from
        // server.devices and call counts per path from server.hits.
        DeviceEndpoints.addTo(server);
        // The API takes its base URL from this system property, which tearDown clears again.
        System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        String account = "cams" + (next++);
        userid = server.addAccount(account, "pw").userid;
        MySharedPreferenceUtil.putString(app, PrivacyManager.VERSION_CHECK, "1");
        // The saved login type, the account name and the userinfo credentials below are what the
        // login screen in launch uses to log the account in.
        MySharedPreferenceUtil.saveLoginType(app, "dralenex");
        MySharedPreferenceUtil.putString(app, "accountname", account);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("aa:bb:cc:dd:12:34");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        app.getSharedPreferences("userinfo", 0).edit().putString("username", account).putString("userpwd", "pw").commit();
        BridgeService bridge = Robolectric.setupService(BridgeService.class);
        // Any bindService to BridgeService from the screens receives this one service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge.onBind(null));
    }

    @After
    public void tearDown() {
        // home is set by launch, which every test calls.
        home.destroy();
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
        server.stop();
    }

    static <T> T waitFor(Callable<T> what) throws Exception {
        // The 10 s deadline is wall-clock time, while each round advances the main looper by 100
        // ms of simulated time, so posted delays up to that amount run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = what.call();
            // A non-null value other than Boolean.FALSE ends the wait. On timeout the last value
            // is returned, so callers that wrap it in assertTrue fail there.
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            // The real sleep gives other threads time between rounds.
            Thread.sleep(20);
        }
    }

    /** The app started from the launcher (again), which logs the saved account in on the main screen. */
    private GridView launch() throws Exception {
        if (home != null) {
            home.destroy();
        }
        LocalCameraData.listItems.clear(); // a new process keeps nothing in memory
        // -1 marks the key as not yet obtained; the wait below ends once the new login replaces
        // it.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        BLoginFastActivity login = Robolectric.buildActivity(BLoginFastActivity.class).setup().get();
        // The main screen is built from the intent the login screen starts, just as the launcher
        // path would start it.
        home = Robolectric.buildActivity(IHomeMainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        assertTrue(waitFor(() -> !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)));
        return home.get().findViewById(R.id.grid_cameras);
    }

    private void addByHand(String name, String did, String pwd) throws Exception {
        // The id is registered with NativeCaller before it is typed in, as the Wi-Fi path does for
        // its camera.
        NativeCaller.camera(did);
        Activity a = Robolectric.buildActivity(AHandAddCameraActivity.class, new Intent(app, AHandAddCameraActivity.class)
                .putExtra("guide_show_flag", 1)).setup().get();
        ((EditText) a.findViewById(R.id.editDevName)).setText(name);
        ((EditText) a.findViewById(R.id.editDID)).setText(did);
        ((EditText) a.findViewById(R.id.editPwd)).setText(pwd);
        a.findViewById(R.id.btnAdd).performClick();
        // The wait ends when the add screen is finishing and LocalCameraData.CheckCameraInfo
        // returns false for the id.
        assertTrue(waitFor(() -> a.isFinishing() && !LocalCameraData.CheckCameraInfo(did)));
    }

    private static String names(GridView grid) {
        // Each item's string form is followed by ';', e.g. "Hall;Yard;" for two cameras. Tests
        // compare the string whole or split it to find a position.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            s.append(grid.getAdapter().getItem(i)).append(';');
        }
        return s.toString();
    }

    /** Taps a camera of the grid once its connection state came: the settings screen it asks for. */
    private ShadowActivity.IntentForResult settings(GridView grid, String name) throws Exception {
        // The grid position is assumed to be the same index in LocalCameraData.listItems, whose
        // pppp_status is polled until it is set.
        int position = Arrays.asList(names(grid).split(";")).indexOf(name);
        waitFor(() -> LocalCameraData.listItems.get(position).get("pppp_status") != null);
        grid.performItemClick(null, position, 0);
        // The tap starts the settings screen for result, and the caller reads or hands back that
        // intent.
        return shadowOf(home.get()).getNextStartedActivityForResult();
    }

    @Test
    public void camerasAddedOverWifiAndByHandAreBoundOnceAndKeptAcrossRestarts() throws Exception {
        // Both ids embed next, e.g. VSTC007001ABCDE and VSTC008001ABCDE when next is 1.
        String wifiId = "VSTC00" + (7000 + next) + "ABCDE", handId = "VSTC00" + (8000 + next) + "ABCDE";
        NativeCaller.camera(wifiId);
        launch();
        // The Wi-Fi search screen gets the camera id as resultString, along with intentFlag 2 and
        // a Wi-Fi password. Its bind button opens the BindCameraDialog found below.
        ActivityController<WirelessSearchActivity> wifi = Robolectric.buildActivity(WirelessSearchActivity.class, new Intent(app,
                WirelessSearchActivity.class).putExtra("intentFlag", 2).putExtra("resultString", wifiId).putExtra("ssidPwd", "homepwd1")).setup();
        wifi.get().findViewById(R.id.aws_bind_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bind = null;
        // This keeps the last shown dialog that is a BindCameraDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            bind = d instanceof BindCameraDialog ? d : bind;
        }
        // The first row of the dialog's list holds the camera's password field and bind button.
        View row = ((ViewGroup) bind.findViewById(R.id.bind_camera_list)).getChildAt(0);
        ((EditText) row.findViewById(R.id.bind_camera_pwd)).setText("888888");
        row.findViewById(R.id.bind_camera_btn).performClick();
        // The Wi-Fi screen is destroyed before the manual add, which builds its own screen.
        wifi.destroy();
        addByHand("Porch", handId, "888888");
        // Both paths reach the server: the account's device set grows to two ids, and the add path
        // is called exactly twice, once per camera.
        assertTrue(waitFor(() -> server.devices.get(userid).size() == 2));
        assertEquals(2, server.hits("/device/v2/add"));

        // A restart clears the in-memory list, so both grid items are loaded again.
        GridView grid = launch();
        assertEquals(2, grid.getAdapter().getCount());
        ShadowActivity.IntentForResult delete = settings(grid, "Porch");
        // Result code 20 from settings makes the main screen delete that camera. The grid drops to
        // one item and the server keeps only the Wi-Fi camera.
        shadowOf(home.get()).receiveResult(delete.intent, 20, null);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1));
        assertEquals(new HashSet<>(Arrays.asList(wifiId)), server.devices.get(userid));
        // After another restart only the Wi-Fi camera comes back, found under cameraid.
        assertEquals(1, launch().getAdapter().getCount());
        assertEquals(wifiId, LocalCameraData.listItems.get(0).get("cameraid"));
    }

    @Test
    public void gridConnectsEachCameraAndItsScreensFollowTheState() throws Exception {
        launch();
        // Hall is added with 888888 and Yard with wrong1, so the two cards reach different states.
        addByHand("Hall", "VSTC00" + (7100 + next) + "ABCDE", "888888");
        addByHand("Yard", "VSTC00" + (8100 + next) + "ABCDE", "wrong1");
        GridView grid = launch();

        ShadowActivity.IntentForResult hall = settings(grid, "Hall");
        // The state the grid waited for goes to settings as the pppp_status int extra; the -1
        // default keeps a missing extra from matching.
        assertEquals(NativeCaller.PPPP_STATUS_ON_LINE, hall.intent.getIntExtra("pppp_status", -1));
        Activity page = Robolectric.buildActivity(SCameraSettingMainActivity.class, hall.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With Hall on line the settings items are visible, and its password row opens
        // CDeviceWeakPwdSettingActivity for result.
        assertEquals(View.VISIBLE, page.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        page.findViewById(R.id.csvs_pwd_relative).performClick();
        assertEquals(CDeviceWeakPwdSettingActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ShadowActivity.IntentForResult yard = settings(grid, "Yard");
        page = Robolectric.buildActivity(SCameraSettingMainActivity.class, yard.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Yard's settings screen shows the settting_device_wrongpwd text in its hint view.
        assertEquals(app.getString(R.string.settting_device_wrongpwd), ((TextView) page.findViewById(R.id.csvs_gone_hint_tv)).getText().toString());

        Activity safe = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        safe.findViewById(R.id.menu_page_action).performClick();
        // AccountAndSafeActivity's action opens WeakCameraPasswordActivity, whose first row is
        // Hall.
        Activity weak = Robolectric.buildActivity(WeakCameraPasswordActivity.class, shadowOf(safe).getNextStartedActivity()).setup().get();
        shadowOf((ListView) weak.findViewById(R.id.lv_weak_pwd)).performItemClick(0);
        assertEquals("Hall", shadowOf(weak).getNextStartedActivity().getStringExtra("camera_name"));
    }

    @Test
    public void weakCameraTakesANewPasswordFromTheWeakListAndKeepsIt() throws Exception {
        String did = "VSTC00" + (7300 + next) + "ABCDE";
        launch();
        addByHand("Attic", did, "888888");
        // Opening settings here only serves to wait until Attic's connection state is known; the
        // intent is dropped.
        settings(launch(), "Attic");
        Activity safe = Robolectric.buildActivity(AccountAndSafeActivity.class).setup().get();
        safe.findViewById(R.id.menu_page_action).performClick();
        Activity weak = Robolectric.buildActivity(WeakCameraPasswordActivity.class, shadowOf(safe).getNextStartedActivity()).setup().get();
        shadowOf((ListView) weak.findViewById(R.id.lv_weak_pwd)).performItemClick(0);
        // The weak list's first row leads to CameraSetCameraPasswordActivity, where the new
        // password is typed.
        Activity set = Robolectric.buildActivity(CameraSetCameraPasswordActivity.class, shadowOf(weak).getNextStartedActivity()).setup().get();
        ((EditText) set.findViewById(R.id.settings_input_et)).setText("Attic2024");
        set.findViewById(R.id.settings_ok_btn).performClick();
        assertTrue(waitFor(() -> set.isFinishing()));
        // The new password reaches NativeCaller's record for the id. After that, getWeakPwdData,
        // which refills the static weakPwdLists, finds no entry.
        assertEquals("Attic2024", NativeCaller.camera(did).password);
        AccountAndSafeActivity.getWeakPwdData();
        assertTrue(AccountAndSafeActivity.weakPwdLists.isEmpty());

        settings(launch(), "Attic"); // the account's database gave the new password: on line again
        // After the restart the list holds only Attic, so index 0 is that camera.
        assertEquals(NativeCaller.PPPP_STATUS_ON_LINE, LocalCameraData.listItems.get(0).get("pppp_status"));
    }

    @Test
    public void renameShowsInTheGridWhenSettingsReturnsAndIsKept() throws Exception {
        launch();
        addByHand("Door", "VSTC00" + (7200 + next) + "ABCDE", "888888");
        GridView grid = launch();
        ShadowActivity.IntentForResult open = settings(grid, "Door");
        ActivityController<SCameraSettingMainActivity> page = Robolectric.buildActivity(SCameraSettingMainActivity.class, open.intent).setup();
        // The arrow beside the name opens SCameraNameActivity for result. Its result code and
        // intent are handed back to the settings page by hand.
        page.get().findViewById(R.id.csvs_right_arrow_iv).performClick();
        Intent request = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        Activity name = Robolectric.buildActivity(SCameraNameActivity.class, request).setup().get();
        ((EditText) name.findViewById(R.id.settings_input_et)).setText("Gate");
        name.findViewById(R.id.settings_ok_btn).performClick();
        shadowOf(page.get()).receiveResult(request, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Settings returns RESULT_CANCELED to the main screen, yet the grid still shows the new
        // name.
        shadowOf(home.get()).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        // names ends each item with ';', so "Gate;" means exactly one camera, renamed. The restart
        // shows that the name was kept.
        assertEquals("Gate;", names(grid));
        assertEquals("Gate;", names(launch()));
    }
}
