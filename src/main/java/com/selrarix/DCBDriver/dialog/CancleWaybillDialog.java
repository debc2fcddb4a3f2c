/*
 * Cancel-waybill confirmation built on CustomSelectDialog. After the parent builds its layout,
 * onCreate inserts a reason EditText as the second child of the selectdialog layout, sets the text
 * of both buttons and shows both. getReason returns the trimmed input.
 */
package com.selrarix.DCBDriver.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.utils.UIUtils;

/**
 * 取消运单的对话框:CustomSelectDialog加一个填写取消原因的输入框
 */
public class CancleWaybillDialog extends CustomSelectDialog {

    private EditText mReasonET;

    public CancleWaybillDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first so findViewById can find the parent's layout.
        super.onCreate(savedInstanceState);
        mReasonET = new EditText(getContext());
        mReasonET.setId(R.id.cancle_waybill_reason_et);
        mReasonET.setHint("请输入取消的原因");
        mReasonET.setMinWidth(UIUtils.dp2px(240));
        LinearLayout root = (LinearLayout) findViewById(R.id.selectdialog);
        root.addView(mReasonET, 1);
        setBothParams("确定要取消该运单吗?", "确定", "取消");
        setBothShow();
    }

    /**
     * The EditText exists only after onCreate, so call this once the dialog has been shown.
     */
    public String getReason() {
        return mReasonET.getText().toString().trim();
    }
}
