package com.selrarix.DCBDriver.utils;

import android.content.Context;

/**
 * 存取SesSharedReferences的配置文件里的其他值
 */
public class SPUtils {

    public static boolean getBoolean(Context context, String key) {
        return SesSharedReferences.getSharedPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SesSharedReferences.getEditor(context).putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return SesSharedReferences.getSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SesSharedReferences.getEditor(context).putString(key, value).commit();
    }
}
