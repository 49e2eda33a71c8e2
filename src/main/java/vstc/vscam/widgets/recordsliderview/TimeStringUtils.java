package vstc.vscam.widgets.recordsliderview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for the time bar.
 */
public class TimeStringUtils {

    /** Local date and time of a millisecond time, as yyyy-MM-dd HH:mm:ss. */
    public static String getDateFormat(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeInMillis));
    }
}
