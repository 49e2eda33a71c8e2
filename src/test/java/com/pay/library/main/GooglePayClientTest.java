/*
 * Checks that GooglePayClient passes its payment events to the registered PayReslutCall in the
 * order they happen. The client is built with null as its first argument and cloud_7d as the
 * product id.
 */
package com.pay.library.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayClientTest {

    @Test
    public void paymentEventsReachThePayCallWithTheProductId() {
        final List<String> heard = new ArrayList<String>();
        GooglePayClient client = new GooglePayClient(null, "cloud_7d");
        client.setmPayReslutCall(new GooglePayClient.PayReslutCall() {
            public void pay_success(String productId) { heard.add("paid " + productId); }
            public void multiple_purchases() { heard.add("owned"); }
            public void consume(boolean isOK) { heard.add("consumed " + isOK); }
            public void initFail(String msg) { heard.add("init " + msg); }
            public void pay_fail(int errorcode) { heard.add("fail " + errorcode); }
        });
        client.initFail("no service");
        // Of the three arguments only the second, the product id, reaches the callback, heard as
        // "paid cloud_7d"; pay_fail is never triggered, so it is absent from the list.
        client.pay_success("GPA.1", "cloud_7d", "token");
        client.multiple_purchases();
        client.consume(true);
        assertEquals("[init no service, paid cloud_7d, owned, consumed true]", heard.toString());
    }
}
