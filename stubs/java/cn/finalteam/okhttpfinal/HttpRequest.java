/*
 * Stand-in for the OkHttpFinal library (not served by any registry): sends the request with OkHttp
 * and hands the outcome to the callback on the main thread, as the library does.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, RequestParams params, StringHttpRequestCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.formData.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(url).post(body.build()), callback);
    }

    public static void get(String url, RequestParams params, StringHttpRequestCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            deliver(callback, 0, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.formData.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(builder.build()).get(), callback);
    }

    /**
     * Only onSuccess or onFailure ever reaches the callback in this stub, unlike OkHttpFinal,
     * which also calls the callback's onStart before the request and onFinish after the outcome.
     */
    private static void send(Request.Builder request, final StringHttpRequestCallback callback) {
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                        }
                    });
                } else {
                    deliver(callback, response.code(), text);
                }
            }
        });
    }

    private static void deliver(final StringHttpRequestCallback callback, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
