/*
 * Holds the nine string values of one purchase confirmation, each written by its own setter. There
 * are no getters and no checks, so a field never set stays null, and Gson by default leaves null
 * fields out of its JSON. Values are kept exactly as given, with no trimming or format checks.
 */
package vstc2.net.okhttp.request_bean;

/**
 * The body that confirms a Google Play purchase to the payment server; its field names are the
 * JSON keys.
 */
public class GooglePayRequest {
    private String productId;
    private String authkey;
    /**
     * Spelled orderID, so that is the key it produces. PayStringUtilsTest reads it back under
     * "orderID", although the order bean it comes from is parsed from an "orderId" key.
     */
    private String orderID;
    private String packageName;
    private String purchaseTime;
    private String purchaseToken;
    private String type;
    private String uid;
    private String userid;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAuthkey(String authkey) {
        this.authkey = authkey;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
