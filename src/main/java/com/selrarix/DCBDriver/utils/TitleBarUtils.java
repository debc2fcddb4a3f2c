package com.selrarix.DCBDriver.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;

/**
 * 设置页面里include的标题栏(layout/title_bar):每个设置的部分才显示
 */
public class TitleBarUtils {

    private final ImageView mLeftImage;
    private final TextView mMiddleText;
    private final ImageView mMiddleImage;
    private final TextView mRightText;
    private final ImageView mRightImage;
    private final ImageView mRightMsgImage;

    public TitleBarUtils(View root) {
        mLeftImage = (ImageView) root.findViewById(R.id.title_left_imageview);
        mMiddleText = (TextView) root.findViewById(R.id.title_middle_textview);
        mMiddleImage = (ImageView) root.findViewById(R.id.title_middle_imageview);
        mRightText = (TextView) root.findViewById(R.id.title_right_textview);
        mRightImage = (ImageView) root.findViewById(R.id.title_right_imageview);
        mRightMsgImage = (ImageView) root.findViewById(R.id.title_right_msg_imageview);
    }

    public TitleBarUtils(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public TitleBarUtils setLeftImageRes(int resId) {
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarUtils setLeftImageListener(View.OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
        return this;
    }

    public TitleBarUtils setMiddleTitleText(String text) {
        mMiddleText.setText(text);
        return this;
    }

    public TitleBarUtils setMiddleImageRes(int resId) {
        mMiddleImage.setImageResource(resId);
        mMiddleImage.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarUtils setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarUtils setRightTextListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
        return this;
    }

    public TitleBarUtils setRightImageRes(int resId) {
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBarUtils setRightImageListener(View.OnClickListener listener) {
        mRightImage.setOnClickListener(listener);
        return this;
    }

    /**
     * 消息图标上的未读红点
     */
    public TitleBarUtils setRightMsgIamge(int resId) {
        mRightMsgImage.setImageResource(resId);
        mRightMsgImage.setVisibility(View.VISIBLE);
        return this;
    }
}
