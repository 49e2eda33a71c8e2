/*
 * Holds the purchase parameters gathered by its Builder and forwards each IHuaWeiPay call to a
 * HuaWeiPayImpl that receives this client. Through the getters, that implementation can read the
 * product id, payload, price type, order id and activity. The activity and product id come from
 * the Builder's constructor. The payload and order id stay null unless their setters are called,
 * and the price type defaults to 0.
 */
package com.pay;

import android.app.Activity;

public class HuaWeiPayClient implements IHuaWeiPay {


    private final String productId;
    private final Activity activity;
    private int priceType = 0;
    private final String orderId;
    private final String playload;
    private IHuaWeiPay huaWeiPayImpl;

    public HuaWeiPayClient(Builder builder) {
        productId = builder.productId;
        playload = builder.playload;
        this.activity = builder.activity;
        priceType = builder.priceType;
        orderId = builder.orderId;
        // The implementation is created only after every field is assigned, so the client it
        // receives already holds its final values.
        huaWeiPayImpl = new HuaWeiPayImpl(this);
    }

    @Override
    public boolean canPay() {
        return huaWeiPayImpl.canPay();
    }

    @Override
    public void showProductInfo() {
        huaWeiPayImpl.showProductInfo();
    }

    @Override
    public void launchPay() {
        huaWeiPayImpl.launchPay();
    }

    @Override
    public void payConfirm(String dealDetail) {
        huaWeiPayImpl.payConfirm(dealDetail);
    }

    @Override
    public void payConsume() {
        huaWeiPayImpl.payConsume();
    }

    public String getProductId() {
        return productId;
    }

    public String getPlayload() {
        return playload;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getOrderId() {
        return orderId;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Collects the values before construction, so the client's final fields are set once. Every
     * setter returns the same builder, so calls can be chained as in HuaWeiPayActivity.
     */
    public static class Builder {
        private String productId;
        private String orderId;
        private int priceType = 0;
        private String playload;
        private Activity activity;

        public Builder(Activity activity, String productId) {
            this.productId = productId;
            this.activity = activity;

        }

        public Builder setPlayload(String playload) {
            this.playload = playload;
            return this;
        }

        public Builder setPriceType(int type){
            priceType = type;
            return this;
        }
        public Builder setOderId(String orderId){
            this.orderId = orderId;
            return this;
        }
        /**
         * Each call makes a new client, which has its own new implementation.
         */
        public HuaWeiPayClient build() {
            return new HuaWeiPayClient(this);
        }
    }

    @Override
    public void beginPurchase() {
        huaWeiPayImpl.beginPurchase();
    }

}
