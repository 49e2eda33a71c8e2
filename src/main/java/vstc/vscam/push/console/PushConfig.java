package vstc.vscam.push.console;

/**
 * Push notification state.
 */
public class PushConfig {
    /** The app is in the foreground. */
    public static boolean pushFront = false;
}
