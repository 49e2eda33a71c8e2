package cn.dralenex.cloudstorage;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.dralenex.cloudstorage.common.CommonCallback;

/**
 * Stand-in for the maker's cloud-storage SDK (not served by a registry): its session check against
 * the cloud-storage service. The service is reached at {@value #SERVICE}; the system property
 * {@value #BASE_URL_PROPERTY} (as for the app's own API client) replaces scheme, host and port.
 */
public class CloudStorage {
    public static final String BASE_URL_PROPERTY = "vscam.api.base";
    static final String SERVICE = "https://cloudstorage.example";

    /** Asks the service whether authkey is a live session of userid; false also when it can't be reached. */
    public static void checkLogin(final String userid, final String authkey, final CommonCallback<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean login = false;
                try {
                    JSONObject req = new JSONObject().put("userid", userid).put("authkey", authkey);
                    login = post("/cloudstorage/login/check", req).optBoolean("login");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = login;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(result);
                    }
                });
            }
        }).start();
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        String base = System.getProperty(BASE_URL_PROPERTY, "");
        HttpURLConnection c = (HttpURLConnection) new URL((base.isEmpty() ? SERVICE : base) + path).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            return new JSONObject();
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
        }
        return new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
    }
}
