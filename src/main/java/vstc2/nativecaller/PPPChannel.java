package vstc2.nativecaller;

import android.os.Bundle;

import java.nio.ByteBuffer;

/**
 * One P2P connection to a camera. Its events go to the listener that owns it.
 */
public class PPPChannel {

    /** The "what" of a notifyMessage that carries the connection status as arg1. */
    public static final int MSG_PPP_STATUS = 0;

    /** Receives a channel's events and replies. */
    public interface IListener {
        void notifyMessage(String strDID, int what, int arg1);

        void notifySnapshot(String strDID, byte[] bmpByte, int channel);

        void notifyVideoData(String strDID, byte[] buf, int type, int width, int height, long timestamp);

        void notifyControlResponse(String strDID, int controlType, Bundle params);

        ByteBuffer getRgb565(VideoFrame frame);
    }

    private boolean mock;
    private IListener listener;
    private String cameraId;
    private String username;
    private String password;

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Reports a new connection status of this channel to its listener. */
    public void notifyPPPStatus(int status) {
        if (listener != null) {
            listener.notifyMessage(cameraId, MSG_PPP_STATUS, status);
        }
    }
}
