package com.example.xy.mrzx.Tool.Wheel;

/**
 * Wheel scrolling listener interface.
 * <p>The onScrollingStarted() is called when Wheel is just about to start scrolling.
 * <p>The onScrollingFinished() is called when Wheel is stopped and finalized moving
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
