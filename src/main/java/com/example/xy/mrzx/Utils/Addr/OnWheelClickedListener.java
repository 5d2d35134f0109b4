/*
 * Callback taking a wheel view and the index of a clicked item.
 */
package com.example.xy.mrzx.Utils.Addr;

/**
 * 滑轮点击事件
 */
public interface OnWheelClickedListener {
    void onItemClicked(AddressWheelView wheel, int itemIndex);
}
