/*
 * WheelView whose extra addScrollingListener overload takes the Utils.Addr scroll listener and
 * adapts it: each start and finish event from the base wheel is forwarded with this view as the
 * argument.
 */
package com.example.xy.mrzx.Utils.Addr;

import android.content.Context;
import android.util.AttributeSet;

import com.example.xy.mrzx.Tool.Wheel.WheelView;

/**
 * 省市区滚轮: WheelView, 其监听器以本视图为参数
 */
public class AddressWheelView extends WheelView {

    public AddressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wrapper is registered with the base wheel, so forwarded events follow its
     * once-per-motion start and finish rules.
     */
    public void addScrollingListener(final OnWheelScrollListener listener) {
        addScrollingListener(new com.example.xy.mrzx.Tool.Wheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                listener.onScrollingStarted(AddressWheelView.this);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onScrollingFinished(AddressWheelView.this);
            }
        });
    }
}
