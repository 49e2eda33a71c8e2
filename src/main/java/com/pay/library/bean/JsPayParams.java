package com.pay.library.bean;

/**
 * The order a page asks to pay for, read from its JSON.
 */
public class JsPayParams {
    private String productId;
    private String orderId;
    private String type;

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }
}
