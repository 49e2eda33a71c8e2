package vstc2.net.okhttp;

/**
 * Answer of a VscamApi request, on the HTTP client's thread.
 */
public interface ApiCallBack {
    void onFailure(String msg);

    void onResponse(int code, String json);
}
