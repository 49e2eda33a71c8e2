package com.dralenex.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the swipe-menu list view (a UI library fork): a plain ListView that builds the
 * menu its creator describes; the swipe gesture itself is not drawn.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenu menu;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menu = new SwipeMenu(getContext());
        creator.create(menu);
    }
}
