/*
 * Shows a full-screen dialog with a swipeable gallery of camera cards, and a row of dots under it
 * that tracks the selected card. Each card shows a camera's uid and name and a coloured notice,
 * with buttons to open cloud storage, close the card or close the whole tip. showDialog must run
 * first, because it creates the adapter that refreshDialog and later showDialog calls rely on.
 * Close actions are reported to the CloudTipCallBack, with position -100 meaning the whole tip
 * rather than one card. Touches and the Enter key hide the soft keyboard.
 */
package vstc.vscam.activity.wirelessConfiguration;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;
import com.common.util.OnClickUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.vscam.able.CloudTipCallBack;
import vstc.vscam.client.R;
import vstc.vscam.mk.widgts.NetCheckTipDialog;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.WifiUtils;
import vstc.vscam.utils.cloud.CloudButtoClickHelper;
import vstc.vscam.widgets.MyGallery;

/**
 * Registers itself as the gallery's selection listener so that the dot row follows the card in
 * view.
 */
public class CloudtipDialog extends Dialog implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "BindCameraDialog";
    private Context mContext;
    private MyGallery dbc_gallery;
    /**
     * Holds the caller's list by reference, so the merge in showDialog adds to that caller's list
     * too. Each map is read by the keys "cameraid", "camera_name" and "camera_pwd". It stays null
     * until the first showDialog call.
     */
    private List<Map<String, Object>> cameraLists;
    private LinearLayout dbc_index_container, cloud_tip_closeall;
    private BindCameraAdapter bindcameraAdapter;
    private CloudTipCallBack mCloudTipCallBack;
    private int mLan;
    private int mCameraType;

    /**
     * Leaves mCameraType and mLan at 0; the other constructor sets them.
     */
    public CloudtipDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = context;
        intDialog();
    }

    public CloudtipDialog(Context context, int cameraType, int lan) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = context;
        mCameraType = cameraType;
        mLan = lan;
        intDialog();
    }

    /**
     * The content view must be set before initViews, or its findViewById calls would return null.
     * Touches outside the dialog do not dismiss it, so it closes only through its buttons or the
     * default key handling.
     */
    private void intDialog() {
        setContentView(R.layout.dialog_cloud_tip);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes().alpha = 1.0f;
        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        dbc_gallery = (MyGallery) findViewById(R.id.dbc_gallery);
        dbc_index_container = (LinearLayout) findViewById(R.id.dbc_index_container);
        cloud_tip_closeall = (LinearLayout) findViewById(R.id.cloud_tip_closeall);
        // Cancels even when no callback is set, then reports the literal uid "uid" with position
        // -100.
        cloud_tip_closeall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (mCloudTipCallBack != null) {
                    mCloudTipCallBack.closeCamera("uid", -100);
                }

            }
        });
    }

    private void initListener() {
        dbc_gallery.setOnItemSelectedListener(this);
    }

    /**
     * Only cancels a showing dialog, so a second close from another button does nothing.
     */
    public void cancelDialog() {
        if (isShowing())
            cancel();
    }

    /**
     * The first call shows the dialog, keeps the list, builds the adapter and the dots. While the
     * dialog is already showing, only entries not yet contained are appended; Map equality
     * compares key/value pairs. For example, with [A,B] shown, passing [B,C] gives [A,B,C] and
     * three dots. If nothing is new, the view is left untouched.
     */
    public synchronized void showDialog(List<Map<String, Object>> cameraLists) {
        if (!isShowing()) {
            show();
            this.cameraLists = cameraLists;
            bindcameraAdapter = new BindCameraAdapter(mContext);
            dbc_gallery.setVerticalFadingEdgeEnabled(false);
            dbc_gallery.setHorizontalFadingEdgeEnabled(false);
            dbc_gallery.setAdapter(bindcameraAdapter);
            pointSetting();
        } else {

            List<Map<String, Object>> listTemp = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < cameraLists.size(); i++) {
                if (!this.cameraLists.contains(cameraLists.get(i))) {
                    listTemp.add(cameraLists.get(i));
                }
            }
            if (listTemp.size() > 0) {
                this.cameraLists.addAll(listTemp);
                bindcameraAdapter.notifyDataSetChanged();
                // Rebuilt dots mark index 0 as selected until the gallery next reports a
                // selection.
                pointSetting();
            }
        }
    }

    /**
     * Needs an earlier showDialog call, since bindcameraAdapter is created there; otherwise this
     * line throws a NullPointerException. The adapter reads the field directly, so swapping the
     * list and notifying is enough to show the new data.
     */
    public void refreshDialog(List<Map<String, Object>> cameraLists) {
        this.cameraLists = cameraLists;
        bindcameraAdapter.notifyDataSetChanged();
        pointSetting();
    }


    /**
     * Clears the row first, so repeated calls never stack dots. One dot per camera is shown only
     * when there are two or more; with zero or one camera the row stays empty.
     */
    private void pointSetting() {
        dbc_index_container.removeAllViews();
        if (cameraLists.size() > 1) {
            for (int i = 0; i < cameraLists.size(); i++) {
                ImageView iv = new ImageView(mContext);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                iv.setPadding(8, 8, 8, 8);
                iv.setImageResource(R.drawable.shelf_circle_selector);
                iv.setSelected(i == 0);
                dbc_index_container.addView(iv);
            }
        }
    }

    /**
     * The gallery position is used directly as the dot index. With no dots, childCount is 0 and
     * nothing changes.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int childCount = dbc_index_container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            dbc_index_container.getChildAt(i).setSelected(i == position);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Caches a card's child views once per inflated view, stored with setTag so recycled views
     * skip the findViewById lookups.
     */
    private class ViewHolder {
        ImageView ibc_exit;
        TextView ibc_uid_tv;
        TextView name_textveiew;
        Button open_cloud_btn;
        TextView cloud_day;
        TextView cloud_remove_view;
    }

    /**
     * Reads the outer cameraLists live on every call, so getCount and getItem always reflect the
     * current list.
     */
    class BindCameraAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BindCameraAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cameraLists.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return cameraLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the layout's root params are not applied against
                // the gallery.
                convertView = inflater.inflate(R.layout.item_cloud_tipone, null);
                holder = new ViewHolder();
                holder.ibc_exit = (ImageView) convertView.findViewById(R.id.ibc_exit);
                holder.ibc_uid_tv = (TextView) convertView.findViewById(R.id.cloud_uid);
                holder.open_cloud_btn = (Button) convertView.findViewById(R.id.open_cloud_btn);
                holder.name_textveiew = (TextView) convertView.findViewById(R.id.cloud_name);
                holder.cloud_day = (TextView) convertView.findViewById(R.id.cloud_day);
                holder.cloud_remove_view = (TextView) convertView.findViewById(R.id.cloud_remove_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // uid and position are captured as finals for the click listeners. The listeners are
            // set again on every getView call, so a recycled view always acts on the row it
            // currently shows.
            final String uid = (String) cameraLists.get(position).get("cameraid");
            String devicename = (String) cameraLists.get(position).get("camera_name");
            holder.ibc_uid_tv.setText(uid);
            holder.name_textveiew.setText(devicename);
            holder.cloud_remove_view.setVisibility(View.VISIBLE);
            String s = mContext.getString(com.common.R.string.home_cloud_tip_day_fast) + Html.fromHtml("<font color=\"#FF0000\">30</font>") + mContext.getString(com.common.R.string.home_cloud_tip_day_last);
            // Builds HTML with the prefix and suffix strings in black and the middle day string in
            // orange (#ff7000), rendered through Html.fromHtml below.
            String s1 = "<font color=\"#000000\">" + mContext.getString(com.common.R.string.home_cloud_tip_day_fast) + "</font>"
                    + "<font color=\"#ff7000\">" + mContext.getString(com.common.R.string.home_cloud_tip_day_30) + "</font>"
                    + "<font color=\"#000000\">" + mContext.getString(com.common.R.string.home_cloud_tip_day_last) + "</font>";
            holder.cloud_day.setText(Html.fromHtml(s1));
            // Closes one card, reporting its position; without a callback the click does nothing
            // and the dialog stays open.
            holder.cloud_remove_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCloudTipCallBack != null) {
                        cancelDialog();
                        mCloudTipCallBack.closeCamera(uid, position);
                    }


                }
            });
            // The X closes the whole tip and reports it as close-all does (position -100), when a
            // callback is set.
            holder.ibc_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCloudTipCallBack != null) {
                        cancelDialog();
                        mCloudTipCallBack.closeCamera(uid, -100);
                    }
                }
            });
            holder.open_cloud_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rapid second tap is dropped before any work is done.
                    if (OnClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    LocalCameraData.clearLowPowerClickStatus();
                    LogTools.print("点击云存储");
                    Log.i("open_cloud_btn:", "点击云存储");
                    // When WifiUtils.netAp reports true, a NetCheckTipDialog is shown instead and
                    // the cloud flow stops.
                    if (WifiUtils.netAp(mContext)) {
                        new NetCheckTipDialog(mContext, "", null).showDialog();
                        return;
                    }
                    MySharedPreferenceUtil.getString(mContext, "userid", "");
                    String authKey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                    // The password is read at click time from the list entry at this position, not
                    // when the view was bound.
                    String pwd = (String) cameraLists.get(position).get("camera_pwd");
                    // The cloud flow runs only with a non-null uid and an auth key other than
                    // "-1"; otherwise the click is only logged.
                    if (uid != null && !authKey.equals("-1")) {
                        CloudButtoClickHelper.l().onCloudButtonClick(mContext, uid, pwd, new RxOnFinishListenner<Boolean>() {
                            @Override
                            public void onFinish(Boolean isLogin) {

                            }
                        });
                    } else {
                        LogTools.print("authkey.equals(-1)");
                    }
                }
            });

            return convertView;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * May be set before or after showing, since every button checks for a null callback at click
     * time.
     */
    public void setCloudTipCallBack(CloudTipCallBack cloudTipCallBack) {
        this.mCloudTipCallBack = cloudTipCallBack;
    }

    /**
     * Enter is always consumed, whether or not a keyboard was hidden. Other keys go to the default
     * handling, so back still cancels the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // 关闭软键盘
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every touch before normal dispatch, hiding the keyboard when the input method is
     * active, and always passes the event on.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // 关闭软键盘
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initValues() {
    }

}
