package com.selrarix.DCBDriver.interfaces;

/**
 * 主界面双击退出对话框
 */

public interface DialogCallBack {
    /**
     * Reports which button of the dialog was chosen: Constants.DIALOG_OP_TYPE.LEFT or RIGHT.
     */
    void opType(int type);
}
