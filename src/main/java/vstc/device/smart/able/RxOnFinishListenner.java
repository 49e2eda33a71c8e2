package vstc.device.smart.able;

/**
 * Called once with the result of a finished task.
 */
public interface RxOnFinishListenner<T> {
    void onFinish(T t);
}
