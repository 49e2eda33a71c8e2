package vstc.vscam.activity;

import android.app.Activity;

/**
 * The main screen, started after a login.
 */
public class IHomeMainActivity extends Activity {
}
