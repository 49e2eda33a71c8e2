/*
 * Builds one row per camera found, each with its own name and password boxes. A press on a row
 * reports bindCamera with action 1 and that row's position and data. The close button reports
 * action 2 with position -1 and empty fields. showDialog and refreshDialog can be called again and
 * again with a new list. Rows are rebuilt only when the sequence of camera ids changes, so typed
 * text survives a refresh with the same cameras.
 */
package vstc.vscam.activity.wirelessConfiguration;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import vstc.vscam.able.BindCameraCallBack;
import vstc.vscam.client.R;

/**
 * Lists the cameras found, each with a name and password to type, and reports a bind (action 1)
 * or the close button (action 2) to its callback.
 */
public class BindCameraDialog extends Dialog {
    private BindCameraCallBack callBack;
    /**
     * The newest list. Row buttons read from it by position at click time.
     */
    private List<Map<String, Object>> list;
    private final LinearLayout container;
    /**
     * The comma-joined ids of the rows on screen, used to skip rebuilding. Null until the first
     * refresh.
     */
    private String shownIds;

    public BindCameraDialog(Context context, int cameraType) {
        super(context);
        setContentView(R.layout.dialog_bind_camera);
        container = (LinearLayout) findViewById(R.id.bind_camera_list);
        findViewById(R.id.bind_camera_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // The dialog stays open after this report; cancelDialog dismisses it.
                    callBack.bindCamera(-1, "", "", "", 0, "", 2);
                }
            }
        });
    }

    public void setBindCameraCallback(BindCameraCallBack callBack) {
        this.callBack = callBack;
    }

    /** Called again while showing: the rows follow the list. */
    public void showDialog(List<Map<String, Object>> list) {
        refreshDialog(list);
        // Shows only when not already showing, so a second call just refreshes the rows.
        if (!isShowing()) {
            show();
        }
    }

    public void refreshDialog(List<Map<String, Object>> list) {
        // Stored before the early return, so clicks use the newest maps even when the rows are
        // kept.
        this.list = list;
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> item : list) {
            ids.append(item.get("cameraid")).append(',');
        }
        // Ids A and B give "A,B,". The same ids in the same order return early and keep the rows
        // and what was typed. A new, lost or reordered camera rebuilds every row and clears all
        // boxes.
        if (ids.toString().equals(shownIds)) {
            return;
        }
        shownIds = ids.toString();
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            // Inflated with the container as parent but not attached; addView below attaches it.
            final View row = LayoutInflater.from(getContext()).inflate(R.layout.item_bind_camera, container, false);
            ((TextView) row.findViewById(R.id.bind_camera_id)).setText((String) list.get(i).get("cameraid"));
            row.findViewById(R.id.bind_camera_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so camera_addr and camera_port come from the newest data
                    // for that position.
                    Map<String, Object> item = BindCameraDialog.this.list.get(position);
                    if (callBack != null) {
                        // Name and password are trimmed. camera_port is cast to int, so the map
                        // must hold an Integer there.
                        callBack.bindCamera(position, ((EditText) row.findViewById(R.id.bind_camera_name)).getText().toString().trim(),
                                (String) item.get("cameraid"), (String) item.get("camera_addr"), (int) item.get("camera_port"),
                                ((EditText) row.findViewById(R.id.bind_camera_pwd)).getText().toString().trim(), 1);
                    }
                }
            });
            container.addView(row);
        }
    }

    public void cancelDialog() {
        dismiss();
    }
}
