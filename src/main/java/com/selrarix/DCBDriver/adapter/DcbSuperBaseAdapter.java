/*
 * Base ListView adapter built on BaseHolder. A new row gets its holder from getSpecialHolder, a
 * recycled row reuses the holder kept in its view's tag, and setDataAndRefreshUI binds the item
 * before mHolderView is returned as the row.
 */
package com.selrarix.DCBDriver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrarix.DCBDriver.holder.BaseHolder;

import java.util.List;

/**
 * 列表适配器的基类:每行由子类给的BaseHolder生成,复用convertView上的holder
 */
public abstract class DcbSuperBaseAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;

    public DcbSuperBaseAdapter(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = getSpecialHolder();
        } else {
            // Assumes the recycled view's tag is the BaseHolder that produced it.
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.setDataAndRefreshUI(mDatas.get(position));
        return holder.mHolderView;
    }

    /**
     * Must return a fresh holder for each new row.
     */
    protected abstract BaseHolder getSpecialHolder();
}
