/*
 * Reports the selected wheel item to the listener as an int.
 */
package com.selrarix.DCBDriver.loopview;

/**
 * 滑轮选择监听器
 */

public interface LoopListener {
    void onItemSelect(int item);
}
