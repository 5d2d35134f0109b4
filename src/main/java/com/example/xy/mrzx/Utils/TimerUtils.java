/*
 * Runs a sixty-second countdown on a button. A background Timer posts one message per second to a
 * Handler, which updates the button on the thread that created the Handler. The button shows the
 * remaining seconds and is disabled while ticks are above zero, then is re-enabled at zero.
 * openTimer must run before any message arrives, because the handler writes to the button field it
 * sets.
 */
package com.example.xy.mrzx.Utils;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.example.xy.mrzx.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 */
public class TimerUtils {
    public Timer timer;
   TextView mbt_code;
    public void openTimer(Button bt_code){
        mbt_code=bt_code;
        timer = new Timer();
        // First tick after one second, then every second; counts 60 down to 0 are posted, and
        // the timer stops after 0.
        timer.schedule(new TimerTask() {
            int count = 60;
            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement: s holds the value before decrementing, so the first tick posts
                // 60.
                int s = count--;
                if (s >= 0) {
                    msg.what = s;
                    handler.sendMessage(msg);
                }
                if (s <= 0) {
                    timer.cancel();
                }
            }
        }, 1000, 1000);
    }

    /**
     * 倒计时
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message.what carries the remaining seconds. Positive values lock the button and show
            // the count, while zero restores the label, colour and background.
            if (msg.what > 0) {
                mbt_code.setText(msg.what + "秒");
                mbt_code.setTextColor(Color.parseColor("#ffffff"));
                mbt_code.setEnabled(false);
                mbt_code.setBackgroundResource(R.mipmap.sq_05);
            } else if (msg.what == 0) {
                mbt_code.setEnabled(true);
                mbt_code.setText("获取验证码");
                mbt_code.setTextColor(Color.parseColor("#ffffff"));
                mbt_code.setBackgroundResource(R.mipmap.zc_03);
            }

        }

    };
}
