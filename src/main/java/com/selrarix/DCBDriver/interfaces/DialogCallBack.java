package com.selrarix.DCBDriver.interfaces;

/**
 * 主界面双击退出对话框
 */

public interface DialogCallBack {
    /**
     * Reports which button of the exit dialog was chosen.
     */
    void opType(int type);
}
