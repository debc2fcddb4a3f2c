package com.selrarix.DCBDriver.wheel;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
