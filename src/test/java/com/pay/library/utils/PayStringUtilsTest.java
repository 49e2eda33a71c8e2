/*
 * Checks that PayStringUtils.getJson merges an order, a user and a purchase token into one JSON
 * object with the expected keys, and that it returns null when the token is empty.
 */
package com.pay.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pay.library.bean.JsPayParams;
import com.pay.library.bean.PayUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayStringUtilsTest {

    @Test
    public void purchaseConfirmationJsonCarriesOrderUserAndToken() {
        Gson gson = new Gson();
        // Gson's fromJson(String) reads leniently, so unquoted keys and single-quoted values still
        // parse.
        JsPayParams order = gson.fromJson("{productId:'cloud_7d',orderId:'A100',type:'renew'}", JsPayParams.class);
        PayUserInfo user = gson.fromJson("{authkey:'k1',uid:'VSTC1',userid:'u9'}", PayUserInfo.class);
        JsonObject json = gson.fromJson(PayStringUtils.getJson(order, user, "tok"), JsonObject.class);
        assertEquals("cloud_7d", json.get("productId").getAsString());
        assertEquals("A100", json.get("orderID").getAsString());
        assertEquals("renew", json.get("type").getAsString());
        assertEquals("k1", json.get("authkey").getAsString());
        assertEquals("VSTC1", json.get("uid").getAsString());
        assertEquals("u9", json.get("userid").getAsString());
        assertEquals("tok", json.get("purchaseToken").getAsString());
        // The package name is in neither input; getJson supplies it itself.
        assertEquals("vstc.vscam.client", json.get("packageName").getAsString());
        assertNull(PayStringUtils.getJson(order, user, ""));
    }
}
