/*
 * A single shared instance, created lazily by the holder class on the first getInstance call.
 * doPurchase stores the activity, client, user info and callback, and creates PayInit,
 * PayUpToService and a GooglePayConsumeDb bound to the activity. It then asks the service to
 * resend missing deals from that database, and only after that reads the order's JsPayParams from
 * the user info. The callback lives in a static field, so a later doPurchase or
 * setPayResultCallBack replaces it for every user of the class.
 */
package com.pay.library.main;

import android.app.Activity;
import android.content.Context;

import com.pay.library.bean.JsPayParams;
import com.pay.library.bean.PayUserInfo;
import com.pay.library.db.GooglePayConsumeDb;
import com.pay.library.itf.PayResultCallBack;

/**
 * 谷歌支付总管理类,
 */
public class GoolgePlayManager {


	private static boolean isCanPurchare;

	/*单例类*/
	private static class InstanceHolder{
		/**
		 * The JVM initializes the holder class on first access, which makes creation lazy and safe
		 * across threads.
		 */
		private static GoolgePlayManager manager = new GoolgePlayManager();
	}
	public  static GoolgePlayManager getInstance(){
		return InstanceHolder.manager;
	}

	private static PayInit payInit;
	private  static  PayResultCallBack payActionCall = null;//支付后的回调

	private PayUpToService payUpToService;

	private GooglePayConsumeDb googlePayConsumeDb;

	private JsPayParams jsPayParams;
	private PayUserInfo payUserInfo;
	private GooglePayClient googlePayClient;
	private Context mContent;



	/**
	 * 保存支付参数并补发遗漏的订单
	 * @param content
	 * 相当于activity
	 * @param googlePayClient
	 * sku商品的id，activity,以及google支付成功后的回调类
	 *
	 * @param payActionCall
	 * 支付成功后的回调类
	 */
	public void doPurchase(final Activity content, GooglePayClient googlePayClient, PayUserInfo payUserInfo, PayResultCallBack payActionCall) {
		mContent = content;
		GoolgePlayManager.payActionCall = payActionCall;
		this.googlePayClient = googlePayClient;
		this.payUserInfo = payUserInfo;
		// This is the same static field as the line above, so the callback is assigned twice to
		// one place.
		this.payActionCall = payActionCall;//支付服务器回调
		payInit = new PayInit();//初始化类
		payUpToService = new PayUpToService();
		googlePayConsumeDb = new GooglePayConsumeDb(content);
		// The fix-up runs before the order details are read, so it works only from the database.
		// If payUserInfo is null, the next line throws after this call has already run.
		payUpToService.FixMissingDeal(content, googlePayConsumeDb);

		this.jsPayParams = payUserInfo.getJsPayParams();//订单信息
	}




	private boolean canbePurchase = false;

	public void setPayResultCallBack(PayResultCallBack payResultCallBackins) {
		payActionCall = payResultCallBackins;
	}


	boolean isPay = false;


}
