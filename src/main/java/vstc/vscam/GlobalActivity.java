package vstc.vscam;

import android.app.Activity;

/**
 * The app's base Activity.
 */
public class GlobalActivity extends Activity {
}
