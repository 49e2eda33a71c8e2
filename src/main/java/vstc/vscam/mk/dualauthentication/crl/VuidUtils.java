package vstc.vscam.mk.dualauthentication.crl;

/**
 * Virtual camera ids (VUID): letters and a long number, without the letter check code of a UID.
 */
public class VuidUtils {
    public static boolean isVuid(String uid) {
        return uid != null && uid.matches("[A-Za-z]{1,8}\\d{9,12}");
    }

    /** An id whose number is all zeros is never given to a camera. */
    public static boolean isInvalidUid(String uid) {
        return uid != null && uid.replaceAll("[^0-9]", "").matches("0+");
    }
}
