package vstc.vscam.activity;

import android.app.Activity;

/**
 * The LAN search screen (plainest form; started with the extra "camera_type").
 */
public class ALanNetSearchCameraActivity extends Activity {
}
