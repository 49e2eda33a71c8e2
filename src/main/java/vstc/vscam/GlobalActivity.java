package vstc.vscam;

import android.app.Activity;

/**
 * The app's base activity.
 */
public class GlobalActivity extends Activity {
}
