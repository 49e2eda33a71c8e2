/*
 * Checks that each visible add-device row on OtherWayAddActivity starts its own screen with the
 * right type extra when clicked, that the bulb and plug rows stay hidden, and that the back icon
 * finishes the screen.
 */
package vstc.vscam.activity.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc.device.smart.activity.search.SmartPromptActivity;
import vstc.vscam.activity.AAddNetCameraActivity;
import vstc.vscam.client.R;
import vstc.vscam.smart.TakePicDoorAddSelectTypeActivity;

@RunWith(RobolectricTestRunner.class)
public class OtherWayAddActivityTest {

    @Test
    public void eachVisibleRowStartsItsAddFlow() {
        OtherWayAddActivity a = Robolectric.buildActivity(OtherWayAddActivity.class).setup().get();
        // Each row holds the view to click, the activity it must start, the extra key and that
        // extra's expected value. camera_type values are Integers and door_type values are
        // Strings, so assertEquals compares boxed values of the same type.
        Object[][] rows = {
                {R.id.aowa_camera_add_relative, AAddNetCameraActivity.class, "camera_type", 0},
                {R.id.aowa_camera_add_floodlight, AAddNetCameraActivity.class, "camera_type", 2},
                {R.id.aowa_ipbell_add_relative, TakePicDoorAddSelectTypeActivity.class, "door_type", "C95"},
                {R.id.aowa_takepic_add_relative, TakePicDoorAddSelectTypeActivity.class, "door_type", "D1"},
                {R.id.aowa_picsmoke_add_relative, SmartPromptActivity.class, "door_type", "PIC_SMOKE"},
                {R.id.aowa_socket_add_relative, SmartPromptActivity.class, "door_type", "MQTT_PLUG"},
        };
        for (Object[] row : rows) {
            View v = a.findViewById((Integer) row[0]);
            assertEquals(View.VISIBLE, v.getVisibility());
            v.performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own start and never against one left over from an earlier row.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[3], next.getExtras().get((String) row[2]));
        }
        assertEquals(View.GONE, a.findViewById(R.id.aowa_blub_add_relative).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.aowa_plug_add_relative).getVisibility());
        a.findViewById(R.id.aowa_back_iv).performClick();
        assertTrue(a.isFinishing());
    }
}
