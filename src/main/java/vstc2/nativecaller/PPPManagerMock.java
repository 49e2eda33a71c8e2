/*
 * Stands in for the native camera layer so the app can run without a device. startup and
 * rebootDevice do nothing. startChannel decides login success by comparing the given credentials
 * with three fixed pairs. getSystemParams and setUserSetting reply from within the request call
 * itself. The notify overrides add nothing and pass each call up to PPPManager unchanged.
 */
package vstc2.nativecaller;

import android.os.Bundle;

import java.nio.ByteBuffer;

import vstc.vscam.utils.LogTools;

/**
 * Answers channel and parameter requests locally with fixed values. As its channels' listener it
 * hands every reply on through PPPManager to the app's listener.
 */
public class PPPManagerMock extends PPPManager implements PPPChannel.IListener {

    private final static String TAG = "PPPManagerMock";

    @Override
    public void startup() {
    }

    @Override
    public void notifyMessage(String strDID, int what, int arg1) {
        super.notifyMessage(strDID, what, arg1);
    }

    @Override
    public void notifySnapshot(String strDID, byte[] bmpByte, int channel) {
        super.notifySnapshot(strDID, bmpByte, channel);
    }

    @Override
    public void notifyVideoData(String strDID, byte[] buf, int type, int width, int height, long timestamp) {
        super.notifyVideoData(strDID, buf, type, width, height, timestamp);
    }

    @Override
    public ByteBuffer getRgb565(VideoFrame frame) {
        // Two bytes per RGB565 pixel, so a 640 by 480 frame gets 614400 bytes. Every byte is 127,
        // which makes every pixel the same colour.
        byte[] buf = new byte[frame.width * frame.height * 2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 127;
        }
        return ByteBuffer.wrap(buf);
    }

    @Override
    public void startChannel(String strDID, String username, String password) {
        // Status 0 (connecting) goes out before the channel reports its own statuses.
        notifyMessage(strDID, 0, 0);
        LogTools.i(TAG, "startChannel:/" + username + "@" + strDID);
        PPPChannel channel = getPPPChannel(strDID, true);
        channel.setMock(true);
        channel.setListener(this);
        channel.setCameraId(strDID);
        channel.setUsername(username);
        channel.setPassword(password);
        // Status 1 always goes out first. Status 2 follows for an accepted pair; status 8 follows
        // for any other pair, including a null username.
        channel.notifyPPPStatus(1);
        // The passwords of the three accepted pairs match the user1 to user3 passwords that
        // getSystemParams type 4 reports.
        if ("admin".equals(username) && "888888".equals(password)) {
            channel.notifyPPPStatus(2);
        } else if ("person".equals(username) && "person".equals(password)) {
            channel.notifyPPPStatus(2);
        } else if ("public".equals(username) && "public".equals(password)) {
            channel.notifyPPPStatus(2);
        } else {
            channel.notifyPPPStatus(8);
        }
    }

    @Override
    public void rebootDevice(String strDID) {
    }

    @Override
    public void notifyControlResponse(String strDID, int controlType, Bundle params) {
        super.notifyControlResponse(strDID, controlType, params);
    }

    @Override
    public void getSystemParams(String strDID, int type) {
        Bundle result = new Bundle();
        // Only types 2, 4, 13 and 20 get an answer; for any other type no response is sent at all.
        switch (type) {
            case 2:
                result.putString("resolution", "0");
                result.putString("flip", "0");
                notifyControlResponse(strDID, type, result);
                break;
            case 4:
                result.putInt("result", 0);
                result.putString("wifi_ssid", "CZ");
                result.putString("wifi_wpa_psk", "3");
                result.putString("user1_pwd", "public");
                result.putString("user2_pwd", "person");
                result.putString("user3_pwd", "888888");
                notifyControlResponse(strDID, type, result);
                break;
            case 13:
                result.putString("sys_ver", "53.2.64.11");
                notifyControlResponse(strDID, type, result);
                break;
            case 20:
                // ap_number has to match the number of indexed entries: two here, with keys ending
                // in [0] and [1].
                result.putInt("ap_number", 2);
                result.putString("ap_ssid[0]", "CZ1");
                result.putString("ap_security[0]", "5");
                result.putString("ap_dbm0[0]", "70");
                result.putString("ap_mac[0]", "person");
                result.putString("ap_mode[0]", "888888");
                result.putString("ap_ssid[1]", "CZ2");
                result.putString("ap_security[1]", "0");
                result.putString("ap_dbm0[1]", "40");
                result.putString("ap_mac[1]", "person");
                result.putString("ap_mode[1]", "888888");
                notifyControlResponse(strDID, type, result);
                break;
        }
    }

    @Override
    public void setUserSetting(String strDID, String username, String password, String params) {
        // The arguments are ignored: every call succeeds with result 0, reported under the fixed
        // control type 10.
        Bundle result = new Bundle();
        result.putInt("result", 0);
        notifyControlResponse(strDID, 10, result);
    }
}
