/*
 * Draws a white range selector: two handles, each barLength wide with a rounded outer cap, joined
 * by thin lines along the top and bottom. mLeftXl and mRightXl are shared by drawing and touch
 * handling. A touch down grabs a handle, and each move repositions it within its half of the view,
 * redraws and reports the span to the listener. Up or cancel releases the handle.
 */
package vstc.vscam.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import vstc.vscam.utils.LogTools;

/**
 * 左右两端可拖拽的区间选择控件
 */
public class CloudSelectView extends View {
    //用于绘制的画笔
    private Paint mPaint;


    /**
     * The rounded cap covers the outer 16 of each handle's 38 pixels; both are raw pixels with no
     * density scaling.
     */
    private int roundRectFLength = 16;//头部大小
    private int barLength = 38;//bar 区域

    /**
     * Left edge of the left handle and left edge of the right handle, so the right handle covers
     * mRightXl to mRightXl plus barLength.
     */
    private int mLeftXl = 0;
    private int mRightXl = 0;


    //矩形对象
    private RectF rectfLeft;
    private RectF rectfRight;


    public CloudSelectView(Context context) {
        super(context);
        init();
    }

    public CloudSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Notified on every ACTION_MOVE, whether or not a handle is grabbed.
     */
    private OnDaraListenner daraListenner;

    public void setDaraListenner(OnDaraListenner daraListenner) {
        this.daraListenner = daraListenner;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1f);
        mPaint.setAntiAlias(true);// 抗锯齿
        mLeftXl = 0;
        // Before layout getWidth() is 0, so from the constructors this sets mRightXl to
        // -barLength. onDraw then runs init again with the laid-out width, unless resetWidth has
        // placed it first.
        mRightXl = getWidth() - barLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRightXl < 0) {
            init();
        }
        if(mLeftXl<0){
            mLeftXl=0;
        }
        // Keeps the right handle inside the view: after resetWidth(200) the stored 276 becomes 238
        // once the view is laid out 276 wide.
        if(mRightXl>getWidth()-barLength){
            mRightXl=getWidth()-barLength;
        }
        LogTools.print("getWidth():"+getWidth());

        //左右两端的圆角头部
        rectfLeft = new RectF(mLeftXl, 0, mLeftXl+roundRectFLength, getHeight()-2);
        rectfRight = new RectF(mRightXl+barLength-roundRectFLength, 0, mRightXl+barLength, getHeight()-2);
        canvas.drawRoundRect(rectfLeft, 20, 20, mPaint);
        canvas.drawRoundRect(rectfRight, 20, 20, mPaint);

        // Starting at the cap's middle hides the cap's inner rounded corners under this square, so
        // only the outer corners look round.
        RectF rect = new RectF(mLeftXl+roundRectFLength/2, 0, mLeftXl+barLength, getHeight()-2);
        canvas.drawRect(rect, mPaint);
        //mRightXl距离view右边 控件尾部，所以长度应该减掉控件长度
        rect = new RectF(mRightXl, 0, mRightXl+barLength-roundRectFLength/2, getHeight()-2);
        canvas.drawRect(rect, mPaint);

        // Both lines run from the left handle's inner edge to the right handle's left edge,
        // framing the selected span.
        canvas.drawLine(mLeftXl+barLength,1, mRightXl,1, mPaint);
        canvas.drawLine(mLeftXl+barLength,getHeight()-3, mRightXl,getHeight()-3, mPaint);
    }

    public void resetWidth(int width){
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width =barLength+  width+barLength;
        mLeftXl = 0;
        mRightXl = width + barLength+barLength;
        setLayoutParams(lp);
        invalidate();
        LogTools.print("resetWidth:"+getWidth());
    }

    //左右两边是否处于拖拽状态
    private volatile boolean mLeftCanDrag = false;
    private volatile boolean mRightCanDrag = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch in the left half may grab either handle, in the right half only the
                // right one; bounds are strict, so a touch exactly on a handle edge grabs nothing.
                int X = (int) event.getX();
                //判断是左边还是右边可以移动
                if (X < getWidth() / 2) {//左半边
                    //判断触发获取的位置是不是在 mLeftXl 范围内
                    if (X > mLeftXl && X < mLeftXl + barLength) {//触发的位置是在leftX这里
                        mLeftCanDrag = true;
                    } else if (X > mRightXl && X < mRightXl + barLength) {//触发的位置是在rightX这里
                        mRightCanDrag = true;
                    }
                } else {//右半边
                    //判断触发获取的位置是不是在 mRightXl 范围内
                    if (X > mRightXl && X < mRightXl + barLength) {//触发的位置是在rightX这里
                        mRightCanDrag = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                if(mLeftCanDrag){
                    // The grabbed handle is centred on the finger, e.g. moveX 100 gives mLeftXl
                    // 81. With width 276 the left edge stays within 0 to 100 and the right within
                    // 138 to 238, so the handles cannot cross.
                    mLeftXl=moveX - barLength/2;
                    if(mLeftXl<0){
                        mLeftXl=0;
                    }else if(mLeftXl>((int)((float)getWidth()/(float)2)-barLength)){
                        mLeftXl=((int)((float)getWidth()/(float)2)-barLength);
                    }
                }else if(mRightCanDrag){
                    mRightXl=moveX - barLength/2;
                    if(mRightXl>getWidth()-barLength){
                        mRightXl=getWidth()-barLength;
                    }else if(mRightXl<((int)((float)getWidth()/(float)2))){
                        mRightXl=((int)((float)getWidth()/(float)2));
                    }
                }
                if(daraListenner!=null){
                    // Reports the inner track length and the two inner edges, measured from the
                    // view's left edge; width 276 with both handles at the ends gives 200, 38,
                    // 238.
                    daraListenner.call(getWidth()-barLength-barLength,mLeftXl+barLength,mRightXl);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing both flags makes later moves leave the handles alone until a new down
                // grabs one.
                mLeftCanDrag = false;
                mRightCanDrag = false;
                break;

        }
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    public interface OnDaraListenner {
        void call(int total,int left,int right);
    }

}
