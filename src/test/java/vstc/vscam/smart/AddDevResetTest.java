/*
 * Opens the device-reset screen once for each type passed in the "type" extra and checks that it
 * shows the matching reset text and picture. It then checks that the title's left button closes
 * the screen. The table pairs each type code with the string and drawable expected for it.
 */
package vstc.vscam.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.vscam.client.R;

@RunWith(RobolectricTestRunner.class)
public class AddDevResetTest {

    @Test
    public void showsTheResetTextAndPictureOfEachType() {
        int[][] types = {
                {0x10, R.string.plug_reset, R.drawable.plug_reset},
                {0x20, R.string.light_reset, R.drawable.light_reset},
                {0x30, R.string.infra_reset, R.drawable.infra_reset},
                {0x50, R.string.custain_reset, R.drawable.custain_reset},
        };
        // Declared outside the loop so the last screen built can be used for the back-button
        // check.
        AddDevReset a = null;
        for (int[] t : types) {
            a = Robolectric.buildActivity(AddDevReset.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddDevReset.class).putExtra("type", t[0])).setup().get();
            assertEquals(a.getString(t[1]), ((TextView) a.findViewById(R.id.reset_text)).getText().toString());
            // getCreatedFromResId reports which drawable resource built the image, so the picture
            // is compared by resource id.
            assertEquals(t[2], shadowOf(((ImageView) a.findViewById(R.id.reset_img)).getDrawable()).getCreatedFromResId());
        }
        a.findViewById(R.id.title_btn_left).performClick();
        assertTrue(a.isFinishing());
    }
}
