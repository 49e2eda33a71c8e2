package vstc2.net.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client for the cloud API. The code names its servers by fixed URLs; when the
 * system property {@value #BASE_URL_PROPERTY} gives a base URL, the scheme, host and port of those
 * URLs are replaced by it (the path stays), so a run points the app at a server of its choice.
 */
public class VscamApi {
    public static final String BASE_URL_PROPERTY = "vscam.api.base";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static VscamApi instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static synchronized VscamApi L() {
        if (instance == null) {
            instance = new VscamApi();
        }
        return instance;
    }

    /** The URL the request goes to: the code's URL, on the configured base when one is set. */
    static HttpUrl target(String url) {
        HttpUrl u = HttpUrl.get(url);
        String base = System.getProperty(BASE_URL_PROPERTY, "");
        if (base.isEmpty()) {
            return u;
        }
        HttpUrl b = HttpUrl.get(base);
        return u.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
    }

    /** POSTs the JSON params; the answer comes to the callback on the client's thread. */
    public void runPost(String url, String params, ApiCallBack callBack) {
        enqueue(new Request.Builder().url(target(url)).post(RequestBody.create(JSON, params)).build(), callBack);
    }

    /** GETs the URL; the answer comes to the callback on the client's thread. */
    public void runGet(String url, ApiCallBack callBack) {
        enqueue(new Request.Builder().url(target(url)).build(), callBack);
    }

    private void enqueue(Request request, final ApiCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } finally {
                    response.close();
                }
                callBack.onResponse(response.code(), body);
            }
        });
    }
}
