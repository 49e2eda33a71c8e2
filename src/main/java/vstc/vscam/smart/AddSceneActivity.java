/*
 * Screen for choosing a device in a scene and editing its action. It loads the stored devices
 * without types 0x30 and 0x31 and shows them in a gallery. For the selected device it places a
 * socket, bulb or curtain fragment into R.id.fragment, passing it the scene name and the device's
 * mac and name. onCreate builds mList through setData, which also reads the scene name, then opens
 * the first item. Fragments can register a move callback, which receives every touch, and an add
 * callback, which the add button runs before the screen closes with RESULT_OK.
 */
package vstc.vscam.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.smartlife.dao.SceneDao;
import com.example.smartlife.dao.SceneNameDao;
import com.example.smartlife.util.SharedPreference;
import com.example.smartlife.view.GalleryView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.utils.ShowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vstc.vscam.GlobalFragmentActivity;
import vstc.vscam.adapter.GalleryAdapter;
import vstc.vscam.bean.AddSceneBean;
import vstc.vscam.client.R;
import vstc.vscam.fragment.BuibFragment;
import vstc.vscam.fragment.CurtainFragment;
import vstc.vscam.fragment.SocketFragment;
import vstc.vscam.utils.LogTools;

public class AddSceneActivity extends GlobalFragmentActivity {

    private static final String TAG = "AddSceneActivity";
    /**
     * 场景设备集合
     */
    private ArrayList<AddSceneBean> mList = new ArrayList<AddSceneBean>();
    /**
     * 场景设备集合备份
     */
    private ArrayList<AddSceneBean> backups = new ArrayList<AddSceneBean>();

    private GalleryView galleryFlow; //添加到场景的设备列表
    private GalleryAdapter mAdapter;//设备列表适配器
    private ImageButton btnAdd;
    private List<OneDev> OneDevs;
    /**
     * Set through setOnMoveCallback; while it is null, touches are only dispatched normally.
     */
    private OnMoveCallback listener;
    private OnAddClickCallback callback;
    private SceneDao dao;
    private int mSelectPos;
    private Fragment mFragment;
    private String dev, itemName;
    private String SceneName;
    private SharedPreference shared;
    private TextView titleText;
    /**
     * Keeps its default of 0 here, so the first gallery item is selected and its fragment opened
     * on start.
     */
    private int selection;

    public void setOnMoveCallback(OnMoveCallback callBack) {
        this.listener = callBack;
    }

    public void setOnAddClickCallback(OnAddClickCallback callBack) {
        this.callback = callBack;
    }

    public String getDev() {
        return dev;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_add_scene_gallery);
        galleryFlow = (GalleryView) findViewById(R.id.Gallery01);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        titleText = (TextView) findViewById(R.id.tvtitle);
        titleText = (TextView) findViewById(R.id.tvtitle);
        findViewById(com.common.R.id.home);
        titleText.setText(com.common.R.string.smartlife_scene_add);
        OneDevs = DevLocationInfo.getAllDev(this);

        //过滤类型为 0x30、0x31 的设备
        for (Iterator<OneDev> iter = OneDevs.iterator(); iter.hasNext(); ) {
            OneDev dev = iter.next();
            if (dev.type == 0x30 || dev.type == 0x31) {
                iter.remove();
            }
        }
        dao = new SceneDao(this);
        mAdapter = new GalleryAdapter(this);//设备列表适配器
        // Runs after the filter so mList lines up with OneDevs, and before loadData because it
        // sets SceneName, which is passed to the fragments.
        setData();
        mAdapter.setData(mList);
        galleryFlow.setAdapter(mAdapter);

        // Selects and opens the first device at once, without waiting for a selection event from
        // the gallery.
        loadData(SceneName);

        galleryFlow.setOnItemSelectedListener(new OnSeleted());
        btnAdd.setOnClickListener(new OnClick());
    }

    public void loadData(String sceneName) {
        galleryFlow.setSelection(selection);
        openFragment(selection);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.OnMoveClick(ev);
        }
        // The callback only observes the event; super still dispatches it to the views.
        return super.dispatchTouchEvent(ev);
    }

    public void openFragment(int position) {
        // With no devices left there is no mList entry to index, so the screen shows a toast and
        // closes.
        if (OneDevs.size() == 0) {
            ShowToast.show(AddSceneActivity.this, com.common.R.string.smartlife_wifi_nodev_error);
            finish();
            return;
        }
        // Finds the device whose name matches the gallery entry. The fragment is then built from
        // OneDevs.get(position), which is the same device because mList follows OneDevs order. If
        // several devices share that name, the last matching one decides.
        for (int i = 0; i < OneDevs.size(); i++) {
            if (OneDevs.get(i).devname.equals(mList.get(position).name)) {
                switch (OneDevs.get(i).type) {
                    case 0x10:
                        itemName = "socket";
                        mFragment = new SocketFragment(SceneName, OneDevs.get(position).mac + "", OneDevs.get(position).devname);
                        break;
                    case 0x20:
                        itemName = "bulb";
                        mFragment = new BuibFragment(SceneName, OneDevs.get(position).mac + "", OneDevs.get(position).devname);
                        break;

                    case 0x50:
                        itemName = "curtain";
                        mFragment = new CurtainFragment(SceneName, OneDevs.get(position).mac + "", OneDevs.get(position).devname);
                        break;
                    // A matching device of any other type returns here, so the fragment already
                    // shown stays in place.
                    default:
                        return;
                }
            }
        }
        // mFragment stays null until some device has matched, and in that case nothing is
        // committed.
        if (mFragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mFragment).commit();
    }

    /**
     * If SceneNameDao holds no scene with the current name, or there is no name, the field itself
     * is changed to "demo" before it is returned.
     */
    public String getSceneName() {
        SceneNameDao dao = new SceneNameDao(AddSceneActivity.this);
        if (SceneName != null) {
            if (dao.getScene(SceneName) == null)
                SceneName = "demo";
        } else
            SceneName = "demo";
        return SceneName;
    }

    public void setData() {
        //初始化场景中包含设备图片
        SceneName = getIntent().getStringExtra("scenename");
        for (int i = 0; i < OneDevs.size(); i++) {
            // Device types other than 0x10, 0x20 and 0x50 keep picture 0.
            int pic = 0;
            String mac;
            switch (OneDevs.get(i).type) {
                case 0x10:
                    pic = R.drawable.plug_scene_add_action;
                    break;
                case 0x20:
                    pic = R.drawable.bulb_scene_add_action;
                    break;

                case 0x50:
                    pic = R.drawable.curtain_scene_add_action;
                    break;
            }
            // The mac long is stored as its decimal string; onItemSelected compares against the
            // same form.
            mac = OneDevs.get(i).mac + "";
            String name = OneDevs.get(i).devname;
            mList.add(new AddSceneBean(pic, name, mac));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, not auto-repeats, records the scene name as the result;
        // super still performs the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            Intent intent = new Intent();
            intent.putExtra("sceneName", SceneName);
            this.setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 选中设备设置选中图片
     */
    class OnSeleted implements AdapterView.OnItemSelectedListener {
        private static final String TAG = "OnSeleted";

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long rowid) {
            // Clearing and rebuilding mList drops the previous highlight, so only the newly
            // selected item shows a selected picture. For example, selecting 2 after 0 restores
            // item 0's normal picture.
            mSelectPos = position;
            mList.clear();
            setData();
            LogTools.e(TAG, "-----" + mList.size());
            for (int i = 0; i < OneDevs.size(); i++) {
                // Matches by the mac string built in setData, so only the device at this position
                // gets the selected drawable.
                if (mList.get(position).mac.equals(OneDevs.get(i).mac + "")) {

                    switch (OneDevs.get(i).type) {
                        case 0x10:
                            mList.get(position).pic = R.drawable.socket_select;
                            break;
                        case 0x20:
                            mList.get(position).pic = R.drawable.bulb_select;
                            break;

                        case 0x50:
                            mList.get(position).pic = R.drawable.curtain_select;
                            break;
                        default:
                            break;
                    }
                }
            }
            // The adapter gets the rebuilt list first, then the fragment for the new position
            // replaces the old one.
            mAdapter.setData(mList);
            openFragment(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class OnClick implements View.OnClickListener {
        private static final String TAG = "OnClick";
        String time;
        int state;
        int delay;

        @Override
        public void onClick(View v) {
            // The add callback runs before the screen closes with RESULT_OK and an empty intent.
            callback.OnClick();
            Intent intent = new Intent();
            AddSceneActivity.this.setResult(RESULT_OK, intent);
            AddSceneActivity.this.finish();
        }

    }

    /**
     * Implemented by whatever calls setOnMoveCallback, and given each touch event that reaches
     * this activity.
     */
    public interface OnMoveCallback {
        /**
         * 当前按下事件
         */
        public void OnMoveClick(MotionEvent event);
    }

    /**
     * Implemented by whatever calls setOnAddClickCallback, and run when the add button is pressed.
     */
    public interface OnAddClickCallback {
        /**
         * 添加按钮点击事件
         */
        public void OnClick();
    }


}
