/*
 * Tests the login entry screen against a local CloudServer. It covers which sign-in buttons show,
 * the privacy gate, register-then-login, password and account errors, the account screen, a
 * retried login, third-party sign-ins with automatic relogin and its security question, and
 * back-to-exit. Each test starts a fresh server and points VscamApi at it. Screens are built with
 * Robolectric, and results are handed between them with receiveResult, since no second activity
 * runs on its own.
 */
package vstc.vscam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.common.R;
import com.common.content.Custom;
import com.common.util.MySharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.CloudServer;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.permissions.console.PrivacyManager;
import vstc2.net.okhttp.VscamApi;

@RunWith(RobolectricTestRunner.class)
public class BLoginFastActivityTest {
    private CloudServer server;
    private Application app;

    @Before
    public void setUp() {
        server = CloudServer.start();
        System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * Idles the main looper, checks, and sleeps 20 ms, for up to 10 seconds; at the deadline it
     * returns the last value, even null or FALSE.
     */
    static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = what.call();
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            Thread.sleep(20);
        }
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with Robolectric's package manager, so checks for an installed app
        // see it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void acceptPrivacy() {
        // Storing "1" under VERSION_CHECK counts as an accepted policy, so the buttons act at once
        // instead of showing it.
        MySharedPreferenceUtil.putString(app, PrivacyManager.VERSION_CHECK, "1");
    }

    private BLoginFastActivity launch(Intent intent) {
        return Robolectric.buildActivity(BLoginFastActivity.class, intent).setup().get();
    }

    private BLoginFastActivity launch() {
        return launch(new Intent(app, BLoginFastActivity.class));
    }

    /**
     * getNextStartedActivity removes what it returns, so intents for other screens are consumed
     * and dropped while waiting.
     */
    private Intent waitForStarted(final Activity a, final Class<?> screen) throws Exception {
        return waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(screen.getName()) ? i : null;
        });
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles so that work posted by the click runs before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the register screen, which hands this account back as it does once registered. */
    private void registerResult(BLoginFastActivity login, String account, String pwd) {
        click(login, vstc.vscam.client.R.id.bt_rigister);
        // getNextStartedActivityForResult takes the next queued request, which is the register
        // screen opened by the click above.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("account", account).putExtra("pwd", pwd));
    }

    @Test
    public void screenOpensWithButtonsByInstalledAppsAndTips() {
        install("com.tencent.mobileqq");
        install("com.facebook.katana");
        Intent intent = new Intent(app, BLoginFastActivity.class).putExtra("remove", true).putExtra("pwdCheck", true);
        BLoginFastActivity a = launch(intent);
        // Buttons follow the installed apps: bt_login_qq and bt_login_facebook show because their
        // packages were installed, sina and wechat stay hidden, and twitter shows without any
        // package.
        assertEquals(View.VISIBLE, a.findViewById(vstc.vscam.client.R.id.bt_login_qq).getVisibility());
        assertEquals(View.GONE, a.findViewById(vstc.vscam.client.R.id.bt_login_sina).getVisibility());
        assertEquals(View.GONE, a.findViewById(vstc.vscam.client.R.id.bt_login_wechat).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(vstc.vscam.client.R.id.bt_login_facebook).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(vstc.vscam.client.R.id.bt_login_twitter).getVisibility());
        StringBuilder shown = new StringBuilder();
        // The remove and pwdCheck extras each show an alert; their messages are joined with | and
        // then searched.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                shown.append(shadowOf((AlertDialog) d).getMessage()).append('|');
            }
        }
        assertTrue(shown.toString().contains(app.getString(R.string.remove_done_tip)));
        assertTrue(shown.toString().contains(app.getString(R.string.accon_pwd_restart)));

        // With isAppAutoUpdata off, bt_login_qq is hidden even though its package is installed.
        // The static flag is reset in finally so that other tests see true.
        Custom.isAppAutoUpdata = false;
        try {
            assertEquals(View.GONE, launch().findViewById(vstc.vscam.client.R.id.bt_login_qq).getVisibility());
        } finally {
            Custom.isAppAutoUpdata = true;
        }
    }

    @Test
    public void buttonsShowThePolicyUntilItIsAccepted() {
        BLoginFastActivity a = launch();
        // Closes the alert shown at launch, so the latest alert afterwards is the one the click
        // opens.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(a, vstc.vscam.client.R.id.bt_login);
        // Without an accepted policy the click starts nothing and shows the policy instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        assertEquals(app.getString(R.string.privacy_content), shadowOf(policy).getMessage());
        // Accepting it lets the same button open the account screen.
        click(policy, DialogInterface.BUTTON_POSITIVE);

        click(a, vstc.vscam.client.R.id.bt_login);
        assertEquals(BLoginDralenexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerThenLogInOpensHome() throws Exception {
        acceptPrivacy();
        BLoginFastActivity login = launch();
        click(login, vstc.vscam.client.R.id.bt_rigister);
        Intent regIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(BFastRegisterActivity.class.getName(), regIntent.getComponent().getClassName());

        // The register screen is built from the exact intent, and its result code and result
        // intent are handed back to the login screen.
        BFastRegisterActivity reg = Robolectric.buildActivity(BFastRegisterActivity.class, regIntent).setup().get();
        ((EditText) reg.findViewById(vstc.vscam.client.R.id.et_register_account)).setText("alice");
        ((EditText) reg.findViewById(vstc.vscam.client.R.id.et_register_pwd)).setText("secret1");
        click(reg, vstc.vscam.client.R.id.bt_register_done);
        assertTrue(waitFor(reg::isFinishing));
        shadowOf(login).receiveResult(regIntent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());

        Intent home = waitForStarted(login, IHomeMainActivity.class);
        assertEquals("alice", home.getStringExtra("name"));
        assertEquals("secret1", home.getStringExtra("pwd"));
        // isThirdLogin 0 marks an account login; the third-party tests expect 1.
        assertEquals(0, home.getIntExtra("isThirdLogin", -1));
        assertFalse(Robolectric.buildActivity(IHomeMainActivity.class, home).setup().get().isFinishing());
        LoginTokenDB db = new LoginTokenDB(app);
        db.open();
        // The saved token for type dralenex and alice resolves on the server to alice's userid.
        String token = db.getLastLoginToken("dralenex", "alice");
        db.close();
        assertEquals(server.accountByName("alice").userid, server.userOf(token));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreTold() throws Exception {
        acceptPrivacy();
        server.addAccount("bob", "right");
        BLoginFastActivity login = launch();
        // bob exists but the password is wrong, and nobody does not exist. Each gets its own
        // toast, and the screen stays open.
        registerResult(login, "bob", "wrong");
        assertTrue(waitFor(() -> app.getString(R.string.login_account_pwd_nomatch).equals(ShadowToast.getTextOfLatestToast())));

        registerResult(login, "nobody", "x");
        assertTrue(waitFor(() -> app.getString(R.string.login_account_account_nomatch).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountScreenLogsInAndClosesTheLoginScreens() throws Exception {
        acceptPrivacy();
        server.addAccount("erin", "pw");
        BLoginFastActivity login = launch();
        click(login, vstc.vscam.client.R.id.bt_login);
        BLoginDralenexActivity account = Robolectric.buildActivity(BLoginDralenexActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        click(account, vstc.vscam.client.R.id.button_login);
        // An empty account and then an empty password are refused without a request: the server
        // sees no /user/summary hit.
        assertEquals(app.getString(R.string.account_no_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(vstc.vscam.client.R.id.et_account)).setText("erin");
        click(account, vstc.vscam.client.R.id.button_login);
        assertEquals(app.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("/user/summary"));

        ((EditText) account.findViewById(vstc.vscam.client.R.id.et_accpwd)).setText("bad");
        click(account, vstc.vscam.client.R.id.button_login);
        assertTrue(waitFor(() -> app.getString(R.string.login_account_pwd_nomatch).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(account.isFinishing());
        ((EditText) account.findViewById(vstc.vscam.client.R.id.et_accpwd)).setText("pw");
        click(account, vstc.vscam.client.R.id.button_login);
        assertEquals("erin", waitForStarted(login, IHomeMainActivity.class).getStringExtra("name"));
        // A successful login saves the login type and the username, and finishes both login
        // screens.
        assertEquals("dralenex", MySharedPreferenceUtil.getLoginType(app));
        assertEquals("erin", app.getSharedPreferences("userinfo", 0).getString("username", null));
        assertTrue(login.isFinishing());
        assertTrue(account.isFinishing());
    }

    @Test
    public void fallbackLoginReachesTheStandIn() throws Exception {
        acceptPrivacy();
        server.addAccount("carol", "pw");
        // The first /login/common answers 503 and the second succeeds, which gives two hits and
        // then the home screen.
        server.failNext("/login/common", 503);
        BLoginFastActivity login = launch();
        registerResult(login, "carol", "pw");
        assertEquals("carol", waitForStarted(login, IHomeMainActivity.class).getStringExtra("name"));
        assertEquals(2, server.hits("/login/common"));
    }

    @Test
    public void qqSignInThenAutoReloginAsksTheSecurityQuestion() throws Exception {
        acceptPrivacy();
        install("com.tencent.mobileqq");
        BLoginFastActivity first = launch();
        // The first sign-in stores the login type and a nonempty save_device_pwd_key.
        click(first, vstc.vscam.client.R.id.bt_login_qq);
        assertEquals(1, waitForStarted(first, IHomeMainActivity.class).getIntExtra("isThirdLogin", -1));
        assertEquals("QQ", MySharedPreferenceUtil.getLoginType(app));
        String userid = MySharedPreferenceUtil.getString(app, "userid", "");
        assertNotEquals("", MySharedPreferenceUtil.getString(app, "save_device_pwd_key", ""));

        // Gives the account question 1 with answer Rex; with the saved key emptied, the next
        // launch asks that question.
        server.accountById(userid).question = 1;
        server.accountById(userid).answer = "Rex";
        MySharedPreferenceUtil.putString(app, "save_device_pwd_key", "");
        // Forgets earlier dialogs, so asked only matches one shown after the relaunch.
        ShadowDialog.reset();
        BLoginFastActivity again = launch();
        Callable<AlertDialog> asked = () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matches only a showing alert whose title is entry 1, the second, of
            // safety_questions.
            return d != null && d.isShowing() && app.getResources().getStringArray(R.array.safety_questions)[1].equals(shadowOf(d).getTitle()) ? d : null;
        };
        AlertDialog ask = waitFor(asked);
        ((EditText) shadowOf(ask).getView()).setText("Max");
        click(ask, DialogInterface.BUTTON_POSITIVE);
        // A wrong answer shows safety_answer_wrong, asks again and starts nothing.
        AlertDialog askAgain = waitFor(asked);
        assertEquals(app.getString(R.string.safety_answer_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        ((EditText) shadowOf(askAgain).getView()).setText("Rex");
        click(askAgain, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, waitForStarted(again, IHomeMainActivity.class).getIntExtra("isThirdLogin", -1));
        // The right answer signs in again as the same user.
        assertEquals(userid, MySharedPreferenceUtil.getString(app, "userid", ""));
    }

    @Test
    public void twitterButtonSignsIn() throws Exception {
        acceptPrivacy();
        BLoginFastActivity a = launch();
        click(a, vstc.vscam.client.R.id.bt_login_twitter);
        assertEquals(1, waitForStarted(a, IHomeMainActivity.class).getIntExtra("isThirdLogin", -1));
        // This sign-in needs no installed package and makes one request to /login/other.
        assertEquals(1, server.hits("/login/other"));
    }

    @Test
    public void facebookWithSavedTokenLogsInAutomatically() throws Exception {
        acceptPrivacy();
        install("com.facebook.katana");
        BLoginFastActivity first = launch();
        click(first, vstc.vscam.client.R.id.bt_login_facebook);
        waitForStarted(first, IHomeMainActivity.class);
        assertEquals("Facebook", MySharedPreferenceUtil.getLoginType(app));

        BLoginFastActivity again = launch();
        // The second launch signs in by itself through /login/auto, with no second /login/other
        // request.
        assertEquals(1, waitForStarted(again, IHomeMainActivity.class).getIntExtra("isThirdLogin", -1));
        assertEquals(1, server.hits("/login/auto"));
        assertEquals(1, server.hits("/login/other"));
    }

    @Test
    public void facebookAfterQqSignsInWithFacebook() throws Exception {
        acceptPrivacy();
        install("com.tencent.mobileqq");
        install("com.facebook.katana");
        BLoginFastActivity first = launch();
        click(first, vstc.vscam.client.R.id.bt_login_qq);
        waitForStarted(first, IHomeMainActivity.class);
        String qqUser = MySharedPreferenceUtil.getString(app, "userid", "");
        // Clearing the login type stops the automatic relogin, so bt_login_facebook signs in
        // afresh.
        MySharedPreferenceUtil.saveLoginType(app, "");

        BLoginFastActivity again = launch();
        click(again, vstc.vscam.client.R.id.bt_login_facebook);
        waitForStarted(again, IHomeMainActivity.class);
        assertEquals(0, server.hits("/login/auto"));
        // The userid now belongs to an account created for the bt_login_facebook sign-in, not to
        // the earlier one.
        assertTrue(server.accountById(MySharedPreferenceUtil.getString(app, "userid", "")).name.startsWith("other:FACEBOOK:facebook_"));
        assertNotEquals(qqUser, MySharedPreferenceUtil.getString(app, "userid", ""));
    }

    @Test
    public void ownAccountGoesStraightHome() {
        MySharedPreferenceUtil.saveLoginType(app, "dralenex");
        app.getSharedPreferences("userinfo", 0).edit().putString("username", "dave").putString("userpwd", "pw").commit();
        BLoginFastActivity a = launch();
        // Read without waiting: with login type dralenex and a saved username and password, the
        // screen starts home during setup and finishes.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(IHomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("dave", home.getStringExtra("accname"));
        assertEquals("pw", home.getStringExtra("accpwd"));
        // accname, accpwd and login_isauto 1 carry the saved credentials to the home screen.
        assertEquals(1, home.getIntExtra("login_isauto", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        BLoginFastActivity a = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only shows alert_toast; the second back finishes the screen.
        assertEquals(app.getString(R.string.alert_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
