/*
 * Single-method callback carrying an int flag to its listener.
 */
package com.selrarix.DCBDriver.interfaces;

/**
 * 任务查询EditText回调
 */

public interface XClearEditTextCallBack {
    void canDoSomething(int flag);
}
