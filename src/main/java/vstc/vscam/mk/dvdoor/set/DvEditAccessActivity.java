/*
 * Edits one accessory that is already added: its name, its ringtone (indoor type only), and its
 * removal. start packs the device and accessory values into extras, and getDate copies them into
 * fields before initViews uses them. Leaving by the back key or the back row sends a rename
 * through DvManager when the trimmed text differs from the original name. The ringtone label is
 * set in onResume and again when the sound screen returns new values. Delete asks for
 * confirmation, then on delays sends the delete, drops the local record and closes.
 */
package vstc.vscam.mk.dvdoor.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;
import vstc.vscam.mk.dvdoor.core.DvConfig;
import vstc.vscam.mk.dvdoor.core.DvManager;
import vstc.vscam.mk.dvdoor.view.Dv1CgiCallManager;
import vstc.vscam.mk.dvdoor.view.Dv1SoundSettingIndoorActivity;
import vstc.vscam.utils.LogTools;

/*
设置配件属性
 */
public class DvEditAccessActivity extends GlobalActivity implements View.OnClickListener{

    private LinearLayout ll_back;

    private String strDID;
    private String pwd;

    private TextView tv_voice_status;

    private EditText tv_sensor_name;

    private TextView dv_name;

    private LinearLayout door_ll;

    private RelativeLayout rl_del_sensor;

    private RelativeLayout rl_voice;

    private String accessId;       //配件Id
    private String accessAddr;     //配件地址id
    /**
     * Starts at 1, and getDate also uses 1 when the accessType extra is missing.
     */
    private int accessType = 1;      //类型

    private ProgressDialog progressDialog;

    private RelativeLayout name_clean;

    private AlertDialog dialog = null;

    /**
     * The name as it was on entry; isChangeName compares the edited text against it.
     */
    private String accessName;     //报警名字

    private String accessDefaultlanguage;    //语言
    private String accessDefaultdata;    //语言id

    public static void start(Context mContext,String did,String pwd,String id,String addr,int type,String name,String language,String data) {
        Intent intent = new Intent(mContext, DvEditAccessActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("pwd", pwd);
        intent.putExtra("accessId", id);
        intent.putExtra("accessAddr", addr);
        intent.putExtra("accessType", type);
        intent.putExtra("accessName", name);
        intent.putExtra("defaultlanguage", language);
        intent.putExtra("defaultdata", data);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dv_set_edit_access);

        BaseApplication.getInstance().addActivity(this);

        getDate();

        initViews();
        initListener();
        initValues();
    }

    private void getDate(){

        Intent intent = getIntent();
        strDID = intent.getStringExtra("did");
        pwd = intent.getStringExtra("pwd");
        accessId = intent.getStringExtra("accessId");
        accessAddr = intent.getStringExtra("accessAddr");
        accessType = intent.getIntExtra("accessType",1);
        accessName = intent.getStringExtra("accessName");
        accessDefaultlanguage = intent.getStringExtra("defaultlanguage");
        accessDefaultdata = intent.getStringExtra("defaultdata");
    }

    /*
    监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: the rename is sent before finish, and super still receives
        // the key afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            if (isChangeName()){
                String sensorName = tv_sensor_name.getText().toString().trim();
                setSensorName(strDID,pwd,accessId,sensorName,accessType);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
      名字是否有改变
     */
    private boolean isChangeName(){
        String sensorName = tv_sensor_name.getText().toString().trim();
        // The text is trimmed first, so "Door " against an original "Door" counts as unchanged. If
        // accessName is null, equals returns false and any text, even empty, counts as a change.
        if (sensorName.equals(accessName)){
            return false;
        }
        return true;
    }

    /*
    修改配件名字
     */
    private void setSensorName(String did, String pwd, String id, String name, int type){
        // Sends the new name to the device, then updates the locally held accessory record with
        // the same id and name.
        DvManager.L().sendEditAccessName(did,pwd,id,name,type);

        DvManager.L().updateDvAccessName(did,id,name);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so the label is filled on first display and refreshed
        // each time this screen comes back to the front.
        tv_voice_status.setText(Dv1CgiCallManager.getInstance().getVoice(DvEditAccessActivity.this,accessDefaultlanguage, accessDefaultdata));
    }

    public void initViews() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        dv_name = (TextView)findViewById(R.id.dv_name);
        // A null name is shown as empty text, both here and in the edit box.
        dv_name.setText((accessName == null ? "" :accessName));

        tv_voice_status = (TextView)findViewById(R.id.tv_voice_status);

        tv_sensor_name = (EditText)findViewById(R.id.tv_sensor_name);
        tv_sensor_name.setText((accessName == null ? "" :accessName));
        // Puts the cursor after the last character so typing appends to the current name.
        tv_sensor_name.setSelection(tv_sensor_name.getText().length());   // 将光标移至文字末尾

        name_clean = (RelativeLayout)findViewById(R.id.name_clean);
        name_clean.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                tv_sensor_name.setText("");
            }});

        rl_voice = (RelativeLayout)findViewById(R.id.rl_voice);
        rl_voice.setOnClickListener(this);

        // The ringtone row becomes visible only for the indoor type; other types keep the
        // visibility set in the layout.
        if (accessType == DvConfig.ACCESS_TYPE_INDOOR){
            rl_voice.setVisibility(View.VISIBLE);
        }

        door_ll = (LinearLayout)findViewById(R.id.door_ll);
        if (accessType == DvConfig.ACCESS_TYPE_INDOOR){
            door_ll.setVisibility(View.VISIBLE);
        }

        rl_del_sensor = (RelativeLayout)findViewById(R.id.rl_del_sensor);
        rl_del_sensor.setOnClickListener(this);
    }
    public void initListener() {

    }

    private void initValues() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back){
            if (isChangeName()){
                String sensorName = tv_sensor_name.getText().toString().trim();
                setSensorName(strDID,pwd,accessId,sensorName,accessType);
            }
            finish();
        }else if (id == R.id.rl_voice){
            Dv1SoundSettingIndoorActivity.start(DvEditAccessActivity.this,strDID,pwd,accessId,accessAddr,accessName,accessType,accessDefaultlanguage,accessDefaultdata);
        }else if (id == R.id.rl_del_sensor){
            showDeleteDialog(strDID,accessId);
        }
    }

    private void showDeleteDialog(final String did, final String id){
        // With no device id or accessory id there is nothing to delete, so no dialog is shown.
        if (did==null||did.equals("")||id==null||id.equals("")){
            return;
        }
        // A tap while the dialog is showing only dismisses it. Once it has closed, isShowing is
        // false, so the next tap builds a new dialog.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(com.common.R.string.del_alert);
            builder.setPositiveButton(com.common.R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The delete is sent 300 ms after the OK tap, and the screen closes 300 ms
                    // after that, about 600 ms in all. Handlers created here on the UI thread run
                    // these steps on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DvManager.L().sendDeleteAccess(did,pwd,id);
                            DvManager.L().deleteDvAccess(did,id);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },300);
                        }
                    },300);
                }
            });
            builder.setNegativeButton(com.pay.library.R.string.str_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        }
    }


    public void showDia() {
        // Creates a new spinner each call, and cancleDia dismisses only the one last stored in
        // progressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(com.common.R.string.sensor_start_contrl));
        progressDialog.show();
    }

    public void cancleDia() {
        // Does nothing when no spinner has been created or the stored one is already closed.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal REQUEST_SOUND. Only then are the
        // new ringtone values read from data and the label redrawn.
        if (requestCode == Dv1SoundSettingIndoorActivity.REQUEST_SOUND && resultCode == Dv1SoundSettingIndoorActivity.REQUEST_SOUND){
            //修改铃声
            accessDefaultdata = data.getStringExtra("defaultdata");
            accessDefaultlanguage = data.getStringExtra("defaultlanguage");
            tv_voice_status.setText(Dv1CgiCallManager.getInstance().getVoice(DvEditAccessActivity.this,accessDefaultlanguage, accessDefaultdata));
            LogTools.print("sound onActivityResult:accessDefaultlanguage:"+accessDefaultlanguage+"  accessDefaultdata:"+accessDefaultdata);
        }
    }
}
