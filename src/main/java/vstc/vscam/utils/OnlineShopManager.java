package vstc.vscam.utils;

import com.common.data.LocalCameraData;
import com.common.util.MySharedPreferenceUtil;

import java.util.List;
import java.util.Map;

import vstc.device.smart.able.RxOnFinishListenner;
import vstc.vscam.BaseApplication;

/**
 * The vendors' online-shop and service settings: a JSON object kept under "online_shop_json",
 * which may hold, per camera-id prefix, its chat-service keys ("AB_MEIQIA").
 */
public class OnlineShopManager {
    private static final OnlineShopManager INSTANCE = new OnlineShopManager();

    public static OnlineShopManager init() {
        return INSTANCE;
    }

    /** The settings JSON; "" when none is kept. */
    public String getJson() {
        return MySharedPreferenceUtil.getString(BaseApplication.getContext(), "online_shop_json", "");
    }

    /** The id of the user's last camera ("" without cameras): its prefix names the vendor. */
    public void getFinalUid(RxOnFinishListenner<String> listenner) {
        List<Map<String, Object>> cameras = LocalCameraData.listItems;
        listenner.onFinish(cameras.isEmpty() ? "" : String.valueOf(cameras.get(cameras.size() - 1).get("cameraid")));
    }
}
