/*
 * Loading dialog whose view is built in code: a centred vertical layout with 20dp padding on a
 * rounded gray background, holding a spinning ProgressBar and a white message line with a default
 * loading text. setLoadMessage replaces that text.
 */
package com.selrarix.DCBDriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.utils.UIUtils;

/**
 * 加载中的对话框:转圈和一行提示
 */
public class CustomProgressDialog extends Dialog {

    private final TextView mMessageTV;

    public CustomProgressDialog(Context context) {
        super(context, R.style.DialogTheme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = UIUtils.dp2px(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.drawable.common_corner_bg_gray);
        layout.addView(new ProgressBar(context));
        mMessageTV = new TextView(context);
        mMessageTV.setTextColor(UIUtils.getColor(R.color.white));
        mMessageTV.setText("加载中...");
        layout.addView(mMessageTV);
        setContentView(layout);
        // Touches outside do not close it; back can still cancel it, since setCancelable is left
        // as it is.
        setCanceledOnTouchOutside(false);
    }

    public void setLoadMessage(String message) {
        mMessageTV.setText(message);
    }
}
