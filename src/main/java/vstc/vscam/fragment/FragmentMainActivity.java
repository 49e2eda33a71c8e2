/*
 * Main screen of the app, with a sliding side menu and two bottom tabs that switch between the
 * camera grid and the history list. onCreate first picks the account's database name, loads that
 * database's cameras into LocalCameraData and starts BridgeService, and then sets up the menu, the
 * bar tint and the tabs. The static sm field lets other code toggle the menu through showView
 * after onCreate has run. A "com.eye4.exit" broadcast closes every tracked activity. onDestroy
 * frees the camera data and native resources, stops the service and resets both flow counters to
 * 0.
 */
package vstc.vscam.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dralenex.slidingmenu.lib.app.SlidingFragmentActivity;
import com.vstc.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import com.common.data.LocalCameraData;
import com.common.util.MySharedPreferenceUtil;

import object.p2pipcam.adapter.FragmentTabAdapter;
import object.p2pipcam.data.SharedFlowData;
import object.p2pipcam.utils.CharacterUtils;
import object.p2pipcam.utils.DuoVstcSharedPreferenceUtil;

import vstc.vscam.BaseApplication;
import vstc.vscam.client.CamerGridActivity;
import vstc.vscam.client.R;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.service.BridgeService;
import vstc.vscam.sqlite.ACTOneByOneDB;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utilss.DatabaseUtil;

import vstc2.nativecaller.NativeCaller;

public class FragmentMainActivity extends SlidingFragmentActivity implements
		CamerGridActivity.HistoryInterface {
	private Fragment fragment;
	private Fragment menu_fragment;
	private HistoryFragment mHistoryFragment;
	private DatabaseUtil dbUtil = null;
	private ACTOneByOneDB actDB = null;
	private LoginTokenDB loginDB = null;
	private exitAppBroadcast broadcast = null;
	/**
	 * Static and set in onCreate, so it holds the sliding menu of the latest instance; showView
	 * and onKeyDown both depend on onCreate having run.
	 */
	private static SlidingMenu sm;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup rgs;
	private RadioButton play, history;
	/**
	 * Starts at 0, so the first back press always counts as more than 3000 ms after the previous
	 * one and only shows the toast.
	 */
	private long firstime = 0;// 记录击键时间

	private SystemBarTintManager mTintManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogTools.LogWe("FragmentMainActivity oncreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fragment_mainview);
		BaseApplication.getInstance().addActivity(this);
		// Set to true while this screen is alive; onDestroy sets it back to false.
		MySharedPreferenceUtil.putBoolean(this, "isexit", true);
		dbUtil = new DatabaseUtil(this);
		actDB = new ACTOneByOneDB(this);
		loginDB = new LoginTokenDB(this);
		// Must come before dbUtil.open, because getDBName sets the database name that dbUtil then
		// opens.
		getDBName();
		// The account's cameras, as its database keeps them; the service hears their connections.
		dbUtil.open();
		Cursor cameras = dbUtil.fetchAllCameras();
		while (cameras.moveToNext()) {
			LocalCameraData.addCamera(cameras.getString(0), cameras.getString(1), cameras.getString(2), cameras.getString(3));
		}
		cameras.close();
		dbUtil.close();
		// Started only after the cameras are in LocalCameraData; onDestroy stops it.
		startService(new Intent(this, BridgeService.class));
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		mTintManager.setNavigationBarTintEnabled(true);

		applySelectedColor(getResources().getColor(R.color.color_startcode_bg));

		// 实例化
		if (findViewById(R.id.menu_frame) == null) {// 框架分为两部分：左侧菜单（头像等）与摄像头列表
			setBehindContentView(R.layout.fragment_menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		if (fragment == null) {
			fragment = new CamerGridActivity(this, this); // 中间摄像头布局
		}
		if (menu_fragment == null) {
			menu_fragment = new MenuWoFragment(); // 左边
		}
		if (mHistoryFragment == null) {
			mHistoryFragment = new HistoryFragment(this);
		}
		// 设置
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menu_fragment).commit(); // 左边

		sm = getSlidingMenu(); // getSlidingMenu 返回的是SlidingMenu的一个对象
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setBackgroundImage(R.drawable.img_frame_background);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu grows from 0.75 when closed to 1.0 when fully open, for example 0.875
				// at half open, pivoting at minus half the width and the vertical middle.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The main content shrinks from 1.0 to 0.75 as the menu opens, for example 0.875
				// at half open, pivoting on its left edge at the vertical middle.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				// Closing restores the start colour, which onOpen had replaced with the menu's own
				// navigation colour and top drawable.
				applySelectedColor(getResources().getColor(
						R.color.color_startcode_bg));

				mTintManager.setStatusBarTintEnabled(true);
				// enable navigation bar tint
				mTintManager.setNavigationBarTintEnabled(true);
			}
		});

		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {

				mTintManager.setStatusBarTintEnabled(true);
				// enable navigation bar tint
				mTintManager.setNavigationBarTintEnabled(true);
				mTintManager
						.setNavigationBarTintColor(getResources()
								.getColor(R.color.fragment_buttom_bg));
				mTintManager
						.setStatusBarTintDrawable(getResources().getDrawable(
								R.drawable.img_frame_background_top));
			}
		});

		// Registered at most once per instance and unregistered in onDestroy.
		if (broadcast == null) {
			broadcast = new exitAppBroadcast();
			registerReceiver(broadcast,
					new IntentFilter("com.eye4.exit"));
		}
		// The order sets the tab indices: 0 is the camera grid and 1 is history, as the listener
		// below expects.
		fragments.add(fragment);
		fragments.add(mHistoryFragment);
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		play = (RadioButton) findViewById(R.id.tab_play);
		history = (RadioButton) findViewById(R.id.tab_history);

		// The play tab starts out highlighted, which matches index 0 shown first.
		play.setTextColor(getResources().getColor(R.color.color_sonic_bg));
		play.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
				R.drawable.bottom_play_press), null, null, null);
		play.setPadding(0, 0, 10, 0);
		history.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.botton_history_norme), null, null, null);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.content_frame, rgs);

		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						System.out.println("Extra---- " + index
								+ " checked!!! ");
						// Swaps the colour and icon of the two tabs so that only the selected one
						// looks pressed.
						if (index == 0) {
							play.setTextColor(getResources().getColor(
									R.color.color_sonic_bg));
							history.setTextColor(getResources().getColor(
									R.color.color_black));

							play.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.bottom_play_press),
									null, null, null);
							history.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.botton_history_norme),
									null, null, null);
						} else if (index == 1) {
							play.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.bottom_play_norme),
									null, null, null);
							play.setTextColor(getResources().getColor(
									R.color.color_black));
							history.setTextColor(getResources().getColor(
									R.color.color_sonic_bg));
							history.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.botton_history_press),
									null, null, null);
						}
					}
				});
		// Lets the camera grid call interHistory on this activity to open the history view.
		CamerGridActivity.setHistoryInterface(this);
	}

	/**
	 * 获取SharedPreference中的数据库名
	 */
	private void getDBName() {
		// Database name lookup, in priority order. First, the name stored for this account in
		// loginDB. Next, a name kept by DuoVstcSharedPreferenceUtil, which is copied into loginDB
		// and then cleared there. Otherwise a random name is generated and stored, so the next
		// launch finds it. With no saved account, "dralenex" is used.
		Context con = getApplicationContext();
		String accountname = MySharedPreferenceUtil.getString(con,
				"accountname", "dralenex");

		String myAccName = DuoVstcSharedPreferenceUtil.getAccName(con,
				accountname, null);
		// loginDB stays open through all three branches and is closed at the end, because two of
		// them write to it.
		loginDB.open();
		String loginDB_dbname = loginDB.getDBNameByLoginUser(accountname);
		LogTools.logW("accountname:" + accountname + ",myAccName:" + myAccName + "," + "loginDB_dbname:"
				+ loginDB_dbname);
		// For example, an account already stored in loginDB keeps its name, and the other two
		// sources are ignored.
		if (loginDB_dbname != null) {
			dbUtil.setDbName(loginDB_dbname);
			actDB.setDbName(loginDB_dbname);
		} else if (myAccName != null) {
			loginDB.saveDBNameByLoginUser(accountname, myAccName);
			dbUtil.setDbName(myAccName);
			actDB.setDbName(myAccName);
			DuoVstcSharedPreferenceUtil.saveAccName(con, accountname, null);
		} else {
			String randomStr = CharacterUtils.getRandomString();
			LogTools.LogWe("new db name:" + randomStr);
			dbUtil.setDbName(randomStr);
			actDB.setDbName(randomStr);
			loginDB.saveDBNameByLoginUser(accountname, randomStr);
		}
		loginDB.close();
	}

	private void applySelectedColor(int color) {
		// Set the system bar color for any system managed elements
		// to the selected theme color.
		mTintManager.setTintColor(color);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static void showView() {
		sm.toggle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the menu is open, back only closes it and returns false without reaching
			// super.
			if (sm.isMenuShowing()) {
				sm.toggle();
				return false;
			} else {
				long secondtime = System.currentTimeMillis();
				// For example, presses at 10000 ms and 11500 ms are 1500 ms apart, which is within
				// 3000, so the second press finishes the activity; presses 5000 ms apart only show
				// the toast again.
				if (secondtime - firstime > 3000) { // 如果两次按键时间间隔大于3秒，则不退出
					Toast.makeText(this, getString(R.string.alert_toast), 100)
							.show();
					firstime = System.currentTimeMillis();
					return true;
				} else { // 两次按键小于3秒时，退出应用
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Clears the in-memory camera list and releases the native layer; only onDestroy calls it.
	 */
	private void FreeJNI() {
		LocalCameraData.clearAllData();
		NativeCaller.Free();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FreeJNI();
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		MySharedPreferenceUtil.putBoolean(this, "isexit", false);

		Intent intent = new Intent();
		intent.setClass(this, BridgeService.class);
		stopService(intent);

		// Both the mobile and the wifi flow counters are reset to 0 when the screen is destroyed.
		SharedFlowData.setSharedPreference3gFlowData(0, 
				getApplicationContext());
		SharedFlowData.setSharedPreferencewifiFlowData(0, 
				getApplicationContext());
	}

	/**
	 * Receives the "com.eye4.exit" broadcast registered in onCreate.
	 */
	class exitAppBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All activities tracked by BaseApplication are closed, then this one.
			BaseApplication.getInstance().exit();
			finish();
		}
	}

	/**
	 * If the history fragment exists, the grid is hidden and history is shown in two separate
	 * transactions; otherwise a new HistoryFragment replaces the content of content_frame.
	 */
	@Override
	public void interHistory() {
		if (mHistoryFragment != null) {
			LogTools.LogWe("mHistoryFragment != null");
			getSupportFragmentManager().beginTransaction().hide(fragment)
					.commit();
			getSupportFragmentManager().beginTransaction()
					.show(mHistoryFragment).commit();
		} else {
			LogTools.LogWe("mHistoryFragment == null");
			getSupportFragmentManager().beginTransaction().hide(fragment);
			mHistoryFragment = new HistoryFragment(this);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mHistoryFragment).commit();
		}
	}
}
