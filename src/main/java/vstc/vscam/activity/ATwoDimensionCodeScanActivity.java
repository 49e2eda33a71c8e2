package vstc.vscam.activity;

import android.app.Activity;

/**
 * The QR code scan screen (plainest form; started with the extra "cameraNickName").
 */
public class ATwoDimensionCodeScanActivity extends Activity {
}
