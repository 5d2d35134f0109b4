/*
 * Callback taking a wheel view plus an old and a new integer value.
 */
package com.example.xy.mrzx.Utils.Addr;

/**
 * 滑轮滚动事件
 */
public interface OnWheelChangedListener {
    void onChanged(AddressWheelView wheel, int oldValue, int newValue);
}
