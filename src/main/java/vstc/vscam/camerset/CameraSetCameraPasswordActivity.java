package vstc.vscam.camerset;

import android.os.Bundle;
import android.widget.TextView;

import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;

/**
 * Sets a camera's password: the camera named by the extras (camera_name, cameraid).
 */
public class CameraSetCameraPasswordActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        ((TextView) findViewById(R.id.menu_page_title)).setText(getIntent().getStringExtra("camera_name"));
        ((TextView) findViewById(R.id.menu_page_text)).setText(getIntent().getStringExtra("cameraid"));
    }
}
