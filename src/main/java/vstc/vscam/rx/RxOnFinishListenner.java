package vstc.vscam.rx;

/**
 * Called once with the result of a finished task.
 */
public interface RxOnFinishListenner<T> {
    void onFinish(T t);
}
