package vstc.vscam.activity.addcamera;

import android.app.Activity;

/**
 * The add-camera screen the adding flows return to (extra "startTask"). Its own views come with
 * the add-camera screens.
 */
public class ScanAddActivity extends Activity {
}
