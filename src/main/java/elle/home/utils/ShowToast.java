/*
 * Shows a short toast of a string resource in the given context.
 */
package elle.home.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
