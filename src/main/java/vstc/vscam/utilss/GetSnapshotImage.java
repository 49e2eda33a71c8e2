package vstc.vscam.utilss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import vstc.vscam.content.ContentCommon;

/**
 * The last picture taken of a camera (BASE_SDCARD_TEMP/did.jpg).
 */
public class GetSnapshotImage {
    /** The picture, or null when there is none. */
    public static Drawable getDrawableFromPath(String did) {
        Bitmap bmp = BitmapFactory.decodeFile(ContentCommon.BASE_SDCARD_TEMP.replace("file://", "") + did + ".jpg");
        return bmp == null ? null : new BitmapDrawable(bmp);
    }
}
