/*
 * Passes an action code together with a Wi-Fi password.
 */
package vstc.vscam.able;

public interface InputWifiCallBack {
    void inputWifi(int action, String pwd);
}
