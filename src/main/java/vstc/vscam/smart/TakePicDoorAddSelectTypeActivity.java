package vstc.vscam.smart;

import android.app.Activity;

/**
 * The door-camera add screen (plainest form; started with the extra "door_type": "C95" IP bell,
 * "D1").
 */
public class TakePicDoorAddSelectTypeActivity extends Activity {
}
