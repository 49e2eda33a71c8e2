package vstc.device.smart.activity.search;

import android.app.Activity;

/**
 * The smart-device add prompt (plainest form; started with the extra "door_type": LIGHT,
 * PIC_SMOKE, PLUG, MQTT_PLUG).
 */
public class SmartPromptActivity extends Activity {
}
