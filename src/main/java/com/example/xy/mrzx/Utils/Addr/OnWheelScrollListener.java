package com.example.xy.mrzx.Utils.Addr;

/**
 *  滑轮滚动事件
 */
public interface OnWheelScrollListener {
    /**
     * 滑轮滚动时调用
     * @param wheelView
     */
    void onScrollingStarted(AddressWheelView wheelView);
    /**
     * 滑轮停止滚动调用
     * @param wheelView
     */
    void onScrollingFinished(AddressWheelView wheelView);
}
