package vstc.vscam.activity.addcamera;

import android.app.Activity;

/**
 * The add-camera screen (scan a camera's code) (plainest form; started with the extra "startTask").
 */
public class ScanAddActivity extends Activity {
}
