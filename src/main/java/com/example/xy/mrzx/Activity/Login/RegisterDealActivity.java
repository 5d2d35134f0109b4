/*
 * Displays the user-agreement layout under a fixed title. The back frame is the only view given
 * this listener, so any click closes the screen.
 */
package com.example.xy.mrzx.Activity.Login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.xy.mrzx.R;

/**
 * 用户协议
 */
public class RegisterDealActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_deal);
        ((TextView) findViewById(R.id.tv_titleName)).setText("用户协议");
        FrameLayout back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
