/*
 * Adapts PayResultCallBack to the narrower PayReslutCall listener. The success, repeat-purchase,
 * consume and init-failure callbacks forward to mPayReslutCall. setmPayReslutCall must run before
 * any of them, because otherwise the field is null and the forwarded call throws
 * NullPointerException. queryProductInfoToGoogle only logs the ids it is given, and pay has an
 * empty body.
 */
package com.pay.library.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pay.library.itf.PayResultCallBack;
import com.pay.library.query.CommonCallback;
import com.pay.library.query.ProductInfo;

import java.util.List;

public class GooglePayClient  implements PayResultCallBack {

	private String sku;
	private Activity activity;


	public PayReslutCall mPayReslutCall;


	/**
	 * 初始化Google支付监听类
	 * 
	 * @param activity
	 * @param sku
	 */
	public GooglePayClient(Activity activity, String sku) {
		this.activity = activity;
		this.sku = sku;
	}



	@Override
	public void initFail(String msg) {

		mPayReslutCall.initFail(msg);;
	}



	@Override
	public void pay_success(String exchId , String productId, String purchaseToken) {
		// Only the product id is passed on; the exchange id and purchase token are dropped here.
		mPayReslutCall.pay_success(productId);
	}




	@Override
	public void multiple_purchases() {
		mPayReslutCall.multiple_purchases();
	}


    @Override
    public void consume(boolean isOK) {
		mPayReslutCall.consume(isOK);
    }

	@Override
	public void queryProductInfoToGoogle(Context context, List<String> productIds, CommonCallback<List<ProductInfo>> callback) {
		try {
			Log.v("GooglePay", "android plugin："+"queryProductInfoToGoogle productIds="+productIds);
		}catch(Exception e){
			
		}
		
	}

	@Override
	public void pay() {
		
	}

	/**
	 * 购买的id
	 * 
	 * @return
	 */
	public String getSku() {
		return sku;
	}

	public void setmPayReslutCall(PayReslutCall mPayReslutCall){
		this.mPayReslutCall = mPayReslutCall;
	}


	/**
	 * Nothing in this class calls pay_fail.
	 */
	public interface PayReslutCall{
		void pay_success(String productId);
		void multiple_purchases();
		void consume(boolean isOK);
		void initFail(String msg);
		void pay_fail(int errorcode);
	}
}
