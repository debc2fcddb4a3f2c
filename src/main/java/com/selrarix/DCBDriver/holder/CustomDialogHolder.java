/*
 * Shows one string in a single-text row inflated from item_customdialog_view; binding only
 * replaces that text, and no other state is kept.
 */
package com.selrarix.DCBDriver.holder;

import android.view.View;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.utils.UIUtils;

public class CustomDialogHolder extends BaseHolder<String> {
    private TextView mTV;


    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_customdialog_view, null);
        mTV = (TextView) view.findViewById(R.id.custom_dialog_tv);
        return view;
    }

    @Override
    public void setDataAndRefreshUI(String data) {
        mTV.setText(data);
    }
}
