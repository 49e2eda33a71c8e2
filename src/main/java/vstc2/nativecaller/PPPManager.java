/*
 * Stores one channel per camera id and relays channel events to a single listener set by the app.
 * Each notify method drops its event while no listener is set. Subclasses implement startup,
 * connecting, rebooting and the parameter calls.
 */
package vstc2.nativecaller;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one P2P channel per camera and hands the channels' events and replies on to the listener
 * the app sets.
 */
public abstract class PPPManager {

    /**
     * Only getPPPChannel touches this map, and its lock stops two threads from creating two
     * channels for one camera.
     */
    private final Map<String, PPPChannel> channels = new HashMap<String, PPPChannel>();
    private PPPChannel.IListener listener;

    public void setListener(PPPChannel.IListener listener) {
        this.listener = listener;
    }

    /** The camera's channel; a new one when create is true and there is none yet, else null. */
    protected synchronized PPPChannel getPPPChannel(String strDID, boolean create) {
        PPPChannel channel = channels.get(strDID);
        // With create false, an unknown id returns null instead of a new channel. A null strDID is
        // a valid HashMap key.
        if (channel == null && create) {
            // The new channel starts with no camera id, credentials or listener set.
            channel = new PPPChannel();
            channels.put(strDID, channel);
        }
        return channel;
    }

    public abstract void startup();

    public abstract void startChannel(String strDID, String username, String password);

    public abstract void rebootDevice(String strDID);

    public abstract void getSystemParams(String strDID, int type);

    public abstract void setUserSetting(String strDID, String username, String password, String params);

    public void notifyMessage(String strDID, int what, int arg1) {
        if (listener != null) {
            listener.notifyMessage(strDID, what, arg1);
        }
    }

    public void notifySnapshot(String strDID, byte[] bmpByte, int channel) {
        if (listener != null) {
            listener.notifySnapshot(strDID, bmpByte, channel);
        }
    }

    public void notifyVideoData(String strDID, byte[] buf, int type, int width, int height, long timestamp) {
        if (listener != null) {
            listener.notifyVideoData(strDID, buf, type, width, height, timestamp);
        }
    }

    public void notifyControlResponse(String strDID, int controlType, Bundle params) {
        if (listener != null) {
            listener.notifyControlResponse(strDID, controlType, params);
        }
    }
}
