package com.common.content;

import android.os.Environment;

/**
 * The app's shared constants.
 */
public class ContentCommon {
    /** The folder of the cameras' temporary pictures. */
    public static final String BASE_SDCARD_TEMP = "file://" + Environment.getExternalStorageDirectory().getPath() + "/eye4/temp/";
}
