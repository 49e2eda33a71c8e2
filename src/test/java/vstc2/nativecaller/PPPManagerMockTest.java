/*
 * Checks what PPPManagerMock reports to its PPPChannel.IListener. The listener is set in an
 * instance initializer, so each test gets a fresh manager and log. Message and control-response
 * callbacks become strings in heard, and each test compares the whole sequence in order.
 */
package vstc2.nativecaller;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PPPManagerMockTest {

    private final List<String> heard = new ArrayList<String>();
    private final PPPManagerMock manager = new PPPManagerMock();

    {
        manager.setListener(new PPPChannel.IListener() {
            @Override
            public void notifyMessage(String strDID, int what, int arg1) {
                // Logged as "DID msg what/arg1", so any change in the order or values shows in the
                // joined list.
                heard.add(strDID + " msg " + what + "/" + arg1);
            }

            @Override
            public void notifySnapshot(String strDID, byte[] bmpByte, int channel) {
            }

            @Override
            public void notifyVideoData(String strDID, byte[] buf, int type, int width, int height, long timestamp) {
            }

            @Override
            public void notifyControlResponse(String strDID, int controlType, Bundle params) {
                // Keys that are absent print as -1 or null, so each reply shows which of result,
                // user3_pwd and sys_ver it set.
                heard.add(strDID + " " + controlType + " " + params.getInt("result", -1)
                        + " " + params.getString("user3_pwd") + " " + params.getString("sys_ver"));
            }

            @Override
            public ByteBuffer getRgb565(VideoFrame frame) {
                return null;
            }
        });
    }

    @Test
    public void connectReportsStatusByPassword() {
        manager.startChannel("VSTC1", "admin", "888888");
        manager.startChannel("VSTC2", "admin", "wrong");
        // Both channels report 0/0 and then 0/1; the last status is 2 with password 888888 and 8
        // with a wrong one.
        assertEquals("[VSTC1 msg 0/0, VSTC1 msg 0/1, VSTC1 msg 0/2, VSTC2 msg 0/0, VSTC2 msg 0/1, VSTC2 msg 0/8]",
                heard.toString());
    }

    @Test
    public void parameterRepliesReachTheListener() {
        manager.getSystemParams("VSTC1", 4);
        manager.getSystemParams("VSTC1", 13);
        manager.getSystemParams("VSTC1", 99);
        manager.setUserSetting("VSTC1", "admin", "123456", "");
        assertEquals("[VSTC1 4 0 888888 null, VSTC1 13 -1 null 53.2.64.11, VSTC1 10 0 null null]",
                heard.toString());
    }
}
