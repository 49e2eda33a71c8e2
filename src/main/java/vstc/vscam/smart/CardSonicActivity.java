package vstc.vscam.smart;

import android.app.Activity;

/**
 * The bind screen for the cameras a LAN search found (plainest form; started for a result with
 * the extras "listobj", "background", "camera_type"; result 20 closes the search).
 */
public class CardSonicActivity extends Activity {
    public static boolean isFinish;
}
