package vstc.vscam.able;

/**
 * The answers of a CloudtipDialog: closeCamera gets the camera id and its page, or -100 when the
 * whole tip is closed.
 */
public interface CloudTipCallBack {
    void openCamera(int view, String id, String pwd, String name, int conMode, String ip, int selectPosition);

    void closeCamera(String did, int position);
}
