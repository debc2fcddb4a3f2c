/* Small working replacement for the SwipeMenuListView library (not served): swipe a row left to show its menu. */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    final Context context;
    int backgroundRes;
    int iconRes;
    int titleColor;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        backgroundRes = resId;
    }

    public void setIcon(int resId) {
        iconRes = resId;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
