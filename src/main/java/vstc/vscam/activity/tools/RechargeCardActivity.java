/*
 * Recharge-card screen built on BaseActivity: it inflates its layout, binds the back button and
 * the title through ButterKnife, passes itself to ReChargeHelper as the JsAsCall receiver, and
 * reads userid and authkey from the intent. The back button finishes the activity.
 */
package vstc.vscam.activity.tools;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vstc.vscam.base.BaseActivity;
import vstc.vscam.client.R;
import vstc.vscam.widgets.recordsliderview.utils.tools.ReChargeHelper;

public class RechargeCardActivity extends BaseActivity implements ReChargeHelper.JsAsCall {
    @BindView(R.id.rl_back)
    ImageView rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String userid;
    private String authkey;
    private String uid;
    private String pwd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recharge_card);
        // Binding must follow setContentView so that the generated binding can find rl_back and
        // tv_title in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        // From here on, JsAsCall events routed through ReChargeHelper arrive at the methods of
        // this activity.
        ReChargeHelper.l().setJsAsCall(this);
    }

    @Override
    public void setListenner() {

    }

    @Override
    public void initData() {
        userid = getIntent().getStringExtra("userid");
        authkey = getIntent().getStringExtra("authkey");
    }


    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void common() {

    }

    @Override
    public void payPage(String orderId, String price, String title, String productId, String uid, String authkey, String userid, String type) {

    }

    @Override
    public void paySuccessPage(String orderId, String price, String title) {

    }

    @Override
    public void newPage(String url) {

    }

    @Override
    public void displayDiscountCoupon() {

    }

    @Override
    public void queryProductInfo(String uid, String orderId, String authkey, String userId, String type) {

    }

    @Override
    public void configNavigationBarColor(String home_nav_c) {

    }

    @Override
    public void actionbarHidden(boolean hidden) {

    }

    @Override
    public void actionStatusBarColor(boolean bar) {

    }

    @Override
    public void actionStatusBarHidden(boolean hidden) {

    }

    @Override
    public void actionStatusBarFontColor(boolean black) {

    }

}
