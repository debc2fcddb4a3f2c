package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selrarix.DCBDriver.interfaces.XClearEditTextCallBack;

/**
 * 带清除按钮的输入框:有内容且有焦点时右边显示清除图标,点它清空;内容变化时告诉回调有没有内容(1有,0没有)
 */
public class XClearEditText extends EditText implements TextWatcher {

    private final Drawable mClearDrawable;
    private XClearEditTextCallBack mCallBack;

    public XClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        setClearIconVisible(false);
    }

    public void setXClearEditTextCallBack(XClearEditTextCallBack callBack) {
        mCallBack = callBack;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus() && s.length() > 0);
        if (mCallBack != null) {
            mCallBack.canDoSomething(s.length() > 0 ? 1 : 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
