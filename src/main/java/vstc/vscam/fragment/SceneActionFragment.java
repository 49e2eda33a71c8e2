/*
 * Base for a scene action with two choices. Subclasses pass a label resource and an action string
 * for each choice. The view shows the device name and both labels, and when the hosting
 * AddSceneActivity's add button is pressed, the chosen action is saved through SceneDao under the
 * scene, MAC and device name. The host must be an AddSceneActivity, since onAttach casts the
 * context to it.
 */
package vstc.vscam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.smartlife.dao.SceneDao;

import vstc.vscam.client.R;
import vstc.vscam.smart.AddSceneActivity;

/**
 * The scene action of a device: one of two choices, saved to the scene when add is pressed.
 */
public abstract class SceneActionFragment extends Fragment {
    private final String sceneName, mac, devName;
    private final int onText, offText;
    private final String onAction, offAction;
    private RadioGroup actions;

    SceneActionFragment(String sceneName, String mac, String devName, int onText, String onAction,
                        int offText, String offAction) {
        this.sceneName = sceneName;
        this.mac = mac;
        this.devName = devName;
        this.onText = onText;
        this.onAction = onAction;
        this.offText = offText;
        this.offAction = offAction;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((AddSceneActivity) context).setOnAddClickCallback(new AddSceneActivity.OnAddClickCallback() {
            @Override
            public void OnClick() {
                // Any state other than the first button checked, including nothing checked, saves
                // offAction.
                String action = actions.getCheckedRadioButtonId() == R.id.action_on ? onAction : offAction;
                new SceneDao(getActivity()).addAction(sceneName, mac, devName, action);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_action, container, false);
        ((TextView) view.findViewById(R.id.action_dev)).setText(devName);
        ((RadioButton) view.findViewById(R.id.action_on)).setText(onText);
        ((RadioButton) view.findViewById(R.id.action_off)).setText(offText);
        // Kept so the add callback can read the checked button.
        actions = (RadioGroup) view.findViewById(R.id.action_group);
        return view;
    }
}
