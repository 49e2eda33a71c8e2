/*
 * Title and bar are built in code and stacked vertically; subclasses set the title text through
 * the protected field. Only the release of a drag reaches the callback, so setProgress and moves
 * during a drag never call it.
 */
package vstc.vscam.mk.widgts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A level bar with a title: a lever bar has the steps 0..max it is given, otherwise it runs 0..100.
 * Letting go of the bar hands its value to the callback.
 */
public class VolSelectView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    protected final TextView title;
    protected final SeekBar bar;
    /**
     * Null until set; releases before then are ignored.
     */
    private VolSelectViewCallBack callBack;

    public interface VolSelectViewCallBack {
        void setVol(int vol);
    }

    public VolSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        bar = new SeekBar(context);
        addView(title);
        addView(bar);
        bar.setOnSeekBarChangeListener(this);
    }

    public void setVolSelectViewCallBack(VolSelectViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * True leaves the current max as it is; rest2LeverBar is what sets a lever max.
     */
    public void setIsLeverBar(boolean isLeverBar) {
        if (!isLeverBar) {
            bar.setMax(100);
        }
    }

    /**
     * rest2LeverBar(true, 4) gives steps 0 to 4; with false the max argument is ignored and the
     * range is 0 to 100.
     */
    public void rest2LeverBar(boolean isLeverBar, int max) {
        bar.setMax(isLeverBar ? max : 100);
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callBack != null) {
            callBack.setVol(seekBar.getProgress());
        }
    }
}
