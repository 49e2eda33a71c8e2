package vstc2.nativecaller;

import java.util.List;

/**
 * Builds the camera's CGI commands and sends them over the P2P link; the camera answers the
 * reading commands through BridgeService (LowPwerCallBack, DevicePlanInterfaceCallback).
 */
public class Native_CGI {

    private static void send(String did, String pwd, String cgi) {
        NativeCaller.TransferMessage(did, cgi + "&loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
    }

    public static void getLowPowerState(String did, String pwd) {
        send(did, pwd, "trans_cmd_string.cgi?cmd=2106&command=1");
    }

    public static void setLowPowerState(String did, String pwd, boolean on) {
        send(did, pwd, "trans_cmd_string.cgi?cmd=2106&command=2&lowpower=" + (on ? 1 : 0));
    }

    public static void getDB1VolState(String did, String pwd) {
        send(did, pwd, "trans_cmd_string.cgi?cmd=2106&command=5");
    }

    public static void setDB1VolState(String did, String pwd, String vol) {
        send(did, pwd, "trans_cmd_string.cgi?cmd=2106&command=6&volume=" + vol);
    }

    public static void getBrightState(String did, String pwd) {
        send(did, pwd, "trans_cmd_string.cgi?cmd=2110&command=1");
    }

    public static void setBrightState(String did, String pwd, int level) {
        send(did, pwd, "trans_cmd_string.cgi?cmd=2110&command=2&brightness=" + level);
    }

    /** Plan type 5 is the light (dusk) plan, 6 the motion plan. */
    public static void getDevicePlan(String did, String pwd, int planType) {
        send(did, pwd, "trans_cmd_string.cgi?cmd=2017&command=11&type=" + planType);
    }

    /** Sends the 21 slots of a plan (0 is an empty slot) with its mode (0 off, 1 on). */
    public static void setDevicePlan(String did, String pwd, int planType, int mode, List<Integer> plan) {
        StringBuilder cgi = new StringBuilder("trans_cmd_string.cgi?cmd=2017&command=12&type=" + planType + "&enable=" + mode);
        for (int i = 0; i < plan.size(); i++) {
            cgi.append("&plan").append(i).append('=').append(plan.get(i));
        }
        send(did, pwd, cgi.toString());
    }
}
