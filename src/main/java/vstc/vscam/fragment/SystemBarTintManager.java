package vstc.vscam.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the system bars: a view of the status bar's height at the top of the window and one of
 * the navigation bar's height at the bottom, each shown while its tint is enabled. A bar's view is
 * added only where the window is translucent under that bar (the theme sets the flag on the
 * decor), so it covers no content.
 */
public class SystemBarTintManager {
    private final View statusBarView;
    private final View navigationBarView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int flags = activity.getWindow().getAttributes().flags;
        statusBarView = addBar(activity, decor, "status_bar_height", Gravity.TOP,
                (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        navigationBarView = addBar(activity, decor, "navigation_bar_height", Gravity.BOTTOM,
                (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
    }

    private static View addBar(Activity activity, ViewGroup decor, String heightName, int gravity, boolean translucent) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(heightName, "dimen", "android");
        View bar = new View(activity);
        bar.setVisibility(View.GONE);
        if (translucent) {
            decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    id > 0 ? res.getDimensionPixelSize(id) : 0, gravity));
        }
        return bar;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The same colour on both bars. */
    public void setTintColor(int color) {
        statusBarView.setBackgroundColor(color);
        navigationBarView.setBackgroundColor(color);
    }

    public void setNavigationBarTintColor(int color) {
        navigationBarView.setBackgroundColor(color);
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        statusBarView.setBackground(drawable);
    }
}
