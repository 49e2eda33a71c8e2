package vstc.vscam.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The app's paging gallery (one page a camera in the cloud tip).
 */
public class MyGallery extends Gallery {
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
