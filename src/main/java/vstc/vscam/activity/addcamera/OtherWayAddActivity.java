/*
 * Shows a menu of device kinds that can be added and starts the matching setup screen when one is
 * tapped. onCreate sets the layout, registers the activity with BaseApplication, then finds the
 * rows, reads the launch extras and attaches the listeners, in that order, because the listeners
 * need the views found first. onClick maps each row id to a target activity and one extra. Camera
 * rows pass an int camera_type to AAddNetCameraActivity, and the other device rows pass a
 * door_type string to SmartPromptActivity or TakePicDoorAddSelectTypeActivity. The back image
 * finishes the activity.
 */
package vstc.vscam.activity.addcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vstc.device.smart.activity.search.SmartPromptActivity;
import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.activity.AAddNetCameraActivity;
import vstc.vscam.client.R;
import vstc.vscam.smart.TakePicDoorAddSelectTypeActivity;

/**
 * Implementing OnClickListener lets one onClick serve every row, told apart by view id.
 */
public class OtherWayAddActivity extends GlobalActivity implements View.OnClickListener{
    //topbar image
    private ImageView aowa_back_iv;

    //relative
    //摄像机
    private RelativeLayout aowa_camera_add_relative;
    //灯泡-隐藏
    private RelativeLayout aowa_blub_add_relative;
    //插座-隐藏
    private RelativeLayout aowa_plug_add_relative;
    //插口
    private RelativeLayout aowa_socket_add_relative;
    //挂机相机
    private RelativeLayout aowa_takepic_add_relative;
    //IPBell
    private RelativeLayout aowa_ipbell_add_relative;
    /**
     * Row that opens SmartPromptActivity with door_type PIC_SMOKE.
     */
    private RelativeLayout aowa_picsmoke_add_relative;
    //带灯摄像机
    private RelativeLayout aowa_camera_add_floodlight;

    //是否发现新设备
    private boolean isNewDeviceFound;
    //定位状态
    private String locatname;
    /**
     * Holds the shownum extra, or 0 when the launching intent did not set it.
     */
    private int shownum;

    /**
     * This activity, kept as the Context for building intents inside onClick.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_way_add);
        // Set before initListener, so no click can reach onClick while mContext is still null.
        mContext = this;
        BaseApplication.getInstance().addActivity(this);
        initViews();
        initValues();
        initListener();
    }

    private void initViews(){
        aowa_back_iv = (ImageView) findViewById(R.id.aowa_back_iv);

        aowa_camera_add_relative = (RelativeLayout) findViewById(R.id.aowa_camera_add_relative);
        aowa_blub_add_relative = (RelativeLayout) findViewById(R.id.aowa_blub_add_relative);
        // The bulb and plug rows are set GONE, so they take no taps even though initListener
        // attaches listeners; their onClick cases run only if the rows are made visible.
        aowa_blub_add_relative.setVisibility(View.GONE);
        aowa_plug_add_relative = (RelativeLayout) findViewById(R.id.aowa_plug_add_relative);
        aowa_plug_add_relative.setVisibility(View.GONE);
        aowa_socket_add_relative = (RelativeLayout) findViewById(R.id.aowa_socket_add_relative);
        aowa_takepic_add_relative = (RelativeLayout) findViewById(R.id.aowa_takepic_add_relative);
        aowa_ipbell_add_relative = (RelativeLayout) findViewById(R.id.aowa_ipbell_add_relative);
        aowa_picsmoke_add_relative = (RelativeLayout) findViewById(R.id.aowa_picsmoke_add_relative);
        aowa_camera_add_floodlight = (RelativeLayout) findViewById(R.id.aowa_camera_add_floodlight);
    }

    /**
     * Missing extras fall back to false, null and 0 respectively.
     */
    private void initValues() {
        Intent intent = this.getIntent();
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        shownum = intent.getIntExtra("shownum", 0);
    }

    private void initListener(){
        // Every row found in initViews gets this activity as its listener; calling this before
        // initViews would throw on the null fields.
        aowa_back_iv.setOnClickListener(this);
        aowa_camera_add_relative.setOnClickListener(this);
        aowa_blub_add_relative.setOnClickListener(this);
        aowa_plug_add_relative.setOnClickListener(this);
        aowa_socket_add_relative.setOnClickListener(this);
        aowa_takepic_add_relative.setOnClickListener(this);
        aowa_ipbell_add_relative.setOnClickListener(this);
        aowa_picsmoke_add_relative.setOnClickListener(this);
        aowa_camera_add_floodlight.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Ids with no case fall through the switch and nothing happens.
        switch (view.getId()){
            case R.id.aowa_back_iv:
                finish();
                break;
            case R.id.aowa_camera_add_floodlight:
                // The intent variable declared here is shared by the later cases, because all
                // switch cases share one scope; each later case assigns it before use.
                Intent intent = new Intent(mContext, AAddNetCameraActivity.class);
                // The floodlight row passes 2 and the plain camera row passes 0 to the same
                // AAddNetCameraActivity.
                intent.putExtra("camera_type", 2);
                startActivity(intent);
                break;
            case R.id.aowa_camera_add_relative:
                intent = new Intent(mContext, AAddNetCameraActivity.class);
                intent.putExtra("camera_type", 0);
                startActivity(intent);
                break;
            case R.id.aowa_blub_add_relative:
                // The empty constructor plus setClass builds the same explicit intent as the
                // two-argument form used in the other cases.
                intent = new Intent();
                intent.setClass(mContext, SmartPromptActivity.class);
                intent.putExtra("door_type","LIGHT");
                startActivity(intent);
                break;
            case R.id.aowa_ipbell_add_relative:
                // The IP bell row (C95) and the takepic row (D1) open the same
                // TakePicDoorAddSelectTypeActivity and differ only in door_type.
                intent = new Intent(mContext, TakePicDoorAddSelectTypeActivity.class);
                intent.putExtra("door_type","C95");
                startActivity(intent);
                break;
            case R.id.aowa_picsmoke_add_relative:
                intent = new Intent(mContext, SmartPromptActivity.class);
                intent.putExtra("door_type","PIC_SMOKE");
                startActivity(intent);
                break;
            case R.id.aowa_plug_add_relative:
                intent = new Intent();
                intent.setClass(mContext, SmartPromptActivity.class);
                intent.putExtra("door_type","PLUG");
                startActivity(intent);
                break;
            case R.id.aowa_socket_add_relative:
                intent = new Intent();
                intent.setClass(mContext, SmartPromptActivity.class);
                // The socket row sends MQTT_PLUG rather than the PLUG used by the plug row, though
                // both open SmartPromptActivity.
                intent.putExtra("door_type","MQTT_PLUG");
                startActivity(intent);
                break;
            case R.id.aowa_takepic_add_relative:
                intent = new Intent(mContext, TakePicDoorAddSelectTypeActivity.class);
                intent.putExtra("door_type","D1");
                startActivity(intent);
                break;
        }
    }
}
