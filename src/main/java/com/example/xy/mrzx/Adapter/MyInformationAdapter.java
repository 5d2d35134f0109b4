/*
 * Reuses MyHomelistAdapter unchanged, passing the context, flag and article list straight through
 * and adding no behaviour of its own.
 */
package com.example.xy.mrzx.Adapter;

import com.example.xy.mrzx.Model.ArticleModul;

import android.content.Context;

import java.util.ArrayList;

/**
 * 资讯库文章列表适配器
 */
public class MyInformationAdapter extends MyHomelistAdapter {
    public MyInformationAdapter(Context context, String flag, ArrayList<ArticleModul> articleModul) {
        super(context, flag, articleModul);
    }
}
