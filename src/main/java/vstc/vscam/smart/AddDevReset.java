/*
 * Screen that shows the reset instructions, a text and a picture, for one smart-device type passed
 * in the launching intent, with a title-bar back button that closes it. onCreate calls init first
 * to bind the views and read the extras, then picks the string and drawable pair from type.
 */
package vstc.vscam.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.LanguageUtil;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;

public class AddDevReset extends GlobalActivity {
    private TextView resetText;
    private ImageView resetImg;
    private boolean isNewDeviceFound;
    String locatname;
    int shownum;
    private int type;
    private int text;
    private int imgint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddev_reset);
        BaseApplication.getInstance().addActivity(this);
        // Must run before the switch, because it sets type and binds resetText and resetImg, which
        // are used below.
        init();

        // When the "type" extra is missing, init sets type to 0x20, so the light reset text and
        // picture are shown; a type outside these four cases leaves text and imgint at 0.
        switch (type) {
            case 0x10:
                text = com.common.R.string.plug_reset;
                imgint = R.drawable.plug_reset;
                break;
            case 0x20:
                text = com.common.R.string.light_reset;
                imgint = R.drawable.light_reset;
                break;
            case 0x30:
                text = com.common.R.string.infra_reset;
                imgint = R.drawable.infra_reset;
                break;
            case 0x50:
                text = com.common.R.string.custain_reset;
                imgint = R.drawable.custain_reset;
                break;
        }
        resetText.setText(text);
        resetImg.setImageResource(imgint);
    }

    private void init() {
        View titleLeft = findViewById(R.id.title_btn_left);


        resetText = (TextView) findViewById(R.id.reset_text);
        // When LanguageUtil.isItLanguage() is true, the instruction text is set to 15 sp instead
        // of its layout size.
        if (LanguageUtil.isItLanguage()) {
            resetText.setTextSize(15);
        }
        resetImg = (ImageView) findViewById(R.id.reset_img);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        // Missing extras give shownum 300 and type 0x20; a missing locatname gives null.
        shownum = intent.getIntExtra("shownum", 300);
        type = intent.getIntExtra("type", 0x20);
    }


}
