package vstc.vscam.rx;

/**
 * The answer of a task: its result, or a failure code and message.
 */
public interface RxCallBack<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
