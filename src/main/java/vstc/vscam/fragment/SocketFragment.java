package vstc.vscam.fragment;

import vstc.vscam.client.R;

/**
 * The scene action of a socket: switch it on or off.
 */
public class SocketFragment extends SceneActionFragment {
    public SocketFragment(String sceneName, String mac, String devName) {
        super(sceneName, mac, devName, R.string.smart_action_on, "on", R.string.smart_action_off, "off");
    }
}
