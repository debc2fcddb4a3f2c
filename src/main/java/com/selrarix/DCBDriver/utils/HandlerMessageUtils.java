package com.selrarix.DCBDriver.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 给Handler发消息,页面按what区分结果
 */
public class HandlerMessageUtils {

    public static void sendSucMsg(Handler handler, int what) {
        sendSucMsg(handler, what, null);
    }

    public static void sendSucMsg(Handler handler, int what, Object obj) {
        Message msg = Message.obtain(handler, what, obj);
        handler.sendMessage(msg);
    }

    public static void sendErrorMsg(Handler handler, int what) {
        sendSucMsg(handler, what, null);
    }

    public static void sendErrorMsg(Handler handler, int what, Object obj) {
        sendSucMsg(handler, what, obj);
    }

    public static void sendNoDataMsg(Handler handler, int what) {
        sendSucMsg(handler, what, null);
    }
}
