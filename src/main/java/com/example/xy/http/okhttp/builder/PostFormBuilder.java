/*
 * Collects url, tag, headers, parameters and file parts through chainable setters. build then
 * turns them into a POST Request wrapped in a RequestCall. The body is chosen at build time:
 * form-urlencoded when no file was added, otherwise multipart/form-data with the parameters first
 * and the files after them.
 */
package com.example.xy.http.okhttp.builder;

import com.example.xy.http.okhttp.request.RequestCall;
import com.example.xy.http.okhttp.utils.Exceptions;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 表单：无文件时 form-urlencoded，有文件时 multipart/form-data。值为 null 的参数不发送。
 */
public class PostFormBuilder extends OkHttpRequestBuilder {
    /**
     * Parts accumulate across addFile calls, and their presence alone switches build to multipart.
     */
    private final List<MultipartBody.Part> files = new ArrayList<>();

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        // Stores the caller's map itself, so a later addHeader writes into that same map.
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        // Created lazily and keeps insertion order. A repeated key replaces the earlier value.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // The MIME type is guessed from the file name's extension; for example, "pic.jpg" gives
        // image/jpeg. Unknown names fall back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(filename);
        RequestBody fileBody = RequestBody.create(
                MediaType.parse(type != null ? type : "application/octet-stream"), file);
        files.add(MultipartBody.Part.createFormData(name, filename, fileBody));
        return this;
    }

    @Override
    public RequestCall build() {
        // A missing url is reported through Exceptions.illegalArgument before any Request is
        // assembled.
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(body());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers whose value is null are skipped rather than sent.
                if (header.getValue() != null) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
        }
        return new RequestCall(builder.build());
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Example: params {a="1", b=null} with no files produce the body a=1.
                    if (param.getValue() != null) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
        }
        // Files are appended after all parameters, in the order addFile was called.
        for (MultipartBody.Part file : files) {
            multipart.addPart(file);
        }
        return multipart.build();
    }
}
