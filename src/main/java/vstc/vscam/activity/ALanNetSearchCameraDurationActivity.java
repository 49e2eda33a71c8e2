/*
 * Runs a timed search for cameras on the local network and hands the ones that answer to
 * CardSonicActivity. Message 1 on the main-thread handler restarts the LAN search, starts a
 * one-second countdown timer and polls LANCamera.localCameraIp through the run task. Each camera
 * found is probed over HTTP on a ten-thread pool by checkLine, GetVersion and checkSnapshot, which
 * post their results back to restartHandler and updateVerHandler. Those handlers write status keys
 * into the shared listItems maps, and message 5 decides when every camera is settled. If nothing
 * is settled before the countdown runs out, message 2 shows a retry dialog.
 */
package vstc.vscam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.vscam.BaseApplication;
import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.client.R;
import vstc.vscam.content.ContentCommon;
import vstc.vscam.data.LANCamera;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.smart.CardSonicActivity;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.StringUtils;
import vstc.vscam.widgets.common.SwitchOperateDialog;

public class ALanNetSearchCameraDurationActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "addCamera-ALanNetSearchCameraDurationActivity";

	/**
	 * Milliseconds between starting a search and the first poll of LANCamera.localCameraIp by run.
	 */
	private static final int SEARCH_TIME = 3000;
	/**
	 * Main-thread handler used only to post and cancel the run poller, kept apart from handler so
	 * that removeCallbacksAndMessages on handler leaves it alone.
	 */
	private Handler stopSearchHandler = new Handler();

	/**
	 * Camera maps copied from LANCamera.localCameraIp, read by cameraid, camera_addr, camera_port
	 * and camera_version; restartHandler adds camera_type and camera_new, and updateVerHandler
	 * rewrites camera_version.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * True while a search is active: probe tasks return early and message 5 starts nothing while
	 * it is false. finish clears it, and so does the hand-off to CardSonicActivity.
	 */
	private boolean isFinish = false;
	/**
	 * Set once the list has been handed to CardSonicActivity, so the countdown no longer fires the
	 * timeout message.
	 */
	private boolean isBind = false;

	private int mCmeratype;

	private LinearLayout back;
	private TextView tv_back;

	private ImageView refreshView;
	private TextView tvRefreshView;
	private ImageView netView;
	private TextView searchTipsTv;

	// 刷新 数
	private int refresh_num = 0;
	private SwitchOperateDialog switchOperateDialog;
	private AnimationDrawable _animaition;
	private String jsonUid;
	private searchTimerTask mSearchTimerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_lannetearch_camera_duration);

		BaseApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		// When this extra is non-empty, run keeps only the camera whose cameraid equals it.
		this.jsonUid = intent.getStringExtra("jsonUid");
		mCmeratype = intent.getIntExtra("camera_type", 0);

		LogTools.info("camera_config", "jsonUid=" + jsonUid + ", mCmeratype=" + mCmeratype);

		isFinish = true;
		isBind = false;

		findview();
		// Starts the first search half a second after the views are bound.
		handler.sendEmptyMessageDelayed(1, 500);// 刷新

		// isSd ends up true when external storage is not mounted; checkSnapshot then writes to the
		// app cache directory instead of external storage.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			isSd = true;
		}
	}

	private void findview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		searchTipsTv = (TextView) findViewById(R.id.tip_tv);
		// Shows the full count of 60 before the timer's first tick.
		searchTipsTv.setText(String.format(this.getString(R.string.smart_lannet_search_timeout),
				"" + SEARCHTIMES_SUM));

		// 刷新按钮
		refreshView = (ImageView) findViewById(R.id.search_refresh);
		tvRefreshView = (TextView) findViewById(R.id.tv_search_refresh);
		refreshView.setOnClickListener(this);

		netView = (ImageView) findViewById(R.id.search_net);
		netView.setBackgroundResource(R.drawable.takepic_search);
		netView.setOnClickListener(this);
		netView.setClickable(false);
		// The background must be an AnimationDrawable for this cast; the scanning animation then
		// loops until message 2 stops it.
		_animaition = (AnimationDrawable) netView.getBackground();
		_animaition.setOneShot(false);
		if (_animaition.isRunning()) {
			_animaition.stop();
		}
		_animaition.start();

		switchOperateDialog = new SwitchOperateDialog(ALanNetSearchCameraDurationActivity.this);
		// Pressing back while the timeout dialog is open closes it and leaves for ScanAddActivity;
		// returning false lets the dialog handle the key as usual.
		switchOperateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					switchOperateDialog.cancelDialog();
					goBackActivity();
				}
				return false;
			}
		});
	}

	/**
	 * Returns to ScanAddActivity with startTask set to 1. CLEAR_TOP removes the activities above
	 * an existing instance, and the finish call stops the LAN search.
	 */
	private void goBackActivity() {
		Intent intent = new Intent(ALanNetSearchCameraDurationActivity.this, ScanAddActivity.class);
		intent.putExtra("startTask", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void finish() {
		isFinish = false;
		if (listItems != null) {
			listItems.clear();
		}
		LANCamera.stopSearchLanCamera();
		LANCamera.cleanIp();
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackActivity();
		}
		// The event is still passed to the superclass after goBackActivity has already called
		// finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
			case R.id.tv_back:
				goBackActivity();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Result code 20 from the started activity closes this screen. Any other result re-arms
		// the flags and starts a fresh search through message 1.
		if(20 == resultCode){
			finish();
		}else{
			isFinish = true;
			isBind = false;
			handler.sendEmptyMessage(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Seconds elapsed in the current search; the timer thread increments it and the main thread
	 * resets it.
	 */
	protected int SEARCHTIMES = 0;
	private final int SEARCHTIMES_SUM = 60;
	protected Timer timer = new Timer();

	/**
	 * Runs once per second on the shared Timer. It updates the countdown and raises the timeout
	 * message once more than 60 ticks have passed.
	 */
	class searchTimerTask extends TimerTask {

		@Override
		public void run() {
			LogTools.info("camera_config", "searchTimerTask SEARCHTIMES=" + SEARCHTIMES);
			SEARCHTIMES++;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Remaining seconds shown to the user; after 15 ticks this gives 60 - 15 = 45,
					// and it is clamped at 0 once the count passes 60.
					int js = SEARCHTIMES_SUM - SEARCHTIMES;
					if (js < 0) {
						js = 0;
					}
					searchTipsTv.setText(String.format(
							ALanNetSearchCameraDurationActivity.this.getString(R.string.smart_lannet_search_timeout), js
									+ ""));

					// Fires on every tick after the 61st until message 2 cancels the task, and
					// only while the static CardSonicActivity.isFinish is false and nothing has
					// been bound.
					if (SEARCHTIMES > SEARCHTIMES_SUM && !CardSonicActivity.isFinish && !isBind) {
						handler.sendEmptyMessage(2);
					}
				}
			});

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 1:// 开始搜索
					// Cancels any earlier countdown so that a restart never runs two tasks that
					// both increment SEARCHTIMES.
					if (mSearchTimerTask != null) {
						mSearchTimerTask.cancel();
						mSearchTimerTask = null;
					}
					SEARCHTIMES = 0;
					mSearchTimerTask = new searchTimerTask();
					timer.schedule(mSearchTimerTask, 0, 1000);
					LANCamera.stopSearchLanCamera();
					LANCamera.startSearchLANCamera();
					// Polling of the search results starts SEARCH_TIME ms after the LAN search is
					// restarted.
					stopSearchHandler.postDelayed(run, SEARCH_TIME);

					break;
				case 2:

					// Stops the animation and resets it to its first frame to show that scanning
					// has stopped.
					if (_animaition.isRunning()) {
						_animaition.stop();
						_animaition.selectDrawable(0);
					}

					SEARCHTIMES = 0;
					if (mSearchTimerTask != null) {
						mSearchTimerTask.cancel();
						mSearchTimerTask = null;
					}
					// The dialog is not shown while the activity is finishing. Any dialog already
					// open is closed before it is shown again.
					if (!ALanNetSearchCameraDurationActivity.this.isFinishing()) {
						if (switchOperateDialog != null
								&& switchOperateDialog.isShowing()) {
							switchOperateDialog.cancelDialog();
						}
						switchOperateDialog.showDialog(7, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								refresh_num = 0;
								netView.setVisibility(View.VISIBLE);
								refreshView.setVisibility(View.GONE);
								tvRefreshView.setVisibility(View.GONE);
								// Message 3 runs before message 1, so the animation restarts and
								// any queued timeout is dropped before the new search begins.
								handler.sendEmptyMessage(3);
								handler.sendEmptyMessage(1);
							}
						});
					}
					break;
				case 3:
					// Drops a queued timeout so it cannot end the search that is just restarting.
					handler.removeMessages(2);
					if (_animaition.isRunning()) {
						_animaition.stop();
					}
					_animaition.start();
					break;
				case 5:

					// A camera with camera_type 0 and a camera_new count below 2 is treated as
					// still being checked, and the whole decision is postponed until a later
					// message 5.
					boolean bCheckFinish = false;
					for (int i = 0; i < listItems.size(); i++) {
						Map m = listItems.get(i);
						int cameratype = (Integer) m.get("camera_type");
						int camera_new = (Integer) m.get("camera_new");
						if (cameratype == 0 && camera_new < 2) {
							bCheckFinish = true;
						}
					}
					if (bCheckFinish) {
						return;
					}

					// Walks backwards so that removals do not shift the entries still to be
					// visited. This drops cameras whose last result was type 0.
					for (int i = listItems.size() - 1; i >= 0; i--) {
						Map item = listItems.get(i);
						if ((Integer) item.get("camera_type") == 0) {
							listItems.remove(item);
						}
					}

					// After the first hand-off isFinish is false, so a late message 5 starts
					// nothing.
					if (isFinish) {
						stopSearchHandler.removeCallbacks(run);
						if (listItems.size() > 0) {
							for (int i = listItems.size() - 1; i >= 0; i--) {
								Map item = listItems.get(i);
								if ((Integer) item.get("camera_type") == 0) {
									listItems.remove(item);
								}
							}
						}
						// The cameras left have type 2, meaning get_camera_params answered without
						// "Auth Failed", or type 8, where it did.
						if (!CardSonicActivity.isFinish && listItems.size() > 0 && isFinish) {
							isFinish = false;
							isBind = true;

							SEARCHTIMES = 0;
							if (mSearchTimerTask != null) {
								mSearchTimerTask.cancel();
								mSearchTimerTask = null;
							}
							handler.removeMessages(5);
							// Clears every pending message on this handler, including any queued
							// timeout, before leaving for the next screen.
							handler.removeCallbacksAndMessages(null);
							LANCamera.stopSearchLanCamera();
							LANCamera.cleanIp();

							Intent intent = new Intent(ALanNetSearchCameraDurationActivity.this, CardSonicActivity.class);
							// Passes the live list object, cast to Serializable, as an Intent
							// extra; request code 100 brings the result back to onActivityResult.
							intent.putExtra("listobj", (Serializable) listItems);
							intent.putExtra("background", 0);
							intent.putExtra("camera_type", mCmeratype);
							ALanNetSearchCameraDurationActivity.this.startActivityForResult(intent, 100);
						}

					}
					break;

				case 6: {
					// Starts one checkLine per camera with a retry count of 0; each one reports
					// back through restartHandler.
					int size = listItems.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							String ip = (String) listItems.get(i).get("camera_addr");
							int port = (Integer) listItems.get(i).get("camera_port");
							String uid = (String) listItems.get(i).get("cameraid");
							executorService.execute(new checkLine(uid, ip, port, caremaPwd, 0));
						}
					}
				}
				break;

			}
		}
	};

	/**
	 * Main-thread poller of LANCamera.localCameraIp. It re-posts itself every 500 ms until it
	 * finds cameras or the countdown passes 60.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {

			if (LANCamera.localCameraIp != null && LANCamera.localCameraIp.size() > 0) {
				LogTools.info("camera_config", "run LANCamera.localCameraIp len=" + LANCamera.localCameraIp.size());
				if (listItems != null) {
					// The list is rebuilt from scratch on each pass, so it mirrors the latest
					// search result.
					listItems.clear();
				}

				// Only entries whose cameraid passes LocalCameraData.CheckCameraInfo are taken.
				for (Map<String, Object> item : LANCamera.localCameraIp) {
					if (LocalCameraData.CheckCameraInfo((String) item
							.get("cameraid"))) {
						LogTools.info("camera_config", "run jsonUid=" + jsonUid);
						if (!StringUtils.isEmpty(jsonUid)) {
							String didMsg = (String) item.get("cameraid");
							LogTools.info("camera_config", "run did=" + didMsg);
							if (jsonUid.equals(didMsg) && !listItems.contains(item)) {
								String ver = (String) item.get("camera_version");
								if (!listItems.contains(item)) {
									listItems.add(item);
								}
							}
						} else {
							if (!listItems.contains(item)) {
								String didMsg = (String) item.get("cameraid");
								String ver = (String) item
										.get("camera_version");
								LogTools.info("camera_config", "run didMsg=" + didMsg);
								listItems.add(item);
							}
						}
					}
				}

				// Once cameras are found the poller does not re-post itself, and control moves to
				// the probes started by message 6.
				if (listItems != null && listItems.size() > 0) {
					Message msgUpdate = new Message();
					msgUpdate.what = 6;

					LogTools.info("camera_config", "run listItems.size=" + listItems.size());
					handler.sendMessage(msgUpdate);
				} else if (SEARCHTIMES > SEARCHTIMES_SUM) {
					handler.sendEmptyMessage(2);
				} else {
					stopSearchHandler.postDelayed(run, 500);
				}
			} else if (SEARCHTIMES > SEARCHTIMES_SUM) {
				handler.sendEmptyMessage(2);
			} else {
				stopSearchHandler.postDelayed(run, 500);
			}
		}
	};

	@Override
	protected void onDestroy() {
		stopSearchHandler.removeCallbacks(run);
		if (mSearchTimerTask != null) {
			mSearchTimerTask.cancel();
			mSearchTimerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Probes one camera with get_camera_params.cgi. num counts attempts, and each outcome is
	 * posted to restartHandler after 500 ms as a type code.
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
			// The did goes into a file path, so the stale temp file is deleted only when did is a
			// single plain name.
			if (isPlainFileName(did)) {
				File file = new File(
						(ContentCommon.BASE_SDCARD_TEMP + did).replace(
								"file://", ""));
				if (file.exists()) {
					file.delete();
				}
			}
			if (!isFinish)
				return;
			// First call: num goes from 0 to 1. restartHandler retries while the posted num is at
			// most 2, so a camera that never answers is tried three times, and the last post
			// carries num 3.
			num++;
			String strurl = "http://" + ip + ":" + port
					+ "/get_camera_params.cgi/?user=admin&pwd=" + pwd;
			try {
				URL url = new URL(strurl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(2000);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept-Charset", "utf-8");
				conn.setConnectTimeout(2000);
				if (200 == conn.getResponseCode()) {
					String strResult = readData(conn.getInputStream(), "ascii");
					LogTools.info("camera_config", "checkLine 200 uid="
							+ did + ", strResult=" + strResult);
					// Type 8 with num 10 records the camera without further probing;
					// restartHandler starts nothing for type 8.
					if (strResult.contains("Auth Failed")) {

						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("did", did);
						data.putString("ip", ip);
						data.putInt("port", port);
						data.putInt("type", 8);// 8 停止 该设备刷新状态
						data.putInt("num", 10);
						msg.setData(data);
						restartHandler.sendMessageDelayed(msg, 500);
					} else {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("did", did);
						data.putString("ip", ip);
						data.putInt("port", port);
						data.putInt("type", 2);
						data.putInt("num", 10);
						msg.setData(data);
						executorService.execute(new GetVersion(did, ip, port,
								caremaPwd));
						restartHandler.sendMessageDelayed(msg, 500);
					}

				} else {
					LogTools.info("camera_config", "checkLine error!!! uid="
							+ did);
					// Before a retry the IP and port are read again from the live search results,
					// since the camera's address may have changed; the last matching entry wins.
					for (Map<String, Object> item : LANCamera.localCameraIp) {
						if (did.equals((String) item.get("cameraid"))) {
							ip = (String) item.get("camera_addr");
							port = (Integer) item.get("camera_port");
						}
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("did", did);
					data.putString("ip", ip);
					data.putInt("port", port);
					data.putInt("type", 0);
					data.putInt("num", num);
					msg.setData(data);
					restartHandler.sendMessageDelayed(msg, 500);
				}

			} catch (Exception e) {
				LogTools.info("camera_config", "checkLine uid=" + did + ", e="
						+ e);
				for (Map<String, Object> item : LANCamera.localCameraIp) {
					if (did.equals((String) item.get("cameraid"))) {
						ip = (String) item.get("camera_addr");
						port = (Integer) item.get("camera_port");
					}
				}
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("did", did);
				data.putString("ip", ip);
				data.putInt("port", port);
				data.putInt("type", 0);
				data.putInt("num", num);
				msg.setData(data);
				restartHandler.sendMessageDelayed(msg, 500);
			}
		}
	}

	/**
	 * Downloads snapshot.cgi into a <did>.jpg file. It does nothing if the search has ended or did
	 * is not a plain file name, and it ignores every error.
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
			if (!isFinish)
				return;
			if (!isPlainFileName(did))
				return;
			try {
				String strurl = "http://" + ip + ":" + port
						+ "/snapshot.cgi?user=admin&pwd=" + pwd;
				URL url = new URL(strurl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				if (200 == conn.getResponseCode()) {
					LogTools.LogWe("pic 200");
					InputStream inputStream = conn.getInputStream();
					File sdcardTempFile = null;
					// isSd is true when external storage is not mounted, and then the app cache
					// directory is used.
					if (isSd) {
						sdcardTempFile = new File(getApplication().getCacheDir().getPath());
					} else {
						sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "eye4/temp");
					}
					if (!sdcardTempFile.exists()) {
						sdcardTempFile.mkdirs();
					}
					File File = new File(sdcardTempFile, did + ".jpg");// 创建文件
					FileOutputStream fos = new FileOutputStream(File);
					try {
						byte[] bytes = new byte[1024];
						int len = 0;
						while ((len = inputStream.read(bytes)) != -1) {
							fos.write(bytes, 0, len);
						}
					} finally {
						fos.close();
						inputStream.close();
					}
				}

			} catch (Exception e) {
				LogTools.LogWe("pic 404");
			}

		}
	}

	private boolean isSd = false;

	/**
	 * Accepts a name only if it is non-empty, is not "." or "..", and has no directory part, so
	 * "cam1" passes but "a/b" does not.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0 && !".".equals(name)
				&& !"..".equals(name) && name.equals(new File(name).getName());
	}

	/**
	 * Reads get_status.cgi and posts the value of sys_ver to updateVerHandler; it posts "-1" for a
	 * non-200 reply and "-2" when an exception is thrown.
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
			if (!isFinish)
				return;
			try {
				String strurl = "http://" + ip + ":" + port
						+ "/get_status.cgi?user=admin&pwd=" + pwd;
				URL url = new URL(strurl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				if (200 == conn.getResponseCode()) {
					Map<String, String> map = new HashMap<String, String>();

					String strResult = readData(conn.getInputStream(), "ascii");
					LogTools.info("camera_config", "GetVersion 200 uid="
							+ did + ", strResult=" + strResult);
					// Example: the body var a="b"; becomes a=b; after stripping. Splitting on ';'
					// drops the trailing empty piece, and each piece is split at its last '='. A
					// piece with no '=' makes substring throw, which ends in the "-2" branch.
					strResult = strResult.replaceAll("[\n\r]", "");
					strResult = strResult.replace("var ", "");
					strResult = strResult.replace(" ", "");
					strResult = strResult.replace("\"", "");
					String[] str = strResult.split(";");
					for (String tmp : str) {
						map.put(tmp.substring(0, tmp.lastIndexOf("=")).toString(),
								tmp.substring(tmp.lastIndexOf("=") + 1).toString());
					}
					// A reply without sys_ver posts nothing, so the camera_version from the search
					// stays.
					if (map.get("sys_ver") == null) {
						return;
					}
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("did", did);
					data.putString("ver", map.get("sys_ver"));
					msg.setData(data);
					updateVerHandler.sendMessage(msg);
				} else {
					LogTools.info("camera_config", "GetVersion error!!! uid="
							+ did);
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("did", did);
					data.putString("ver", "-1");
					msg.setData(data);
					updateVerHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				LogTools.info("camera_config", "GetVersion 200 uid=" + did
						+ ", e=" + e);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("did", did);
				data.putString("ver", "-2");
				msg.setData(data);
				updateVerHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created on the main thread with this activity, so version updates write listItems on the
	 * main thread.
	 */
	public Handler updateVerHandler = new Handler() {
		public void handleMessage(Message msg) {
			String did = msg.getData().getString("did");
			String strVer = msg.getData().getString("ver");
			updateCameraVersion(did, strVer);
		}
	};

	/**
	 * Replaces camera_version in the first map whose cameraid equals uid. It returns false if no
	 * camera matches, for example after message 5 has removed it.
	 */
	private boolean updateCameraVersion(String uid, String ver) {
		int num = listItems.size();
		for (int n = 0; n < num; n++) {
			Map<String, Object> map = listItems.get(n);
			String suid = (String) map.get("cameraid");

			if (uid.equals(suid)) {
				map.remove("camera_version");
				map.put("camera_version", ver);
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the whole stream into memory, closes both streams and decodes the bytes with the given
	 * charset name.
	 */
	public static String readData(InputStream inSream, String charsetName)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();// 网页的二进制数据
		outStream.close();
		inSream.close();
		return new String(data, charsetName);
	}

	/**
	 * Joins the lines without their line breaks. It returns null for a null stream or on any read
	 * error.
	 */
	public static String getStreamString(InputStream tInputStream) {
		if (tInputStream != null) {
			try {
				BufferedReader tBufferedReader = new BufferedReader(
						new InputStreamReader(tInputStream));
				StringBuffer tStringBuffer = new StringBuffer();
				String sTempOneLine = new String("");
				while ((sTempOneLine = tBufferedReader.readLine()) != null) {
					tStringBuffer.append(sTempOneLine);
				}
				return tStringBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Stores the attempt count in camera_new; message 5 compares it with 2 to decide whether this
	 * camera is still being checked.
	 */
	private boolean updateCameraNum(String uid, int num) {
		int newnum = listItems.size();
		for (int n = 0; n < newnum; n++) {
			Map<String, Object> map = listItems.get(n);
			String suid = (String) map.get("cameraid");

			if (uid.equals(suid)) {
				map.remove("camera_new");
				map.put("camera_new", num);
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the latest probe outcome in camera_type: 0 for failed, 2 for answered, 8 for an auth
	 * failure.
	 */
	private synchronized boolean updateCameraType(String uid, int type) {
		int num = listItems.size();
		for (int n = 0; n < num; n++) {
			Map<String, Object> map = listItems.get(n);
			String suid = (String) map.get("cameraid");

			if (uid.equals(suid)) {
				map.remove("camera_type");
				map.put("camera_type", type);

				return true;
			}
		}
		return false;
	}

	/**
	 * Password sent as a query parameter in every probe URL.
	 */
	private String caremaPwd = "888888";
	/**
	 * Main-thread collector of checkLine results. It starts the follow-up task, records num and
	 * type on the camera's map, and then asks message 5 to re-evaluate.
	 */
	public Handler restartHandler = new Handler() {
		public void handleMessage(Message msg) {
			String did = msg.getData().getString("did");
			String ip = msg.getData().getString("ip");
			int port = msg.getData().getInt("port");
			int type = msg.getData().getInt("type");
			int num = msg.getData().getInt("num");
			if (type == 2) {
				executorService.execute(new checkSnapshot(did, ip, port, caremaPwd));
			} else if (type == 8) {

			} else if (type == 0 && num <= 2) {
				executorService.execute(new checkLine(did, ip, port, caremaPwd, num));
			}

			updateCameraNum(did, num);
			updateCameraType(did, type);

			// Replaces any pending message 5, so several results arriving together cause a single
			// evaluation.
			handler.removeMessages(5);
			handler.sendEmptyMessage(5);
		}
	};

	/**
	 * Bounded pool: at most 10 probes run at once, and further tasks wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(10);
}
