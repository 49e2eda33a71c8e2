package com.dralenex.swipemenulistview;

/**
 * Stand-in for the swipe-menu library's creator: fills the menu shown behind a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
