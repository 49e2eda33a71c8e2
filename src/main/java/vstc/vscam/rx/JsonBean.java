package vstc.vscam.rx;

/**
 * A page call: which call (its code) and the JSON it carries.
 */
public class JsonBean {
    private final int code;
    private final String json;

    public JsonBean(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }
}
