package vstc.vscam.client;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.common.data.LocalCameraData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.vscam.fragment.FragmentMainActivity;

/**
 * The main screen's camera tab: the user's cameras in a grid, a button that opens the side menu
 * and one that opens the history.
 */
public class CamerGridActivity extends Fragment {
    private static HistoryInterface historyInterface;

    public CamerGridActivity(Context context, HistoryInterface historyInterface) {
        CamerGridActivity.historyInterface = historyInterface;
    }

    public static void setHistoryInterface(HistoryInterface historyInterface) {
        CamerGridActivity.historyInterface = historyInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_grid, container, false);
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> camera : LocalCameraData.listItems) {
            names.add(String.valueOf(camera.get("camera_name")));
        }
        ((GridView) view.findViewById(R.id.grid_cameras)).setAdapter(
                new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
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

    /** Opens the history in place of the grid. */
    public interface HistoryInterface {
        void interHistory();
    }
}
