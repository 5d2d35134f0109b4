/*
 * Declares the contract for fluent request builders. Each setter returns the builder so calls can
 * be chained, and build() turns the collected URL, tag, headers and parameters into a RequestCall.
 */
package com.example.xy.http.okhttp.builder;

import com.example.xy.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {
    protected Object tag;

    protected String url;

    protected Map<String, String> headers;

    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract RequestCall build();

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);
}
