/*
 * Callback handing the dialog's choice back as an int flag.
 */
package com.selrarix.DCBDriver.interfaces;

/**
 * 相册拍照选择对话框
 */

public interface PhotoCallBack {
    void photoValue(int flag);
}
