/*
 * Shows the list of accessory kinds that can be added to a device and sends each tap to the next
 * step of adding one. start passes the device id and password as extras. onCreate reads those
 * extras, binds the views, then fills the list from DvConfig.buildDvAccessAdd. A sensor row opens
 * DvInfoAccessActivity. Any other row opens DvPairAccessActivity for a result under request code
 * 1011, and any result for that code closes this screen.
 */
package vstc.vscam.mk.dvdoor.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dralenex.swipemenulistview.SwipeMenu;
import com.dralenex.swipemenulistview.SwipeMenuCreator;
import com.dralenex.swipemenulistview.SwipeMenuItem;
import com.dralenex.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;
import vstc.vscam.mk.dvdoor.bean.DvAccessAddBean;
import vstc.vscam.mk.dvdoor.core.DvConfig;
import vstc.vscam.mk.dvdoor.set.adapter.DvAccessAddListAdapter;
import vstc.vscam.utils.ScreenUtils;

/*
添加配件列表
 */
public class DvAddAccessActivity extends GlobalActivity implements View.OnClickListener{

    private Context mContext;

    private String did = "";
    private String name = "";
    private String pwd = "";

    private LinearLayout ll_back;

    /**
     * Holds the rows from DvConfig.buildDvAccessAdd; the adapter is built on this same list, so a
     * click position indexes it directly.
     */
    private ArrayList<DvAccessAddBean> dvAccessAddList;

    private DvAccessAddListAdapter mDvAccessAddListAdapter;

    private SwipeMenuListView dv_access_add_list;

    public static void start(Context mContext, String did,String pwd) {
        Intent intent = new Intent(mContext, DvAddAccessActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("pwd", pwd);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dv_set_add_access);

        BaseApplication.getInstance().addActivity(this);

        mContext = this;

        getDate();

        // findview must run before initValue, because initValue sets the adapter, swipe menu and
        // click listener on dv_access_add_list.
        findview();

        initValue();

    }

    private void getDate(){

        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent, so these fields can end up null
        // rather than keeping their "" defaults.
        did = intent.getStringExtra("did");
        pwd = intent.getStringExtra("pwd");
    }

    private void findview(){
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        dv_access_add_list = (SwipeMenuListView)findViewById(R.id.dv_access_add_list);
    }

    private void initValue(){
        dvAccessAddList = DvConfig.buildDvAccessAdd();
        // When the list is null or empty, no adapter, swipe menu or click listener is attached, so
        // the screen shows an empty list and taps do nothing.
        if (null != dvAccessAddList && dvAccessAddList.size() > 0){
            mDvAccessAddListAdapter = new DvAccessAddListAdapter(mContext, dvAccessAddList);
            dv_access_add_list.setAdapter(mDvAccessAddListAdapter);

            // step 1. create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                // Builds the one swipe action per row: a gray item 90 dp wide, converted to pixels
                // for the screen density, with a red 18-size title.
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,0xC9, 0xCE)));
                    // set item width
                    openItem.setWidth(ScreenUtils.dipConvertPx(mContext,90));
                    // set item title
                    openItem.setTitle(getString(com.common.R.string.delete_this_picture));
                    // set item title fontsize
                    openItem.setTitleSize(18);
                    // set item title font color
                    openItem.setTitleColor(Color.RED);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };
            // set creator
            dv_access_add_list.setMenuCreator(creator);

            dv_access_add_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The listener reads the field at click time, so it sees the list built in
                    // initValue.
                    if (null != dvAccessAddList){
                        DvAccessAddBean mDvAccessAddBean = dvAccessAddList.get(position);
                        if (null != mDvAccessAddBean){
                            int addType = mDvAccessAddBean.getAddType();
                            // Sensors go through an info page first; that page's Next button leads
                            // on to pairing with the same did, pwd and type.
                            if (addType == DvConfig.ACCESS_TYPE_SENSOR){
                                DvInfoAccessActivity.start(mContext,did,pwd,addType);
                            }else {
                                Intent intent = new Intent(mContext, DvPairAccessActivity.class);
                                intent.putExtra("did", did);
                                intent.putExtra("pwd", pwd);
                                intent.putExtra("type", addType);
                                // 1011 is the code onActivityResult checks before closing this
                                // screen.
                                startActivityForResult(intent,1011);
                            }
                        }
                    }
                }
            });
        }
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so a cancelled pairing closes this screen as well as a
        // finished one.
        if (requestCode == 1011){
            finish();
        }
    }
}
