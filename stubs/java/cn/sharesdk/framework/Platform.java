package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

import com.mob.MobSDK;

/**
 * Stand-in for ShareSDK's (MobTech) platform, a sign-in service that can't be had here. showUser
 * signs the device's user of this platform in on a worker thread, as the SDK does: the account id
 * is kept for the process, each sign-in gets a new token. It fails until the privacy grant
 * (MobSDK.submitPolicyGrantResult(true)) is given.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private String accountId;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void removeAccount(boolean removeCookie) {
        db.token = null;
        db.userId = null;
        db.userName = null;
    }

    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l == null) {
                    return;
                }
                if (!MobSDK.isPolicyGranted()) {
                    l.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("privacy policy not granted"));
                    return;
                }
                synchronized (Platform.this) {
                    if (accountId == null) {
                        accountId = name.toLowerCase() + "_" + UUID.randomUUID().toString().substring(0, 8);
                    }
                    db.userId = accountId;
                    db.userName = name + " user " + accountId.substring(accountId.length() - 4);
                    db.token = UUID.randomUUID().toString();
                }
                HashMap<String, Object> res = new HashMap<>();
                res.put("nickname", db.userName);
                res.put("id", db.userId);
                l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        }).start();
    }
}
