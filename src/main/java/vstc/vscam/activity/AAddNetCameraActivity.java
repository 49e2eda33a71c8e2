package vstc.vscam.activity;

import android.app.Activity;

/**
 * The add-a-camera screen (plainest form; started with the extra "camera_type": 0 camera, 2
 * floodlight camera).
 */
public class AAddNetCameraActivity extends Activity {
}
