package vstc.vscam.activity;

import android.app.Activity;

/**
 * The cloud-playback screen. Its layout and player are not here yet; for now it holds the seek
 * flag that the time bar data clears.
 */
public class CloudStorageActivity extends Activity {
    /** True while a seek is held back; cleared when a dragged time lands on or between recordings. */
    public static boolean isVideoSeekPause;

    /** Sent when a purchase page that the playback opened closes, so the playback goes on. */
    public static String VIDEORECIVER_ACTION = "vstc.vscam.activity.CloudStorageActivity.VIDEORECIVER_ACTION";
}
