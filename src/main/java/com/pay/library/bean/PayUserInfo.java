package com.pay.library.bean;

/**
 * The paying user and the camera the purchase is for.
 */
public class PayUserInfo {
    private String authkey;
    private String uid;
    private String userid;

    public String getAuthkey() {
        return authkey;
    }

    public String getUid() {
        return uid;
    }

    public String getUserid() {
        return userid;
    }
}
