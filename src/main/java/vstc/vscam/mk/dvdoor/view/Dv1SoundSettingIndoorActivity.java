/*
 * Reads the device, password, accessory id, name and current tone from the extras and shows the
 * tones of dv_ring_tones as a single-choice list titled with the accessory name. A tap sends that
 * tone to the device, writes it into the local accessory record, and finishes with the tone in the
 * result. The back button finishes with no result set, which the caller sees as RESULT_CANCELED.
 */
package vstc.vscam.mk.dvdoor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.client.R;
import vstc.vscam.mk.dvdoor.core.DvManager;

/**
 * Picks the indoor chime's ring tone. The chosen tone is set on the device and in the accessory
 * list, and returned (result 1001, "defaultlanguage" and "defaultdata") to the screen that asked.
 */
public class Dv1SoundSettingIndoorActivity extends GlobalActivity {
    /**
     * Used both as the request code in start() and as the result code after a pick, so callers
     * compare resultCode against this value, not RESULT_OK.
     */
    public static final int REQUEST_SOUND = 1001;

    private String did;
    private String pwd;
    private String accessId;
    /**
     * Never changed here; it is passed unchanged to the device, the local store and the result.
     */
    private String defaultlanguage;

    public static void start(Activity activity, String did, String pwd, String accessId, String accessAddr,
                             String accessName, int accessType, String defaultlanguage, String defaultdata) {
        Intent intent = new Intent(activity, Dv1SoundSettingIndoorActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("pwd", pwd);
        intent.putExtra("accessId", accessId);
        intent.putExtra("accessAddr", accessAddr);
        intent.putExtra("accessName", accessName);
        intent.putExtra("accessType", accessType);
        intent.putExtra("defaultlanguage", defaultlanguage);
        intent.putExtra("defaultdata", defaultdata);
        activity.startActivityForResult(intent, REQUEST_SOUND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dv1_sound_setting_indoor);
        BaseApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        did = intent.getStringExtra("did");
        pwd = intent.getStringExtra("pwd");
        accessId = intent.getStringExtra("accessId");
        defaultlanguage = intent.getStringExtra("defaultlanguage");
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("accessName"));

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView list = (ListView) findViewById(R.id.dv_voice_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.dv_ring_tones)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        try {
            // Tones are numbered from 1 but rows from 0, so defaultdata "3" checks the third row.
            // A null or non-numeric value throws NumberFormatException, caught here, and no row is
            // checked.
            list.setItemChecked(Integer.parseInt(intent.getStringExtra("defaultdata")) - 1, true);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 becomes "1", the same numbering getVoice reads back.
                String defaultdata = String.valueOf(position + 1);
                // The device is told before the local record is written, and both happen before
                // the result is set.
                Dv1CgiCallManager.getInstance().setVoice(did, pwd, accessId, defaultlanguage, defaultdata);
                DvManager.L().updateDvAccessDefault(did, accessId, defaultlanguage, defaultdata);
                Intent data = new Intent();
                data.putExtra("defaultlanguage", defaultlanguage);
                data.putExtra("defaultdata", defaultdata);
                setResult(REQUEST_SOUND, data);
                finish();
            }
        });
    }
}
