/*
 * Defines the contract between the in-app web page screen and its presenter. View lists the native
 * actions a page can trigger: paying, opening pages, scanning, coupons, and styling the navigation
 * and status bars. Presenter adds nothing to BasePresenter.
 */
package vstc.vscam.activity.h5.contract;

import cn.dralenex.cloudstorage.entity.PayParams;

import com.common.mvp.BasePresenter;
import com.common.mvp.BaseView;
import com.pay.library.bean.JsPayParams;

public interface H5Contract {

    interface View extends BaseView {
        /**
         * Receives the four values the presenter reads from the page's JSON. Each is null when the
         * JSON cannot be parsed, and empty when its key is absent.
         */
        void paySuccessPage(String title, String money, String orderid, String type);

        void newPage(String data);

        void scanPage();

        void payPage(PayParams params);

        void displayDiscountCoupon(String data);

        void showMessage(String msg);

        void setTitle(String title);

        void closeDialog();

        void configNavigationBarColor(String color);

        void configNavigationBarHidden(boolean hidden);

        void configStatusBarHidden(boolean hidden);

        void configNavigationBarOrder(String order);

        void configNavigationBarOrderCno(String cno);

        void configNavigationBarRightButtoninfo(String info);

        void configStatusBarStyle(boolean hidden);

        void huaweiBuyAction(JsPayParams jsonObject);

        void googleBuyAction(JsPayParams jsonObject);

    }

    interface Presenter extends BasePresenter {

    }
}
