/*
 * Keeps four tick levels for the time bar in a map keyed 0 to 3, reached as one shared instance
 * through L(). initTimebarTickCriterionMap fills the levels from a view width and a scale.
 * scaleTimebarByFactor reads levels 0 to 2 to turn a pinch factor into a level and a length, so
 * the map must be filled first. The pixel constants are converted from their dp values once, when
 * the class loads.
 */
package vstc.vscam.widgets.recordsliderview;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件公共属性
 */
public class SliderHelper {
    /**
     * Shared by every caller of L(); a second call to initTimebarTickCriterionMap overwrites the
     * same four keys.
     */
    private Map<Integer, TimebarTickCriterion> mMap ;

    public SliderHelper(){
        mMap = new HashMap<Integer, TimebarTickCriterion>();
    }
    /**
     * Holder idiom: the shared instance is created the first time L() reads Holer.helper.
     */
    private static class Holer{
        private static SliderHelper helper = new SliderHelper();
    }
    public static SliderHelper L(){
        return Holer.helper;
    }

    public Map<Integer, TimebarTickCriterion> map() {
        return mMap;
    }

    /**
     * Receives the chosen level, 0 to 2, and the length to apply.
     */
    public interface ScaleFactorCallBack {
        void call(int mode, int scaledViewLength);
    }
    /**
     * Picks tick level 0, 1 or 2 from the scaled length and reports the length to use. At or above
     * level 0's length it is clamped to level 0. Between levels the nearer level wins by midpoint. Below
     * level 2 it is clamped to level 2. Level 3 is never chosen. Entries 0..2 must be in the map
     * first, or get() returns null and this throws.
     */
    public void scaleTimebarByFactor(int viewWidth, int pointerXOffset, float scaleFactor, ScaleFactorCallBack callBack) {
        //算出缩放后的视图长度
        //按不同刻度标准的视图长度确定使用哪一档
        int scaledViewLength = (int) ((viewWidth - pointerXOffset) * scaleFactor);
        // Example: viewWidth 1000, perScale 86400 and no offset give level lengths 144000, 24000
        // and 4000, so the midpoints are 84000 and 14000. A factor of 50 gives 50000, which falls
        // to level 1 with length 50000.
        if (scaledViewLength >= map().get(0).getViewLength()) {//如果放大是大于默认长度就取默认
            callBack.call(0, map().get(0).getViewLength());
        } else if (scaledViewLength < map().get(0).getViewLength() && scaledViewLength >= getAverageWidthForTwoCriterion(0, 1)) {
            callBack.call(0, scaledViewLength);
        } else if (scaledViewLength < getAverageWidthForTwoCriterion(0, 1) && scaledViewLength >= getAverageWidthForTwoCriterion(1, 2)) {
            callBack.call(1, scaledViewLength);
        } else if (scaledViewLength < getAverageWidthForTwoCriterion(1, 2) && scaledViewLength >= map().get(2).getViewLength()) {
            callBack.call(2, scaledViewLength);
        } else if (scaledViewLength < map().get(2).getViewLength()) {
            callBack.call(2, map().get(2).getViewLength());
        }
    }
    private float getAverageWidthForTwoCriterion(int smallIndex, int bigIndex) {
        // Midpoint of two levels' lengths, used as the boundary where the nearer level takes over.
        return (map().get(smallIndex).getViewLength() + map().get(bigIndex).getViewLength()) / 2;
    }
    /**
     * Each level's length is viewWidth times perScale divided by the seconds the level shows on
     * one screen. Levels showing 10 minutes, 1 hour, 6 hours and 18 hours therefore get ever
     * shorter lengths.
     */
    public void initTimebarTickCriterionMap(int viewWidth,long perScale) {
        {
            TimebarTickCriterion criterion1 = new TimebarTickCriterion();
            criterion1.setTotalSecondsInOneScreen(10 * 60);//一共10分钟
            criterion1.setKeyTickInSecond(1 * 60);//1分钟一个标注
            criterion1.setMinTickInSecond(6);//6秒一个小点
            criterion1.setDataPattern("HH:mm");
            // The product is formed in float and the quotient truncated to int.
            float numerator = (float) viewWidth * perScale;
            criterion1.setViewLength((int) (numerator / criterion1.getTotalSecondsInOneScreen()));
            map().put(0, criterion1);
        }
        {
            TimebarTickCriterion criterion2 = new TimebarTickCriterion();
            criterion2.setTotalSecondsInOneScreen(60 * 60);//总时长
            criterion2.setKeyTickInSecond(10 * 60);//10分钟标注时长
            criterion2.setMinTickInSecond(1 * 60);
            criterion2.setDataPattern("HH:mm");
            float numerator = (float) viewWidth * perScale;
            criterion2.setViewLength((int) (numerator / criterion2.getTotalSecondsInOneScreen()));
            map().put(1, criterion2);
        }
        {
            TimebarTickCriterion criterion3 = new TimebarTickCriterion();
            criterion3.setTotalSecondsInOneScreen(60 * 360);//6小时
            criterion3.setKeyTickInSecond(60 * 60);//1小时标注
            criterion3.setMinTickInSecond(5* 60);//5分钟
            criterion3.setDataPattern("HH:mm");
            float numerator = (float) viewWidth * perScale;
            criterion3.setViewLength((int) (numerator / criterion3.getTotalSecondsInOneScreen()));
            map().put(2, criterion3);
        }
        {
            TimebarTickCriterion criterion4 = new TimebarTickCriterion();
            criterion4.setTotalSecondsInOneScreen(60 * 1080);//18小时
            criterion4.setKeyTickInSecond(60 * 60 * 3);//3小时标注
            criterion4.setMinTickInSecond(15 * 60);//15分钟
            // Only this level adds month and day to its labels, as its 18-hour screen can cross
            // midnight.
            criterion4.setDataPattern("MM-dd HH:mm");
            float numerator = (float) viewWidth * perScale;
            criterion4.setViewLength((int) (numerator / criterion4.getTotalSecondsInOneScreen()));
            map().put(3, criterion4);
        }
    }

    public static final int VIEW_HEIGHT_IN_DP = 56;//整个视图高度
    public static final int KEY_TICK_TEXT_SIZE_IN_SP = 10;
    public static final int TICK_TEXT_TO_TICK_MARGIN_IN_DP = 2;
    public static final int BIG_TICK_HEIGHT_IN_DP = 9;
    public static final int BIG_TICK_HALF_WIDTH_IN_DP = 1;
    public static final int SMALL_TICK_HEIGHT_IN_DP = 6;
    public static final int SMALL_TICK_HALF_WIDTH_IN_DP = 1;
    public static final int COLORED_RECORDBAR_HEIGHT_IN_DP = 21;

    /**
     * Computed once at class load from the dp values above; the sp text size goes through the same
     * dip2px call.
     */
    public static final int BIG_TICK_HALF_WIDTH = DeviceUtil.dip2px(BIG_TICK_HALF_WIDTH_IN_DP);
    public static final int BIG_TICK_HEIGHT = DeviceUtil.dip2px(BIG_TICK_HEIGHT_IN_DP);
    public static final int SMALL_TICK_HALF_WIDTH = DeviceUtil.dip2px(SMALL_TICK_HALF_WIDTH_IN_DP);
    public static final int SMALL_TICK_HEIGHT = DeviceUtil.dip2px(SMALL_TICK_HEIGHT_IN_DP);
    public static final int KEY_TICK_TEXT_SIZE = DeviceUtil.dip2px(KEY_TICK_TEXT_SIZE_IN_SP);
    public static final int TICK_TEXT_TO_TICK_MARGIN = DeviceUtil.dip2px(TICK_TEXT_TO_TICK_MARGIN_IN_DP);
    public static final int VIEW_HEIGHT = DeviceUtil.dip2px(VIEW_HEIGHT_IN_DP);
    public static final int COLORED_RECORDBAR_TO_TICK_TEXT_MARGIN_IN_DP = 5;
    public static final int COLORED_RECORDBAR_TO_TICK_TEXT_MARGIN = DeviceUtil.dip2px(COLORED_RECORDBAR_TO_TICK_TEXT_MARGIN_IN_DP);
    public static final int COLORED_RECORDBAR_HEIGHT = DeviceUtil.dip2px(COLORED_RECORDBAR_HEIGHT_IN_DP);
    public static final int MIDDLE_CURSOR_BITMAP_SCALED_WIDTH_IN_DP = 13;
}
