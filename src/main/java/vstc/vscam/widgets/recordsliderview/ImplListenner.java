/*
 * Single callback passing a response string and an integer state.
 */
package vstc.vscam.widgets.recordsliderview;

public interface ImplListenner {
    public void onFinish(String responseString,int state);
}
