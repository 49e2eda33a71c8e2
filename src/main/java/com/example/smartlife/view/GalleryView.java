package com.example.smartlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal device gallery of the scene screens.
 */
public class GalleryView extends Gallery {

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
