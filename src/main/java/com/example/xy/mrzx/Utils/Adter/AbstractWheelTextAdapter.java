/*
 * Subclass of the Tool.Wheel text adapter that adds no behavior, so it can serve as this package's
 * WheelViewAdapter.
 */
package com.example.xy.mrzx.Utils.Adter;

import android.content.Context;

/**
 * 地址滚轮的文字适配器, 与 Tool.Wheel 的同一实现
 */
public abstract class AbstractWheelTextAdapter
        extends com.example.xy.mrzx.Tool.Wheel.Adter.AbstractWheelTextAdapter implements WheelViewAdapter {

    protected AbstractWheelTextAdapter(Context context) {
        super(context);
    }
}
