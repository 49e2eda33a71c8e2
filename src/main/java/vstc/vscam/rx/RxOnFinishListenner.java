package vstc.vscam.rx;

public interface RxOnFinishListenner<T> {
    void onFinish(T result);
}
