/*
 * Holds a built Request. Each execute passes it with the callback to the shared OkHttpUtils, which
 * creates a fresh Call every time, so one RequestCall can be sent more than once.
 */
package com.example.xy.http.okhttp.request;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * 一个已构建好的请求，execute 时异步发送。
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(Callback<?> callback) {
        OkHttpUtils.getInstance().execute(request, callback);
    }
}
