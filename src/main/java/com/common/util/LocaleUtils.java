/*
 * Pushes the phone's default Locale into the app resources' Configuration, so strings load in that
 * language.
 */
package com.common.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {

    /** Shows the screen in the phone's current language. */
    public static void initLan(Context context) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(Locale.getDefault());
        // Without this call the edited Configuration is not applied to resource lookups.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
