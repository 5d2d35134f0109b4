package com.example.xy.mrzx.Model;

/**
 * 我的二维码 (tool/captcha/get_my_qrcode 的 data)
 */
public class ShareModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
