package vstc.vscam.content;

/**
 * The older name of com.common.content.Custom, with the settings screen's server address.
 */
public class Custom extends com.common.content.Custom {
    /** The device descriptions: a JSON array of {DT, DT_scan, Summary_en, Summary_cn}. */
    public static String DeveceDetails = "https://api.camcloud.example/device/details";
}
