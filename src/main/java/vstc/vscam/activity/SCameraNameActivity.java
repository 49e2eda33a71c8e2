/*
 * Shows an edit box filled with the camera_name extra and returns the edited text when OK is
 * pressed.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vstc.vscam.client.R;

/**
 * Renames the camera (extras camera_name, cameraid, camera_pwd): result 1004 with the new camera_name.
 */
public class SCameraNameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        final EditText name = (EditText) findViewById(R.id.settings_input_et);
        name.setVisibility(View.VISIBLE);
        name.setText(getIntent().getStringExtra("camera_name"));
        View ok = findViewById(R.id.settings_ok_btn);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes back as typed: untrimmed, and possibly empty. Leaving with back
                // gives the caller the default cancelled result instead of 1004.
                setResult(1004, new Intent().putExtra("camera_name", name.getText().toString()));
                finish();
            }
        });
    }
}
