/*
 * Holds a payment order decoded from a page's JSON. Being Serializable, it can be put in an Intent
 * or Bundle. Only productId, orderId, type and title can be read back here; price, uid and iap
 * have setters but no getters.
 */
package com.pay.library.bean;

/**
 * The order a page asks to pay for, read from its JSON.
 */
public class JsPayParams implements java.io.Serializable {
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

    private String title;
    private int price;
    private String uid;
    private String iap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIap(String iap) {
        this.iap = iap;
    }

    public void setType(String type) {
        this.type = type;
    }
}
