/*
 * Single callback passing a time as a long.
 */
package vstc.vscam.widgets.recordsliderview;

/**
 * 时间回调接口
 */
public interface TimeListenner {
    public void onFinish(long time);
}
