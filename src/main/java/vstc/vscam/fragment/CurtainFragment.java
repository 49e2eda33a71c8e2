package vstc.vscam.fragment;

import vstc.vscam.client.R;

/**
 * The scene action of a curtain: open or close it.
 */
public class CurtainFragment extends SceneActionFragment {
    public CurtainFragment(String sceneName, String mac, String devName) {
        super(sceneName, mac, devName, R.string.smart_action_open, "open", R.string.smart_action_close, "close");
    }
}
