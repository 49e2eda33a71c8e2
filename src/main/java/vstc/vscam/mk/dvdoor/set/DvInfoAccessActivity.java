/*
 * Shows an information step before pairing a sensor accessory. start passes the device id,
 * password and accessory type. The Next button opens DvPairAccessActivity with the same three
 * values, and the back row closes this screen.
 */
package vstc.vscam.mk.dvdoor.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;

public class DvInfoAccessActivity extends GlobalActivity implements View.OnClickListener{

    private Context mContext;

    private String did = "";
    private String pwd = "";

    private LinearLayout ll_back;
    private Button bt_next;
    /**
     * Set from the type extra in getDate; 1 is used when that extra is missing.
     */
    private int type = 1;

    public static void start(Context mContext, String did,String pwd,int type) {
        Intent intent = new Intent(mContext, DvInfoAccessActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("pwd", pwd);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dv_set_info_access);

        BaseApplication.getInstance().addActivity(this);

        mContext = this;

        getDate();

        findview();

        initValue();

    }

    private void getDate(){

        Intent intent = getIntent();
        did = intent.getStringExtra("did");
        pwd = intent.getStringExtra("pwd");
        // This type is forwarded unchanged to the pairing screen.
        type = intent.getIntExtra("type",1);
    }

    private void findview(){
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        bt_next = (Button)findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
    }

    private void initValue(){

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back){
            finish();
        }else if (id == R.id.bt_next){
            // Pairing is started without asking for a result, so this screen stays on the back
            // stack beneath it.
            DvPairAccessActivity.start(mContext,did,pwd,type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
