package vstc.vscam.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** Where the account's head picture is cached (the file may not exist). */
    public static File getUserHeadCache(Context context, String account) {
        return new File(context.getCacheDir(), "head_" + account + ".png");
    }
}
