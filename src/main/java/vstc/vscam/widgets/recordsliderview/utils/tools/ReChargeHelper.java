/*
 * Holds one shared JsAsCall listener. Other code registers it through setJsAsCall or reads the
 * public field directly. The listener receives page-driven requests: hiding the action bar or
 * status bar, setting bar and font colors, querying products, showing coupons, opening pages and
 * opening payment or pay-success pages.
 */
package vstc.vscam.widgets.recordsliderview.utils.tools;

public class ReChargeHelper {
    /**
     * The holder class is loaded on the first call to l(), so the single instance is created
     * lazily and without explicit locking.
     */
    private static class H {
        private static ReChargeHelper helper = new ReChargeHelper();
    }

    public static ReChargeHelper l() {
        return H.helper;
    }

    public void setJsAsCall(JsAsCall jsAsCall) {
        this.jsAsCall = jsAsCall;
    }

    /**
     * Null until setJsAsCall runs; each later call replaces the previous listener.
     */
    public JsAsCall jsAsCall;

    public interface JsAsCall {
        void common();

        void actionbarHidden(boolean hidden);

        void actionStatusBarHidden(boolean hidden);

        void actionStatusBarColor(boolean isRed);

        void actionStatusBarFontColor(boolean isWriteFont);

        void configNavigationBarColor(String color);

        void queryProductInfo(String productId, String currency, String language, String country, String storeId);

        void displayDiscountCoupon();

        void paySuccessPage(String type, String productId, String rewardValue);

        void newPage(String url);

        void payPage(String productName, String introduction, String productId,
                     String cuy, String price, String extra, String storeId, String isOneTime);
    }
}
