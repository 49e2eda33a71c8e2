package com.common.util;

import java.util.Locale;

/**
 * The phone's language.
 */
public class LanguageUtil {
    /** True when the phone is set to Chinese. */
    public static boolean isLunarSetting() {
        return Locale.getDefault().getLanguage().equals("zh");
    }
}
