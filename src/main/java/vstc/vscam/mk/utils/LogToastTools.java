package vstc.vscam.mk.utils;

import com.common.R;

import vstc.vscam.BaseApplication;
import vstc.vscam.utils.ToastUtils;

/**
 * Tells the user about a server answer the screen does not handle, from any thread.
 */
public class LogToastTools {

    public static void showServiceToast(String code) {
        ToastUtils.showInThread(BaseApplication.getContext(),
                BaseApplication.getContext().getString(R.string.login_service_error, code));
    }
}
