/*
 * Reads a JsPayParams from the launching intent under the key "info" and, when one is present,
 * builds a HuaWeiPayClient with a fixed product id, the params' title as payload and price type 0,
 * then starts the purchase at once. initView and setListenner do nothing, and onActivityResult
 * only passes the result to the superclass.
 */
package com.pay;

import android.content.Intent;
import android.view.WindowManager;

import com.pay.library.bean.JsPayParams;

import vstc.vscam.base.BaseActivity;
import vstc.vscam.client.R;
import vstc.vscam.utils.LogTools;

public class HuaWeiPayActivity extends BaseActivity {
    private static final String TAG = "PayDispatcher";
    private JsPayParams info;
    private HuaWeiPayClient client;

    @Override
    public void setContentView() {
        // The translucent status flag is added before the layout is set, so the window is already
        // configured when the content appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.layout_huawei_pay);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // getSerializableExtra gives null when the extra is absent, which the check below handles;
        // an extra of another type would fail this cast.
        info = (JsPayParams) getIntent().getSerializableExtra("info");
        LogTools.print("huawei_pay:" + info);
        if (info != null) {
            client = new HuaWeiPayClient.Builder(this, "7_qiniu_hd_6")
                    .setPlayload(info.getTitle())
                    .setPriceType(0)
                    .build();
            // The call goes through the client to the implementation it created.
            client.beginPurchase();
        }

    }

    @Override
    public void setListenner() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
