package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The account and password login screen.
 */
public class BLoginDralenexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vstc.vscam.client.R.layout.activity_login_dralenex);
    }
}
