/*
 * Sends OkHttp requests asynchronously and hands every outcome to the main thread. execute runs
 * onBefore on the main thread, records the Call and enqueues it. OkHttp's worker thread checks the
 * status, parses the response and closes it, and deliver then posts the result back. The pending
 * set is shared by execute, deliver and cancelTag, which lets cancelTag reach any call whose
 * result has not yet been delivered.
 */
package com.example.xy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.example.xy.http.okhttp.builder.PostFormBuilder;
import com.example.xy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求入口：发送请求，在主线程回调，按 tag 取消。
 */
public class OkHttpUtils {
    private static OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /** 已发送、回调尚未送达主线程的请求 */
    private final Set<Call> mPendingCalls = new HashSet<>();

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public <T> void execute(final Request request, final Callback<T> callback) {
        runOnMainThread(() -> {
            callback.onBefore(request);
            final Call call = mOkHttpClient.newCall(request);
            // Registered before enqueue, so a cancelTag that arrives at any later point can find
            // the call, even before OkHttp starts it.
            synchronized (mPendingCalls) {
                mPendingCalls.add(call);
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    deliver(call, callback, e, null);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    T result = null;
                    Exception error = null;
                    try {
                        // Any non-2xx status becomes an error and parsing is skipped; for example,
                        // a 404 reaches onError with the code in the message.
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code is " + response.code());
                        }
                        result = callback.parseNetworkResponse(response);
                        // A parser that returns null is also treated as a failure, so onResponse
                        // never receives null.
                        if (result == null) {
                            throw new IOException("response could not be parsed");
                        }
                    } catch (Exception e) {
                        error = e;
                    } finally {
                        // Closed on every path, including parser exceptions, so the connection is
                        // released.
                        response.close();
                    }
                    deliver(call, callback, error, result);
                }
            });
        });
    }

    /** 取消带此 tag 的请求：排队中、进行中以及回调未送达的，都不再回调 */
    public void cancelTag(Object tag) {
        synchronized (mPendingCalls) {
            for (Call call : mPendingCalls) {
                // tag must be non-null. Cancelled calls stay in the set until their delivery
                // runnable removes them.
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    private <T> void deliver(final Call call, final Callback<T> callback, final Exception error, final T result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (mPendingCalls) {
                mPendingCalls.remove(call);
            }
            // Checked on the main thread just before the callbacks, so a cancel that lands after
            // parsing still suppresses onError, onResponse and onAfter.
            if (call.isCanceled()) {
                return;
            }
            if (error != null) {
                callback.onError(call, error);
            } else {
                callback.onResponse(result);
            }
            callback.onAfter();
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so in that case onBefore completes before
        // execute returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
