package vstc2.net.okhttp;

/**
 * Values the app's screens share.
 */
public class FinalConstants {
    /** The user has smart-home devices (sockets, bulbs, curtains). */
    public static boolean hasSmart = false;
}
