package vstc.vscam.activity.addcamera;

import android.app.Activity;

/**
 * The hand-add instructions (plainest form; no extras).
 */
public class HandaddInstructionActivity extends Activity {
}
