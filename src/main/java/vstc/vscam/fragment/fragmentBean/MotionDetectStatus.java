package vstc.vscam.fragment.fragmentBean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import vstc.vscam.client.R;
import vstc.vscam.rx.RxOnFinishListenner;

/**
 * The mode of a camera plan: off, always on, or on the plan's schedule. Shows it in a TextView and
 * lets the user choose it.
 */
public class MotionDetectStatus {
    public static int OFF = 0;
    public static int ON = 1;
    public static int SCHEDULE = 2;
    private static final int[] NAMES = {R.string.plan_mode_off, R.string.plan_mode_on, R.string.plan_mode_schedule};

    public void setOFF(Context context, TextView tv) {
        tv.setText(context.getString(NAMES[OFF]));
    }

    public void setON(Context context, TextView tv) {
        tv.setText(context.getString(NAMES[ON]));
    }

    public void setSCHEDULE(Context context, TextView tv) {
        tv.setText(context.getString(NAMES[SCHEDULE]));
    }

    /** Asks for a mode, shows it in tv and hands it on. */
    public void change(final Activity activity, final TextView tv, final RxOnFinishListenner<Integer> listener) {
        String[] items = {activity.getString(NAMES[OFF]), activity.getString(NAMES[ON]), activity.getString(NAMES[SCHEDULE])};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(activity.getString(NAMES[which]));
                listener.onFinish(which);
            }
        }).show();
    }
}
