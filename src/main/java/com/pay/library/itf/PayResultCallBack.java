package com.pay.library.itf;

import android.content.Context;

import com.pay.library.query.CommonCallback;
import com.pay.library.query.ProductInfo;

import java.util.List;

/**
 * 回调接口
 */
public interface PayResultCallBack {
	/**
	 * 结束一次购买流程
	 */
	void pay();

	/**
	 * 初始化失败
	 * @param msg
	 */
	void initFail(String msg);

	/**
	 * 支付成功
	 * @param productId 本次购买的的商品id
	 * @param purchaseToken 本次购买的token
	 */
	void pay_success(String exchId,String productId, String purchaseToken);

	/**
	 * 尝试购买已拥有物品
	 */
	void multiple_purchases();

	/**
	 * 消耗结束
	 * 
	 * @param isOK
	 */
	void consume(boolean isOK);
	
	/**
	 * 得到googlePlay商品信息
	 * @param context
	 * @param productIds 商品id集合
	 * @param callback
	 */
	void queryProductInfoToGoogle(
			Context context, List<String> productIds, CommonCallback<List<ProductInfo>> callback);

}
