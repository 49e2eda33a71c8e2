package vstc.vscam.utils;

/**
 * String helpers.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A camera UID: letters, digits, letters, with or without '-' between them. */
    public static boolean uidFormat(String uid) {
        return uid != null && uid.matches("[A-Za-z]{3,8}-?\\d{6,8}-?[A-Za-z]{4,6}");
    }

    /** The camera id of a UID written with '-'. */
    public static String convertCameraUid(String uid) {
        return uid.replace("-", "");
    }

    /** A camera UID written with '-' between its parts, e.g. VSTC-123456-ABCDE. */
    public static boolean uidFormat2(String uid) {
        return uid != null && uid.matches("[A-Za-z]{3,8}-\\d{6,8}-[A-Za-z]{4,6}");
    }
}
