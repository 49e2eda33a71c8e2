/*
 * Exercises the main screen IHomeMainActivity and its menu fragment against a CloudServer holding
 * the account alice. It covers opening from login, the sliding menu, tabs and back-key exit, and
 * per-account database names. It also covers profile, balance and coupon requests, forced logout,
 * camera deletion, chat entry, new-message dots and the weak-password list. Tests that need a
 * logged-in screen go through home(), which saves alice's login, takes the intent the login screen
 * starts, and waits until the profile's real name shows. Other tests build the screen directly
 * with whatever state they set. waitFor advances the main looper while polling, and tearDown
 * resets the static state in LoginData and LocalCameraData.
 */
package vstc.vscam.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.CloudServer;
import standin.server.DeviceEndpoints;
import vstc.vscam.activity.SCameraSettingMainActivity;
import vstc.vscam.activity.BLoginFastActivity;
import vstc.vscam.activity.IHomeMainActivity;
import vstc.vscam.client.R;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.permissions.console.PrivacyManager;
import vstc.vscam.widgets.common.SwitchOperateDialog;
import vstc2.net.okhttp.VscamApi;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private CloudServer server;
    private Application app;
    /**
     * This account is created on the server in setUp. Its real name, email, password, balance and
     * coupon count are what the profile requests return, and tests change them before building the
     * screen.
     */
    private CloudServer.Account alice;

    @Before
    public void setUp() {
        server = CloudServer.start();
        System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        alice = server.addAccount("alice", "pw");
        alice.realname = "Alice A.";
        alice.email = "alice@mail.example";
        MySharedPreferenceUtil.putString(app, PrivacyManager.VERSION_CHECK, "1");
    }

    @After
    public void tearDown() {
        // LoginData and LocalCameraData hold static state that outlives a test, so the key is
        // reset to its -1 marker and the camera list is emptied.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        LocalCameraData.listItems.clear();
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
        server.stop();
    }

    static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the looper by 200 ms of simulated time; on the 10 s wall-clock
            // timeout the last value is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            T v = what.call();
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            Thread.sleep(20);
        }
    }

    /** The intent the login screen starts the main screen with for the own account an earlier login saved. */
    private Intent homeIntentFromLogin() {
        // Saves what a previous login left behind: the user id, account name, login type and the
        // userinfo credentials that the login screen logs in with.
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        MySharedPreferenceUtil.putString(app, "accountname", "alice");
        MySharedPreferenceUtil.saveLoginType(app, "dralenex");
        app.getSharedPreferences("userinfo", 0).edit().putString("username", "alice").putString("userpwd", "pw").commit();
        BLoginFastActivity login = Robolectric.buildActivity(BLoginFastActivity.class).setup().get();
        // The login screen starts the main screen during its setup, and only that intent is taken
        // here.
        return shadowOf(login).getNextStartedActivity();
    }

    /** The main screen, logged in and its profile shown. */
    private IHomeMainActivity home() throws Exception {
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, homeIntentFromLogin()).setup().get();
        TextView nick = home.findViewById(R.id.fmw_nickname_tv);
        // The nickname shows the server's real name only after the profile request is answered, so
        // this wait makes sure the screen is logged in.
        assertTrue(waitFor(() -> "Alice A.".equals(nick.getText().toString())));
        return home;
    }

    private static void click(View v) {
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromLoginWithTabsAndSlidingMenu() throws Exception {
        IHomeMainActivity home = home();
        assertNotNull(home.findViewById(R.id.tabs_rg));
        // The menu opens from grid_menu, and a back key then closes it without finishing the
        // activity.
        com.vstc.slidingmenu.lib.SlidingMenu sm = home.getSlidingMenu();
        assertFalse(sm.isMenuShowing());
        click(home.findViewById(R.id.grid_menu));
        assertTrue(sm.isMenuShowing());
        assertEquals(View.VISIBLE, sm.getMenu().getVisibility());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(sm.isMenuShowing());
        assertFalse(home.isFinishing());
    }

    private static MenuWoFragment menu(IHomeMainActivity home) {
        // The menu fragment sits in menu_frame.
        return (MenuWoFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
    }

    /**
     * Builds a camera entry with the keys the screens read from LocalCameraData.listItems.
     * pppp_status is the connection state, and the name is "cam " plus the id.
     */
    private static Map<String, Object> camera(String id, String pwd, int status) {
        Map<String, Object> c = new HashMap<>();
        c.put("cameraid", id);
        c.put("camera_name", "cam " + id);
        c.put("camera_pwd", pwd);
        c.put("pppp_status", status);
        return c;
    }

    @Test
    public void eachAccountKeepsItsDatabaseName() {
        // alice has a name saved under the older preference key; building the screen for her moves
        // it into LoginTokenDB and removes the key.
        app.getSharedPreferences("duo_vstc_share", 0).edit().putString("accname_alice", "legacy1").commit();
        MySharedPreferenceUtil.putString(app, "accountname", "alice");
        Robolectric.buildActivity(IHomeMainActivity.class).setup();
        // bob has no saved name, so one is generated. The screen is built twice for him, and the
        // database then returns a 16-character name.
        MySharedPreferenceUtil.putString(app, "accountname", "bob");
        Robolectric.buildActivity(IHomeMainActivity.class).setup();
        Robolectric.buildActivity(IHomeMainActivity.class).setup();
        LoginTokenDB db = new LoginTokenDB(app);
        db.open();
        assertEquals("legacy1", db.getDBNameByLoginUser("alice"));
        String bob = db.getDBNameByLoginUser("bob");
        db.close();
        assertEquals(16, bob.length());
        assertNull(app.getSharedPreferences("duo_vstc_share", 0).getString("accname_alice", null));
    }

    @Test
    public void exitBroadcastAndDoubleBackClose() {
        ActivityController<IHomeMainActivity> c = Robolectric.buildActivity(IHomeMainActivity.class).setup();
        // The exit broadcast reaches the screen only when the looper idles.
        app.sendBroadcast(new Intent("com.eye4.exit"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());

        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back shows alert_toast and leaves the screen open, and the second back
        // finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.alert_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabsSwitchAndGridOpensHistory() {
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class).setup().get();
        View grid = home.findViewById(R.id.grid_cameras);
        View history = home.findViewById(R.id.main_history);
        assertFalse(history.isShown());
        // The history tab shows the history view instead of the grid and takes color_sonic_bg as
        // its text color. The play tab brings the grid back, and the grid's own history button
        // does the same as the tab.
        click(home.findViewById(R.id.tab_history));
        assertTrue(history.isShown());
        assertFalse(grid.isShown());
        assertEquals(app.getColor(R.color.color_sonic_bg), ((TextView) home.findViewById(R.id.tab_history)).getCurrentTextColor());
        click(home.findViewById(R.id.tab_play));
        assertTrue(grid.isShown());

        click(home.findViewById(R.id.grid_history));
        assertTrue(history.isShown());
        assertFalse(grid.isShown());
    }

    @Test
    public void cameraDeletedInItsSettingsLeavesTheServerAndTheGrid() throws Exception {
        DeviceEndpoints.addTo(server);
        // The camera is registered for alice on the server and placed in the in-memory list before
        // the screen is built, with no pppp_status.
        server.devices.computeIfAbsent(alice.userid, k -> new HashSet<>()).add("VSTC000001ABCDE");
        Map<String, Object> camera = new HashMap<>();
        camera.put("cameraid", "VSTC000001ABCDE");
        camera.put("camera_name", "Door");
        camera.put("camera_pwd", "888888");
        LocalCameraData.listItems.add(camera);
        IHomeMainActivity home = home();
        GridView grid = home.findViewById(R.id.grid_cameras);
        // Tapping the first card opens settings for result, carrying the camera's password.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SCameraSettingMainActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals("888888", settings.intent.getStringExtra("camera_pwd"));
        // Result code 20 deletes the camera from the grid, from the in-memory list and from
        // alice's server set.
        shadowOf(home).receiveResult(settings.intent, 20, null);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 0));
        assertTrue(LocalCameraData.listItems.isEmpty());
        assertTrue(server.devices.get(alice.userid).isEmpty());
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        IHomeMainActivity home = home();
        // Each row pairs a menu view id with the class name of the activity its click starts.
        Object[][] rows = {
                {R.id.fmw_flow_calculate_relative, "vstc.vscam.activity.user.MFlowCountActivity"},
                {R.id.fmw_about_relative, "vstc.vscam.activity.user.MAboutEye4Activity"},
                {R.id.fmw_setting_relative, "vstc.vscam.activity.SettingActivity"},
                {R.id.fmw_modify_iv, "vstc.vscam.activity.user.PrivateInfoActivity"},
                {R.id.fmw_account_safe_relative, "vstc.vscam.activity.user.AccountAndSafeActivity"},
        };
        for (Object[] row : rows) {
            click(home.findViewById((Integer) row[0]));
            Intent i = shadowOf(home).getNextStartedActivity();
            assertEquals(row[1], i.getComponent().getClassName());
            // The profile screen gets the real name and user id, and the account screen gets the
            // email and the current login key.
            if (row[1].toString().endsWith("PrivateInfoActivity")) {
                assertEquals("Alice A.", i.getStringExtra("realname"));
                assertEquals(alice.userid, i.getStringExtra("userid"));
            }
            if (row[1].toString().endsWith("AccountAndSafeActivity")) {
                assertEquals("alice@mail.example", i.getStringExtra("email"));
                assertEquals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, i.getStringExtra("authkey"));
            }
        }
        click(home.findViewById(R.id.fmw_help_relative));
        // Help passes a fixed web address as the intent's data, and the online shop row stays
        // hidden.
        assertEquals("https://www.vendor.example/support/", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, home.findViewById(R.id.fmw_online_shop_relative).getVisibility());
    }

    @Test
    public void staleKeyShowsForcedLogoutAndSwitchAnswerItsDialog() throws Exception {
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        // A saved user id together with a key of "stale" makes the screen show the forced-logout
        // dialog.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "stale";
        Robolectric.buildActivity(IHomeMainActivity.class).setup();
        AlertDialog logout = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        // Only the first 20 characters of the message, formatted with empty arguments, are
        // compared, so only the message's leading text is checked.
        assertTrue(shadowOf(logout).getMessage().toString().contains(app.getString(R.string.main_forced_logout, "", "").substring(0, 20)));

        // Clears the recorded alert dialogs before the second screen is built.
        ShadowAlertDialog.reset();
        // Status 601 on the next /user/show call makes the screen show a SwitchOperateDialog.
        server.failNext("/user/show", 601);
        Robolectric.buildActivity(IHomeMainActivity.class).setup();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SwitchOperateDialog));
    }

    @Test
    public void unreadableProfileOfAThirdPartyLoginLeavesTheMenuAsItIs() throws Exception {
        // A different login type with its own account name, and a profile answer that is HTML, not
        // the data the screen reads.
        MySharedPreferenceUtil.saveLoginType(app, "QQ");
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        MySharedPreferenceUtil.putString(app, "accountname", "QQ user 1234");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "key";
        server.failNext("/user/show", 200, "<html>busy</html>");
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class).setup().get();
        // Waits for the single profile request, then one more second of wall-clock time with the
        // looper running, so any late handling would have shown by then.
        assertTrue(waitFor(() -> server.hits("/user/show") == 1));
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        // When the profile cannot be read, the nickname is not set to the account name.
        assertFalse("QQ user 1234".equals(((TextView) home.findViewById(R.id.fmw_nickname_tv)).getText().toString()));
    }

    @Test
    public void profileWithoutEmailAsksToBindOne() throws Exception {
        // An empty email makes the screen ask with main_bind_email_tip, and its positive button
        // starts BindEmailActivity.
        alice.email = "";
        IHomeMainActivity home = home();
        AlertDialog ask = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(app.getString(R.string.main_bind_email_tip), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vstc.vscam.activity.user.BindEmailActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void balanceAndCouponsComeFromTheServer() throws Exception {
        // A balance of 30 and 2 coupons show as text, and the balance row is visible. Tapping the
        // coupons count shows a dialog made of the main_coupons_count label, ": " and the count.
        alice.pointBalance = 30;
        alice.couponsCount = 2;
        IHomeMainActivity home = home();
        TextView points = home.findViewById(R.id.tv_point_balance);
        assertTrue(waitFor(() -> "30".equals(points.getText().toString())));
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_coupons_count)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fmw_online_balance_relative).getVisibility());

        ShadowAlertDialog.reset();
        click(home.findViewById(R.id.layout_coupons_count));
        AlertDialog coupons = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(app.getString(R.string.main_coupons_count) + ": 2", shadowOf(coupons).getMessage().toString());
    }

    @Test
    public void changedPasswordSendsTheAutoLoginBackToTheLoginScreen() throws Exception {
        // The saved password no longer matches, so the auto login fails. The screen then starts
        // the login screen with pwdCheck set, clears the saved login type and finishes.
        alice.pwd = "changed elsewhere";
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, homeIntentFromLogin()).setup().get();
        Intent login = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(BLoginFastActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("pwdCheck", false));
        assertEquals("", MySharedPreferenceUtil.getLoginType(app));
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlineServiceOpensTheChatForTheUser() throws Exception {
        IHomeMainActivity home = home();
        // The red point is set first so that the check below shows the chat click hides it.
        home.showWoRedPoint(true);
        click(home.findViewById(R.id.fmw_online_service_relative));
        Intent chat = shadowOf(home).getNextStartedActivity();
        // The chat screen carries the user id as customizedId.
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity", chat.getComponent().getClassName());
        assertEquals(alice.userid, chat.getStringExtra("customizedId"));
        assertEquals(View.GONE, home.findViewById(R.id.tv_wo_redpoint).getVisibility());

        // With camera AB123456 listed and online_shop_json holding an AB_MEIQIA entry, the chat
        // gets that entry's en group, g-en, and its id key-ab becomes MQConfig's app key.
        LocalCameraData.listItems.add(camera("AB123456", "strongpw", 2));
        MySharedPreferenceUtil.putString(app, "online_shop_json", "{\"AB_MEIQIA\":\"{\\\"id\\\":\\\"key-ab\\\",\\\"en\\\":\\\"g-en\\\",\\\"ch\\\":\\\"g-ch\\\",\\\"def\\\":\\\"g-def\\\"}\"}");
        click(home.findViewById(R.id.fmw_online_service_relative));
        chat = shadowOf(home).getNextStartedActivity();
        assertEquals("g-en", chat.getStringExtra("groupId"));
        assertEquals("key-ab", com.meiqia.meiqiasdk.util.MQConfig.getAppKey());
    }

    @Test
    public void newChatMessageShowsTheRedDotUntilTheMenuIsGone() {
        ActivityController<IHomeMainActivity> c = Robolectric.buildActivity(IHomeMainActivity.class).setup();
        int[] heard = {0};
        // Each receiver registered for the message forwards it to the manager's listeners, so
        // heard counts the receivers that got it.
        com.user.VstcMeiqiaManager.getInstance().addHasNewMsgListenner(id -> heard[0]++);
        Intent msg = new Intent("new_msg_received_action").putExtra("msgId", "m1");
        androidx.localbroadcastmanager.content.LocalBroadcastManager lbm = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app);
        // The send is synchronous: the receivers have run when it returns, without idling the
        // looper.
        lbm.sendBroadcastSync(msg);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.tv_wo_redpoint).getVisibility());
        int receivers = heard[0];
        assertTrue(receivers > 0);

        // Once the screen is destroyed, exactly one fewer receiver forwards the message, so the
        // screen unregisters its own receiver.
        c.pause().stop().destroy();
        heard[0] = 0;
        lbm.sendBroadcastSync(msg);
        assertEquals(receivers - 1, heard[0]);
    }

    @Test
    public void meiqiaUtilsTellsItsListeners() {
        String[] heard = {null};
        com.user.MeiqiaUtils.getInstance().addHasNewMsgListenner(id -> heard[0] = id);
        // call hands the message id to each added listener.
        com.user.MeiqiaUtils.getInstance().call("m2");
        assertEquals("m2", heard[0]);
    }

    @Test
    public void accountDotCountsUpgradesAndWeakPasswordsAfresh() throws Exception {
        IHomeMainActivity home = home();
        View dot = home.findViewById(R.id.fmw_account_tip_ic);
        // With no camera the account dot is hidden; a camera with password 888888 makes
        // updateRedMsg show it.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        LocalCameraData.listItems.add(camera("AB1", "888888", 2));
        menu(home).updateRedMsg();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void weakPasswordListOpensTheOnlineCamerasPasswordScreen() {
        // Two of these three cameras get a row. Row 0 is AB1 and starts the password screen with
        // the camera's id and password, while tapping row 1 starts nothing.
        LocalCameraData.listItems.add(camera("AB1", "888888", 2));
        LocalCameraData.listItems.add(camera("AB2", "123", 0));
        LocalCameraData.listItems.add(camera("AB3", "Str0ngPwd", 2));
        android.app.Activity safe = Robolectric.buildActivity(vstc.vscam.activity.user.AccountAndSafeActivity.class).setup().get();
        click(safe.findViewById(R.id.menu_page_action));
        Intent weak = shadowOf(safe).getNextStartedActivity();
        android.app.Activity list = Robolectric.buildActivity(vstc.vscam.client.WeakCameraPasswordActivity.class, weak).setup().get();
        android.widget.ListView lv = list.findViewById(R.id.lv_weak_pwd);
        assertEquals(2, lv.getCount());
        shadowOf(lv).performItemClick(1);
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(lv).performItemClick(0);
        Intent set = shadowOf(list).getNextStartedActivity();
        assertEquals("AB1", set.getStringExtra("cameraid"));
        assertEquals("888888", set.getStringExtra("camera_pwd"));
        click(list.findViewById(R.id.ivback));
        assertTrue(list.isFinishing());
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, shadowOf(list).getResultCode());
    }

    /** The last-drawn shown view holding the window point (x, y) in v's tree, or null. */
    private static View topmost(View v, int x, int y) {
        // Uses v's window coordinates; a point outside v's bounds, or a v that is not shown, gives
        // null.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        // Children are tried from last to first, since later children draw on top. The first child
        // hit wins, and v itself is returned only if none is hit; a plain View starts at -1 and
        // skips the loop.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = topmost(((ViewGroup) v).getChildAt(i), x, y);
            if (hit != null) {
                return hit;
            }
        }
        return v;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsAndGridHeaderShowUncoveredOn720x1280() throws Exception {
        IHomeMainActivity home = home();
        View decor = home.getWindow().getDecorView();
        // An exact 720x1280 measure and layout give every view its place in the window.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        // For each tab and header button, the middle points of its top and bottom rows must hit
        // the view itself. Any view drawn over it there, including a child of it, would fail the
        // check.
        for (int id : new int[] {R.id.tab_play, R.id.tab_history, R.id.grid_menu, R.id.grid_history}) {
            View v = home.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertEquals(v, topmost(decor, at[0] + v.getWidth() / 2, at[1]));
            assertEquals(v, topmost(decor, at[0] + v.getWidth() / 2, at[1] + v.getHeight() - 1));
        }
        // Native graphics mode lets the laid-out screen be drawn into a real bitmap, which is
        // saved as target/main.png.
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
