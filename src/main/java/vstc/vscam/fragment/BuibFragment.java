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
 * The scene action of a bulb: switch it on or off.
 */
public class BuibFragment extends Fragment {
    private final String sceneName, mac, devName;
    private RadioGroup actions;

    public BuibFragment(String sceneName, String mac, String devName) {
        this.sceneName = sceneName;
        this.mac = mac;
        this.devName = devName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((AddSceneActivity) context).setOnAddClickCallback(new AddSceneActivity.OnAddClickCallback() {
            @Override
            public void OnClick() {
                String action = actions.getCheckedRadioButtonId() == R.id.action_on ? "on" : "off";
                new SceneDao(getActivity()).addAction(sceneName, mac, devName, action);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_action, container, false);
        ((TextView) view.findViewById(R.id.action_dev)).setText(devName);
        ((RadioButton) view.findViewById(R.id.action_on)).setText(R.string.smart_action_on);
        ((RadioButton) view.findViewById(R.id.action_off)).setText(R.string.smart_action_off);
        actions = (RadioGroup) view.findViewById(R.id.action_group);
        return view;
    }
}
