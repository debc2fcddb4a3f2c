package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * sd卡相关的工具类
 */
public class SDCardUtils {

    /**
     * 应用在sd卡上的根目录,没有sd卡时用内部存储
     */
    public static String getAbsRootDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
