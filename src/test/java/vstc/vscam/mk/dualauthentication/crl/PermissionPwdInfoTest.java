/*
 * Robolectric tests of PermissionPwdInfo against a local CloudServer whose base URL reaches
 * VscamApi through a system property. setUp reuses DualauthenticationDataTest.setUp to reset both
 * singletons and the camera list, then starts a new server. tearDown clears the property and stops
 * that server. The upload test logs in over plain HTTP to get a real authkey, stores it in
 * LoginData, and checks both the callback and what the server received.
 */
package vstc.vscam.mk.dualauthentication.crl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.CloudServer;
import standin.server.DeviceEndpoints;
import vstc2.net.okhttp.VscamApi;

@RunWith(RobolectricTestRunner.class)
public class PermissionPwdInfoTest {
    private CloudServer server;
    private Context app;
    private PermissionPwdInfo info;

    @Before
    public void setUp() throws Exception {
        // Runs the other test's reset directly so this class starts from the same clean statics.
        new DualauthenticationDataTest().setUp();
        app = RuntimeEnvironment.getApplication();
        info = PermissionPwdInfo.getInstance();
        server = CloudServer.start();
        // The property must be set before any request so the client targets this server. tearDown
        // clears it so later tests don't use a stopped server.
        System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(VscamApi.BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void dualAuthenticationStatusAndLawsPasswordReadBackWhatWasPut() {
        // The camera gets both a stored row and a list entry because the status is written to
        // both.
        DualauthenticationData.getInstance().addCamera2db("CAM1", "Door", "", "pw1", "0", "admin", "pw1", "80");
        DualauthenticationDataTest.listCamera("CAM1");
        info.putDualAuthenticationStatusToLocal("CAM1", 1);
        info.putDualAuthenticationStatusTodb("CAM1", 1);
        info.saveLawsPwd("CAM1", "laws");
        assertEquals(1, info.getDualAuthenticationStatus("CAM1"));
        // A camera with no status reads 0.
        assertEquals(0, info.getDualAuthenticationStatus("CAM2"));
        assertEquals("laws", info.getLawsPwd("CAM1"));
    }

    @Test
    public void lawsPasswordUploadSavesOnSuccessAndReportsARefusal() throws Exception {
        DeviceEndpoints devices = DeviceEndpoints.addTo(server);
        String userid = server.addAccount("ann", "pw").userid;
        // Logs in with the userid and password from addAccount. The reply's authkey becomes the
        // session key the upload sends.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/login/common").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(new JSONObject().put("userid", userid).put("pwd", "pw").toString().getBytes("UTF-8"));
        }
        // The "\\A" delimiter makes Scanner return the whole response body as a single token.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("authkey");
        MySharedPreferenceUtil.putString(app, "userid", userid);
        // Only CAM1 is registered to this user, so the later upload for CAM9 is refused.
        server.devices.computeIfAbsent(userid, k -> new HashSet<String>()).add("CAM1");
        DualauthenticationDataTest.listCamera("CAM1");
        // The callback can fire off the test thread. poll waits up to 10 seconds, and capacity 2
        // covers both uploads.
        final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(2);
        PermissionPwdInfo.StatusCallBack call = new PermissionPwdInfo.StatusCallBack() {
            public void success() { heard.add("success"); }
            public void failed() { heard.add("failed"); }
        };
        info.updateLawsPwdToServer(app, "CAM1", "laws", call);
        assertEquals("success", heard.poll(10, TimeUnit.SECONDS));
        assertEquals("laws", info.getLawsPwd(app, "CAM1"));
        JSONObject sent = devices.infos.get("CAM1");
        // The upload carries the listed camera's name and password with the new laws password, and
        // isTop "0".
        assertEquals("laws|Door|pw1|0", sent.getString("lawspwd") + "|" + sent.getString("name") + "|" + sent.getString("password") + "|" + sent.getString("isTop"));
        info.updateLawsPwdToServer(app, "CAM9", "other", call);
        assertEquals("failed", heard.poll(10, TimeUnit.SECONDS));
        // After a refusal, nothing is saved for CAM9, so it reads as an empty string.
        assertEquals("", info.getLawsPwd(app, "CAM9"));
        // Resets the static session key so later tests see no login.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
    }
}
