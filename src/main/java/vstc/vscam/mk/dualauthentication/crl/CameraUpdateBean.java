package vstc.vscam.mk.dualauthentication.crl;

/**
 * A camera to bind to the account: id, password, name, the account's role on it
 * ("camera_major" or "camera_general"), whether it goes to the top of the list, and its model.
 */
public class CameraUpdateBean {
    public final String uid;
    public final String pwd;
    public final String name;
    public final String permission;
    public final boolean isTop;
    public final String model;

    public CameraUpdateBean(String uid, String pwd, String name, String permission, boolean isTop, String model) {
        this.uid = uid;
        this.pwd = pwd;
        this.name = name;
        this.permission = permission;
        this.isTop = isTop;
        this.model = model;
    }
}
