/*
 * Builds each accessory command as a CGI path, URL-encodes its text fields and sends it with
 * NativeCaller.TransferMessage, whose int result each method returns. Every command path ends with
 * "&" so that send can append the login part.
 */
package vstc.vscam.mk.dvdoor.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vstc2.nativecaller.NativeCaller;

/**
 * Sends the DV device's accessory CGI commands over the P2P link; uid is the device password.
 * The replies come back through BridgeService to DvManager.
 */
public class DvCgi {

    public static int cgiGetAccessList(String did, String uid) {
        return send(did, uid, "get_bell_list.cgi?");
    }

    public static int startPair(String did, String uid) {
        return send(did, uid, "bell_pair.cgi?command=1&");
    }

    public static int stopPair(String did, String uid) {
        return send(did, uid, "bell_pair.cgi?command=0&");
    }

    public static int addAccess(String did, String uid, String name, String address, String accessId, int accessType) {
        return send(did, uid, "add_bell.cgi?bellid=" + encode(accessId) + "&belladdr=" + encode(address)
                + "&name=" + encode(name) + "&devicetype=" + accessType + "&");
    }

    public static int deleteAccess(String did, String uid, String accessId) {
        return send(did, uid, "del_bell.cgi?bellid=" + encode(accessId) + "&");
    }

    public static int editAccessName(String did, String uid, String accessId, String name, int accessType) {
        return send(did, uid, "set_bell_name.cgi?bellid=" + encode(accessId) + "&name=" + encode(name)
                + "&devicetype=" + accessType + "&");
    }

    /**
     * Appends user admin and the password twice, as loginpas and pwd, so a command goes out as
     * "<cgi>loginuse=admin&loginpas=P&user=admin&pwd=P". The final argument 1 is passed as is.
     */
    static int send(String did, String uid, String cgi) {
        return NativeCaller.TransferMessage(did, cgi + "loginuse=admin&loginpas=" + uid + "&user=admin&pwd=" + uid, 1);
    }

    private static String encode(String value) {
        try {
            // A null value becomes empty, so a missing name still sends "name=&"; the text "a b&c"
            // is sent as "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
