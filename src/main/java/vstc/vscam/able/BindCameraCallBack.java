/*
 * Passes a camera's position, name, id, address, port, password and action code.
 */
package vstc.vscam.able;

public interface BindCameraCallBack {
    void bindCamera(int position, String name, String did, String ip, int port, String pwd, int action);
}
