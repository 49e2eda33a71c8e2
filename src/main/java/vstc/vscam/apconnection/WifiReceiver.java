/*
 * Receives system Wi-Fi broadcasts and passes scan completions and connection changes to one
 * listener stored in a static field. It also wraps WifiManager for reading the current SSID,
 * listing scan results, starting scans and adding or enabling a network. The listener is static,
 * so a receiver created by the system through the no-argument constructor notifies the same
 * listener that was registered on the singleton from getInstance. Only instances built with a
 * Context hold a WifiManager, so the helper methods need such an instance.
 */
package vstc.vscam.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import vstc.vscam.mk.utils.CameraToos;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.WifiUtils;

public class WifiReceiver extends BroadcastReceiver {
	private WifiManager mWifiManager;
	private Context mContext;
	private static WifiReceiver instance;

	/**
	 * Creates the shared instance on the first call only; later calls ignore their context and
	 * return that first instance.
	 */
	public static synchronized WifiReceiver getInstance(Context context) {
		if (instance == null) {
			instance = new WifiReceiver(context);
		}
		return instance;
	}

	/**
	 * Only one listener exists at a time; each call to setWifiBroadcastListenner replaces the
	 * previous one for all instances.
	 */
	private static WifiBroadcastDao wifiBroadcastListenner;

	public void setWifiBroadcastListenner(WifiBroadcastDao wifiBroadcastListenner) {
		WifiReceiver.wifiBroadcastListenner = wifiBroadcastListenner;
	}

	/**
	 * Clears the listener only when its runtime class name matches, so a teardown from one screen
	 * cannot remove a listener that another class registered later.
	 */
	public void setUnbindReceiver(String className) {
		if (wifiBroadcastListenner != null && wifiBroadcastListenner.getClass().getName().equals(className)) {
			wifiBroadcastListenner = null;
		}
	}

	private static final String TAG = "WifiReceiver";
	/**
	 * Leaves mWifiManager null, so on an instance built this way getSSID, getWifilist and scanWifi
	 * throw NullPointerException and addNewNetWork only prints the caught exception.
	 */
	public WifiReceiver() {
	}

	public WifiReceiver(Context context) {
		try {
			mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;
		try {
			// Null for actions that carry no network info; it is dereferenced only in the
			// network-state branch, where that extra is expected.
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				LogTools.i(TAG, ">>>WIFI连接状态-SCAN_RESULTS_AVAILABLE_ACTION--");
				if (null != wifiBroadcastListenner) {
					wifiBroadcastListenner.scanResultAvailable();
				}
				return;
			}
			//密码错误
			if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				LogTools.i(TAG, "WIFI连接状态-SUPPLICANT_STATE_CHANGED_ACTION---");
				// Defaults to 0 when the extra is missing; an authentication error is only logged
				// and no listener is told.
				int supl_err = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
				if (supl_err == WifiManager.ERROR_AUTHENTICATING) {
					LogTools.i(TAG, "WIFI连接状态-SUPPLICANT_STATE_CHANGED_ACTION---> 密码错误");
				}
			}
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				LogTools.i(TAG, ">>>WIFI连接状态->NETWORK_STATE_CHANGED_ACTION");
				NetworkInfo.State state = info.getState();
				LogTools.i(TAG, ">>>WIFI连接状态->" + state);
				// The name comes from WifiUtils, not from the intent, so it reflects whatever SSID
				// that helper reads at this moment.
				String name = WifiUtils.getSSID(context);
				LogTools.i(TAG, ">>>WIFI连接状态-name--->" + name);
				if (state == State.CONNECTING) {
					LogTools.d(TAG, "WIFI连接状态-" + State.CONNECTING);
					if (null != wifiBroadcastListenner) {
						wifiBroadcastListenner.networkConnecting(name);
					}
				} else if (state == State.CONNECTED) {
					LogTools.d(TAG, ">>>WIFI连接状态-" + State.CONNECTED);
					if (null != wifiBroadcastListenner) {
						wifiBroadcastListenner.networkConnected(name);
					}
					// Runs on every CONNECTED broadcast, whether or not a listener is registered.
					CameraToos.postCameraMessage(mContext);
				} else if (state == State.DISCONNECTED) {
					LogTools.d(TAG, ">>>WIFI连接状态-" + State.DISCONNECTED);
					if (null != wifiBroadcastListenner) {
						wifiBroadcastListenner.networkDisconnected(name);
					}
				} else if (state == State.SUSPENDED) {
					LogTools.d(TAG, ">>>WIFI连接状态" + State.SUSPENDED);
				} else if (state == State.UNKNOWN) {
					LogTools.d(TAG, ">>>WIFI连接状态" + State.UNKNOWN);
				}
			}
			if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
				LogTools.d(TAG, ">>>WIFI连接状态RSSI_CHANGED_ACTION");
			}
			//wifi打开或者断开时执行
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				LogTools.d(TAG, ">>>WIFI连接状态WIFI_STATE_CHANGED_ACTION");
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLING:
					LogTools.d(TAG, ">>>WIFI连接状态-wifi正在关闭");
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					LogTools.d(TAG, ">>>WIFI连接状态-wifi已关闭");
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					LogTools.d(TAG, ">>>WIFI连接状态-wifi正在连接");
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					LogTools.d(TAG, ">>>WIFI连接状态-wifi连接成功");
					// Wi-Fi being switched on is reported through the same callback as a finished
					// scan, so the listener can refresh its list in both cases.
					if (null != wifiBroadcastListenner) {
						wifiBroadcastListenner.scanResultAvailable();
					}
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					LogTools.d(TAG, ">>>WIFI连接状态-wifi未知状态");
					break;
				default:
					break;
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取当前wifi连接的SSID
	 *
	 * @return WIFI SSID
	 */
	public String getSSID(Context context) {
		return mWifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * 获取 wifi 列表
	 */
	public List<String> getWifilist() {
		List<String> wifiName = new ArrayList<String>();
		// One entry is added per scan result in the order returned, so an SSID seen from several
		// access points appears several times.
		List<ScanResult> scanResults = mWifiManager.getScanResults();
		int size = scanResults.size();
		for (int i = 0; i < size; i++) {
			wifiName.add(scanResults.get(i).SSID);
		}
		return wifiName;
	}

	/**
	 * 扫描wifi
	 */
	public void scanWifi() {
		mWifiManager.startScan();
	}

	/**
	 * wifi 连接
	 * @param config
	 */
	public void addNewNetWork(WifiConfiguration config) {
		try {
			// addNetwork returns -1 on failure; any other value is the id to enable, and passing
			// true to enableNetwork disables the other saved networks.
			int wcgID = mWifiManager.addNetwork(config);
			if (wcgID != -1) {
				//wifi已保存
				mWifiManager.enableNetwork(wcgID, true);
			} else {
				//wifi未保存
				config.SSID = String.format("\"%s\"", config.SSID);
				wcgID = mWifiManager.addNetwork(config);
				if (wcgID != -1) {
					mWifiManager.enableNetwork(wcgID, true);
					//wifi已保存  
				} else {
					// Both adds failed, so each saved network whose SSID equals the quoted name is
					// enabled instead; a null list means nothing is enabled.
					List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
					if (null != existingConfigs) {
						for (WifiConfiguration existingConfig : existingConfigs) {
							if (null != existingConfig.SSID && existingConfig.SSID.equals(config.SSID)) {
								mWifiManager.enableNetwork(existingConfig.networkId, true);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface WifiBroadcastDao {
		/**
		 * Wifi连接中
		 * @param wifiName wifi名字
		 */
		void networkConnecting(String wifiName);
		/**
		 * Wifi已连接
		 * @param wifiName wifi名字
		 */
		void networkConnected(String wifiName);
		/**
		 * Wifi未连接
		 * @param wifiName wifi名字
		 */
		void networkDisconnected(String wifiName);
		/**
		 * 扫描出来的Wifi结果
		 */
		void scanResultAvailable();
	}
}
