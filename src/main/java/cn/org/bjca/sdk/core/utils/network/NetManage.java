/*
 * Three request builders (a JSON post, a form post, and a GET with a query) all end in send. send
 * adds the common headers, enqueues the call on one shared OkHttp client and turns the outcome
 * into a NetBean. A network failure becomes status "-1", and an unreadable body becomes the HTTP
 * code as its status. Both carry the network-error message.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the CA server with the common headers; each answer (or a network failure) reaches
 * the INet on the main thread.
 */
public final class NetManage {
    /**
     * One client shares its connection pool and threads across all calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Answers are posted here because OkHttp runs its callbacks on worker threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, Object params, INet iNet) {
        // Gson serializes the whole params object, so either a Map or a bean works. Null values
        // are omitted under Gson's default settings.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        send(new Request.Builder().url(url).post(body), iNet);
    }

    public static void postForm(String url, Map<String, String> params, INet iNet) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are skipped rather than sent as form fields.
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(url).post(form.build()), iNet);
    }

    public static void get(String url, Map<String, ?> params, INet iNet) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, before any request or
        // callback.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getValue() != null) {
                // Each non-null value is sent as its String.valueOf text; for example, the number
                // 3 becomes "3".
                httpUrl.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(new Request.Builder().url(httpUrl.build()), iNet);
    }

    private static void send(Request.Builder request, final INet iNet) {
        // Headers.of rejects null names or values, so the header map must contain neither.
        request.headers(Headers.of(NetHeaderManager.getStance().getNetHeaderMap()));
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(iNet, new NetBean("-1", ErrorHint.NETWORK_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NetBean bean;
                try {
                    // The HTTP code is not checked: a 500 response whose body is a valid answer is
                    // parsed just like a 200.
                    bean = new Gson().fromJson(response.body().string(), NetBean.class);
                } catch (RuntimeException e) {
                    // Malformed JSON ends up here. For example, an HTML error page with code 502
                    // becomes status "502" with the network-error message.
                    bean = new NetBean(String.valueOf(response.code()), ErrorHint.NETWORK_ERROR);
                }
                deliver(iNet, bean);
            }
        });
    }

    private static void deliver(final INet iNet, final NetBean bean) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so the callback may update views.
                iNet.callback(bean);
            }
        });
    }
}
