/*
 * Converts between hex text and bytes: parses each pair of hex digits into one byte, and logs
 * bytes as uppercase hex.
 */
package vstc.vscam.utilss;

import vstc.vscam.utils.LogTools;

/**
 * Byte helpers.
 */
public class MyUtil {
    /** "1a2B" gives {0x1a, 0x2b}. */
    public static byte[] HexString2Bytes(String hex) {
        // An odd-length string drops its last digit, so "abc" gives one byte.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static void printHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // The mask keeps negative bytes to two digits: -1 prints FF.
            sb.append(String.format("%02X", x & 0xff));
        }
        LogTools.print(sb.toString());
    }
}
