package vstc.vscam.widgets.recordsliderview.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values out of JSON text.
 */
public class JSONUtils {

    /** The key's value as text, or null when the text is no JSON object or lacks the key. */
    public static String getString(String json, String key) {
        try {
            return getString(new JSONObject(json), key);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key) {
        return obj.has(key) && !obj.isNull(key) ? obj.optString(key) : null;
    }
}
