package vstc.vscam.helper;

import android.app.Activity;

import cn.sharesdk.framework.Platform;

/**
 * Signs the user in on a third-party platform; the platform's listener gets the profile.
 */
public class PlatformAuthorizeUserInfoManager {
    public PlatformAuthorizeUserInfoManager(Activity activity) {
    }

    public void doUserInfo(Platform platform) {
        platform.showUser(null);
    }
}
