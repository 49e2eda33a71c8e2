package com.dralenex.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vstc.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the sliding-menu library's fragment activity (not served by any registry): the
 * content view goes above a {@link SlidingMenu}, the behind content view is its menu.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
