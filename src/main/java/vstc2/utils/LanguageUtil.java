package vstc2.utils;

/**
 * The older name of com.common.util.LanguageUtil.
 */
public class LanguageUtil extends com.common.util.LanguageUtil {
}
