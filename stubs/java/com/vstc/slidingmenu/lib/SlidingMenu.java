package com.vstc.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding-menu library (a fork of the open SlidingMenu view, not served by any
 * registry): a menu view ("behind") under the content ("above"). Opening shows the menu and moves
 * the content aside, leaving the behind offset of it in view; closing puts it back. It opens and
 * closes at once (no sliding), so the scroll scale and the fade only take their values.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** Draws a view's canvas as the menu opens: percentOpen is 0 closed, 1 open. */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private boolean showing;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int behindOffset;
    private boolean fadeEnabled = true;
    private float fadeDegree;
    private float behindScrollScale;
    private CanvasTransformer behindTransformer, aboveTransformer;
    private OnOpenListener openListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu view as set by setMenu. */
    public View getMenu() {
        return behind.getChildCount() == 0 ? null : behind.getChildAt(0);
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setBackgroundImage(int resId) {
        setBackgroundResource(resId);
    }

    public void setBehindCanvasTransformer(CanvasTransformer t) {
        behindTransformer = t;
    }

    public void setAboveCanvasTransformer(CanvasTransformer t) {
        aboveTransformer = t;
    }

    public void setOnOpenListener(OnOpenListener l) {
        openListener = l;
    }

    public void setOnClosedListener(OnClosedListener l) {
        closedListener = l;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /** Opens the menu when it is closed (and sliding is enabled), else closes it. */
    public void toggle() {
        if (showing) {
            showing = false;
            behind.setVisibility(INVISIBLE);
            above.setTranslationX(0);
            if (closedListener != null) {
                closedListener.onClosed();
            }
        } else if (slidingEnabled) {
            showing = true;
            behind.setVisibility(VISIBLE);
            above.setTranslationX(Math.max(0, getWidth() - behindOffset));
            if (openListener != null) {
                openListener.onOpen();
            }
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer t = child == behind ? behindTransformer : aboveTransformer;
        if (t == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        canvas.save();
        t.transformCanvas(canvas, showing ? 1f : 0f);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }
}
