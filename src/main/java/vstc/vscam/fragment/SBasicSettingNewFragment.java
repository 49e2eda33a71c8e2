/*
 * Shows and edits the basic settings of one camera, identified by did and its password. Views are
 * built in onCreateView, filled from stored data, and shown or hidden by the connection status and
 * by capability checks on the firmware version kept in the system_firm preferences. Once
 * BridgeService is connected, the fragment is registered for status, low-power and plan callbacks,
 * and their replies pass through Handlers that update the views. Two 21-slot lists hold the light
 * plan (type 5) and the motion plan (type 6). Each edit from the timing screen changes a slot,
 * refreshes its adapter and sends the whole list back with setDevicePlan.
 */
package vstc.vscam.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.vscam.BaseMenuFragment;
import vstc.vscam.able.ExitLoginCallBack;
import vstc.vscam.activity.CDeviceWeakPwdSettingActivity;
import vstc.vscam.activity.SCameraNameActivity;
import vstc.vscam.activity.SCameraSetPushVideoTiming;
import vstc.vscam.activity.SCameraSettingMainActivity;
import vstc.vscam.activity.SCryingSettingActivity;
import vstc.vscam.activity.SEquipmentDescriptionActivity;
import vstc.vscam.activity.SFirmWareUpgradeActivity;
import vstc.vscam.activity.SWifiSettingActivity;
import vstc.vscam.activity.ipc.IPClistActivity;
import vstc.vscam.activity.ipc.IpcCloseActivity;
import vstc.vscam.adapter.PushVideoTimingAdapter;
import vstc.vscam.client.R;
import vstc.vscam.content.Custom;
import vstc.vscam.fragment.fragmentBean.MotionDetectStatus;
import vstc.vscam.mk.widgts.VolSelectView;
import vstc.vscam.mk.widgts.VolSelectView_NEW;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utilss.DatabaseUtil;
import vstc.vscam.utilss.GetSnapshotImage;
import vstc.vscam.utilss.SystemVer;
import vstc.vscam.widgets.MyListView;
import vstc.vscam.widgets.OnCameraSettingListener;
import vstc.vscam.widgets.common.ExitLoginDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import vstc2.nativecaller.dao.CameraSettingStatusDao;
import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.VscamApi;
import vstc2.utils.LanguageUtil;

public class SBasicSettingNewFragment extends BaseMenuFragment implements View.OnClickListener, CameraSettingStatusDao, BridgeService.LowPwerInterface, BridgeService.DevicePlanInterface {
    /**
     * Request code checked in onActivityResult. A result of 2011 or 2012 under this code is passed
     * to upHandler as message 1 or 2.
     */
    public static int DUCK_REQUEST_CODE = 4658;
    /**
     * Request code checked in onActivityResult. A result of 2011 or 2012 under this code is passed
     * to upHandler as message 3 or 4.
     */
    public static int MOTION_REQUEST_CODE = 4657;
    private static final String TAG = "SBasicSettingFragment";
    /**
     * Connection state given to the constructor. 2 counts as connected, and 8, 9 and 10 count as a
     * wrong password in initValues. Any other value shows the offline hint.
     */
    public int status;
    /**
     * Optional listener, set through setSBasicSettingFragmentCallBackUpdate. It is told to refresh
     * each time a connect message (arg1 2) reaches updateStatusHandler, and is skipped while null.
     */
    OnCameraSettingListener mSBasicSettingFragmentCallBackUpdate;
    protected BridgeService bridgeService;
    private ImageView csvs_bg_iv, csvs_bg_gone_iv, csvs_right_arrow_iv;
    private TextView csvs_cameraname_tv, csvs_uid_tv, csvs_mac_tv, csvs_activation_tv, csvs_gone_hint_tv,
            csvs_c18s_model_select_tv, GENIUS_brightness_select_tv;
    private RelativeLayout csvs_wifi_relative, csvs_pwd_relative, csvs_upgrade_relative, csvs_alarm_relative, csvs_cry_relative, csvs_reboot_relative,
            csvs_explain_relative, csvs_vol_relative, GENIUS_brightness_layout;
    private LinearLayout csvs_itemwhole_linear, csvs_delete_linear, csvs_lower_linear, csvs_c18s_layout;
    private View csvs_view1, csvs_view2;
    private ToggleButton mLowPowerTBtn;
    /**
     * did, name and pwd come from the constructor. rCameraName holds a name returned by the rename
     * screen and takes precedence over name once set. push2 is read from the database in
     * initValues and passed on in the rename broadcast.
     */
    private String did, name, pwd, rCameraName, push2;
    /**
     * Sent in the rename broadcast. While true, the current password is also sent as oldpwd.
     */
    private boolean isPwdSuessce = true;
    private Context mContext;
    private SCameraSettingMainActivity sCameraSettingMainActivity;
    private ExitLoginDialog rebootDailog;
    private DatabaseUtil dbUtil = null;
    private View parenView;
    /**
     * Filled by Dequipment from the catalog entry whose DT_scan equals the stored model. While
     * they stay empty, showHandler message 1 does not reveal the description row.
     */
    private String showDeviceEn = "";
    private String showDeviceCn = "";
    private String showDt = "";
    private boolean showDevice = false;
    /**
     * Adapter of lv_list_dusk. Its entries follow the non-zero slots of planList, each under the
     * slot index plus one.
     */
    private PushVideoTimingAdapter lightPlanListViewAdapter = null;
    /**
     * Adapter of lv_list_motion, kept in step with motionPlanList in the same way.
     */
    private PushVideoTimingAdapter motionPlanListViewAdapter = null;
    /**
     * Bar position 0 to 7, which is the device brightness minus 3. LowPwerCallBack and the bar
     * callback both set it, and it places the bar when the brightness row is tapped.
     */
    private int brightLevel = 0;
    private RelativeLayout rl_motion, rl_list_dusk;
    private View light_plan_tip;
    private MyListView lv_list_motion, lv_list_dusk;
    private ListView lightPlanListView;
    private TextView tv_motion_switch, tv_dusk_switch, tv_motion_text;
    /**
     * Connection state reported later through updateStatusHandler. It is -1 until a connect
     * message arrives, and is then checked alongside status to allow the password and upgrade
     * screens.
     */
    private int strStatus = -1;
    private VolSelectView volSelectView;
    private VolSelectView_NEW lightSelectView;
    private RelativeLayout mLightPlanLayout;
    /**
     * Plan times keyed 1 to 21, read and written only by upHandler.
     */
    private Map<Integer, Integer> pushplan = new HashMap<>();
    private boolean switchBean = false;
    /**
     * Track the OFF, ON or SCHEDULE state shown on tv_motion_switch and tv_dusk_switch. They are
     * created in initValues, so showHandler messages 4 and 6 depend on initValues having run.
     */
    private MotionDetectStatus motionStatus;
    private MotionDetectStatus duskStatus;
    private PushVideoTimingAdapter _motionAdapter = null;
    private PushVideoTimingAdapter _duskAdapter = null;
    /**
     * Last volume, either reported by the device through LowPwerCallBack or chosen on
     * volSelectView. It positions the bar when the volume row is opened.
     */
    private int involume = 0;
    /**
     * Read by toggleSBind. It starts false, so the call in initValues binds.
     */
    protected boolean isBindCService = false;
    /**
     * Connection to BridgeService. Nothing is done on disconnect, and the fragment is unregistered
     * only in toggleSBind.
     */
    protected ServiceConnection cameraAIDL = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast straight to BridgeService.ControllerBinder, so this connection
            // works only with that service's own binder.
            BridgeService.ControllerBinder controllerBinder = (BridgeService.ControllerBinder) service;
            bridgeService = controllerBinder.getBridgeService();
            // The listeners are registered before the requests below go out, so that replies
            // already have a receiver.
            bridgeService.setCameraSettingStatusDao(SBasicSettingNewFragment.this);
            BridgeService.mLowPwerInterface = SBasicSettingNewFragment.this;
            BridgeService.setDevicePlanInterface(SBasicSettingNewFragment.this);
            Native_CGI.getLowPowerState(did, pwd);
            Native_CGI.getDB1VolState(did, pwd);
            // The light plan and brightness are requested only when the firmware version supports
            // light and siren. Brightness also needs OEM support, the same nesting used to show
            // those rows.
            if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
                Native_CGI.getDevicePlan(did, pwd, 5);//获取照明计划
                if (SystemVer.supportOEM(getSystemVer(did))) {//判断是否有亮度
                    Native_CGI.getBrightState(did, pwd);
                }
            }
        }
    };
    /**
     * Turns connection messages into view changes. setPPPPMsgNotifyData sends them with the state
     * in arg1, and the Handler runs them on the thread that created the fragment.
     */
    private Handler updateStatusHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only arg1 values 2 and 8 to 10 change anything. Any other state leaves the views as
            // they are.
            switch (msg.arg1) {
                case 2://连接成功
                    strStatus = 2;
                    String model = MySharedPreferenceUtil.getModel(mContext, did);
                    csvs_bg_gone_iv.setVisibility(View.GONE);
                    csvs_gone_hint_tv.setVisibility(View.GONE);
                    csvs_itemwhole_linear.setVisibility(View.VISIBLE);
                    csvs_reboot_relative.setVisibility(View.VISIBLE);
                    csvs_vol_relative.setVisibility(View.VISIBLE);
                    if (isGENIUS(did)) {
                        parenView.findViewById(R.id.ll_motion_layout).setVisibility(View.VISIBLE);
                    }
                    if (SystemVer.supportLowPower(getSystemVer(did))) {
                        csvs_lower_linear.setVisibility(View.VISIBLE);
                    }

                    if (SystemVer.supportLightAndSiren(getSystemVer(did))) {//灯
                        csvs_c18s_layout.setVisibility(View.VISIBLE);
                        if (SystemVer.supportOEM(getSystemVer(did))) {//亮度
                            GENIUS_brightness_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    sCameraSettingMainActivity.r2.setEnabled(true);
                    sCameraSettingMainActivity.r3.setEnabled(true);
                    sCameraSettingMainActivity.r4.setEnabled(true);
                    sCameraSettingMainActivity.r5.setEnabled(true);

                    // The state requests are repeated on connecting, since the first ones may have
                    // gone out before the camera was connected; a registered listener is then told
                    // to refresh.
                    Native_CGI.getLowPowerState(did, pwd);
                    Native_CGI.getDB1VolState(did, pwd);
                    if (mSBasicSettingFragmentCallBackUpdate != null) {
                        mSBasicSettingFragmentCallBackUpdate.updateSBasicSettingFragmentView();
                    }


                    csvs_vol_relative.setVisibility(View.VISIBLE);
                    break;

                // A wrong-password state (8, 9 or 10) hides every device row and shows the
                // wrong-password hint over the snapshot.
                case 8://密码错误
                case 9:
                case 10:
                    csvs_bg_gone_iv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setVisibility(View.VISIBLE);
                    csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
                    csvs_itemwhole_linear.setVisibility(View.GONE);
                    csvs_reboot_relative.setVisibility(View.GONE);
                    csvs_lower_linear.setVisibility(View.GONE);
                    csvs_vol_relative.setVisibility(View.GONE);
                    if (SystemVer.supportLowPower(getSystemVer(did))) {
                        csvs_lower_linear.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };
    /**
     * Applies device replies to the views on the fragment's thread. what selects the kind: 1
     * description row, 2 low-power switch, 3 volume, 4 dusk plan state, 5 brightness label, 6
     * motion plan state.
     */
    private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after the fragment is detached. Calls such as getResources
            // would then fail, so those messages are dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // Each check is tied to its own language. A Chinese-setting user needs a Chinese
                // summary, and an English user needs an English one.
                case 1:
                    if (LanguageUtil.isLunarSetting() && !showDeviceCn.equals("") && showDeviceCn != null) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }
                    if (LanguageUtil.isEnLanguage() && !showDeviceEn.equals("") && showDeviceEn != null) {
                        csvs_explain_relative.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2://设置低电功率的状态
                    mLowPowerTBtn.setChecked((Boolean) msg.obj);
                    break;
                case 3://音量
                    // The bar shows positive device volumes times 3. For example, a device value
                    // of 4 puts the bar at 12, while 0 or a negative value is used as is.
                    int vaule = Integer.valueOf(msg.obj + "");
                    if (vaule > 0) {
                        lightSelectView.setProgress(vaule * 3);
                    } else {
                        lightSelectView.setProgress(vaule);
                    }
                    break;
                case 4:
                    // "0" shows OFF and "1" shows ON. Any other value shows SCHEDULE and opens the
                    // dusk plan list, which DevicePlanInterfaceCallback does by sending "2".
                    if (msg.obj.equals("0")) {
                        duskStatus.setOFF(getContext(), tv_dusk_switch);
                    } else if (msg.obj.equals("1")) {
                        duskStatus.setON(getContext(), tv_dusk_switch);
                    } else {
                        duskStatus.setSCHEDULE(getContext(), tv_dusk_switch);
                        rl_list_dusk.setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:
                    // obj is the bar position 0 to 7. The ends get the min and max labels, and the
                    // rest show the device level. For example, "2" is shown as 5.
                    if (msg.obj.equals("0")) {
                        GENIUS_brightness_select_tv.setText(getResources().getString(R.string.light_level_min));
                    } else if (msg.obj.equals("7")) {
                        GENIUS_brightness_select_tv.setText(getResources().getString(R.string.light_level_max));
                    } else {
                        int value = Integer.valueOf(msg.obj + "");
                        GENIUS_brightness_select_tv.setText((value + 3) + "");
                    }
                    break;
                case 6:
                    // Like message 4, but for the motion plan. The light-plan tip is hidden for
                    // OFF and shown for ON and SCHEDULE.
                    if (msg.obj.equals("0")) {
                        light_plan_tip.setVisibility(View.GONE);
                        motionStatus.setOFF(getContext(), tv_motion_switch);
                    } else if (msg.obj.equals("1")) {
                        motionStatus.setON(getContext(), tv_motion_switch);
                        light_plan_tip.setVisibility(View.VISIBLE);
                    } else {
                        motionStatus.setSCHEDULE(getContext(), tv_motion_switch);
                        rl_motion.setVisibility(View.VISIBLE);
                        light_plan_tip.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    /**
     * Fixed-size list of 21 slots backed by an array, so set works but add and remove throw.
     * Entries start 0 and are filled by DevicePlanInterfaceCallback; 0 marks an empty slot.
     * Slot index i appears in the adapter under key i + 1, e.g. index 0 is key 1.
     */
    private List<Integer> planList = Arrays.asList(Collections.nCopies(21, 0).toArray(new Integer[21]));
    /**
     * Same fixed 21-slot layout as planList, for plan type 6, shown through
     * motionPlanListViewAdapter.
     */
    private List<Integer> motionPlanList = Arrays.asList(Collections.nCopies(21, 0).toArray(new Integer[21]));
    /**
     * Applies plan edits to pushplan and the two underscore adapters. what 1 and 3 add a time to
     * the first free key, and 2 and 4 replace the time at key arg2. arg1 carries the time.
     */
    private Handler upHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int planType = msg.what;
            int jnitime = msg.arg1;
            switch (planType) {
                case 1:
                    // Keys 1 to 21 are scanned in order, and the first one holding -1 or 0 takes
                    // the new time. The break keeps it to a single slot, so when all 21 are taken
                    // nothing is added.
                    for (int i = 1; i < 22; i++) {
                        int oValue = pushplan.get(i);
                        if (oValue == -1 || oValue == 0) {
                            pushplan.put(i, jnitime);
                            _duskAdapter.addPlan(i, jnitime);
                            break;
                        }
                    }
                    _duskAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // arg2 is the 1-based key returned by the timing screen. The value at that key
                    // is overwritten rather than a new one added.
                    int ikey = msg.arg2;
                    pushplan.put(ikey, jnitime);
                    _duskAdapter.notify(ikey, jnitime);
                    _duskAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划：" + pushplan.toString());
                    break;
                case 3:
                    for (int i = 1; i < 22; i++) {
                        int oValue = pushplan.get(i);
                        if (oValue == -1 || oValue == 0) {
                            pushplan.put(i, jnitime);
                            _motionAdapter.addPlan(i, jnitime);
                            break;
                        }
                    }
                    _motionAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    int ik = msg.arg2;
                    pushplan.put(ik, jnitime);
                    _motionAdapter.notify(ik, jnitime);
                    _motionAdapter.notifyDataSetChanged();
                    LogTools.logW("编辑 计划：" + pushplan.toString());
                    break;
            }


        }
    };

    /**
     * The arguments are kept in fields and only used once the view is created. The host activity
     * is needed when the camera connects, to enable its r2 to r5 controls.
     */
    public SBasicSettingNewFragment(String did, String name, String pwd, int status, SCameraSettingMainActivity sCameraSettingMainActivity) {
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.status = status;
        this.sCameraSettingMainActivity = sCameraSettingMainActivity;
    }

    public SBasicSettingNewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container returns it as the fragment's view. Its context
        // becomes mContext, which the later init steps and the service binding use.
        parenView = inflater.inflate(R.layout.camerasetting_viewpager_new_set, null);
        mContext = parenView.getContext();

        // 初始化所有界面控件
        initViews(parenView);

        // 初始化所有数据层
        initValues();

        // 初始化所有控件事件
        initListener();
        return parenView;
    }

    /**
     * Looks up every view and wires the list, plan and bar listeners. It must run before
     * initValues and initListener, which both use these fields.
     */
    private void initViews(View pView) {
        csvs_bg_iv = (ImageView) pView.findViewById(R.id.csvs_bg_iv);                    //背景
        csvs_bg_gone_iv = (ImageView) pView.findViewById(R.id.csvs_bg_gone_iv);          //没网显示的图片
        csvs_right_arrow_iv = (ImageView) pView.findViewById(R.id.csvs_right_arrow_iv);  //箭头

        csvs_cameraname_tv = (TextView) pView.findViewById(R.id.csvs_cameraname_tv);     //摄像头的名字
        csvs_uid_tv = (TextView) pView.findViewById(R.id.csvs_uid_tv);                   //UID
        csvs_mac_tv = (TextView) pView.findViewById(R.id.csvs_mac_tv);                   //mac地址
        csvs_activation_tv = (TextView) pView.findViewById(R.id.csvs_activation_tv);                   //激活时间
        csvs_gone_hint_tv = (TextView) pView.findViewById(R.id.csvs_gone_hint_tv);                   //提示

        csvs_itemwhole_linear = (LinearLayout) pView.findViewById(R.id.csvs_itemwhole_linear);                   //让有网的全部显示
        csvs_delete_linear = (LinearLayout) pView.findViewById(R.id.csvs_delete_linear);

        //设置WIFI
        csvs_wifi_relative = (RelativeLayout) pView.findViewById(R.id.csvs_wifi_relative);

        //修改密码
        csvs_pwd_relative = (RelativeLayout) pView.findViewById(R.id.csvs_pwd_relative);

        //固件升级
        csvs_upgrade_relative = (RelativeLayout) pView.findViewById(R.id.csvs_upgrade_relative);
        csvs_view1 = pView.findViewById(R.id.csvs_view1);

        //报警服务
        csvs_alarm_relative = (RelativeLayout) pView.findViewById(R.id.csvs_alarm_relative);
        csvs_view2 = pView.findViewById(R.id.csvs_view2);

        //哭声配置
        csvs_cry_relative = (RelativeLayout) pView.findViewById(R.id.csvs_cry_relative);

        //重启
        csvs_reboot_relative = (RelativeLayout) pView.findViewById(R.id.csvs_reboot_relative);

        //设备说明
        csvs_explain_relative = (RelativeLayout) pView.findViewById(R.id.csvs_explain_relative);

        tv_motion_switch = (TextView) pView.findViewById(R.id.tv_motion_switch);
        tv_dusk_switch = (TextView) pView.findViewById(R.id.tv_dusk_switch);
        //低电功率配置
        mLowPowerTBtn = (ToggleButton) pView.findViewById(R.id.tb_lowpower_switch);
        csvs_vol_relative = (RelativeLayout) pView.findViewById(R.id.csvs_vol_relative);
        mLowPowerTBtn.setOnClickListener(this);

        //灯光控制
        csvs_c18s_layout = (LinearLayout) pView.findViewById(R.id.csvs_c18s_layout);
        csvs_c18s_layout.setOnClickListener(this);
        GENIUS_brightness_layout = (RelativeLayout) pView.findViewById(R.id.o10_brightness_layout);
        GENIUS_brightness_layout.setOnClickListener(this);

        //灯光控制选项
        csvs_c18s_model_select_tv = (TextView) pView.findViewById(R.id.csvs_c18s_light_select_tv);
        GENIUS_brightness_select_tv = (TextView) pView.findViewById(R.id.o10_brightness_select_tv);
        //天黑计划
        rl_motion = (RelativeLayout) pView.findViewById(R.id.rl_motion);
        rl_list_dusk = (RelativeLayout) pView.findViewById(R.id.rl_list_dusk);
        light_plan_tip = pView.findViewById(R.id.light_plan_tip);

        lv_list_motion = (MyListView) pView.findViewById(R.id.lv_list_motion);
        lv_list_dusk = (MyListView) pView.findViewById(R.id.lv_list_dusk);

        lv_list_motion.addFooterView(new ViewStub(mContext));
        lv_list_dusk.addFooterView(new ViewStub(mContext));

        tv_motion_text = (TextView) pView.findViewById(R.id.tv_motion_text);

        pView.findViewById(R.id.csvs_volume_relative).setOnClickListener(this);
        lightSelectView = (VolSelectView_NEW) pView.findViewById(R.id.mkvolselect);
        // One bar serves two purposes. With OEM support it sets brightness, and without it it sets
        // the device volume shown by showHandler message 3.
        lightSelectView.setVolSelectViewCallBack(new VolSelectView_NEW.VolSelectViewCallBack() {
            @Override
            public void setVol(int vol) {
                if (SystemVer.supportOEM(getSystemVer(did))) {//判断是否有亮度
                    // The bar runs 0 to 7 while the device takes 3 to 10. For example, bar 2 sends
                    // 5 and is kept in brightLevel as 2, and the label is updated through message
                    // 5.
                    Native_CGI.setBrightState(did, pwd, vol + 3);
                    Message ms = showHandler.obtainMessage();
                    ms.what = 5;
                    ms.obj = vol + "";
                    brightLevel = vol;
                    showHandler.sendMessage(ms);
                } else {
                    // The bar shows positive device volumes times 3 (showHandler message 3), so
                    // the bar value is divided back before sending.
                    Native_CGI.setDB1VolState(did, pwd, (vol > 0 ? vol / 3 : vol) + "");
                }

            }
        });
        lightSelectView.setIsLeverBar(false);
        csvs_lower_linear = (LinearLayout) pView.findViewById(R.id.csvs_lowpower_layout);


        /**
         * 照明计划
         */
        mLightPlanLayout = (RelativeLayout) pView.findViewById(R.id.light_plan_list_layout);
        pView.findViewById(R.id.light_model_setting).setOnClickListener(this);
        pView.findViewById(R.id.rl_list_push_add).setOnClickListener(this);
        pView.findViewById(R.id.tv_list_push1).setOnClickListener(this);

        lightPlanListView = (ListView) pView.findViewById(R.id.light_plan_list);

        lightPlanListViewAdapter = new PushVideoTimingAdapter(mContext);
        lv_list_dusk.setAdapter(lightPlanListViewAdapter);

        // Each adapter entry is a one-entry map from a slot key to its time. Both go to the timing
        // screen with type 1, and its reply returns under request 1002.
        lv_list_dusk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<Integer, Integer> readTiming = lightPlanListViewAdapter.movetiming.get(position);
                int value = readTiming.entrySet().iterator().next().getValue();
                int key = readTiming.entrySet().iterator().next().getKey();
                Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", value);
                intent.putExtra("key", key);
                startActivityForResult(intent, 1002);
            }
        });


        motionPlanListViewAdapter = new PushVideoTimingAdapter(mContext);
        lv_list_motion.setAdapter(motionPlanListViewAdapter);
        // Same as the dusk list, but the reply returns under request 1003 and edits
        // motionPlanList.
        lv_list_motion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<Integer, Integer> readTiming = motionPlanListViewAdapter.movetiming.get(position);
                int value = readTiming.entrySet().iterator().next().getValue();
                int key = readTiming.entrySet().iterator().next().getKey();
                Intent intent = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", value);
                intent.putExtra("key", key);
                startActivityForResult(intent, 1003);
            }
        });


        volSelectView = (VolSelectView) pView.findViewById(R.id.mkvolselect2);
        volSelectView.setIsLeverBar(true);
        // The bar value is sent unchanged and kept in involume, so the bar reopens at the last
        // chosen level.
        volSelectView.setVolSelectViewCallBack(new VolSelectView.VolSelectViewCallBack() {
            @Override
            public void setVol(int vol) {
                involume = vol;
                NativeCaller.TransferMessage(did, "camera_control.cgi?param=24&value=" + vol + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
            }
        });
        csvs_vol_relative.setOnClickListener(this);
    }

    /**
     * Fills the views from local data: snapshot, name, UID, MAC and activation time. It sets row
     * visibility from the constructor status and firmware capabilities, starts the service
     * binding, and creates the reboot dialog that initListener needs.
     */
    public void initValues() {
        String model = MySharedPreferenceUtil.getModel(mContext, did);

        // Starts the bind. Device state requests are sent only once the connection arrives in
        // cameraAIDL.
        toggleSBind();
        motionStatus = new MotionDetectStatus();
        duskStatus = new MotionDetectStatus();
        dbUtil = new DatabaseUtil(mContext);
        // The database is opened only around the read, then closed. getCameraMac reopens it the
        // same way.
        dbUtil.open();
        push2 = dbUtil.fetchAllCamerasPush(did);
        dbUtil.close();

        // The cast assumes the stored snapshot is a bitmap drawable. With no snapshot the default
        // background resource is used instead.
        Drawable img = GetSnapshotImage.getDrawableFromPath(did);
        if (img != null) {
            Bitmap bmp = ((BitmapDrawable) img).getBitmap();
            if (bmp != null)
                csvs_bg_iv.setImageBitmap(bmp);
        } else {
            csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
        }

        csvs_cameraname_tv.setText(name);

        // A connection seen either at construction (status) or later (strStatus) shows all device
        // rows. Capability checks then add the low-power, light, brightness and motion rows.
        if (status == 2 || strStatus == 2) {                     //背景图片没网显示的图片来回交替
            csvs_bg_gone_iv.setVisibility(View.GONE);
            csvs_gone_hint_tv.setVisibility(View.GONE);
            csvs_itemwhole_linear.setVisibility(View.VISIBLE);
            csvs_reboot_relative.setVisibility(View.VISIBLE);
            csvs_vol_relative.setVisibility(View.VISIBLE);
            if (SystemVer.supportLowPower(getSystemVer(did))) {
                csvs_lower_linear.setVisibility(View.VISIBLE);
            }
            if (SystemVer.supportLightAndSiren(getSystemVer(did))) {//灯
                csvs_c18s_layout.setVisibility(View.VISIBLE);
                if (SystemVer.supportOEM(getSystemVer(did))) {
                    GENIUS_brightness_layout.setVisibility(View.VISIBLE);
                }
            }
            if (isGENIUS(did)) {
                parenView.findViewById(R.id.ll_motion_layout).setVisibility(View.VISIBLE);
            }

        } else if (status == 8 || status == 9 || status == 10) {  //密码错误
            csvs_bg_gone_iv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
            csvs_itemwhole_linear.setVisibility(View.GONE);
            csvs_reboot_relative.setVisibility(View.GONE);
            csvs_vol_relative.setVisibility(View.GONE);
            if (SystemVer.supportLowPower(getSystemVer(did))) {
                csvs_lower_linear.setVisibility(View.GONE);
            }
        } else {
            csvs_bg_gone_iv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setVisibility(View.VISIBLE);
            csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);
            csvs_itemwhole_linear.setVisibility(View.GONE);
            csvs_reboot_relative.setVisibility(View.GONE);
            csvs_vol_relative.setVisibility(View.GONE);
            if (SystemVer.supportLowPower(getSystemVer(did))) {
                csvs_lower_linear.setVisibility(View.GONE);
            }
        }

        csvs_uid_tv.setText(did);
        csvs_mac_tv.setText(getCameraMac(did));

        // String.replace removes every ".0" in the value, so "10.0" becomes "10". A stored "-1" is
        // shown as a blank.
        String activeStatue = MySharedPreferenceUtil.getActivationTime(mContext, did);
        if (activeStatue.endsWith(".0")) {
            activeStatue = activeStatue.replace(".0", "");
        }
        if (activeStatue.equals("-1")) {
            csvs_activation_tv.setText(" ");
        } else {
            csvs_activation_tv.setText(activeStatue);
        }


        // The alarm row appears only when alarm support is stored as "1" and the Chinese setting
        // is active.
        if (MySharedPreferenceUtil.getAlarmSupport(mContext, did).equals("1") && LanguageUtil.isZhLunarSetting()) {
            csvs_alarm_relative.setVisibility(View.VISIBLE);//IPCAlarm
        }
        // Each divider follows its row: it is shown when the row is visible and hidden otherwise.
        if (csvs_alarm_relative.getVisibility() == View.VISIBLE) {
            csvs_view1.setVisibility(View.VISIBLE);
        } else {
            csvs_view1.setVisibility(View.GONE);
        }

        // The crying row appears for the baby or MP3 version checks on this camera's firmware.
        if (SystemVer.isBaByVer(did, getSystemVer(did)) || SystemVer.isMP3Ver(did, getSystemVer(did))) {
            csvs_cry_relative.setVisibility(View.VISIBLE);
        }
        if (csvs_cry_relative.getVisibility() == View.VISIBLE) {
            csvs_view2.setVisibility(View.VISIBLE);
        } else {
            csvs_view2.setVisibility(View.GONE);
        }
        // With no model stored there is nothing to match against the catalog, so the description
        // row is hidden. Otherwise Dequipment may reveal it later, but only for Chinese or English
        // settings.
        if (model == null || model.equals("") || model.equals("null")) {//modle为空或null
            csvs_explain_relative.setVisibility(View.GONE);
        } else {
            if (LanguageUtil.isLunarSetting() || LanguageUtil.isEnLanguage()) {
                new Thread(new Dequipment()).start();
            }
        }

        rebootDailog = new ExitLoginDialog(mContext);
    }

    /**
     * Depends on initValues having created rebootDailog, which the callback below is attached to.
     */
    public void initListener() {
        csvs_right_arrow_iv.setOnClickListener(this);
        csvs_wifi_relative.setOnClickListener(this);
        csvs_pwd_relative.setOnClickListener(this);
        csvs_upgrade_relative.setOnClickListener(this);
        csvs_alarm_relative.setOnClickListener(this);
        csvs_cry_relative.setOnClickListener(this);
        csvs_delete_linear.setOnClickListener(this);
        csvs_reboot_relative.setOnClickListener(this);
        csvs_explain_relative.setOnClickListener(this);
        tv_motion_switch.setOnClickListener(this);
        tv_dusk_switch.setOnClickListener(this);
        rebootDailog.setExitLoginCallback(new ExitLoginCallBack() {

            @Override
            public void exitLogin(int type, int which) {
                // Only type 2 from the dialog reboots. The host then finishes with result 1010,
                // the same code used when the password or firmware screens return.
                if (type == 2) {
                    NativeCaller.PPPPRebootDevice(did);
                    ((Activity) mContext).setResult(1010);
                    ((Activity) mContext).finish();
                }
            }
        });

    }


    /**
     * Runs on every return to the screen. It asks again for the plans and brightness, so edits
     * made elsewhere are read back.
     */
    public void onResume() {
        super.onResume();
        // The low-power listener is a static field of BridgeService. This points it back at the
        // fragment whenever the service is already bound.
        if (bridgeService != null) {
            BridgeService.mLowPwerInterface = this;
        }


        if (rCameraName != null) {
            csvs_cameraname_tv.setText(rCameraName);
        }
        // The light plan (type 5) and brightness are gated by capability as in cameraAIDL. The
        // motion plan (type 6) is requested without a check.
        if (SystemVer.supportLightAndSiren(getSystemVer(did))) {
            Native_CGI.getDevicePlan(did, pwd, 5);//获取照明计划
            if (SystemVer.supportOEM(getSystemVer(did))) {
                Native_CGI.getBrightState(did, pwd);
            }

        }
        Native_CGI.getDevicePlan(did, pwd, 6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forces toggleSBind into its unbind branch, which also removes this fragment from the
        // service's status, low-power and plan callbacks.
        isBindCService = true;
        toggleSBind();
    }

    /**
     * Dispatches every clickable row by view id. Screens that return data are started with a
     * request code that onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.csvs_volume_relative:
                lightSelectView.setVisibility(View.VISIBLE);
                break;
            case R.id.csvs_vol_relative:
                // The volume bar is reset to a 31-step scale and placed at the last known volume
                // before it is shown.
                volSelectView.rest2LeverBar(true, 31);
                volSelectView.setProgress(involume);
                volSelectView.setVisibility(View.VISIBLE);
                break;
            // The rename screen gets the name last returned by it when there is one, falling back
            // to the constructor name. Its result is recognised by result code 1004.
            case R.id.csvs_right_arrow_iv:
                intent = new Intent(mContext, SCameraNameActivity.class);
                if (rCameraName != null && !rCameraName.equals("")) {
                    intent.putExtra("camera_name", rCameraName);
                } else {
                    intent.putExtra("camera_name", name);
                }
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                startActivityForResult(intent, 2022);
                break;
            case R.id.csvs_wifi_relative:
                intent = new Intent(mContext, SWifiSettingActivity.class);
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                startActivity(intent);
                break;
            case R.id.csvs_pwd_relative:
                // The constructor status or a later connection reported through
                // updateStatusHandler (strStatus) lets the screen open.
                if (status == 2 || strStatus == 2) {
                    intent = new Intent(mContext, CDeviceWeakPwdSettingActivity.class);
                    intent.putExtra("camera_pwd", pwd);
                    intent.putExtra("cameraid", did);
                    intent.putExtra("camera_name", name);
                    intent.putExtra("pppp_status", status);// 2表示成功状态
                    startActivityForResult(intent, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.csvs_upgrade_relative:
                if (status == 2 || strStatus == 2) {
                    intent = new Intent(mContext, SFirmWareUpgradeActivity.class);
                    intent.putExtra("cameraid", did);
                    startActivityForResult(intent, 1010);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
            // A stored alarm status of -1 opens the alarm list. Any other value opens the screen
            // for an existing alarm link.
            case R.id.csvs_alarm_relative:

                LogTools.d("api", "alarm_center_id:" + MySharedPreferenceUtil.getAlarmStatue(mContext, did));
                if (MySharedPreferenceUtil.getAlarmStatue(mContext, did) == -1) {
                    intent = new Intent(mContext, IPClistActivity.class);
                    intent.putExtra("camera_name", name);
                    intent.putExtra("cameraid", did);
                    intent.putExtra("camera_pwd", pwd);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, IpcCloseActivity.class);
                    intent.putExtra("camera_name", name);
                    intent.putExtra("cameraid", did);
                    intent.putExtra("camera_pwd", pwd);
                    startActivity(intent);
                }
                break;
            case R.id.csvs_cry_relative:
                intent = new Intent(mContext, SCryingSettingActivity.class);
                intent.putExtra("cameraid", did);
                intent.putExtra("camera_pwd", pwd);
                startActivity(intent);
                break;
            // After confirmation the host finishes with result 20. The caller of the settings
            // activity acts on that code.
            case R.id.csvs_delete_linear:
                new AlertDialog.Builder(mContext).setMessage(getResources().getString(R.string.del_alert))
                        .setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().setResult(20);
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.csvs_reboot_relative:
                rebootDailog.showDialog(4);
                break;
            // A ToggleButton flips its checked state before the click listener runs, so the new
            // state is sent.
            case R.id.tb_lowpower_switch:
                Native_CGI.setLowPowerState(did, pwd, mLowPowerTBtn.isChecked());
                break;
            // The shared bar is switched to brightness, limited to 7 steps, and placed at
            // brightLevel, the bar position last reported or chosen.
            case R.id.o10_brightness_layout:

                lightSelectView.setViewType(VolSelectView_NEW.SeekType.BRIGHT);
                lightSelectView.rest2LeverBar(true, 7);
                lightSelectView.setProgress(brightLevel);
                LogTools.print("========brightLevel:" + (brightLevel - 3));
                lightSelectView.setVisibility(View.VISIBLE);
                break;
            case R.id.csvs_explain_relative:
                intent = new Intent(mContext, SEquipmentDescriptionActivity.class);
                intent.putExtra("cameraid", did);
                intent.putExtra("summary_en", showDeviceEn);
                intent.putExtra("summary_cn", showDeviceCn);
                intent.putExtra("showDt", showDt);
                startActivity(intent);
                break;
            // No editor opens once the adapter holds 21 entries, the number of plan slots.
            case R.id.rl_list_push_add:
                if (lightPlanListViewAdapter.getCount() >= 21) {
                    break;
                }
                Intent intent1 = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent1.putExtra("type", 0);
                startActivityForResult(intent1, 1002);
                break;
            case R.id.tv_motion_switch:
                // motionStatus.change reports the chosen state through onFinish. Each state sends
                // plan type 6 with the matching mode, and the choice is stored afterwards.
                motionStatus.change(getActivity(), tv_motion_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer ISTATUS) {
                        if (ISTATUS == MotionDetectStatus.SCHEDULE) {
                            light_plan_tip.setVisibility(View.VISIBLE);
                            rl_motion.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
                        } else if (ISTATUS == MotionDetectStatus.OFF) {
                            Native_CGI.setDevicePlan(did, pwd, 6, 0, motionPlanList);
                            rl_motion.setVisibility(View.GONE);
                            light_plan_tip.setVisibility(View.GONE);
                        } else if (ISTATUS == MotionDetectStatus.ON) {
                            // ON is sent as mode 1 with all slots zeroed, while SCHEDULE sends
                            // mode 1 with the current slots, so the list is emptied too. The choice
                            // saved below is what later tells the two apart when the device
                            // reports mode 1.
                            light_plan_tip.setVisibility(View.VISIBLE);
                            for (int i = 0; i < planList.size(); i++) {
                                motionPlanList.set(i, 0);
                            }
                            motionPlanListViewAdapter.movetiming.clear();
                            motionPlanListViewAdapter.notifyDataSetChanged();
                            Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
                            rl_motion.setVisibility(View.GONE);
                        }
                        // Stored per camera. DevicePlanInterfaceCallback reads it back when the
                        // device reports mode 1 for the motion plan.
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", ISTATUS);
                    }
                });
                break;

            case R.id.tv_dusk_switch:
                // Same flow as the motion switch, for plan type 5, planList and the dusk list.
                duskStatus.change(getActivity(), tv_dusk_switch, new RxOnFinishListenner<Integer>() {
                    @Override
                    public void onFinish(Integer ISTATUS) {
                        if (ISTATUS == MotionDetectStatus.SCHEDULE) {
                            rl_list_dusk.setVisibility(View.VISIBLE);
                            Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
                        } else if (ISTATUS == MotionDetectStatus.OFF) {
                            Native_CGI.setDevicePlan(did, pwd, 5, 0, planList);
                            rl_list_dusk.setVisibility(View.GONE);
                        } else if (ISTATUS == MotionDetectStatus.ON) {
                            // As with motion, ON clears every slot and the list and sends mode 1.
                            // The saved choice below lets DevicePlanInterfaceCallback tell ON from
                            // SCHEDULE.
                            for (int i = 0; i < planList.size(); i++) {
                                planList.set(i, 0);
                            }
                            lightPlanListViewAdapter.movetiming.clear();
                            lightPlanListViewAdapter.notifyDataSetChanged();
                            Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
                            rl_list_dusk.setVisibility(View.GONE);
                        }
                        MySharedPreferenceUtil.saveDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", ISTATUS);
                    }
                });
                break;

            // Motion counterpart of the dusk add button, with request code 1003 and the same
            // 21-entry limit.
            case R.id.tv_list_push1:
                if (motionPlanListViewAdapter.getCount() >= 21) {
                    break;
                }
                Intent intent2 = new Intent(mContext, SCameraSetPushVideoTiming.class);
                intent2.putExtra("type", 0);
                startActivityForResult(intent2, 1003);
                break;
        }
    }

    /**
     * Handles the rename result, the screens started with 1010, the upHandler request codes, and
     * plan edits for 1002 (light) and 1003 (motion). For the plan codes, 2011 adds a time, 2012
     * replaces one and 2013 deletes one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTools.e("onActivityResult:" + resultCode);
        /**
         * 摄像头信息修改操作
         */
        if (resultCode == 1004) {
            String cameraName = data.getStringExtra("camera_name");
            rCameraName = cameraName;
            csvs_cameraname_tv.setText(cameraName);
            Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
            intent.putExtra("camera_name", cameraName);
            intent.putExtra("cameraid", did);
            intent.putExtra("camera_user", "admin");
            intent.putExtra("camera_pwd", pwd);
            intent.putExtra("camera_old_id", did);
            intent.putExtra("camera_option", 2);
            intent.putExtra("camera_push2", push2);
            intent.putExtra("isPwdSuessce", isPwdSuessce);
            intent.putExtra("modify_device_type", 1);
            if (isPwdSuessce) {
                intent.putExtra("oldpwd", pwd);
            }
            getActivity().sendBroadcast(intent);
        }
        // The password and firmware screens both use request 1010. On their return the host
        // activity always finishes, and passes 1010 on only when that was the result.
        if (requestCode == 1010) {
            if (resultCode == 1010) {
                ((Activity) mContext).setResult(1010);
            }
            ((Activity) mContext).finish();
        }
        if (requestCode == MOTION_REQUEST_CODE) {
            if (resultCode == 2011) {
                int jnitime = data.getIntExtra("jnitime", 1);
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = jnitime;
                upHandler.sendMessage(msg);
            }
            if (resultCode == 2012) {
                int jnitime = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                // A reply without a key ends the method here, so the plan handling below and the
                // call to super are skipped.
                if (key == -1) {
                    return;
                }
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = jnitime;
                msg.arg2 = key;
                upHandler.sendMessage(msg);
            }
        } else if (requestCode == DUCK_REQUEST_CODE) {
            if (resultCode == 2011) {
                int jnitime = data.getIntExtra("jnitime", 1);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = jnitime;
                upHandler.sendMessage(msg);
            }
            if (resultCode == 2012) {
                int jnitime = data.getIntExtra("jnitime", 1);
                int key = data.getIntExtra("key", -1);
                if (key == -1) {
                    return;
                }
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = jnitime;
                msg.arg2 = key;
                upHandler.sendMessage(msg);
            }
        }
        // The timing screen's result code picks the edit. Only a resultCode of 2011, 2012 or 2013
        // changes planList and sends it; any other result just refreshes the list.
        if (requestCode == 1002) {
            int addIndex = 0;
            if (resultCode == 2011) {
                int jnitime = data.getIntExtra("jnitime", 1);
                // Finds the first empty slot. For example, with slots [5, 7, 0, ...] addIndex
                // becomes 2 and the time is shown under key 3. If no slot is 0, addIndex keeps 0
                // and slot 0 is written.
                for (int i = 0; i < planList.size(); i++) {
                    if (planList.get(i).intValue() != 0) {
                        continue;
                    }
                    addIndex = i;
                    break;
                }
                planList.set(addIndex, jnitime);
                // Removing the key before adding it keeps one adapter entry per slot.
                lightPlanListViewAdapter.removePlan(addIndex + 1);
                lightPlanListViewAdapter.addPlan(addIndex + 1, jnitime);

                // The whole 21-slot list is sent with mode 1 after every edit, not only the
                // changed slot.
                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);

            }
            if (resultCode == 2012) {
                int jnitime = data.getIntExtra("jnitime", 1);
                int key1 = data.getIntExtra("key", -1);
                if (key1 == -1) {
                    return;
                }
                // key1 is 1-based, so key 3 edits planList index 2.
                planList.set(key1 - 1, jnitime);
                lightPlanListViewAdapter.removePlan(key1);
                lightPlanListViewAdapter.addPlan(key1, jnitime);

                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }
            // Deleting zeroes the slot, which frees it for the next add, and removes its list
            // entry.
            if (resultCode == 2013) {
                int key1 = data.getIntExtra("key", -1);
                if (key1 == -1) {
                    return;
                }
                planList.set(key1 - 1, 0);
                lightPlanListViewAdapter.removePlan(key1);

                Native_CGI.setDevicePlan(did, pwd, 5, 1, planList);
            }
            lightPlanListViewAdapter.notifyDataSetChanged();

        }
        // Same edits as request 1002, applied to motionPlanList and sent as plan type 6.
        if (requestCode == 1003) {
            int addIndex = 0;
            if (resultCode == 2011) {
                int jnitime = data.getIntExtra("jnitime", 1);
                for (int i = 0; i < motionPlanList.size(); i++) {
                    if (motionPlanList.get(i).intValue() != 0) {
                        continue;
                    }
                    addIndex = i;
                    break;
                }
                motionPlanList.set(addIndex, jnitime);
                motionPlanListViewAdapter.removePlan(addIndex + 1);
                motionPlanListViewAdapter.addPlan(addIndex + 1, jnitime);

                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);

            }
            if (resultCode == 2012) {
                int jnitime = data.getIntExtra("jnitime", 1);
                int key1 = data.getIntExtra("key", -1);
                if (key1 == -1) {
                    return;
                }
                motionPlanList.set(key1 - 1, jnitime);
                motionPlanListViewAdapter.removePlan(key1);
                motionPlanListViewAdapter.addPlan(key1, jnitime);

                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }
            if (resultCode == 2013) {
                int key1 = data.getIntExtra("key", -1);
                if (key1 == -1) {
                    return;
                }
                motionPlanList.set(key1 - 1, 0);
                motionPlanListViewAdapter.removePlan(key1);

                Native_CGI.setDevicePlan(did, pwd, 6, 1, motionPlanList);
            }
            motionPlanListViewAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 数据库方法、
     */
    private String getCameraMac(String did) {
        String mac = "";
        dbUtil.open();
        Cursor cursor = dbUtil.getCameraMac(did);
        // Every row is read, so when several rows match, the last one wins.
        while (cursor.moveToNext()) {
            mac = cursor.getString(cursor.getColumnIndex("cameramac"));
        }
        cursor.close();
        dbUtil.close();
        LogTools.LogWe("getmac:" + mac);
        return mac;
    }

    /**
     * Firmware version stored per camera in the system_firm preferences. Every capability check in
     * this class goes through it.
     */
    private String getSystemVer(String did) {
        SharedPreferences pref = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        // A camera with no stored version gets "0", which the SystemVer checks receive unchanged.
        return pref.getString(did, "0");
    }

    /**
     * Binds when isBindCService is false and unbinds when it is true. Binding never sets the flag,
     * so onDestroy sets it first to reach the unbind branch, also before the connection arrived.
     * Any exception is dropped, for example unbinding a connection that was never bound.
     */
    private void toggleSBind() {
        try {
            if (isBindCService) {
                if (bridgeService != null) {
                    bridgeService.setCameraSettingStatusDao(null);
                }
                BridgeService.mLowPwerInterface = null;
                BridgeService.setDevicePlanInterface(null);
                mContext.unbindService(cameraAIDL);
                isBindCService = false;
                bridgeService = null;
            } else {
                Intent cpsIntent = new Intent();
                cpsIntent.setClass(mContext, BridgeService.class);
                mContext.bindService(cpsIntent, cameraAIDL, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setPPPPMsgNotifyData(String did, int momsgType, int param) {
        if (did.equals(this.did) && momsgType == 0) {
            Message mssage = new Message();
            mssage.arg1 = param;
            updateStatusHandler.sendMessage(mssage);
        }
    }

    /**
     * 是否是 GENIUS
     *
     * @param did
     * @return
     */
    private boolean isGENIUS(String did) {
        // The same test as supportLightAndSiren. It decides whether the motion layout is shown.
        return SystemVer.supportLightAndSiren(getSystemVer(did));
    }

    @Override
    public void LowPwerCallBack(String did, String cmd, String subCmd, String content) {
        LogTools.d("LowPwerCallBack ", "content" + content);
        if (cmd.equals("2106")) {
            if (subCmd.equals("1")) {
                Message message = showHandler.obtainMessage();
                message.what = 2;
                // Any content other than "0" turns the switch on.
                message.obj = !content.equals("0") ? true : false;
                showHandler.sendMessage(message);
            } else if (subCmd.equals("5")) {
                Message message = showHandler.obtainMessage();
                message.what = 3;
                message.obj = content;
                showHandler.sendMessage(message);
            }

        } else if (cmd.equals("2110")) {

            if (subCmd.equals("1")) {
                // The device level is shifted into bar range. For example, a content of 5 gives
                // brightLevel 2, and the label, through message 5, shows 5. A non-numeric content
                // throws NumberFormatException.
                brightLevel = Integer.valueOf(content) - 3;
                LogTools.print("brightLevel callback:" + brightLevel);
                Message ms = showHandler.obtainMessage();
                ms.what = 5;
                ms.obj = (Integer.valueOf(content) - 3) + "";
                showHandler.sendMessage(ms);
            }
        } else if (cmd.equals("involume")) {
            // Only stored here. It takes effect the next time the volume row is opened.
            involume = Integer.valueOf(content);
        }
    }

    @Override
    public void DevicePlanInterfaceCallback(String did, String msgType, String planType,
                                            String plan0, String plan1, String plan2, String plan3, String plan4,
                                            String plan5, String plan6, String plan7, String plan8, String plan9, String plan10,
                                            String plan11, String plan12, String plan13, String plan14, String plan15,
                                            String plan16, String plan17, String plan18, String plan19, String plan20,
                                            String scheduleMode) {

        if (planType.equals("5")) {
            // Slot strings are copied in order, so plan0 becomes index 0, shown later under key 1.
            planList.set(0, Integer.valueOf(plan0));
            planList.set(1, Integer.valueOf(plan1));
            planList.set(2, Integer.valueOf(plan2));
            planList.set(3, Integer.valueOf(plan3));
            planList.set(4, Integer.valueOf(plan4));
            planList.set(5, Integer.valueOf(plan5));
            planList.set(6, Integer.valueOf(plan6));
            planList.set(7, Integer.valueOf(plan7));
            planList.set(8, Integer.valueOf(plan8));
            planList.set(9, Integer.valueOf(plan9));
            planList.set(10, Integer.valueOf(plan10));
            planList.set(11, Integer.valueOf(plan11));
            planList.set(12, Integer.valueOf(plan12));
            planList.set(13, Integer.valueOf(plan13));
            planList.set(14, Integer.valueOf(plan14));
            planList.set(15, Integer.valueOf(plan15));
            planList.set(16, Integer.valueOf(plan16));
            planList.set(17, Integer.valueOf(plan17));
            planList.set(18, Integer.valueOf(plan18));
            planList.set(19, Integer.valueOf(plan19));
            planList.set(20, Integer.valueOf(plan20));

            // The device reports an empty slot as -1. It is stored as 0, so every later search for
            // a free slot only has to test 0. Each slot's entry is removed and a filled slot added
            // again, so a repeated callback replaces the adapter entry for that key instead of
            // adding a second one, and a slot the device has emptied leaves the list.
            for (int i = 0; i < planList.size(); i++) {
                if (planList.get(i) == -1) {
                    planList.set(i, 0);
                }
                lightPlanListViewAdapter.removePlan(i + 1);
                if (planList.get(i) != 0) {
                    lightPlanListViewAdapter.addPlan(i + 1, planList.get(i));
                }
            }
            lightPlanListViewAdapter.notifyDataSetChanged();
            // Mode "0" shows OFF. Any other mode is shown as ON or SCHEDULE from the saved choice,
            // because the device reports mode 1 for both.
            if (scheduleMode.equals("0")) {
                Message message = showHandler.obtainMessage();
                message.what = 4;
                message.obj = "0";
                showHandler.sendMessage(message);
            } else {
                Message message = showHandler.obtainMessage();
                message.what = 4;
                // With nothing saved, the default ON is used, so a camera never set from this
                // screen shows ON for mode 1.
                if (MotionDetectStatus.ON == MySharedPreferenceUtil.getDeviceInfoInt(mContext, did, "device_infomation_dusk_schedule", MotionDetectStatus.ON)) {
                    message.obj = "1";
                } else {
                    message.obj = "2";
                }
                showHandler.sendMessage(message);

            }
        }

        // Motion plan, handled like the light plan above. The state goes to showHandler message 6
        // and the saved motion key decides between ON and SCHEDULE.
        if (planType.equals("6")) {
            motionPlanList.set(0, Integer.valueOf(plan0));
            motionPlanList.set(1, Integer.valueOf(plan1));
            motionPlanList.set(2, Integer.valueOf(plan2));
            motionPlanList.set(3, Integer.valueOf(plan3));
            motionPlanList.set(4, Integer.valueOf(plan4));
            motionPlanList.set(5, Integer.valueOf(plan5));
            motionPlanList.set(6, Integer.valueOf(plan6));
            motionPlanList.set(7, Integer.valueOf(plan7));
            motionPlanList.set(8, Integer.valueOf(plan8));
            motionPlanList.set(9, Integer.valueOf(plan9));
            motionPlanList.set(10, Integer.valueOf(plan10));
            motionPlanList.set(11, Integer.valueOf(plan11));
            motionPlanList.set(12, Integer.valueOf(plan12));
            motionPlanList.set(13, Integer.valueOf(plan13));
            motionPlanList.set(14, Integer.valueOf(plan14));
            motionPlanList.set(15, Integer.valueOf(plan15));
            motionPlanList.set(16, Integer.valueOf(plan16));
            motionPlanList.set(17, Integer.valueOf(plan17));
            motionPlanList.set(18, Integer.valueOf(plan18));
            motionPlanList.set(19, Integer.valueOf(plan19));
            motionPlanList.set(20, Integer.valueOf(plan20));

            for (int i = 0; i < motionPlanList.size(); i++) {
                if (motionPlanList.get(i) == -1) {
                    motionPlanList.set(i, 0);
                }
                motionPlanListViewAdapter.removePlan(i + 1);
                if (motionPlanList.get(i) != 0) {
                    motionPlanListViewAdapter.addPlan(i + 1, motionPlanList.get(i));
                }
            }
            motionPlanListViewAdapter.notifyDataSetChanged();


            if (scheduleMode.equals("0")) {
                Message message = showHandler.obtainMessage();
                message.what = 6;
                message.obj = "0";
                showHandler.sendMessage(message);
            } else {
                Message message = showHandler.obtainMessage();
                message.what = 6;
                if (MotionDetectStatus.ON == MySharedPreferenceUtil.getDeviceInfoInt(mContext, did, "device_infomation_motion_schedule", MotionDetectStatus.ON)) {
                    message.obj = "1";
                } else {
                    message.obj = "2";
                }
                showHandler.sendMessage(message);

            }
        }

    }


    /**
     * The listener set here is called on each connect message in updateStatusHandler.
     */
    public void setSBasicSettingFragmentCallBackUpdate(OnCameraSettingListener mSBasicSettingFragmentCallBackUpdate) {
        this.mSBasicSettingFragmentCallBackUpdate = mSBasicSettingFragmentCallBackUpdate;
    }

    /**
     * Fetches the device catalog on a separate thread and looks for the entry whose DT_scan equals
     * this camera's stored model.
     */
    class Dequipment implements Runnable {
        @Override
        public void run() {
            // The response is handled in this callback. View changes go through showHandler, while
            // the summary fields are set directly.
            VscamApi.L().runGet(Custom.DeveceDetails, new ApiCallBack() {
                @Override
                public void onResponse(int tag, final String response) {
                    String model = MySharedPreferenceUtil.getModel(mContext, did);
                    if (response != null && !response.equals("")) {
                        showDevice = true;
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                String DT = o.getString("DT");
                                String DT_scan = o.getString("DT_scan");
                                String Summary_en = o.getString("Summary_en");
                                String Summary_cn = o.getString("Summary_cn");
                                // Every matching entry overwrites the summaries and posts message
                                // 1, so the last match is the one shown.
                                if (DT_scan.equals(model)) {
                                    showDeviceEn = Summary_en;
                                    showDeviceCn = Summary_cn;
                                    showDt = DT;
                                    Message message = showHandler.obtainMessage();
                                    message.what = 1;
                                    message.sendToTarget();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

}
