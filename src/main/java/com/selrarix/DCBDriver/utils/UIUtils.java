package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.content.res.Resources;

import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 界面相关的工具类,上下文取自BaseApplication
 */
public class UIUtils {

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int colorRes) {
        return getResources().getColor(colorRes);
    }

    /**
     * dp转px
     */
    public static int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 把raw资源复制到sd卡的根目录下,返回文件的路径(分享的图片要用文件路径)
     */
    public static String getAssetsResource(Context context, String fileName, int rawResId) {
        File file = new File(Constants.ROOT_DIR, fileName);
        if (!file.exists()) {
            try (InputStream in = context.getResources().openRawResource(rawResId);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                LogUtils.e("getAssetsResource:" + e);
            }
        }
        return file.getAbsolutePath();
    }
}
