/*
 * Shows one number box that either adds a new time or edits an existing one, chosen by the type
 * extra. Edit mode also shows a delete button. Each button closes the screen with its own result
 * code. The key extra goes back unchanged, so the caller can tell which entry the result belongs
 * to.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vstc.vscam.client.R;

/**
 * Edits one time of a camera plan (extra type 0 add, 1 edit with value and key): result 2011 with
 * jnitime (added), 2012 with jnitime and key (changed), 2013 with key (removed).
 */
public class SCameraSetPushVideoTiming extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        final Intent in = getIntent();
        // Any type other than 1, including a missing extra, means add mode.
        final boolean edit = in.getIntExtra("type", 0) == 1;
        final EditText time = (EditText) findViewById(R.id.settings_input_et);
        time.setVisibility(View.VISIBLE);
        time.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        if (edit) {
            // A missing value extra reads as 0 and shows "0".
            time.setText("" + in.getIntExtra("value", 0));
            View delete = findViewById(R.id.settings_delete_btn);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing key extra comes back as -1.
                    setResult(2013, new Intent().putExtra("key", in.getIntExtra("key", -1)));
                    finish();
                }
            });
        }
        View ok = findViewById(R.id.settings_ok_btn);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "0" prefix turns an empty box into 0 rather than an exception. For example,
                // "15" becomes "015", which parses as 15.
                Intent out = new Intent().putExtra("jnitime", Integer.parseInt("0" + time.getText()));
                // Edit mode returns 2012 with the key added. Add mode returns 2011 with jnitime
                // only.
                setResult(edit ? 2012 : 2011, edit ? out.putExtra("key", in.getIntExtra("key", -1)) : out);
                finish();
            }
        });
    }
}
