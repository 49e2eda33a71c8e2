/*
 * Tests the screen that adds one device action to a named scene. Device rows are written straight
 * into the device database before the screen opens. The screen lists the devices in a gallery and
 * swaps the control fragment to match the selected device. Adding writes a row to the scene_action
 * table and finishes with RESULT_OK. With no devices the screen closes at once and shows a toast.
 */
package vstc.vscam.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.example.smartlife.dao.SceneDbHelper;
import com.example.smartlife.view.GalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elle.home.database.DevDbHelper;
import vstc.vscam.BaseApplication;
import vstc.vscam.bean.AddSceneBean;
import vstc.vscam.client.R;
import vstc.vscam.fragment.CurtainFragment;
import vstc.vscam.fragment.SocketFragment;

@RunWith(RobolectricTestRunner.class)
public class AddSceneActivityTest {

    /**
     * Inserts one device row with only mac, type and name; the screen reads the table when it is
     * created, so these calls must come before open.
     */
    private static void addDev(long mac, int type, String name) {
        ContentValues row = new ContentValues();
        row.put("mac", mac);
        row.put("type", type);
        row.put("devname", name);
        DevDbHelper db = new DevDbHelper(BaseApplication.getContext());
        db.getWritableDatabase().insert(DevDbHelper.TABLE, null, row);
        db.close();
    }

    private static AddSceneActivity open() {
        // The scene name given here is what later lands in the scene_action row and in the result
        // intent.
        Intent intent = new Intent(BaseApplication.getContext(), AddSceneActivity.class).putExtra("scenename", "Evening");
        AddSceneActivity activity = Robolectric.buildActivity(AddSceneActivity.class, intent).setup().visible().get();
        // Idles the main looper so posted work, such as the first fragment transaction, finishes
        // before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The control fragment in the R.id.fragment container, which changes with the gallery
     * selection.
     */
    private static Fragment shown(AddSceneActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void pickedDeviceActionIsAddedToTheScene() {
        addDev(1, 0x10, "Plug");
        addDev(2, 0x30, "Remote");
        addDev(3, 0x20, "Lamp");
        addDev(4, 0x50, "Window");
        AddSceneActivity activity = open();
        GalleryView gallery = (GalleryView) activity.findViewById(R.id.Gallery01);
        // Four devices were added but the gallery offers three of them.
        assertEquals(3, gallery.getAdapter().getCount());
        assertTrue(shown(activity) instanceof SocketFragment);

        // Selecting position 2 must swap in the curtain controls; the swap runs on the looper,
        // hence the idle.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof CurtainFragment);
        assertEquals(R.drawable.curtain_select, ((AddSceneBean) gallery.getAdapter().getItem(2)).pic);
        ((RadioButton) shown(activity).getView().findViewById(R.id.action_off)).performClick();
        // The off radio button on the curtain fragment is stored as the action "close" for the
        // device with mac 4, as the row check below shows.
        activity.findViewById(R.id.btn_add).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Reads the scene database directly so the test sees exactly what the add button wrote.
        SQLiteDatabase db = new SceneDbHelper(activity).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT scene, mac, devname, action FROM scene_action", null);
        assertTrue(c.moveToFirst());
        assertEquals("Evening 4 Window close", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        // One add writes exactly one action row.
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void backReturnsTheSceneName() {
        addDev(1, 0x10, "Plug");
        AddSceneActivity activity = open();
        // Back is sent straight to onKeyDown; the screen answers with RESULT_OK and returns the
        // scene name under "sceneName".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Evening", shadowOf(activity).getResultIntent().getStringExtra("sceneName"));
    }

    @Test
    public void withoutDevicesTheScreenCloses() {
        // No device rows exist, so the screen finishes during setup.
        AddSceneActivity activity = open();
        assertTrue(activity.isFinishing());
        Context ctx = BaseApplication.getContext();
        assertEquals(ctx.getString(R.string.smartlife_wifi_nodev_error), ShadowToast.getTextOfLatestToast());
    }
}
