/*
 * Adds nothing to ImageView and draws exactly as a plain ImageView does.
 */
package vstc.vscam.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar image.
 */
public class CircularImage extends ImageView {
    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
