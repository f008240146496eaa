/*
 * One shared instance sends each upload as an asynchronous PUT with OkHttp and hands the result
 * back through a main-thread Handler, so the callback may touch views. Success means a 2xx status;
 * a network error or any other status ends in onFailure.
 */
package bian.sheng.san.util.oss;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import bian.sheng.san.App;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the object store, which lies under the app's base URL at oss/.
 */
public class OssRequest {

    private static OssRequest instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so two threads calling at once still get the same instance and one shared
     * client.
     */
    public static synchronized OssRequest getInstance() {
        if (instance == null) {
            instance = new OssRequest();
        }
        return instance;
    }

    /**
     * PUTs the file to oss/&lt;its name&gt;; the callback gets the object's URL.
     */
    public void uploadFile(String path, OssPutCallBack callBack) {
        File file = new File(path);
        // addPathSegment percent-encodes the name, so a space in the file name becomes %20; this
        // same URL is what the callback receives.
        HttpUrl url = HttpUrl.get(App.BASE_URL).newBuilder().addPathSegment("oss").addPathSegment(file.getName()).build();
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(file, MediaType.get("application/octet-stream"))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(callBack::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean stored = response.isSuccessful();
                // Only the status is read, so the body is closed at once to release the connection
                // before the callback runs.
                response.close();
                handler.post(() -> {
                    if (stored) {
                        callBack.onCallBack(url.toString());
                    } else {
                        callBack.onFailure();
                    }
                });
            }
        });
    }
}
