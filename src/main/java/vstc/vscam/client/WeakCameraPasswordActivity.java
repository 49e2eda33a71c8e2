/*
 * Shows the list of cameras that the caller passes in the "weak" extra and lets the user open the
 * password screen for some of them. onCreate sets the bar tint, then reads the list in getData,
 * then builds the list view in findView. Tapping an entry whose status is "2" starts
 * CameraSetCameraPasswordActivity with that camera's password, id, name and status. Both back
 * controls close the screen with RESULT_OK.
 */
package vstc.vscam.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import object.p2pipcam.adapter.WeakPasswordAdapter;
import object.p2pipcam.bean.WeakPassWordBean;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.camerset.CameraSetCameraPasswordActivity;
import vstc.vscam.fragment.SystemBarTintManager;

public class WeakCameraPasswordActivity extends GlobalActivity implements
        View.OnClickListener {
    private Context context;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private ListView LvWeak;
    private WeakPasswordAdapter adapter;
    /**
     * The cameras received from the caller; the adapter and the item click handler both index into
     * this same list by position.
     */
    private ArrayList<WeakPassWordBean> items;
    private SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weak_password);
        context = this;
        BaseApplication.getInstance().addActivity(this);
        mTintManager = new SystemBarTintManager(this);
        // enable status bar tint
        mTintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        mTintManager.setNavigationBarTintEnabled(true);

        applySelectedColor(getResources().getColor(R.color.color_startcode_bg));
        // getData must run before findView, because findView builds the adapter from items.
        getData();
        findView();
    }

    private void getData() {
        items = getIntent().getParcelableArrayListExtra("weak");
    }

    private void findView() {
        rlBack = (RelativeLayout) findViewById(R.id.rlback);
        ivBack = (ImageView) findViewById(R.id.ivback);
        LvWeak = (ListView) findViewById(R.id.lv_weak_pwd);
        // The adapter gets one fifth of the display width, so a 1080 px wide screen passes 216.
        adapter = new WeakPasswordAdapter(this, items, getWindowManager()
                .getDefaultDisplay().getWidth() / 5);
        LvWeak.setAdapter(adapter);
        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);

        LvWeak.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Only entries with status "2" respond to a tap; taps on any other entry do
                // nothing.
                if (items.get(position).getStatu().equals("2")) {
                    Intent setpwdIt = new Intent(context,
                            CameraSetCameraPasswordActivity.class);
                    setpwdIt.putExtra("camera_pwd", items.get(position).getPwd());
                    setpwdIt.putExtra("cameraid", items.get(position).getDid());
                    setpwdIt.putExtra("camera_name", items.get(position).getName());
                    // This branch only runs for status "2", so the parsed status passed on is
                    // always 2.
                    setpwdIt.putExtra("pppp_status", Integer.parseInt(items
                            .get(position).getStatu()));
                    // The screen is started from this activity's own context, which is why the
                    // cast to Activity for the slide-in transition holds.
                    context.startActivity(setpwdIt);
                    ((Activity) context).overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_to_left);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlback:
            Intent it = new Intent();
            // The caller sees a normal return from both back controls.
            setResult(RESULT_OK, it);
            finish();
            break;
        case R.id.ivback:
            it = new Intent();
            setResult(RESULT_OK, it);
            finish();
        default:
            break;
        }
    }

    /**
     * Sets the tint colour on the manager created in onCreate, so it must not be called before
     * that.
     */
    private void applySelectedColor(int color) {
        mTintManager.setTintColor(color);
    }
}
