package vstc.vscam.fragment;

import vstc.vscam.client.R;

/**
 * The scene action of a bulb: switch it on or off.
 */
public class BuibFragment extends SceneActionFragment {
    public BuibFragment(String sceneName, String mac, String devName) {
        super(sceneName, mac, devName, R.string.smart_action_on, "on", R.string.smart_action_off, "off");
    }
}
