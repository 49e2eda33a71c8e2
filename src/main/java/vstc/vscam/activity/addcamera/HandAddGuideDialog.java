package vstc.vscam.activity.addcamera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.util.MySharedPreferenceUtil;

import vstc.vscam.client.R;

/**
 * Shows where the id and password of the camera (or door bell) are found; once confirmed, the
 * hand-add screen does not show it again ("handadd_guide").
 */
public class HandAddGuideDialog extends Dialog {

    public HandAddGuideDialog(final Context context, int cameraType) {
        super(context);
        setContentView(R.layout.dialog_hand_guide);
        ((TextView) findViewById(R.id.hand_guide_msg))
                .setText(cameraType == 1 ? R.string.hand_guide_door : R.string.hand_guide_camera);
        findViewById(R.id.hand_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreferenceUtil.putBoolean(context, "handadd_guide", true);
                dismiss();
            }
        });
    }

    public void showDialog() {
        show();
    }
}
