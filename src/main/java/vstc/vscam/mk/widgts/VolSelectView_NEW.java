package vstc.vscam.mk.widgts;

import android.content.Context;
import android.util.AttributeSet;

import vstc.vscam.client.R;

/**
 * The level bar for the volume or, on light cameras, the brightness; its title names which.
 */
public class VolSelectView_NEW extends VolSelectView {
    public enum SeekType {
        VOL, BRIGHT
    }

    public VolSelectView_NEW(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewType(SeekType.VOL);
    }

    public void setViewType(SeekType type) {
        title.setText(type == SeekType.BRIGHT ? R.string.light_brightness : R.string.device_volume);
    }
}
