package vstc.vscam.utils.pay;

/**
 * The payment helper of the purchase pages: it holds the user the payments are for.
 */
public class BeeCloudHelper {
    private static final BeeCloudHelper INSTANCE = new BeeCloudHelper();
    private String USERID;

    public static BeeCloudHelper getInstances() {
        return INSTANCE;
    }

    public void setUSERID(String userid) {
        USERID = userid;
    }
}
