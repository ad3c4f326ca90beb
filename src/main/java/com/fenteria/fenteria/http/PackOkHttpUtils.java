/*
 * Sends each request as a form-encoded POST through one shared OkHttp client and delivers the
 * outcome to the caller's listener on the main looper. Parameters with a null key or value are
 * dropped. Login and phone fields are appended from SPUtils when withLogin is set. A reply that
 * cannot be read or parsed takes the same route as a network failure: it is logged, then onError
 * is called.
 */
package com.fenteria.fenteria.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.SPUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the platform server, whose base URL is the string resource platform_base_url.
 * Replies are JSON {"code":0,"msg":"…","data":…}, read with Gson; the listener runs on the main
 * thread.
 */
public class PackOkHttpUtils {
    /**
     * A single client serves every call, so requests share OkHttp's connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface HttpCallBackListener<T> {
        void onSuccess(T bean, String json);

        void onError(String error);
    }

    /**
     * @param withLogin adds the saved login (userId, token) and the phone info that
     *                  SPUtils.putPhoneInfo saved
     */
    public static <T> void postHttp(Context context, final Class<T> cls, String path, boolean withLogin,
                                    Map<String, String> params, final HttpCallBackListener<T> listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key or value drops only that entry, with no error.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // These are added after the caller's params, and FormBody only appends, so a same-named
        // caller field is sent twice rather than replaced.
        if (withLogin) {
            form.add("userId", SPUtils.getString("userId"));
            form.add("token", SPUtils.getToken());
            form.add("phoneModel", SPUtils.getString("phoneModel"));
            form.add("mobileSysVersion", SPUtils.getString("mobileSysVersion"));
        }
        // The path is appended as it is, for example the base URL followed by "user/login". No
        // separator is inserted between the two.
        final String url = context.getString(R.string.platform_base_url) + path;
        // OkHttp runs callbacks on its own threads, so both outcomes are posted through this
        // handler and listeners can touch views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MLog.e("PackOkHttpUtils", url + " failed: " + e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once; this string is used for the log, for parsing
                    // and for the listener.
                    final String json = response.body().string();
                    MLog.e("PackOkHttpUtils", url + " -> " + json);
                    // A JSON shape that does not fit cls throws here, and the catch below handles
                    // it.
                    final T bean = new Gson().fromJson(json, cls);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(bean, json);
                        }
                    });
                } catch (Exception e) {
                    // Read and parse errors are wrapped as IOException so they reuse onFailure:
                    // the same log line, then onError on the main thread.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    // Closing in finally releases the connection whether or not parsing succeeded.
                    response.close();
                }
            }
        });
    }
}
