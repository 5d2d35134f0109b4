/*
 * Subclasses implement parsing and the two result hooks. OkHttpUtils calls onBefore, then
 * parseNetworkResponse, then onError or onResponse followed by onAfter, skipping the last three
 * when the call was cancelled.
 */
package com.example.xy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在网络线程，其余在主线程。
 */
public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
