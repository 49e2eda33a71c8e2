package elle.home.publicfun;

/**
 * Conversions between numbers and the byte form the smart-home protocol uses.
 */
public class DataExchange {

    /**
     * A long as eight bytes, most significant first.
     */
    public static byte[] longToEightByte(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }
}
