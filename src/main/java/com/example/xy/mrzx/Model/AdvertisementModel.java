/*
 * Holds one advertisement's picture, content text and target url. Only getters exist, and each
 * returns null when its field was never filled.
 */
package com.example.xy.mrzx.Model;

/**
 * 社区广告实体 (common/opition/get_ad 的 data)
 */
public class AdvertisementModel {
    private String pic;
    private String content;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
