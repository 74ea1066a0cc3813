/*
 * Sends one JSON POST through a shared OkHttp client and reports the reply text to a
 * PaymentResponseListener. execute builds the request and enqueues it so it runs off the calling
 * thread. Each outcome (bad URL, network failure, non-2xx status or success) ends in deliver.
 * deliver posts to the main looper, so the listener may touch views.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import listener.PaymentResponseListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a JSON body to a URL and hands the reply's text to the listener on the main thread; an
 * empty string where the request failed.
 */
public class HttpPostTask {
    /**
     * One client is shared by all tasks, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    JSONObject body;
    String url;
    PaymentResponseListener listener;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpPostTask(Context context, JSONObject body, String url, PaymentResponseListener listener) {
        this.body = body;
        this.url = url;
        this.listener = listener;
    }

    public void execute() {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException on a malformed URL, which is
            // reported as an empty reply instead.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            deliver("");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response even when reading the body throws.
                try (Response reply = response) {
                    // A non-2xx status gives the same empty string as a network failure.
                    deliver(reply.isSuccessful() ? reply.body().string() : "");
                }
            }
        });
    }

    private void deliver(final String output) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(output);
            }
        });
    }
}
