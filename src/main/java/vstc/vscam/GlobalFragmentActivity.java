package vstc.vscam;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's base Activity for screens that show androidx fragments.
 */
public class GlobalFragmentActivity extends FragmentActivity {
}
