package com.ricky.vsmakeencdevicekey;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the maker's device-key library (not available here): an MD5-based device key
 * made from the user id.
 */
public class MakeMD5Key {

    public static String MakeDevEncryptKey(String userid) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(userid.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
