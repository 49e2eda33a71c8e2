/*
 * Builds the JSON body for reporting a purchase. It fills a GooglePayRequest from the order
 * params, the user info, the fixed package name and the token, then serializes it with Gson.
 */
package com.pay.library.utils;

import com.google.gson.Gson;
import com.pay.library.bean.JsPayParams;
import com.pay.library.bean.PayUserInfo;
import com.pay.library.constant.Constants;

import vstc2.net.okhttp.request_bean.GooglePayRequest;

/**
 * json转换类
 */
public class PayStringUtils {
	/**
	 * 转换成json字符串
	 * @param type
	 * @param userInfo
	 * @param purchaseToken
	 * @return
	 */
	public static String getJson(JsPayParams type,PayUserInfo userInfo,String purchaseToken){
		// A null or empty token returns null before either argument is read, so callers must
		// handle a null result.
		if (purchaseToken==null||purchaseToken.equals("")) {
			return null;
		}
		String json = null;
		GooglePayRequest request = new GooglePayRequest();
		// From here on, type and userInfo must be non-null, or the field reads throw
		// NullPointerException.
		request.setProductId(type.getProductId());
		request.setAuthkey(userInfo.getAuthkey());
		request.setOrderID(type.getOrderId());
		request.setPackageName(Constants.APP_PACK_NAME);
		// The purchase time is the device clock in milliseconds at the moment the request is
		// built, written as a decimal string.
		request.setPurchaseTime(System.currentTimeMillis()+"");
		request.setPurchaseToken(purchaseToken);
		request.setType(type.getType());
		request.setUid(userInfo.getUid());
		request.setUserid(userInfo.getUserid());
		json = new Gson().toJson(request);
		return json;
	}

}
