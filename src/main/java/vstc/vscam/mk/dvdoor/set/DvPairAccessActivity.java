/*
 * Asks the device to start pairing as soon as the screen is created, then waits on the event bus
 * for a PairEvent from the same device id. The first such event names the accessory, sends the add
 * command to the device, records the accessory locally, returns RESULT_OK and closes. If the
 * screen goes away before any such event, onDestroy sends the stop-pairing command instead. The
 * paired flag ties these steps together so each happens at most once.
 */
package vstc.vscam.mk.dvdoor.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;
import vstc.vscam.mk.dvdoor.bean.DvAccessAddBean;
import vstc.vscam.mk.dvdoor.bus.PairEvent;
import vstc.vscam.mk.dvdoor.core.DvConfig;
import vstc.vscam.mk.dvdoor.core.DvManager;

/**
 * Pairs an accessory of the given type with the DV device: the device listens until the
 * accessory's pair button is pressed, then the accessory is added on the device and in the list.
 */
public class DvPairAccessActivity extends GlobalActivity implements View.OnClickListener {
    private String did;
    private String pwd;
    private int type;
    /**
     * Set by the first matching event; it turns later events into no-ops and keeps onDestroy from
     * cancelling a pairing that already finished.
     */
    private boolean paired;

    public static void start(Context mContext, String did, String pwd, int type) {
        Intent intent = new Intent(mContext, DvPairAccessActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("pwd", pwd);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dv_set_pair_access);
        BaseApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        did = intent.getStringExtra("did");
        pwd = intent.getStringExtra("pwd");
        // A missing type extra falls back to 1.
        type = intent.getIntExtra("type", 1);
        findViewById(R.id.ll_back).setOnClickListener(this);

        EventBus.getDefault().register(this);
        DvManager.L().sendStartAccessPairCgi(did, pwd, type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPairEvent(PairEvent event) {
        // Events for other devices, or any that arrive after a pair, are dropped; a null did drops
        // every event.
        if (paired || did == null || !did.equals(event.getDid())) {
            return;
        }
        paired = true;
        String name = event.getId();
        // The name defaults to the bare id; when a bean has this type it becomes that bean's name
        // resource, a space and the id, e.g. id 12 gives "<name> 12". With several matches the
        // last one wins.
        for (DvAccessAddBean bean : DvConfig.buildDvAccessAdd()) {
            if (bean.getAddType() == type) {
                name = getString(bean.getNameRes()) + " " + event.getId();
            }
        }
        DvManager.L().sendAddAccess(did, pwd, name, event.getAddress(), event.getId(), type);
        DvManager.L().addDvAccess(did, event.getId(), type, event.getAddress(), name, 0, 0, 0, 0, 0, "0", "1");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (!paired) {
            DvManager.L().sendStopAccessPairCgi(did, pwd);
        }
    }
}
