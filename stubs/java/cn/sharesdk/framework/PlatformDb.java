package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's (MobTech) store of a platform's signed-in account.
 */
public class PlatformDb {
    String token;
    String userId;
    String userName;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
