package com.common.util;

import java.util.Locale;

/**
 * The phone's language, as the app and its server use it.
 */
public class LanguageUtil {

    /** Simplified Chinese as used in mainland China. */
    public static boolean isZhLunarSetting() {
        Locale l = Locale.getDefault();
        return "zh".equals(l.getLanguage()) && "CN".equals(l.getCountry());
    }

    public static boolean isPL() {
        return "pl".equals(Locale.getDefault().getLanguage());
    }

    /** The language code, e.g. "en". */
    public static String getCurrent() {
        return Locale.getDefault().getLanguage();
    }

    /** The language tag the server takes, e.g. "en-US". */
    public static String getCurrentForService() {
        return Locale.getDefault().toLanguageTag();
    }

    /** True when the phone is set to Chinese. */
    public static boolean isLunarSetting() {
        return Locale.getDefault().getLanguage().equals("zh");
    }

    public static boolean isEnLanguage() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isKRLanguage() {
        return "ko".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isTHLanguage() {
        return "th".equals(Locale.getDefault().getLanguage());
    }

    /** The online shop is offered in Chinese. */
    public static boolean isShowShop() {
        return isLunarSetting();
    }

    /** Help pages exist in Chinese and English: the help entry shows for those only. */
    public static void helpShowOrHideNew(android.view.View help) {
        help.setVisibility(isLunarSetting() || isEnLanguage() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** APC cameras are made for the Chinese market: in any other language they cannot be added. */
    public static boolean isSupportAPCLanguageDev() {
        return !isLunarSetting();
    }

    public static boolean isItLanguage() {
        return "it".equals(Locale.getDefault().getLanguage());
    }
}
