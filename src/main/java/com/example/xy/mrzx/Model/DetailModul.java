/*
 * Article detail holding only a url and a favo string, both read-only.
 */
package com.example.xy.mrzx.Model;

/**
 * 资讯详情 (article/article/article 的 data)
 */
public class DetailModul {
    private String url;
    private String favo;

    public String getUrl() {
        return url;
    }

    public String getFavo() {
        return favo;
    }
}
