/*
 * Starts a local CloudServer, points VscamApi at it, then launches the activity the manifest marks
 * as launcher, as the system would. After the main looper drains, it prints the visible texts and
 * any alert dialog that is showing. It then lays the window out at 720 by 1280, draws it into a
 * bitmap and saves it as a PNG. The finally block clears the system property and stops the server,
 * also when a step fails.
 */
package vstc.vscam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.CloudServer;
import vstc2.net.okhttp.VscamApi;

/**
 * The start example (README "Start"): starts the server stand-in, launches the launcher activity
 * as Android does, prints the screen's texts and writes its picture to target/start.png.
 * Not part of the normal test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer server = CloudServer.start();
        // Set before the activity is built so that requests made during startup already go to the
        // local server.
        System.setProperty(VscamApi.BASE_URL_PROPERTY, server.baseUrl());
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Fails with an exception if no activity in the package answers MAIN with the launcher
            // category.
            String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
            // Gives the intent an explicit component, matching the one the activity is built with
            // below.
            launcher.setClassName(app, name);
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().visible().get();
            // Runs tasks posted during startup so that the printed texts and dialog reflect their
            // results.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Server stand-in: " + server.baseUrl());
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            View decor = screen.getWindow().getDecorView();
            print(decor);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + Shadows.shadowOf(dialog).getTitle() + ": " + Shadows.shadowOf(dialog).getMessage());
            }
            // The explicit measure and layout fix the picture at 720 by 1280 and give every view a
            // size before draw.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Relative to the working directory; the write throws if the target folder does not
            // exist.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            System.clearProperty(VscamApi.BASE_URL_PROPERTY);
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order and skips any view that is not VISIBLE together
     * with all its children. It prints each TextView subclass with nonempty text, buttons and edit
     * fields included.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
