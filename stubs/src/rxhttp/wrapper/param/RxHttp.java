// Stand-in for RxHttp (not served here): builds a form or JSON POST, sends it with OkHttp on the
// io scheduler and parses the answer with Gson. A relative path is resolved against App.BASE_URL,
// the app's base-URL setting (the real library's generated class reads the app's default domain).
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import bian.sheng.san.App;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RxHttp {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final String url;
    private final boolean json;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Request.Builder request = new Request.Builder();

    private RxHttp(String path, boolean json) {
        this.url = path.startsWith("http://") || path.startsWith("https://") ? path : App.BASE_URL + path;
        this.json = json;
    }

    public static RxHttp postForm(String path) {
        return new RxHttp(path, false);
    }

    public static RxHttp postJson(String path) {
        return new RxHttp(path, true);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RxHttp addHeader(String key, String value) {
        request.addHeader(key, value);
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(request.url(url).post(body()).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
                return gson.fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    private RequestBody body() {
        if (json) {
            return RequestBody.create(gson.toJson(params), MediaType.get("application/json; charset=utf-8"));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
        return form.build();
    }
}
