/*
 * One instance, created when the class loads, answers whether the app currently holds a single
 * named permission by comparing ContextCompat's check with PERMISSION_GRANTED.
 */
package vstc.vscam.permissions.console;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /** The app holds this permission. */
    public boolean isAppliedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
