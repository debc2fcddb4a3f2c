/*
 * Callback that hands one selected string back to its listener.
 */
package com.selrarix.DCBDriver.interfaces;

public interface PopCallBack {
    void getSelect(String str);
}
