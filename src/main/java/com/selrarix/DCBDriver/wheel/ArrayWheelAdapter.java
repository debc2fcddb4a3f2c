package com.selrarix.DCBDriver.wheel;

import android.content.Context;

/**
 * 滚轮的数组数据
 */
public class ArrayWheelAdapter<T> {

    private T[] items;
    WheelView wheel;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public String getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "";
    }

    /**
     * 换成新的数据并刷新滚轮
     */
    public void reafReash(T[] items) {
        this.items = items;
        if (wheel != null) {
            wheel.onDataChanged();
        }
    }
}
