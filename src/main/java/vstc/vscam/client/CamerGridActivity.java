/*
 * Shows the names from LocalCameraData.listItems in a grid and starts a P2P connection for each
 * camera that has no status yet. Tapping a cell opens the settings screen with that camera's id,
 * name, password and status. When that screen returns, the grid is rebuilt. Result 20 first
 * unbinds the camera through CameraUpdateToos and rebuilds only once the server reports success.
 * The history listener sits in a static field that the constructor or setHistoryInterface
 * replaces.
 */
package vstc.vscam.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.common.data.LocalCameraData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.vscam.activity.SCameraSettingMainActivity;
import vstc.vscam.fragment.FragmentMainActivity;
import vstc.vscam.mk.dualauthentication.crl.CameraUpdateToos;
import vstc2.nativecaller.NativeCaller;

/**
 * The main screen's camera tab: the user's cameras in a grid (a camera opens its settings), a
 * button that opens the side menu and one that opens the history.
 */
public class CamerGridActivity extends Fragment {
    private static final int SETTING_REQUEST = 2;
    /**
     * Static, so the last constructor or setter call decides what the history button calls, for
     * every instance.
     */
    private static HistoryInterface historyInterface;
    private GridView grid;
    /**
     * Id of the camera whose settings were opened last; onActivityResult passes it to the delete
     * request.
     */
    private String settingDid;

    public CamerGridActivity(Context context, HistoryInterface historyInterface) {
        CamerGridActivity.historyInterface = historyInterface;
    }

    public static void setHistoryInterface(HistoryInterface historyInterface) {
        CamerGridActivity.historyInterface = historyInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_grid, container, false);
        grid = (GridView) view.findViewById(R.id.grid_cameras);
        showCameras();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The grid position indexes listItems directly, which matches because showCameras
                // builds the names in the same order from the same list.
                Map<String, Object> camera = LocalCameraData.listItems.get(position);
                settingDid = (String) camera.get("cameraid");
                Intent settings = new Intent(getActivity(), SCameraSettingMainActivity.class);
                settings.putExtra("cameraid", settingDid);
                settings.putExtra("camera_name", (String) camera.get("camera_name"));
                settings.putExtra("camera_pwd", (String) camera.get("camera_pwd"));
                Object status = camera.get("pppp_status");
                // A missing or non-integer status is sent as -1.
                settings.putExtra("pppp_status", status instanceof Integer ? (Integer) status : -1);
                startActivityForResult(settings, SETTING_REQUEST);
            }
        });
        view.findViewById(R.id.grid_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentMainActivity.showView();
            }
        });
        view.findViewById(R.id.grid_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyInterface.interHistory();
            }
        });
        return view;
    }

    /** Lists the cameras and starts the connection of each one with no state yet. */
    private void showCameras() {
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> camera : LocalCameraData.listItems) {
            names.add(String.valueOf(camera.get("camera_name")));
            // Only cameras with no pppp_status are started, so rebuilding the grid does not
            // restart connections that already reported a state.
            if (camera.get("pppp_status") == null) {
                NativeCaller.StartPPPP((String) camera.get("cameraid"), (String) camera.get("camera_user"), (String) camera.get("camera_pwd"));
            }
        }
        // A fresh adapter on each call, so the grid reflects listItems as it is now.
        grid.setAdapter(new ArrayAdapter<String>(grid.getContext(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * The grid shows the cameras as they are when the settings screen returns; its result 20: the
     * user deleted the camera; it is unbound and leaves the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_REQUEST && resultCode == 20) {
            // The delete request is asynchronous; the rebuild is posted through the grid so it
            // runs on the UI thread.
            CameraUpdateToos.getInstance().deleteCameraMessage(settingDid, new CameraUpdateToos.AddCallBack() {
                @Override
                public void callBack(int result) {
                    grid.post(new Runnable() {
                        @Override
                        public void run() {
                            showCameras();
                        }
                    });
                }

                // On failure the grid is left as it was.
                @Override
                public void failed() {
                }
            });
        } else if (requestCode == SETTING_REQUEST) {
            // Any other result from the settings screen still rebuilds the grid, picking up
            // changes such as a new name.
            showCameras();
        }
    }

    /** Opens the history in place of the grid. */
    public interface HistoryInterface {
        void interHistory();
    }
}
