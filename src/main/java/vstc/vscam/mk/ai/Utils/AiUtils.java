package vstc.vscam.mk.ai.Utils;

/**
 * Reads the values of a device's CGI reply, the text {@code var key=value;} one per line (quotes
 * already stripped by the caller).
 */
public class AiUtils {

    /** The value of key ("sum", or indexed like "bellid[2]"), or null when the reply lacks it. */
    public static String spitData(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        int from = 0;
        while (true) {
            int at = text.indexOf(key + "=", from);
            if (at < 0) {
                return null;
            }
            char before = at == 0 ? ' ' : text.charAt(at - 1);
            if (Character.isWhitespace(before) || before == ';' || before == '&') {
                int start = at + key.length() + 1;
                int end = text.indexOf(';', start);
                return (end < 0 ? text.substring(start) : text.substring(start, end)).trim();
            }
            from = at + 1;
        }
    }

    /** The result value; "error" when the device reports a failure (a negative code). */
    public static String spitDataResult(String text, String key) {
        String result = spitData(text, key);
        if (result != null && result.startsWith("-")) {
            return "error";
        }
        return result;
    }
}
