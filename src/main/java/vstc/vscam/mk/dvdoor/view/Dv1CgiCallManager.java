package vstc.vscam.mk.dvdoor.view;

import android.content.Context;

import vstc.vscam.client.R;
import vstc2.nativecaller.NativeCaller;

/**
 * The indoor chime's ring tone: its name for the screens and the command that sets it on the
 * device. defaultdata numbers the tone from 1; defaultlanguage is kept as the device gave it.
 */
public class Dv1CgiCallManager {
    private static volatile Dv1CgiCallManager instance;

    public static Dv1CgiCallManager getInstance() {
        if (instance == null) {
            synchronized (Dv1CgiCallManager.class) {
                if (instance == null) {
                    instance = new Dv1CgiCallManager();
                }
            }
        }
        return instance;
    }

    public String getVoice(Context context, String defaultlanguage, String defaultdata) {
        String[] tones = context.getResources().getStringArray(R.array.dv_ring_tones);
        try {
            int tone = Integer.parseInt(defaultdata);
            if (tone >= 1 && tone <= tones.length) {
                return tones[tone - 1];
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return context.getString(R.string.dv_ring_tone_unknown);
    }

    public int setVoice(String did, String pwd, String accessId, String defaultlanguage, String defaultdata) {
        return NativeCaller.TransferMessage(did, "set_bell_voice.cgi?bellid=" + accessId + "&defaultlanguage="
                + defaultlanguage + "&defaultdata=" + defaultdata + "&loginuse=admin&loginpas=" + pwd
                + "&user=admin&pwd=" + pwd, 1);
    }
}
