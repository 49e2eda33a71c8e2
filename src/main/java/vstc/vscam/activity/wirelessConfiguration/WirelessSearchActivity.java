/*
 * Guides a camera onto the phone's current Wi-Fi network and then lets the user bind it. It reads
 * the live connection, broadcasts the network password by sound, through the JniLoader smart
 * connection and through a Cooee sender thread, and then polls LAN discovery. Polling stops when
 * the camera named by the scanned code appears or a roughly 60-second countdown runs out. Each
 * camera found is probed over HTTP on a thread pool for status, version and snapshot, and the
 * results return through main-thread Handlers into the shared cameraLists, backItems and pwdItems
 * lists. The user then binds a row with the default or a custom password, which sends an add
 * broadcast. Setup must run initViews, then initValues, then initListener; searching runs through
 * startSearch, sendSmartConnection, searchRun or configRun, and then rHandler.
 */
package vstc.vscam.activity.wirelessConfiguration;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.broadcom.cooee.Cooee;
import com.mediatek.demo.smartconnection.JniLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.able.BindCameraCallBack;
import vstc.vscam.able.ExitLoginCallBack;
import vstc.vscam.able.InputWifiCallBack;
import vstc.vscam.activity.ALanNetSearchCameraActivity;
import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.activity.addcamera.WirelessSearchGuideDialog;
import vstc.vscam.client.R;
import vstc.vscam.content.ContentCommon;
import vstc.vscam.data.LANCamera;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.dialog.CustomProgressDialog;
import vstc.vscam.mk.utils.ThreadPoolExecutorFactory;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utils.StringUtils;
import vstc.vscam.utils.ToastUtils;
import vstc.vscam.utils.WifiUtils;
import vstc.vscam.utilss.DisplayStatusUtil;
import vstc.vscam.utilss.MyUtil;
import vstc.vscam.utilss.SystemVer;
import vstc.vscam.widgets.ResultDialog;
import vstc.vscam.widgets.common.ExitLoginDialog;
import vstc.vscam.widgets.common.SwitchOperateDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraSettingStatusDao;
import vstc2.utils.LanguageUtil;

/**
 * Besides being the screen, the activity is the Wi-Fi-setting listener (SetWifiCallBack), the
 * CameraSettingStatusDao given to the bound BridgeService, and the timeout listener of its own
 * progress dialog.
 */
public class WirelessSearchActivity extends GlobalActivity implements View.OnClickListener, BridgeService.SetWifiInterface, CustomProgressDialog.OnTimeOutListener, CameraSettingStatusDao {
    private static final String TAG = "addCamera-WirelessSearchActivity";
    /**
     * The what codes for rHandler; only their distinctness matters, and the two sound codes fall
     * into empty cases there.
     */
    private static final int STOP_SEND_SOUND = 108;
    private static final int START_SEND_SOUND = 109;
    private static final int SET_CAMERA_PARAMETERS = 1001;
    private static final int SHOW_CAMERA = 1002;
    private static final int CONNECT_FAILURE = 1003;
    private static final int STOP_SMART_CONNECTION = 1004;
    private static final int START_BOTHREAD = 1005;
    private static final int STOP_BOTHREAD = 1006;
    private static final int CONFIG_SUCCESS = 1007;
    private static final int CONFIG_FAILURE = 1008;
    private static final int CONFIG_CALLBACK = 1009;
    private static final int SEARCH_CAMEAR_FAILURE = 999;
    private static final int SCAN_CAMEAR_FAILURE_NO = 997;
    private static final int SCAN_CAMEAR_FAILURE_HAS = 998;

    private ImageView aws_search_btn;
    private RelativeLayout aws_back_relative;
    private TextView aws_bind_tv;
    private LinearLayout aws_bottom_linear;
    private Context mContext;
    private AnimationDrawable animationDrawable;
    private CustomProgressDialog cProgressDialog;
    /**
     * Selects the flow. With 1, every discovered camera that passes
     * LocalCameraData.CheckCameraInfo is offered. With 2, only cameras whose id contains the id
     * taken from the scanned resultString are offered. No other value is matched anywhere.
     */
    private int intentFlag;
    /**
     * Rows for the bind dialog, each a map with cameraid, camera_addr, camera_port, camera_type,
     * camera_version and camera_new. searchRun or the bind button fill it, the handlers update
     * rows by id, and a row is removed once it is bound.
     */
    private List<Map<String, Object>> cameraLists = new ArrayList<>();
    private int position;
    private boolean isSd = false; // false表示有内存卡，true表示没有
    private InputWifiDialog inputWifiDialog;
    private BindCameraDialog bindCameraDialog;
    private WirelessSearchGuideDialog wirelessSearchGuideDialog;
    private ExitLoginDialog exitLoginDialog;
    private SwitchOperateDialog switchOperateDialog;
    private ResultDialog resultDialog;
    /**
     * Reset to 0 whenever a search is restarted, and otherwise only written to the log.
     */
    private int refresh_num = 0; // 刷新次数
    /**
     * Hex string of the trailing BSSID octets computed by getWifi; initSound turns it into the
     * bytes that are sent by sound.
     */
    private String sendMac;
    private int cameratype;
    private String ssidName;
    private String ssidPwd;
    /**
     * The scanned code. Text longer than 45 characters is read as JSON with ID, DT and WIFI keys;
     * shorter text is treated as a camera UID, which is converted first when it contains a dash.
     */
    private String resultString;
    /**
     * Password used by the automatic probes that SET_CAMERA_PARAMETERS starts (checkLine,
     * GetVersion, checkSnapshot), and the value that routes a bind to dealBindCameraWeak.
     */
    private String caremaPwd = "888888";
    private String camerauser = "admin";
    private boolean isExist;
    private String jsonID;
    private String jsonDT;
    private String jsonWiFi;
    /**
     * Cache written by getCameraDid; it keeps its previous value when the scanned code yields no
     * id.
     */
    private String did;
    /**
     * strDID, strIp and strPort describe the camera currently being bound; autoBindHandler drops a
     * delayed bind whose did no longer equals strDID.
     */
    private String strDID = null;
    private String strIp;
    private int strPort;
    private String strName = "";
    /**
     * Created on the main thread, so searchRun and configRun, which it posts, run there and can
     * touch views and the lists without locking.
     */
    private Handler searchHandler = new Handler();
    private searchTimerTask mSearchTimerTask;
    protected Timer timer = new Timer();
    /**
     * Seconds elapsed in the current search. It is incremented by searchTimerTask on the Timer
     * thread, read and reset by searchRun and configRun, and the search fails on the first poll
     * after it exceeds SEARCHTIMES_SUM.
     */
    protected int SEARCHTIMES = 0;
    private final int SEARCHTIMES_SUM = 60;

    private String currentSSID;
    private String currentBssid;
    /**
     * Status records (cameraid, camera_type) written by the password check through
     * setPPPPMsgNotifyData. The list is static so the static getType can read it; initValues
     * replaces it with a new list and finish clears it.
     */
    public static List<Map<String, Object>> backItems;
    /**
     * Starts as 0xffff and is only ever set to 1 before the first bind, so every bind broadcast
     * carries camera_option 1.
     */
    private int Type = 0xffff;

    /**
     * The latest Cooee sender. START_BOTHREAD replaces the reference, and STOP_BOTHREAD and
     * onDestroy interrupt it.
     */
    private Thread boThread;


    private WifiManager mWifiManager;
    private JniLoader loader;
    private VoicePlayer player = new VoicePlayer();
    /**
     * configRun sets this to true and no code here sets it back, so once set, every later
     * configRun pass in this activity reports success.
     */
    private boolean configSuccessFlag = false;//配置成功标志
    private ExecutorService executorService = Executors.newFixedThreadPool(10);//10并发连接
    /**
     * Passwords the user typed per camera (cameraid, camera_pwd); updateCameraPwd overwrites an
     * entry, and getCameraPwd reads it when binding.
     */
    private List<Map<String, Object>> pwdItems = new ArrayList<>();

    /**
     * Binding the service and the three init steps must happen in this order: initValues writes to
     * views that initViews finds, and initListener attaches callbacks to dialogs that initValues
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_search);
        mContext = this;

        BaseApplication.getInstance().addActivity(this);

        Intent i = new Intent();
        i.setClass(this, BridgeService.class);
        // BIND_AUTO_CREATE starts BridgeService if needed; the binding completes later, in
        // cameraServiceConn, which registers this activity with the service.
        this.bindService(i, cameraServiceConn, Context.BIND_AUTO_CREATE);
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aws_back_relative = (RelativeLayout) findViewById(R.id.aws_back_relative);
        aws_search_btn = (ImageView) findViewById(R.id.aws_search_btn);
        aws_bind_tv = (TextView) findViewById(R.id.aws_bind_tv);
        aws_bottom_linear = (LinearLayout) findViewById(R.id.aws_bottom_linear);
        // The dialog reports a 10000 ms timeout to onTimeOut, which is empty here.
        cProgressDialog = CustomProgressDialog.createDialog(mContext, 10000L, this);
        searchTipsTv = (TextView) findViewById(R.id.tip_tv);
    }

    private void initValues() {
        Intent serviceInt = new Intent();
        serviceInt.setClass(mContext, BridgeService.class);

        Intent intent = getIntent();
        // ssidName, currentBssid and sendMac from the extras are overwritten a few lines later by
        // getWifi, which reads the live connection.
        ssidName = intent.getStringExtra("ssidName");
        ssidPwd = intent.getStringExtra("ssidPwd");
        currentBssid = intent.getStringExtra("currentBssid");
        sendMac = intent.getStringExtra("sendMac");
        cameratype = getIntent().getIntExtra("camera_type", 0);
        intentFlag = getIntent().getIntExtra("intentFlag", 0);
        resultString = intent.getStringExtra("resultString");
        isExist = intent.getBooleanExtra("isExist", false);
        LogTools.info("camera_config", "ssidName=" + ssidName + ", currentBssid=" + currentBssid + ", sendMac=" + sendMac + ", resultString=" + resultString
                + ", cameratype=" + cameratype + ", intentFlag=" + intentFlag + ", isExist=" + isExist);

        bindCameraDialog = new BindCameraDialog(mContext, cameratype);
        mCaramaPwdDialog = new CaramaPwdDialog(mContext, R.style.MyDialog);
        inputWifiDialog = new InputWifiDialog(mContext);
        exitLoginDialog = new ExitLoginDialog(mContext);
        switchOperateDialog = new SwitchOperateDialog(mContext);
        wirelessSearchGuideDialog = new WirelessSearchGuideDialog(mContext, cameratype);
        resultDialog = new ResultDialog(mContext);

        // backItems is static, so each new instance starts with an empty list instead of records
        // left by an earlier one.
        backItems = new ArrayList<>();
        //tips
        searchTipsTv.setText(String.format(mContext.getString(R.string.lannet_search_timeout_new), "" + SEARCHTIMES_SUM));

        // LoadLib must run before a JniLoader is created and its version getters are called.
        JniLoader.LoadLib();
        loader = new JniLoader();
        String version = "V" + loader.GetProtoVersion() + "." + loader.GetLibVersion();
        LogTools.info("camera_config", "MTK version=" + version);

        if (intentFlag == 2) {
            // Uppercasing before parsing means the JSON keys ID, DT and WIFI match whatever case
            // was scanned, and the values are uppercased too (DT is later compared with "C95" and
            // "C26").
            resultString = resultString.toUpperCase();
            // A parse failure is only printed; jsonID, jsonDT and jsonWiFi then stay null, and
            // every later use checks them with StringUtils.isEmpty first.
            if (resultString.length() > 45) {
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    jsonID = jsonObject.optString("ID");
                    jsonDT = jsonObject.optString("DT");
                    jsonWiFi = jsonObject.optString("WIFI");
                    LogTools.info("camera_config", "jsonID=" + jsonID + ", jsonDT=" + jsonDT + ", jsonWiFi=" + jsonWiFi);
                    MySharedPreferenceUtil.saveModel(mContext, jsonID, jsonDT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For a camera that already exists the bind row stays hidden, because that path pushes
            // settings and waits in configRun instead of offering the bind dialog.
            if (isExist) {
                aws_bottom_linear.setVisibility(View.GONE);
            } else {
                aws_bottom_linear.setVisibility(View.VISIBLE);
                SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.wireless_config_hint2));
                try {
                    // Colors the tail of the hint yellow. With LanguageUtil.isLunarSetting it
                    // colors the last 4 characters; otherwise it colors from the first occurrence
                    // of the last space-separated word to the end. For "Tap to Bind", "Bind"
                    // (indexes 7 to 11) is colored.
                    if (LanguageUtil.isLunarSetting()) {
                        style.setSpan(new ForegroundColorSpan(Color.YELLOW), getResources().getString(R.string.wireless_config_hint2).toString().length() - 4, getResources().getString(R.string.wireless_config_hint2).toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        String mstrss = getResources().getString(R.string.wireless_config_hint2).toString();
                        String mSSID[] = mstrss.split(" ");
                        style.setSpan(new ForegroundColorSpan(Color.YELLOW), mstrss.indexOf(mSSID[mSSID.length - 1]), getResources().getString(R.string.wireless_config_hint2).toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception e) {
                    style.setSpan(new ForegroundColorSpan(Color.YELLOW), getResources().getString(R.string.wireless_config_hint2).toString().length() - 4, getResources().getString(R.string.wireless_config_hint2).toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                aws_bind_tv.setText(style);
            }
        } else if (intentFlag == 1) {
            // Flow 1 shows the bottom row but hides the bind text, so binding goes only through
            // the dialog that discovery opens.
            aws_bottom_linear.setVisibility(View.VISIBLE);
            aws_bind_tv.setVisibility(View.GONE);
        }

        // getWifi calls finish when no BSSID can be found, so setup stops here in that case.
        getWifi();
        if (isFinishing()) {
            return;
        }

        // When external storage is not mounted, checkSnapshot writes snapshots into the app cache
        // directory instead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isSd = true;
        }

        // 获取动画对象
        animationDrawable = (AnimationDrawable) aws_search_btn.getBackground();
        // A known camera receives the Wi-Fi name and password directly through NativeCaller,
        // addressed by the did from the scanned code; startSearch(false) then waits in configRun
        // for it to reappear on the LAN.
        if (isExist) {
            NativeCaller.PPPPWifiSetting(getCameraDid(), 1, ssidName, 0, 0, 4, 0, 0, 0, "", "", "", "", 0, 0, 0, 0, ssidPwd);
            startSearch(false);
        } else {
            // Otherwise the guide dialog is shown, and searching starts only from its click
            // listener or its back key below.
            wirelessSearchGuideDialog.showDialog();
        }

        wirelessSearchGuideDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(true);
            }
        });

        wirelessSearchGuideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key on the guide dialog also starts the search; returning false leaves
                // the dialog's own key handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    startSearch(true);
                }
                return false;
            }
        });
    }

    private void initListener() {
        // Registers this activity so SetWifiCallBack receives the results of the Wi-Fi settings
        // pushed through NativeCaller.
        BridgeService.setSetWifiInterface(this);
        aws_back_relative.setOnClickListener(this);
        aws_bind_tv.setOnClickListener(this);
        bindCameraDialog.setBindCameraCallback(new BindCameraCallBack() {
            @Override
            public void bindCamera(int position, String name, String did, String ip, int port, String pwd, int action) {
                // Action 1 binds the tapped row with the typed name and password; action 2 leaves
                // the screen.
                if (action == 1) {
                    cProgressDialog.show();
                    strDID = did;
                    strIp = ip;
                    strPort = port;
                    strName = name;
                    if (pwd.length() == 0) {
                        ToastUtils.showToast(mContext, getString(R.string.pwd_no_empty));
                    } else {
                        // The default password binds at once from the probe status already in
                        // cameraLists; any other password is first checked over HTTP by
                        // dealBindCameraStrong.
                        if (pwd.equals("888888")) {
                            dealBindCameraWeak(position, pwd);
                        } else {
                            dealBindCameraStrong(position, pwd);
                        }
                    }
                } else if (action == 2) {
                    goBack(1);
                }
            }
        });

        bindCameraDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack(1);
                }
                return false;
            }
        });

        inputWifiDialog.setInputWifiCallback(new InputWifiCallBack() {
            @Override
            public void inputWifi(int action, String pwd) {
                // ssidPwd is replaced before the length check, so even a rejected password
                // overwrites it.
                ssidPwd = pwd;
                if (action == 1) {
                    goBack(1);
                } else if (action == 2) {
                    // Passwords up to 64 characters are accepted; a 65-character one only shows a
                    // toast.
                    if (pwd.length() > 64) {
                        ToastUtils.showToast(mContext, getString(R.string.sonic_pwd_toolongsixf));
                    } else {
                        // Sends with currentSSID, which startSearch read from the live connection,
                        // and stores that pair through saveD1Info; nothing is sent while sendMac
                        // is null.
                        if (sendMac != null) {
                            MySharedPreferenceUtil.saveD1Info(mContext, currentSSID, pwd);
                            sendSmartConnection(sendMac, currentSSID, pwd, true);
                        }

                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }
                    }
                }
            }
        });

        inputWifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking for a repeat count of 0 makes a held back key act only once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    inputWifiDialog.cancelDialog();
                    goBack(1);
                }
                return false;
            }
        });

        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int option, int type) {
                // Type 3 comes from the search-failure dialog (showDialog(3)) and type 6 from the
                // config-failure dialog (showDialog(6)).
                if (type == 3) {
                    if (option == 1) {
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }

                        // Retrying restarts the whole broadcast with flag true, so searchRun polls
                        // again; sendSmartConnection itself resets SEARCHTIMES and the countdown.
                        sendSmartConnection(sendMac, ssidName, ssidPwd, true);
                        refresh_num = 0;
                    } else if (option == 2) {
                        // Option 2 gives up on this flow and opens the LAN search screen for the
                        // same camera_type.
                        Intent intent = new Intent(mContext, ALanNetSearchCameraActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("camera_type", cameratype);
                        startActivity(intent);
                        finish();
                    }
                } else if (type == 6) {
                    if (option == 1) {
                        goBack(1);
                    } else if (option == 2) {
                        if (animationDrawable != null) {
                            animationDrawable.start();
                        }

                        refresh_num = 0;
                        // Pushes the Wi-Fi settings again and restarts with flag false, so the
                        // wait happens in configRun rather than searchRun.
                        NativeCaller.PPPPWifiSetting(getCameraDid(), 1, ssidName, 0, 0, 4, 0, 0, 0, "", "", "", "", 0, 0, 0, 0, ssidPwd);
                        sendSmartConnection(sendMac, ssidName, ssidPwd, false);
                    }
                }
            }
        });

        exitLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    exitLoginDialog.cancelDialog();
                    goBack(1);
                }
                return false;
            }
        });

        switchOperateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    switchOperateDialog.cancelDialog();
                    goBack(1);
                }
                return false;
            }
        });
    }

    /**
     * Polls LANCamera.localCameraIp every 500 ms on the main thread. Each pass rebuilds
     * cameraLists from the current discovery list and either hands the matches to rHandler or,
     * once the countdown has run out, reports failure.
     */
    Runnable searchRun = new Runnable() {
        @Override
        public void run() {
            if (LANCamera.localCameraIp != null && LANCamera.localCameraIp.size() > 0) {
                LogTools.info("camera_config", "searchRun localCameraIp len=" + LANCamera.localCameraIp.size() + ", refresh_num=" + refresh_num);
                //重新搜索设备列表
                if (cameraLists != null) {
                    // Rebuilding from scratch on every pass keeps cameraLists equal to the latest
                    // discovery results rather than accumulating rows.
                    cameraLists.clear();
                }
                //筛选出来需要的设备
                for (Map<String, Object> iterable_element : LANCamera.localCameraIp) {
                    String CameraId = (String) iterable_element.get("cameraid");
                    String version = (String) iterable_element.get("camera_version");
                    LogTools.info("camera_config", "searchRun did=" + CameraId);

                    // Applies the same LocalCameraData check that the bind button uses to reject a
                    // camera; ids that fail it are never offered.
                    if (LocalCameraData.CheckCameraInfo(CameraId)) {
                        if (intentFlag == 1) {
                            if (!cameraLists.contains(iterable_element)) {
                                cameraLists.add(iterable_element);
                            }
                        } else if (intentFlag == 2) {
                            // Flow 2 keeps only ids that contain the scanned id: jsonID for JSON
                            // codes, or the UID (converted first when it has a dash). The match is
                            // by substring, not by equality.
                            if (resultString.length() > 45) {
                                if (!StringUtils.isEmpty(jsonID)) {
                                    if (CameraId.contains(jsonID)) {
                                        cameraLists.add(iterable_element);
                                    }
                                }
                            } else {
                                if (StringUtils.uidFormat(resultString)) {
                                    if (resultString.contains("-")) {
                                        if (CameraId.contains(StringUtils.convertCameraUid(resultString))) {
                                            cameraLists.add(iterable_element);
                                        }
                                    } else {
                                        if (CameraId.contains(resultString)) {
                                            cameraLists.add(iterable_element);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                LogTools.info("camera_config", "searchRun cameraLists size:" + cameraLists.size());
                // On a match the countdown stops and the pass is not reposted, so polling ends and
                // SET_CAMERA_PARAMETERS starts probing every row.
                if (cameraLists != null && cameraLists.size() > 0) {
                    SEARCHTIMES = 0;
                    if (mSearchTimerTask != null) {
                        mSearchTimerTask.cancel();
                        mSearchTimerTask = null;
                    }

                    rHandler.sendEmptyMessage(SET_CAMERA_PARAMETERS);
                } else {
                    // Failure is reported only after SEARCHTIMES exceeds 60; until then the pass
                    // is reposted 500 ms later.
                    if (SEARCHTIMES > SEARCHTIMES_SUM) {
                        SEARCHTIMES = 0;
                        if (mSearchTimerTask != null) {
                            mSearchTimerTask.cancel();
                            mSearchTimerTask = null;
                        }
                        // Chooses the failure message. A JSON code whose DT is "C95" or "C26"
                        // sends SCAN_CAMEAR_FAILURE_HAS, and the other cases send
                        // SEARCH_CAMEAR_FAILURE; rHandler handles both by showing dialog 3. With
                        // an intentFlag other than 1 or 2, nothing is sent and polling simply
                        // stops.
                        if (intentFlag == 1) {
                            rHandler.sendEmptyMessage(SEARCH_CAMEAR_FAILURE);
                        } else if (intentFlag == 2) {
                            if (resultString.length() > 45) {
                                if (!StringUtils.isEmpty(jsonDT) && (jsonDT.equals("C95") || jsonDT.equals("C26"))) {
                                    rHandler.sendEmptyMessage(SCAN_CAMEAR_FAILURE_HAS);
                                } else {
                                    rHandler.sendEmptyMessage(SEARCH_CAMEAR_FAILURE);
                                }
                            } else {
                                rHandler.sendEmptyMessage(SEARCH_CAMEAR_FAILURE);
                            }
                        }
                    } else {
                        searchHandler.postDelayed(searchRun, 500L);
                    }
                }
            } else {
                // With an empty discovery list the same timeout rule applies: fail after 60 ticks,
                // otherwise poll again in 500 ms.
                LogTools.info("camera_config", "searchRun no camera refresh_num=" + refresh_num);
                //重新搜索设备
                if (SEARCHTIMES > SEARCHTIMES_SUM) {
                    SEARCHTIMES = 0;
                    if (mSearchTimerTask != null) {
                        mSearchTimerTask.cancel();
                        mSearchTimerTask = null;
                    }
                    if (intentFlag == 1) {
                        rHandler.sendEmptyMessage(SEARCH_CAMEAR_FAILURE);
                    } else if (intentFlag == 2) {
                        if (resultString.length() > 45) {
                            if (!StringUtils.isEmpty(jsonDT) && (jsonDT.equals("C95") || jsonDT.equals("C26"))) {
                                rHandler.sendEmptyMessage(SCAN_CAMEAR_FAILURE_HAS);
                            } else {
                                rHandler.sendEmptyMessage(SEARCH_CAMEAR_FAILURE);
                            }
                        } else {
                            rHandler.sendEmptyMessage(SEARCH_CAMEAR_FAILURE);
                        }
                    }
                } else {
                    searchHandler.postDelayed(searchRun, 500L);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops everything that could call back into the destroyed activity (animation, both
        // polls, the countdown, LAN search, smart connection, sound, the Cooee thread) before
        // unbinding the service.
        super.onDestroy();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        if (searchHandler != null) {
            searchHandler.removeCallbacks(searchRun);
        }

        // Timer.cancel is permanent, which is acceptable here because the activity does not
        // schedule again after onDestroy.
        timer.cancel();

        if (configRun != null) {
            searchHandler.removeCallbacks(configRun);
        }

        LANCamera.stopSearchLanCamera();
        if (loader != null) {
            loader.StopSmartConnection();
        }

        if (player != null) {
            player.stop();
        }

        if (boThread != null && boThread.isAlive()) {
            boThread.interrupt();
        }

        unbindService(cameraServiceConn);
    }

    @Override
    public void finish() {
        // Every exit, including goBack and the failure in getWifi, passes through here. Each
        // camera recorded in backItems gets its temp snapshot deleted on its own thread before the
        // static list is cleared.
        int l = backItems.size();
        for (int i = 0; i < l; i++) {
            String did = (String) backItems.get(i).get("cameraid");
            new Thread(new deletePic(did)).start();
        }

        if (backItems != null) {
            backItems.clear();
        }

        // Both the memory and the disk caches of ImageLoader are emptied, not just the entries for
        // these cameras.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow leaves to the scan screen; the bind text builds a bind row straight
            // from the scanned code without waiting for discovery.
            case R.id.aws_back_relative:
                goBack(1);
                break;
            case R.id.aws_bind_tv: //连接摄像机
                // Polling, LAN search and the smart connection stop first, so searchRun cannot
                // rebuild cameraLists after it is replaced below.
                searchHandler.removeCallbacks(searchRun);
                LANCamera.stopSearchLanCamera();
                if (loader != null) {
                    LogTools.info("camera_config", "MTK ：StopSmartConnection");
                    int rel = loader.StopSmartConnection();
                    if (rel != 0) {
                        LogTools.info("camera_config", "MTK ：StopSmartConnection is error!!!!!!");
                    }
                }

                String sDID = "";
                if (cameraLists != null) {
                    cameraLists.clear();
                }
                // A placeholder row: camera_type 2 is one of the values dealBindCameraWeak and
                // setBindUid accept for binding, and the address fields hold fixed values instead
                // of a discovered address.
                Map<String, Object> map = new HashMap<>();
                map.put("camera_version", "0");
                map.put("camera_type", 2);
                map.put("camera_port", 1);
                map.put("camera_addr", "0");
                map.put("camera_new", 100);

                // The id comes from the JSON ID or from the UID, converted when it contains a
                // dash; if the code yields neither, no row is added.
                if (resultString.length() > 45) {
                    if (!StringUtils.isEmpty(jsonID)) {
                        map.put("cameraid", jsonID);
                        cameraLists.add(map);
                        sDID = jsonID;
                    }
                } else {
                    if (StringUtils.uidFormat(resultString)) {
                        if (resultString.contains("-")) {
                            sDID = StringUtils.convertCameraUid(resultString);
                            LogTools.d(TAG, "转化后的摄像机uid：" + sDID);
                            map.put("cameraid", sDID);
                            cameraLists.add(map);
                        } else {
                            LogTools.d(TAG, "扫描后的摄像机uid：" + resultString);
                            map.put("cameraid", resultString);
                            cameraLists.add(map);
                            sDID = resultString;
                        }
                    }
                }

                LogTools.d(TAG, "点击立即绑定 -- 长度：" + cameraLists.size());
                // If the LocalCameraData check rejects the id, a toast is shown and the screen is
                // left; otherwise SHOW_CAMERA opens the bind dialog with the single placeholder
                // row.
                if (LocalCameraData.CheckCameraInfo(sDID)) {
                    rHandler.sendEmptyMessage(SHOW_CAMERA);
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.add_netcamera_isexists));
                    goBack(1);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves through goBack before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(1);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void setPPPPMsgNotifyData(String did, int msgType, int param) {
        LogTools.info("camera_config", "did=" + did + ", msgType=" + msgType + ", param=" + param + ", resultString=" + resultString);
        // resultString is checked for null first because getCameraDid dereferences it. For the
        // scanned camera, a msgType 0 with param 2 or 8 is handed to LANCamera.add and addIp with
        // the fixed address "0" and port 0.
        if (resultString != null && did.equals(getCameraDid()) && msgType == 0x0) {
            if (param == 2 || param == 8) {//在线、密码错误
                LANCamera.add(did);
                LANCamera.addIp(did, "0", 0, "");
            }
        }
    }

    @Override
    public void SetWifiCallBack(String did, int paramType, int result) {
        LogTools.info("camera_config", "did=" + did + ", paramType=" + paramType + ", result=" + result);
        Message message = new Message();
        message.what = CONFIG_CALLBACK;
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        message.setData(bundle);
        rHandler.sendMessage(message);
    }

    private void startSearch(boolean flag) {
        // The live SSID must equal ssidName and both must be non-empty; otherwise the password
        // dialog opens, and its callback sends with the live SSID instead.
        currentSSID = WifiUtils.getCurrentSSID(mContext);
        LogTools.info("camera_config", "currentSSID=" + currentSSID + ", ssidName=" + ssidName);
        if (StringUtils.isEmpty(currentSSID) || StringUtils.isEmpty(ssidName) || !currentSSID.equals(ssidName)) {
            inputWifiDialog.showDialog();//弹出输入密码对话框
        } else {
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            sendSmartConnection(sendMac, ssidName, ssidPwd, flag);
        }
    }

    /**
     * Starts LAN discovery, the sound broadcast and one or both radio broadcasts for the camera
     * type and flow. It then restarts the countdown and schedules the first poll. Both retry
     * dialogs call it again, and each call reinitialises everything.
     */
    private void sendSmartConnection(String sendMac, String ssidName, String ssidPwd, boolean flag) {
        LogTools.info("camera_config", "sendMac=" + sendMac + ", ssidName=" + ssidName);
        // Discovery starts first, so it is already running during the broadcasts.
        LANCamera.startSearchLANCamera();
        initSound(sendMac);
        // setSmartLink must run before the checks below: it fills mConnectedSsid and mLocalIp, and
        // mConnectedSsid stays empty when Wi-Fi is off, which makes every SSID-gated branch skip.
        setSmartLink();
        // The return codes from the library are only logged, so a failed init still lets the rest
        // of the method run.
        int res = loader.InitSmartConnection("", null, 1, 1, 0);
        if (res != 0) {
            LogTools.info("camera_config", "MTK InitSmartConnection is error!!!!!!");
        }

        loader.SetSendInterval(0, 0);
        // cameratype 0 with flow 1, cameratype 0 with a non-JSON code in flow 2, and cameratype 2
        // with flow 1 run both broadcasts. A JSON code with WIFI "1" runs only the Cooee thread,
        // and one with WIFI "0" runs only the smart connection. Any cameratype other than 0 or 2
        // runs only the Cooee thread.
        if (cameratype == 0) {
            if (intentFlag == 1) {
                if (!mConnectedSsid.equals("")) {
                    int rtn = -1;
                    LogTools.info("camera_config", "MTK StartSmartConnection ssidName=" + ssidName);
                    rtn = loader.StartSmartConnection(ssidName, ssidPwd, "");
                    if (rtn != 0) {
                        LogTools.info("camera_config", "MTK StartSmartConnection is error!!!!!!");
                    }
                    // The smart connection is stopped 20 s later through STOP_SMART_CONNECTION,
                    // while START_BOTHREAD stops its own thread after 15 s.
                    rHandler.sendEmptyMessageDelayed(STOP_SMART_CONNECTION, 20 * 1000);
                    rHandler.sendEmptyMessage(START_BOTHREAD);
                }
            } else if (intentFlag == 2) {
                if (resultString.length() > 45) {
                    if (!StringUtils.isEmpty(jsonWiFi)) {
                        if (jsonWiFi.equals("1")) {
                            if (!mConnectedSsid.equals("")) {
                                rHandler.sendEmptyMessage(START_BOTHREAD);
                            }
                        } else if (jsonWiFi.equals("0")) {
                            if (!mConnectedSsid.equals("")) {
                                int rtn = -1;
                                LogTools.info("camera_config", "MTK StartSmartConnection ssidName=" + ssidName);
                                rtn = loader.StartSmartConnection(ssidName, ssidPwd, "");
                                if (rtn != 0) {
                                    LogTools.info("camera_config", "MTK StartSmartConnection is error!!!!!!");
                                }
                                rHandler.sendEmptyMessageDelayed(STOP_SMART_CONNECTION, 20 * 1000);
                            }
                        }
                    }
                } else {
                    if (!mConnectedSsid.equals("")) {
                        int rtn = -1;
                        LogTools.info("camera_config", "MTK StartSmartConnection ssidName=" + ssidName);
                        rtn = loader.StartSmartConnection(ssidName, ssidPwd, "");
                        if (rtn != 0) {
                            LogTools.info("camera_config", "MTK StartSmartConnection is error!!!!!!");
                        }
                        rHandler.sendEmptyMessageDelayed(STOP_SMART_CONNECTION, 20 * 1000);
                        rHandler.sendEmptyMessage(START_BOTHREAD);
                    }
                }
            }
        } else if (cameratype == 2) {
            if (intentFlag == 1) {
                if (!mConnectedSsid.equals("")) {
                    int rtn = -1;
                    LogTools.info("camera_config", "MTK StartSmartConnection ssidName=" + ssidName);
                    rtn = loader.StartSmartConnection(ssidName, ssidPwd, "");
                    if (rtn != 0) {
                        LogTools.info("camera_config", "MTK StartSmartConnection is error!!!!!!");
                    }
                    rHandler.sendEmptyMessageDelayed(STOP_SMART_CONNECTION, 20 * 1000);
                    rHandler.sendEmptyMessage(START_BOTHREAD);
                }
            }
        } else {
            // This branch does not check mConnectedSsid, so the Cooee thread is started even when
            // setSmartLink found no connection.
            rHandler.sendEmptyMessage(START_BOTHREAD);
        }

        // The previous countdown task is cancelled before a new one starts at tick 0 and fires
        // every 1000 ms, so repeated calls do not stack countdowns.
        if (mSearchTimerTask != null) {
            mSearchTimerTask.cancel();
            mSearchTimerTask = null;
        }

        SEARCHTIMES = 0;
        mSearchTimerTask = new searchTimerTask();
        timer.schedule(mSearchTimerTask, 0, 1000);

        // Flow 1 polls first after 25 s and flow 2 at once, while flag false schedules configRun
        // after 30 s. The countdown runs during the delay, so after a 25 s wait about 36 more
        // seconds of 500 ms polling remain before SEARCHTIMES passes 60.
        if (flag) {
            if (intentFlag == 1) {
                searchHandler.postDelayed(searchRun, 1000 * 25);
            } else if (intentFlag == 2) {
                searchHandler.post(searchRun);
            }
        } else {
            searchHandler.postDelayed(configRun, 1000 * 30);
        }
    }

    private String getCameraDid() {
        // Recomputes the id on every call, from the JSON ID or from the UID (converted when it
        // contains a dash); when the code yields neither, the last cached did is returned, null on
        // first use.
        if (resultString.length() > 45) {
            try {
                did = new JSONObject(resultString).optString("ID");
            } catch (Exception e) {
                LogTools.d(TAG, "json异常：" + e.toString());
            }
        } else {
            if (StringUtils.uidFormat(resultString)) {
                if (resultString.contains("-")) {
                    did = StringUtils.convertCameraUid(resultString);
                } else {
                    did = resultString;
                }
            }
        }
        return did;
    }

    /**
     * Checks a user-typed password with GET get_camera_params.cgi as admin, the password
     * URL-encoded. A 200 response containing "Auth Failed" records status 8 in backItems; any
     * other 200 records 2 and queues GetVersion. A non-200 status or an exception records nothing,
     * so getType later returns -1.
     */
    class checkPwd implements Runnable {
        private String did;
        private String ip;
        private int port;
        private String pwd;

        public checkPwd(String did, String ip, int port, String pwd) {
            this.did = did;
            this.ip = ip;
            this.port = port;
            this.pwd = pwd;
        }

        @Override
        public void run() {
            try {
                HttpGet httpRequest = new HttpGet("http://" + ip + ":" + port + "/" + "get_camera_params.cgi/?" + "user=" + "admin" + "&" + "pwd=" + URLEncoder.encode(pwd, "UTF-8"));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    LogTools.info("camera_config", "checkPwd did=" + did + ", strResult=" + strResult);
                    if (strResult.contains("Auth Failed")) {
                        setPPPPMsgNotifyData(did, ip, port, 0, 8);
                    } else {
                        setPPPPMsgNotifyData(did, ip, port, 0, 2);
                        executorService.execute(new GetVersion(did, ip, port, pwd));
                    }
                }
            } catch (Exception e) {
                LogTools.info("camera_config", "checkPwd did=" + did + ", e=" + e);
            }
        }
    }


    /**
     * Calls Cooee.send in a loop until interrupted. The interrupt override clears isRun, so the
     * loop ends after the send in progress even if that send ignores the interrupt flag.
     */
    private class boThread extends Thread {
        private String mssid;
        private String mpwd;
        private int mip;
        private boolean isRun = false;


        private boThread(String ssid, String pwd, int ip, boolean isRun) {
            this.mssid = ssid;
            this.mpwd = pwd;
            this.mip = ip;
            this.isRun = isRun;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            isRun = false;
        }

        @Override
        public void run() {
            // Thread.run does nothing here because no Runnable was passed to the constructor; the
            // loop below is the real work.
            super.run();
            while (isRun) {
                Cooee.send(mssid, mpwd, mip);
            }
        }
    }

    /**
     * Deletes the temp file named by the did under ContentCommon.BASE_SDCARD_TEMP; a missing file
     * is ignored.
     */
    class deletePic implements Runnable {
        private String did;

        private deletePic(String did) {
            this.did = did;
        }

        @Override
        public void run() {
            String sdPath = ContentCommon.BASE_SDCARD_TEMP;
            File f = new File(sdPath + did);
            if (f.exists())
                f.delete();
        }
    }

    /**
     * mAuthString and mAuthMode are written by setSmartLink from the capabilities of the connected
     * access point.
     */
    private String mAuthString;
    private byte mAuthMode;
    /**
     * Empty until setSmartLink reads a connection; a non-empty value is what allows the smart
     * connection to start in sendSmartConnection.
     */
    private String mConnectedSsid = "";
    /**
     * The phone's IPv4 address as the int from WifiInfo, passed unchanged to Cooee.send.
     */
    int mLocalIp;

    /**
     * Returns the status that the password check recorded for did, or -1 when none is recorded
     * yet; setBindUid accepts -1 just like 2 and 0.
     */
    public static int getType(String did) {
        int l = backItems.size();
        for (int i = 0; i < l; i++) {
            Map<String, Object> item = backItems.get(i);
            String cid = (String) item.get("cameraid");
            if (did.equals(cid))
                return (int) item.get("camera_type");
        }
        return -1;
    }

    // WPA Mode
    private byte AuthModeOpen = 0;
    /**
     * Codes stored in mAuthMode by setSmartLink, one per capabilities combination it recognises.
     */
    private byte AuthModeWPA1PSKWPA2PSK = 9;
    private byte AuthModeWPA2PSK = 7;
    private byte AuthModeWPAPSK = 4;

    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA = 3;


    /**
     * Builds the sound payload from the sendMac bytes and the trimmed Wi-Fi password and plays it
     * with VoicePlayer. A sendMac that cannot be parsed, or that gives more than 6 bytes, only
     * shows a toast and plays nothing.
     */
    private void initSound(String sendMac) {
        byte[] ssidPwdByte = null;
        byte[] bMac = null;
        try {
            bMac = MyUtil.HexString2Bytes(sendMac);
            MyUtil.printHexString(bMac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, "eeff" parses to the 2 bytes 0xEE and 0xFF and is copied as a 2-byte array;
        // 7 or more bytes are rejected here.
        if (bMac == null || bMac.length > 6) {
            Toast.makeText(mContext, "no support", Toast.LENGTH_SHORT).show();
            return;
        }

        if (bMac.length == 2) {
            ssidPwdByte = new byte[]{bMac[0], bMac[1]};
        } else if (bMac.length == 3) {
            ssidPwdByte = new byte[]{bMac[0], bMac[1], bMac[2]};
        } else if (bMac.length == 4) {
            ssidPwdByte = new byte[]{bMac[0], bMac[1], bMac[2], bMac[3]};
        } else if (bMac.length == 5) {
            ssidPwdByte = new byte[]{bMac[0], bMac[1], bMac[2], bMac[3], bMac[4]};
        } else if (bMac.length == 6) {
            ssidPwdByte = new byte[]{bMac[0], bMac[1], bMac[2], bMac[3], bMac[4], bMac[5]};
        } else if (bMac.length == 1) {
            ssidPwdByte = new byte[]{bMac[0]};
        }

        // The 19 frequencies rise in 200 Hz steps: freqs[0] is 6500 and the loop fills indexes 1
        // to 18, so freqs[18] = 6500 + 18 × 200 = 10100.
        int[] freqs = new int[16 + 3];
        freqs[0] = 6500;
        for (int i = 0; i < 18; i++) {
            freqs[i + 1] = freqs[i] + 200;
        }

        player.setFreqs(freqs);
        try {
            // A null ssidPwd throws inside this try and is only printed, so no sound is played.
            byte[] data = DataEncoder.encodeMacWiFi(ssidPwdByte, ssidPwd.trim());
            player.play(data, 8, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSmartLink() {
        // Fills mConnectedSsid and mLocalIp from the current connection, then classifies the first
        // scanned access point with the same SSID.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            mConnectedSsid = wifiInfo.getSSID();
            mLocalIp = wifiInfo.getIpAddress();
            int ssidLen = mConnectedSsid.length();

            // Android reports SSIDs wrapped in double quotes, so "\"Home\"" becomes Home before it
            // is compared with the scan results.
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1, ssidLen - 1);
            }

            List<ScanResult> scanResults = mWifiManager.getScanResults();
            int scanSize = scanResults.size();
            for (int i = 0; i < scanSize; i++) {
                ScanResult ap = scanResults.get(i);

                if (ap.SSID.equals(mConnectedSsid)) {
                    boolean isWPA = ap.capabilities.contains("WPA-PSK");
                    boolean isWPA2 = ap.capabilities.contains("WPA2-PSK");
                    boolean isWPA_ENTERPRISE = ap.capabilities.contains("WPA-EAP");
                    boolean isWPA2_ENTERPRISE = ap.capabilities.contains("WPA2-EAP");

                    // The checks go from most to least specific: WEP, then WPA plus WPA2, then
                    // each PSK alone, then the EAP combinations. Every match returns except OPEN,
                    // so a later access point with the same SSID can still overwrite an OPEN
                    // result.
                    if (ap.capabilities.contains("WEP")) {
                        mAuthString = "OPEN-WEP";
                        mAuthMode = AuthModeOpen;
                        return;
                    } else if (isWPA && isWPA2) {
                        mAuthString = "WPA-PSK WPA2-PSK";
                        mAuthMode = AuthModeWPA1PSKWPA2PSK;
                        return;
                    } else if (isWPA2) {
                        mAuthString = "WPA2-PSK";
                        mAuthMode = AuthModeWPA2PSK;
                        return;
                    } else if (isWPA) {
                        mAuthString = "WPA-PSK";
                        mAuthMode = AuthModeWPAPSK;
                        return;
                    } else if (isWPA_ENTERPRISE && isWPA2_ENTERPRISE) {
                        mAuthString = "WPA-EAP WPA2-EAP";
                        mAuthMode = AuthModeWPA1WPA2;
                        return;
                    } else if (isWPA2_ENTERPRISE) {
                        mAuthString = "WPA2-EAP";
                        mAuthMode = AuthModeWPA2;
                        return;
                    } else if (isWPA_ENTERPRISE) {
                        mAuthString = "WPA-EAP";
                        mAuthMode = AuthModeWPA;
                        return;
                    } else {
                        mAuthString = "OPEN";
                        mAuthMode = AuthModeOpen;
                    }
                }
            }
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, closes both streams and decodes the bytes
     * with the named charset.
     */
    public static String readData(InputStream inSream, String charsetName) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inSream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inSream.close();
        return new String(data, charsetName);
    }


    /**
     * updateCameraType, updateCameraNum and updateCameraVersion change the first row of
     * cameraLists whose cameraid equals did, and return false when that camera is no longer
     * listed.
     */
    private boolean updateCameraType(String did, int camera_type) {
        int l = cameraLists.size();
        for (int i = 0; i < l; i++) {
            Map<String, Object> item = cameraLists.get(i);
            String cid = (String) item.get("cameraid");
            if (did.equals(cid)) {
                item.put("camera_type", camera_type);
                return true;
            }
        }

        return false;
    }


    private boolean updateCameraNum(String did, int camera_num) {
        int l = cameraLists.size();
        for (int i = 0; i < l; i++) {
            Map<String, Object> item = cameraLists.get(i);
            String cid = (String) item.get("cameraid");
            if (did.equals(cid)) {
                item.put("camera_new", camera_num);
                return true;
            }
        }

        return false;
    }


    private boolean updateCameraVersion(String did, String camera_version) {

        int l = cameraLists.size();
        for (int i = 0; i < l; i++) {
            Map<String, Object> item = cameraLists.get(i);
            String cid = (String) item.get("cameraid");
            if (did.equals(cid)) {
                item.remove("camera_version");
                item.put("camera_version", camera_version);
                return true;
            }
        }

        return false;
    }


    /**
     * An empty result means the user typed no password for this camera, and dealBindCameraWeak
     * then falls back to the default.
     */
    private String getCameraPwd(String did) {
        int l = pwdItems.size();
        for (int i = 0; i < l; i++) {
            Map<String, Object> item = pwdItems.get(i);
            String cid = (String) item.get("cameraid");
            if (did.equals(cid))
                return (String) item.get("camera_pwd");
        }

        return "";
    }

    /**
     * 读取当前WiFi的SSID和BSSID，并计算发送的MAC
     */
    private void getWifi() {
        // ssidName, currentBssid and sendMac are all overwritten here from the live connection,
        // replacing the values taken from the intent.
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ssidName = wifiInfo.getSSID().toString();
        // Quotes are stripped only when the SSID is longer than 2 characters and starts and ends
        // with a double quote.
        if (ssidName.length() > 2 && ssidName.charAt(0) == '"' && ssidName.charAt(ssidName.length() - 1) == '"') {
            ssidName = ssidName.substring(1, ssidName.length() - 1);
        }

        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<String> bssidList = new ArrayList<>();
        bssidList.clear();
        for (int i = 0; i < scanResults.size(); i++) {
            bssidList.add(scanResults.get(i).BSSID.toString());
        }

        // When the BSSID is missing, empty or the all-zero placeholder, the first scan result with
        // the same SSID supplies it.
        currentBssid = wifiInfo.getBSSID();
        if (currentBssid == null) {
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).SSID.toString().equals(ssidName)) {
                    currentBssid = scanResults.get(i).BSSID.toString();
                    break;
                }
            }
        } else if (currentBssid.equals("00:00:00:00:00:00") || currentBssid.equals("")) {
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).SSID.toString().equals(ssidName)) {
                    currentBssid = scanResults.get(i).BSSID.toString();
                    break;
                }
            }
        }
        LogTools.info("camera_config", "ssidName=" + ssidName + ", currentBssid=" + currentBssid);
        // Without a BSSID nothing can be derived, so the screen finishes; initValues checks
        // isFinishing right after calling this method.
        if (currentBssid == null) {
            Toast.makeText(mContext, getString(R.string.mac_no), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String[] macParts = currentBssid.split(":");
        int last = currentBssid.split(":").length - 1;
        if (last > -1) {
            // 只保留最后一段与当前BSSID相同的热点
            for (int i = bssidList.size() - 1; i > -1; i--) {
                if (!currentBssid.equals(bssidList.get(i))) {
                    String[] otherParts = bssidList.get(i).split(":");
                    if (!macParts[last].equals(otherParts[last])) {
                        bssidList.remove(i);
                    }
                }
            }

            // With two or more matches, octets 4 and 5 are joined, so aa:bb:cc:dd:ee:ff gives
            // "eeff". A normal six-octet BSSID with fewer matches takes the last == 5 branch and
            // gives the same "eeff".
            if (bssidList.size() != 1 && bssidList.size() != 0) {
                sendMac = macParts[4].toString() + macParts[5].toString();
            } else if (last == 5) {
                sendMac = macParts[last - 1].toString() + macParts[last].toString();
            } else if (last == 4) {
                sendMac = macParts[last].toString() + macParts[last + 1].toString();
            } else if (last == 3) {
                sendMac = macParts[last].toString() + macParts[last + 1].toString() + macParts[last + 2].toString();
            } else if (last == 2) {
                sendMac = macParts[last].toString() + macParts[last + 1].toString() + macParts[last + 2].toString() + macParts[last + 3].toString();
            } else if (last == 1) {
                sendMac = macParts[last].toString() + macParts[last + 1].toString() + macParts[last + 2].toString() + macParts[last + 3].toString()
                        + macParts[last + 4].toString();
            } else {
                sendMac = macParts[last].toString() + macParts[last + 1].toString() + macParts[last + 2].toString() + macParts[last + 3].toString()
                        + macParts[last + 4].toString() + macParts[last + 5].toString();
            }
        }
        LogTools.info("camera_config", "sendMac=" + sendMac);
    }

    /**
     * Closes the bind dialog and returns to ScanAddActivity with the activities above it cleared;
     * every caller here passes 1 as startTask.
     */
    private void goBack(int startTask) {
        if (bindCameraDialog != null) {
            bindCameraDialog.cancelDialog();
        }
        Intent intent = new Intent(mContext, ScanAddActivity.class);
        intent.putExtra("startTask", startTask);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Reads get_status.cgi as admin and sends the sys_ver value through updateVerHandler. A
     * non-200 response reports "-1", an exception reports "-2", and a 200 response without sys_ver
     * reports nothing.
     */
    class GetVersion implements Runnable {

        private String did;
        private String ip;
        private int port;
        private String pwd;

        public GetVersion(String did, String ip, int port, String pwd) {
            this.did = did;
            this.ip = ip;
            this.port = port;
            this.pwd = pwd;
        }

        @Override
        public void run() {
            try {
                LogTools.info("camera_config", "GetVersion run did=" + did + ", ip=" + ip + ", port=" + port);
                String cmdctrlurl = "http://" + ip + ":" + port + "/" + "get_status.cgi?user=admin&pwd=" + pwd;
                URL urlTest = new URL(cmdctrlurl);
                HttpURLConnection con = (HttpURLConnection) urlTest.openConnection();
                con.setConnectTimeout(3000);
                if (con.getResponseCode() == 200) {
                    LogTools.info("camera_config", "GetVersion 200 did=" + did);
                    InputStream is = con.getInputStream();
                    String res = readData(is, "ascii");
                    // The body is reduced to key=value pairs split on ";": var sys_ver="1.2";
                    // becomes sys_ver=1.2. split drops the trailing empty piece, and a piece
                    // without "=" makes substring throw, which the catch reports as "-2".
                    res = res.replaceAll("[\n\r]", "").replace("var ", "").replace(" ", "").replace("\"", "");
                    String[] ress = res.split(";");
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < ress.length; i++) {
                        map.put(ress[i].substring(0, ress[i].lastIndexOf("=")).toString(), ress[i].substring(ress[i].lastIndexOf("=") + 1).toString());
                    }

                    if (map.get("sys_ver") != null) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("did", did);
                        bundle.putString("ver", map.get("sys_ver"));
                        message.setData(bundle);
                        updateVerHandler.sendMessage(message);
                    }
                } else {
                    LogTools.info("camera_config", "GetVersion failed!!! did=" + did);
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("did", did);
                    bundle.putString("ver", "-1");
                    message.setData(bundle);
                    updateVerHandler.sendMessage(message);
                }

            } catch (Exception e) {
                LogTools.info("camera_config", "GetVersion failed!!! did=" + did + ", e=" + e);

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                bundle.putString("ver", "-2");
                message.setData(bundle);

                updateVerHandler.sendMessage(message);
            }
        }
    }

    /**
     * Runs on the main thread, so the version is written into cameraLists there;
     * dealBindCameraWeak saves it and uses it to pick the default name.
     */
    public Handler updateVerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = msg.getData().getString("did");
            String ver = msg.getData().getString("ver");
            updateCameraVersion(did, ver);
        }
    };

    /**
     * Downloads snapshot.cgi as admin and saves the body as did + ".jpg". A non-200 response or an
     * exception saves nothing and notifies no one.
     */
    class checkSnapshot implements Runnable {

        private String did;
        private String ip;
        private int port;
        private String pwd;

        public checkSnapshot(String did, String ip, int port, String pwd) {
            this.did = did;
            this.ip = ip;
            this.port = port;
            this.pwd = pwd;
        }

        @Override
        public void run() {
            try {

                String cmdctrlurl = "http://" + ip + ":" + port + "/snapshot.cgi?user=admin&pwd=" + pwd;
                URL url = new URL(cmdctrlurl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(3000);
                if (con.getResponseCode() == 200) {
                    LogTools.info("camera_config", "checkSnapshot 200 did=" + did);
                    InputStream is = con.getInputStream();
                    File fileDir;
                    // isSd is true when external storage was not mounted at startup, so the image
                    // goes into the app cache directory instead of eye4/temp.
                    if (isSd == true) {
                        fileDir = new File(getApplication().getCacheDir().getPath());
                    } else {
                        fileDir = new File(Environment.getExternalStorageDirectory(), "eye4/temp");
                    }

                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }

                    File file = new File(fileDir, did + ".jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The finally block closes both streams even when a read or write fails.
                    try {
                        byte[] b = new byte[1024];
                        int length = 0;
                        while ((length = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, length);
                        }
                    } finally {
                        fileOutputStream.close();
                        is.close();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Receives each checkLine outcome on the main thread: type 2 queues a snapshot download, and
     * type 0 retries the check until num exceeds 6. Either way the row's type and count are
     * recorded and the bind dialog is refreshed.
     */
    public Handler snapShotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String did = msg.getData().getString("did");
            String ip = msg.getData().getString("ip");
            int port = msg.getData().getInt("port");
            int type = msg.getData().getInt("type");
            int num = msg.getData().getInt("num");

            if (type == 2) {//在线
                executorService.execute(new checkSnapshot(did, ip, port, caremaPwd));
            } else if (type == 0) {
                if (num <= 6) {
                    executorService.execute(new checkLine(did, ip, port, caremaPwd, num));
                }
            }

            // SHOW_CAMERA is sent after every outcome, so the bind dialog opens or refreshes each
            // time any camera's status changes.
            updateCameraType(did, type);
            updateCameraNum(did, num);
            rHandler.sendEmptyMessage(SHOW_CAMERA);
        }
    };


    /**
     * Probes get_camera_params.cgi with the default password and posts the outcome to
     * snapShotHandler after 500 ms. Type 8 means "Auth Failed" was in the body, type 2 means any
     * other 200 response, and type 0 means a failure that may be retried.
     */
    class checkLine implements Runnable {

        private String did;
        private String ip;
        private int port;
        private String pwd;
        private int num;

        public checkLine(String did, String ip, int port, String pwd, int num) {
            this.did = did;
            this.ip = ip;
            this.port = port;
            this.pwd = pwd;
            this.num = num;
        }

        @Override
        public void run() {
            // num counts attempts. The first call passes 0 and posts 1 on failure; snapShotHandler
            // retries while the posted num is 6 or less, so a camera that never answers is probed
            // 7 times.
            num = num + 1;
            LogTools.info("camera_config", "checkLine run did=" + did + ", ip=" + ip + ", port=" + port);
            String url = "http://" + ip + ":" + port + "/" + "get_camera_params.cgi/?" + "user=" + "admin" + "&" + "pwd=" + pwd;

            try {
                URL urlTest = new URL(url);
                HttpURLConnection con = (HttpURLConnection) urlTest.openConnection(); // 打开URLConnection对象
                con.setReadTimeout(2000);
                // 设置允许输入
                con.setDoInput(true);
                // 设置请求方式
                con.setRequestMethod("GET");
                // 设置传输内容的编码格式
                con.setRequestProperty("Accept-Charset", "utf-8");
                con.setConnectTimeout(10000);
                if (con.getResponseCode() == 200) {
                    InputStream is = con.getInputStream();
                    String strResult = readData(is, "ascii");
                    LogTools.info("camera_config", "checkLine 200 did=" + did + ", strResult=" + strResult);
                    // Both outcomes of a 200 response post num 10, which is above 6, so
                    // snapShotHandler never retries them.
                    if (strResult.contains("Auth Failed")) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("did", did);
                        bundle.putString("ip", ip);
                        bundle.putInt("port", port);
                        bundle.putInt("type", 8);//密码错误
                        bundle.putInt("num", 10);
                        message.setData(bundle);

                        snapShotHandler.sendMessageDelayed(message, 500);
                    } else {
                        //get ver
                        executorService.execute(new GetVersion(did, ip, port, caremaPwd));

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("did", did);
                        bundle.putString("ip", ip);
                        bundle.putInt("port", port);
                        bundle.putInt("type", 2);//在线
                        bundle.putInt("num", 10);
                        message.setData(bundle);

                        snapShotHandler.sendMessageDelayed(message, 500);
                    }

                } else {
                    // Before the retry, the address and port are re-read from
                    // LANCamera.localCameraIp (the last entry with this did wins), so the next
                    // attempt uses the latest discovered address.
                    LogTools.info("camera_config", "checkLine failed!!! did=" + did);
                    for (Map<String, Object> iterable_element : LANCamera.localCameraIp) {
                        String tDID = (String) iterable_element.get("cameraid");
                        if (did.equals(tDID)) {
                            ip = (String) iterable_element.get("camera_addr");
                            port = (int) iterable_element.get("camera_port");
                        }
                    }

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("did", did);
                    bundle.putString("ip", ip);
                    bundle.putInt("port", port);
                    bundle.putInt("type", 0);
                    bundle.putInt("num", num);
                    message.setData(bundle);
                    snapShotHandler.sendMessageDelayed(message, 500);
                }

            } catch (Exception e) {
                // An exception is handled like a non-200 response: the address is refreshed and a
                // type 0 retry is posted.
                LogTools.info("camera_config", "checkLine did=" + did + ", e=" + e);
                for (Map<String, Object> iterable_element : LANCamera.localCameraIp) {
                    String tDID = (String) iterable_element.get("cameraid");
                    if (did.equals(tDID)) {
                        ip = (String) iterable_element.get("camera_addr");
                        port = (int) iterable_element.get("camera_port");
                    }
                }

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                bundle.putString("ip", ip);
                bundle.putInt("port", port);
                bundle.putInt("type", 0);
                bundle.putInt("num", num);
                message.setData(bundle);
                snapShotHandler.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * Polls the LAN list every 500 ms after Wi-Fi settings were pushed to a known camera, and
     * reports success once the scanned id appears or failure after 60 ticks.
     */
    Runnable configRun = new Runnable() {
        @Override
        public void run() {
            if (LANCamera.localCameraIp != null && LANCamera.localCameraIp.size() > 0) {
                String scanDid = getCameraDid();
                LogTools.info("camera_config", "configRun LANCamera.localCameraIp size=" + LANCamera.localCameraIp.size() + ", scan scanDid=" + scanDid + ", refresh_num=" + refresh_num);
                //IPCAMERA
                for (Map<String, Object> iterable_element : LANCamera.localCameraIp) {
                    String tDID = (String) iterable_element.get("cameraid");
                    // The comparison ignores case because the id from getCameraDid comes from the
                    // uppercased resultString, while discovered ids may differ in case.
                    if (tDID.equalsIgnoreCase(scanDid)) {
                        configSuccessFlag = true;
                    }
                }

                if (configSuccessFlag) {
                    SEARCHTIMES = 0;
                    if (mSearchTimerTask != null) {
                        mSearchTimerTask.cancel();
                        mSearchTimerTask = null;
                    }

                    rHandler.sendEmptyMessage(CONFIG_SUCCESS);
                } else {
                    if (SEARCHTIMES > SEARCHTIMES_SUM) {
                        SEARCHTIMES = 0;
                        if (mSearchTimerTask != null) {
                            mSearchTimerTask.cancel();
                            mSearchTimerTask = null;
                        }

                        rHandler.sendEmptyMessage(CONFIG_FAILURE);
                    } else {
                        searchHandler.postDelayed(configRun, 500L);
                    }
                }
            } else {
                if (SEARCHTIMES > SEARCHTIMES_SUM) {
                    SEARCHTIMES = 0;
                    if (mSearchTimerTask != null) {
                        mSearchTimerTask.cancel();
                        mSearchTimerTask = null;
                    }

                    rHandler.sendEmptyMessage(CONFIG_FAILURE);
                } else {
                    searchHandler.postDelayed(configRun, 500L);
                }
            }
        }
    };

    /**
     * Created on the main thread, so every case below runs there; background workers and
     * SetWifiCallBack reach the UI only through it.
     */
    private Handler rHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SET_CAMERA_PARAMETERS:
                    // For each row, deletes its cached temp image and queues checkLine attempt 0
                    // with the default password; strDID, strIp and strPort are set from the first
                    // row.
                    for (int i = 0; i < cameraLists.size(); i++) {
                        String sdPath = ContentCommon.BASE_SDCARD_TEMP;
                        String strSDcardPathName = sdPath + cameraLists.get(i).get("cameraid");
                        File f = new File(strSDcardPathName.replace("file://", ""));
                        if (f.exists())
                            f.delete();

                        strDID = (String) cameraLists.get(0).get("cameraid");
                        strIp = (String) cameraLists.get(0).get("camera_addr");
                        strPort = (int) cameraLists.get(0).get("camera_port");

                        String ip = (String) cameraLists.get(i).get("camera_addr");
                        int port = (int) cameraLists.get(i).get("camera_port");
                        String did = (String) cameraLists.get(i).get("cameraid");
                        //http
                        executorService.execute(new checkLine(did, ip, port, caremaPwd, 0));
                    }
                    break;
                case SHOW_CAMERA:
                    // Stops the search poll and the sound, then shows the dialog with the current
                    // rows; with no rows left the search counts as failed.
                    searchHandler.removeCallbacks(searchRun);
                    if (player != null) {
                        player.stop();
                    }
                    if (cameraLists.size() > 0 && !isFinishing()) {
                        bindCameraDialog.showDialog(cameraLists);
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    } else {
                        rHandler.sendEmptyMessage(SEARCH_CAMEAR_FAILURE);
                    }
                    break;
                case CONFIG_CALLBACK:
                    int result = msg.getData().getInt("result");
                    // Only a result of 1 triggers the reboot, addressed by the did derived from
                    // the scanned code.
                    if (result == 1) {
                        NativeCaller.PPPPRebootDevice(getCameraDid());
                    }
                    break;
                case CONNECT_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.no_conntect_carema));
                    break;
                case SEARCH_CAMEAR_FAILURE:
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }

                    if (!isFinishing()) {
                        LANCamera.stopSearchLanCamera();

                        if (loader != null) {
                            loader.StopSmartConnection();
                        }

                        exitLoginDialog.showDialog(3);
                    }
                    break;
                case CONFIG_SUCCESS:
                    // The pending configRun is removed first so it cannot report again; after the
                    // result dialog the screen returns to the scan screen 2700 ms later.
                    searchHandler.removeCallbacks(configRun);//移除延迟任务
                    LANCamera.stopSearchLanCamera();
                    if (loader != null) {
                        loader.StopSmartConnection();
                    }

                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    resultDialog.showDialog(5, true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goBack(1);
                        }
                    }, 2700);
                    break;
                case CONFIG_FAILURE:
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }

                    if (!isFinishing()) {
                        LANCamera.stopSearchLanCamera();

                        if (loader != null) {
                            loader.StopSmartConnection();
                        }

                        exitLoginDialog.showDialog(6);
                    }
                    break;
                // Handled exactly like SEARCH_CAMEAR_FAILURE: searching stops and dialog 3 offers
                // a retry or the LAN search screen.
                case SCAN_CAMEAR_FAILURE_HAS:
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }

                    if (!isFinishing()) {
                        LANCamera.stopSearchLanCamera();

                        if (loader != null) {
                            loader.StopSmartConnection();
                        }

                        exitLoginDialog.showDialog(3);
                    }
                    break;
                case SCAN_CAMEAR_FAILURE_NO:
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }

                    if (!isFinishing()) {
                        // The dialog's button restarts the full search with flag true.
                        switchOperateDialog.showDialog(8, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (animationDrawable != null) {
                                    animationDrawable.start();
                                }
                                sendSmartConnection(sendMac, ssidName, ssidPwd, true);
                                refresh_num = 0;
                            }
                        });
                    }
                    break;
                case STOP_SMART_CONNECTION:
                    if (loader != null) {
                        loader.StopSmartConnection();
                    }
                    break;
                case START_BOTHREAD:
                    // mConnectedSsid and mLocalIp come from the setSmartLink run just before. The
                    // stop is scheduled 15 s later even when no thread was started because ssidPwd
                    // was null.
                    if (ssidPwd != null) {
                        boThread = new boThread(mConnectedSsid, ssidPwd.trim(), mLocalIp, true);
                        boThread.start();
                    }
                    rHandler.sendEmptyMessageDelayed(STOP_BOTHREAD, 15 * 1000);
                    break;
                case STOP_BOTHREAD:
                    if (boThread != null) {
                        if (boThread.isAlive()) {
                            boThread.interrupt();
                        }
                    }
                    break;
                // The two sound codes are accepted but do nothing.
                case START_SEND_SOUND:
                    break;
                case STOP_SEND_SOUND:
                    break;

            }
        }

    };

    protected ServiceConnection cameraServiceConn = new ServiceConnection() {
        // Once bound, the activity is registered with BridgeService as its CameraSettingStatusDao;
        // a disconnect changes nothing here.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
            BridgeService bridgeService = binder.getBridgeService();
            bridgeService.setCameraSettingStatusDao(WirelessSearchActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 无线绑定
     */
    private void dealBindCameraWeak(int position, String pwd) {
        // 点击绑定
        Runnable stopP2pTask = new Runnable() {
            @Override
            public void run() {
                DisplayStatusUtil.stopP2p(strDID);
            }
        };
        // The p2p session for strDID is stopped on the shared pool, off the main thread, and is
        // queued before the camera limit is checked.
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(stopP2pTask);
        this.position = position;

        // With 64 or more saved cameras, binding is refused with a toast.
        if (LocalCameraData.listItems.size() >= 64) {
            ToastUtils.showToast(mContext, getString(R.string.add_camera_more64));
            return;
        } else {
            // type comes from snapShotHandler (or is 2 for the placeholder row), and the version
            // comes from GetVersion, or is "0" until it arrives.
            int type = (int) cameraLists.get(position).get("camera_type");
            String m_ver = (String) cameraLists.get(position).get("camera_version");
            strDID = (String) cameraLists.get(position).get("cameraid");
            strIp = (String) cameraLists.get(position).get("camera_addr");
            strPort = (int) cameraLists.get(position).get("camera_port");
            LogTools.info("camera_config", "type=" + type + ", version=" + m_ver + ", strDID=" + strDID + ", strIp=" + strIp + ", strPort=" + strPort);

            MySharedPreferenceUtil.saveSystemVer(mContext, strDID, m_ver);

            // Types 2, -1 and 0 bind; any other type only shows a toast that matches it.
            if (type == 2 || type == -1 || type == 0) {    //弱密码处理
                //摄像机在线直接连接
                Intent sendIntent = new Intent();
                sendIntent.setAction("object.ipcam.client.camerainforeceiver");
                if (Type == 0xffff) {
                    Type = 1;
                }
                sendIntent.putExtra("camera_option", Type);

                // When no name was typed, the first unused net_carema + i (or net_doorname + i for
                // a doorbell version) for i from 1 to 99 is chosen: with ...1 and ...2 taken, ...3
                // is used. If every one is taken, the name stays "IPcam".
                if (strName == null || strName.length() <= 0) {
                    strName = "IPcam";
                    //根据版本取得默认的名称
                    if (SystemVer.isDoorBellVer(strDID, m_ver)) {
                        MySharedPreferenceUtil.saveDoorFirst(mContext, true);
                        for (int i = 1; i < 100; i++) {
                            if (!LocalCameraData.getCameraSameName(getString(R.string.net_doorname) + i)) {
                                strName = getString(R.string.net_doorname) + i;
                                break;
                            }
                        }
                    } else {
                        for (int i = 1; i < 100; i++) {
                            if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + i)) {
                                strName = getString(R.string.net_carema) + i;
                                break;
                            }
                        }
                    }
                }

                sendIntent.putExtra("camera_name", strName);
                sendIntent.putExtra("cameraid", strDID);
                sendIntent.putExtra("camera_user", camerauser);
                // A password the user typed earlier for this camera is used if one exists;
                // otherwise the default is sent.
                String savedPwd = getCameraPwd((String) cameraLists.get(position).get("cameraid"));
                if (savedPwd.equals("")) {
                    sendIntent.putExtra("camera_pwd", "888888");
                } else {
                    sendIntent.putExtra("camera_pwd", savedPwd);
                }

                // setPackage limits the broadcast to this app; the receiver for that action does
                // the actual adding.
                sendIntent.setPackage(getPackageName());
                sendBroadcast(sendIntent);

                // The bound row is removed. The dialog refreshes while rows remain; otherwise it
                // closes and the screen returns to the scan screen.
                cameraLists.remove(position);

                if (cameraLists.size() > 0) {
                    bindCameraDialog.refreshDialog(cameraLists);
                } else {
                    bindCameraDialog.cancelDialog();
                    goBack(1);
                }
            } else {
                if (type == 8) { //密码错误
                    ToastUtils.showToast(mContext, R.string.pppp_status_wrongpwd);
                } else if (type == 3) { //连接失败
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_connect_failed));
                } else if (type == 9) {
                    ToastUtils.showToast(mContext, R.string.pppp_status_wrongpwd);
                } else if (type == 10) {
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_wrongpwd));
                } else if (type == 5) //UUID无效
                {
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_invalid_id));
                } else if (type == 7) {
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_connect_timeout));
                } else if (type == 6) {
                    ToastUtils.showToast(mContext, getString(R.string.device_not_on_line));
                }
            }
        }
        cProgressDialog.cancel();
    }

    /**
     * 无线绑定：非默认密码，先校验密码，2秒后再绑定
     */
    private void dealBindCameraStrong(int position, String pwd) {
        // Used for a non-default password: the password is stored, checked over HTTP on the pool,
        // and the bind runs 2000 ms later through autoBindHandler using whatever status the check
        // recorded by then.
        strDID = (String) cameraLists.get(position).get("cameraid");
        strIp = (String) cameraLists.get(position).get("camera_addr");
        strPort = (int) cameraLists.get(position).get("camera_port");

        //修改密码
        boolean isHas = updateCameraPwd(strDID, pwd);
        // An existing entry for the camera is overwritten; otherwise a new one is appended so that
        // getCameraPwd finds it later.
        if (!isHas) {
            Map<String, Object> map = new HashMap<>();
            map.put("cameraid", strDID);
            map.put("camera_pwd", pwd);
            pwdItems.add(map);
        }
        LogTools.info("camera_config", "strDID=" + strDID + ", strIp=" + strIp + ", strPort=" + strPort);

        // If checkPwd has not finished within the 2000 ms, getType returns -1 and setBindUid still
        // binds.
        executorService.execute(new checkPwd(strDID, strIp, strPort, pwd));
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("did", strDID);
        bundle.putString("pwd", pwd);
        bundle.putInt("pos", position);
        message.setData(bundle);
        message.what = 0;
        autoBindHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * 记录密码校验得到的摄像机状态
     */
    public synchronized void setPPPPMsgNotifyData(String did, String ip, int port, int id, int camera_type) {
        // synchronized because checkPwd calls it from pool threads. Statuses 0 and 1 and any id
        // other than 0 are ignored, and an existing record for the did is updated instead of
        // duplicated.
        if (camera_type != 0 && camera_type != 1) {
            if (id == 0) {
                boolean b = updateCameraType2(did, camera_type);
                if (!b) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("camera_type", camera_type);
                    item.put("cameraid", did);
                    backItems.add(item);
                }
            }
        }
    }

    /**
     * Same lookup as updateCameraType, but applied to the static backItems list.
     */
    private boolean updateCameraType2(String did, int camera_type) {

        int l = backItems.size();
        for (int i = 0; i < l; i++) {
            Map<String, Object> item = backItems.get(i);
            String cid = (String) item.get("cameraid");
            if (did.equals(cid)) {
                item.put("camera_type", camera_type);
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on the Timer thread once a second; the count is incremented there, and the text is
     * updated on the UI thread. After 15 ticks the tip shows 45, and it never shows less than 0.
     */
    class searchTimerTask extends TimerTask {
        @Override
        public void run() {
            SEARCHTIMES++;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int l = SEARCHTIMES_SUM - SEARCHTIMES;
                    if (l < 0)
                        l = 0;
                    searchTipsTv.setText(String.format(mContext.getString(R.string.lannet_search_timeout_new), "" + l));
                }
            });
        }
    }


    /**
     * Nothing happens when the progress dialog times out.
     */
    @Override
    public void onTimeOut(Dialog dialog) {
    }

    /**
     * 密码弹出框
     */
    private CaramaPwdDialog mCaramaPwdDialog;
    private TextView searchTipsTv;

    /**
     * Password dialog for the camera in strDID: the OK button stores the typed password, starts
     * checkPwd and schedules the delayed bind for the row pos, exactly as dealBindCameraStrong
     * does.
     */
    public class CaramaPwdDialog extends Dialog {
        private EditText pwdText;
        private Button ok_Buttoon;
        private int pos;

        public CaramaPwdDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * pos must be set before show, because the OK handler sends it with the delayed bind.
         */
        public void showDialog(int pos) {
            this.pos = pos;
            super.show();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sonic_carema_pwd);
            pwdText = (EditText) findViewById(R.id.editWifiPwd);
            ok_Buttoon = (Button) findViewById(R.id.pwd_button);
            ok_Buttoon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank or spaces-only password is refused and the dialog stays open.
                    if (pwdText.getText().toString().trim().length() == 0) {
                        ToastUtils.showToast(mContext, getString(R.string.pwd_no_empty));
                        return;
                    }

                    LogTools.d(TAG, "点击的摄像机uid：" + strDID);
                    boolean isHas = updateCameraPwd(strDID, pwdText.getText().toString().trim());
                    if (!isHas) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("cameraid", strDID);
                        map.put("camera_pwd", pwdText.getText().toString().trim());
                        pwdItems.add(map);
                    }

                    LogTools.d(TAG, "执行checkPwd -- strDID：" + strDID + ",strIp:" + strIp + ",strPort:" + strPort);
                    executorService.execute(new checkPwd(strDID, strIp, strPort, pwdText.getText().toString()));
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("did", strDID);
                    bundle.putString("pwd", pwdText.getText().toString().trim());
                    bundle.putInt("pos", pos);
                    message.setData(bundle);
                    message.what = 0;
                    // As in dealBindCameraStrong, the bind runs 2000 ms later with the trimmed
                    // password.
                    autoBindHandler.sendMessageDelayed(message, 2000);
                    if (mCaramaPwdDialog != null) {
                        mCaramaPwdDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Runs a delayed bind only if the user has not started binding another camera in the meantime:
     * after tapping A and then B within 2 s, A's message no longer matches strDID and is dropped.
     */
    private Handler autoBindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (strDID.equals(msg.getData().getString("did"))) {
                    String did = msg.getData().getString("did");
                    String pwd = msg.getData().getString("pwd");
                    int pos = msg.getData().getInt("pos");
                    setBindUid(did, pwd, pos);
                }
            }
        }
    };

    /**
     * Completes a bind that waited for the password check: it reads the recorded status from
     * backItems, finds the camera's current row in cameraLists and broadcasts the add with the
     * user's password.
     */
    private void setBindUid(final String did, String pwd1, int pos) {
        // 点击绑定
        Runnable stopP2pTask = new Runnable() {
            @Override
            public void run() {
                DisplayStatusUtil.stopP2p(did);
            }
        };
        // The p2p session for did is stopped on the shared pool before any check, so it runs even
        // when the bind is refused.
        ThreadPoolExecutorFactory.getCommonThreadPool().execute(stopP2pTask);
        if (LocalCameraData.listItems.size() >= 64) {
            ToastUtils.showToast(mContext, getString(R.string.add_camera_more64));
            return;
        } else {
            // The status comes from backItems (written by checkPwd), not from the probe status
            // stored in cameraLists.
            int type = getType(did);
            LogTools.info("camera_config", "type=" + type);
            pos = -1; // the camera's row now, not when its bind was tapped; gone once it was bound
            for (int i = 0; i < cameraLists.size(); i++) {
                if (did.equals(cameraLists.get(i).get("cameraid"))) {
                    pos = i;
                }
            }
            // With no row for did, m_ver is null and the condition below fails, so an already
            // removed camera is never broadcast twice.
            String m_ver = pos < 0 ? null : (String) cameraLists.get(pos).get("camera_version");
            if (pos >= 0 && (type == 2 || type == -1 || type == 0)) {    //弱密码处理
                //摄像机在线直接连接
                Intent sendIntent = new Intent();
                sendIntent.setAction("object.ipcam.client.camerainforeceiver");
                if (Type == 0xffff) {
                    Type = 1;
                }
                sendIntent.putExtra("camera_option", Type);
                MySharedPreferenceUtil.saveSystemVer(mContext, did, m_ver);

                if (strName == null || strName.length() <= 0) {
                    strName = "IPcam";
                    //根据版本取得默认的名称
                    if (SystemVer.isDoorBellVer(did, m_ver)) {
                        MySharedPreferenceUtil.saveDoorFirst(mContext, true);
                        for (int i = 1; i < 100; i++) {
                            if (!LocalCameraData.getCameraSameName(getString(R.string.net_doorname) + i)) {
                                strName = getString(R.string.net_doorname) + i;
                                break;
                            }
                        }
                    } else {
                        for (int i = 1; i < 100; i++) {
                            if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + i)) {
                                strName = getString(R.string.net_carema) + i;
                                break;
                            }
                        }
                    }
                }

                sendIntent.putExtra("camera_name", strName);
                sendIntent.putExtra("cameraid", did);
                sendIntent.putExtra("camera_user", camerauser);
                // The user's password is sent as given; unlike dealBindCameraWeak, the default is
                // never substituted.
                sendIntent.putExtra("camera_pwd", pwd1);
                LogTools.info("camera_config", "did=" + did);

                sendIntent.setPackage(getPackageName());
                sendBroadcast(sendIntent);

                // pos is the row found by did above, so removing it is correct even if earlier
                // binds shifted the list.
                cameraLists.remove(pos);
                LogTools.d(TAG, "绑定后的摄像机集合长度：" + cameraLists.size());
                if (cameraLists.size() > 0) {
                    bindCameraDialog.refreshDialog(cameraLists);
                } else {
                    bindCameraDialog.cancelDialog();
                    goBack(1);
                }
            } else {
                if (type == 8) { //密码错误
                    ToastUtils.showToast(mContext, R.string.pppp_status_wrongpwd);
                } else if (type == 3) { //连接失败
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_connect_failed));
                } else if (type == 9) {
                    ToastUtils.showToast(mContext, R.string.pppp_status_wrongpwd);
                } else if (type == 10) {
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_wrongpwd));
                } else if (type == 5) {
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_connect_timeout));
                } else if (type == 7) {
                    ToastUtils.showToast(mContext, getString(R.string.pppp_status_connect_timeout));
                } else if (type == 6) {
                    ToastUtils.showToast(mContext, getString(R.string.device_not_on_line));
                }
            }
        }
        cProgressDialog.cancel();
    }

    /**
     * Replaces the stored password of the first entry with this did and returns true; returns
     * false when there is none, and the caller then appends a new entry.
     */
    private boolean updateCameraPwd(String did, String camera_pwd) {
        int l = pwdItems.size();
        for (int i = 0; i < l; i++) {
            Map<String, Object> item = pwdItems.get(i);
            String cid = (String) item.get("cameraid");
            if (did.equals(cid)) {
                item.remove("camera_pwd");
                item.put("camera_pwd", camera_pwd);
                return true;
            }
        }
        return false;
    }
}
