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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.CloudServer;
import vstc.vscam.activity.BLoginFastActivity;
import vstc.vscam.activity.IHomeMainActivity;
import vstc.vscam.client.R;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.permissions.console.PrivacyManager;
import vstc2.net.okhttp.VscamApi;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private CloudServer server;
    private Application app;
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
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        LocalCameraData.listItems.clear();
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
        server.stop();
    }

    static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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
        MySharedPreferenceUtil.putString(app, "userid", alice.userid);
        MySharedPreferenceUtil.putString(app, "accountname", "alice");
        MySharedPreferenceUtil.saveLoginType(app, "dralenex");
        app.getSharedPreferences("userinfo", 0).edit().putString("username", "alice").putString("userpwd", "pw").commit();
        BLoginFastActivity login = Robolectric.buildActivity(BLoginFastActivity.class).setup().get();
        return shadowOf(login).getNextStartedActivity();
    }

    /** The main screen, logged in and its profile shown. */
    private IHomeMainActivity home() throws Exception {
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, homeIntentFromLogin()).setup().get();
        TextView nick = home.findViewById(R.id.fmw_nickname_tv);
        assertTrue(waitFor(() -> "Alice A.".equals(nick.getText().toString())));
        return home;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromLoginWithTabsAndSlidingMenu() throws Exception {
        IHomeMainActivity home = home();
        assertNotNull(home.findViewById(R.id.tabs_rg));
        com.vstc.slidingmenu.lib.SlidingMenu sm = home.getSlidingMenu();
        assertFalse(sm.isMenuShowing());
        click(home.findViewById(R.id.grid_menu));
        assertTrue(sm.isMenuShowing());
        assertEquals(View.VISIBLE, sm.getMenu().getVisibility());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(sm.isMenuShowing());
        assertFalse(home.isFinishing());
    }
}
