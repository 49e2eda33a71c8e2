package voice.encoder;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the sound-pairing SDK's encoder: packs the router's MAC tail and the Wi-Fi password
 * into the data {@link VoicePlayer} plays (length of the MAC tail, the MAC tail, the password).
 */
public class DataEncoder {
    public static byte[] encodeMacWiFi(byte[] mac, String pwd) throws UnsupportedEncodingException {
        byte[] p = pwd.getBytes("UTF-8");
        byte[] data = new byte[1 + mac.length + p.length];
        data[0] = (byte) mac.length;
        System.arraycopy(mac, 0, data, 1, mac.length);
        System.arraycopy(p, 0, data, 1 + mac.length, p.length);
        return data;
    }
}
