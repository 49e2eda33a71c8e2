/*
 * Shows the showDt extra, then a line break, then one of two summary extras, in the simple
 * settings layout.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * The device description (extras cameraid, summary_en, summary_cn, showDt), in the phone's language.
 */
public class SEquipmentDescriptionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        Intent in = getIntent();
        // When isLunarSetting is true the summary_cn text is shown, otherwise summary_en. A
        // missing extra appears as the text "null" in the concatenation.
        String summary = vstc2.utils.LanguageUtil.isLunarSetting() ? in.getStringExtra("summary_cn") : in.getStringExtra("summary_en");
        ((TextView) findViewById(R.id.settings_info_tv)).setText(in.getStringExtra("showDt") + "\n" + summary);
    }
}
