/*
 * Pages a list of WebViews through AdPageAdapter, one per page, adding no behaviour.
 */
package com.example.xy.mrzx.Adapter;

import android.webkit.WebView;

import java.util.List;

/**
 * 项目/产品详情的标签页：每页一个WebView
 */
public class MyViewpagerProDetailAdapter extends AdPageAdapter {
    public MyViewpagerProDetailAdapter(List<WebView> webViews) {
        super(webViews);
    }
}
