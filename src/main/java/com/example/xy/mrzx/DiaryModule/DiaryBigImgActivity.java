/*
 * Shows one diary picture full screen on a black background. Glide loads it from the server's pic
 * path plus the "pic" extra, with every disk-cache strategy enabled, and tapping the image closes
 * the screen.
 */
package com.example.xy.mrzx.DiaryModule;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 日记图片大图，点击关闭
 */
public class DiaryBigImgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code, so no layout file is involved.
        ImageView iv_bigImg = new ImageView(this);
        iv_bigImg.setBackgroundColor(Color.BLACK);
        setContentView(iv_bigImg);
        Glide.with(getApplicationContext()).load("http://203.0.113.10:6087/pic/" + getIntent().getStringExtra("pic")).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_bigImg);
        iv_bigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
