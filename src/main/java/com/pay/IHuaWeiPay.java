package com.pay;

/**
 * The steps of a Huawei in-app purchase.
 */
public interface IHuaWeiPay {
    boolean canPay();

    void showProductInfo();

    void launchPay();

    void payConfirm(String dealDetail);

    void payConsume();

    void beginPurchase();
}
