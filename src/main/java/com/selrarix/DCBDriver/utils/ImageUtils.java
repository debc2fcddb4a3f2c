package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 显示图片,交给DisPlayImgHelper
 */
public class ImageUtils {

    public static void setImageView(Context context, String url, ImageView imageView) {
        DisPlayImgHelper.displayImg(context, imageView, url);
    }

    public static void setImageView(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public static void setImageView(Context context, String url, int width, int height, ImageView imageView) {
        DisPlayImgHelper.displayImg(context, imageView, width, height, url);
    }
}
