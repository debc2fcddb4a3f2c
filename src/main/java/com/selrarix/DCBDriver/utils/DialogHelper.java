/*
 * Builds a two-button dialog with no window title from the dialog_show_cancel_edit layout, with a
 * prompt and button labels chosen by the caller. Clicking the left (tv_cancel) or right
 * (tv_ensure) button only reports LEFT or RIGHT to the DialogCallBack, so closing the dialog is
 * left to the callback. A SlideTop animation is prepared on the root view during building and
 * started from the show listener, so it plays each time the returned dialog is shown.
 */
package com.selrarix.DCBDriver.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.animation.SlideTop;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;

public class DialogHelper {

    /**
     * Mind the argument order: rightContent comes before leftContent and labels the ensure button,
     * while leftContent labels the cancel button. callBack must be non-null, or a click throws
     * NullPointerException.
     */
    public static Dialog creatDialog(Context context, String title, String rightContent, String leftContent, final DialogCallBack callBack) {
        Dialog lDialog = new Dialog(context, R.style.DialogTheme);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_show_cancel_edit);
        final LinearLayout dialogView = (LinearLayout) lDialog.findViewById(R.id.dialog);
        TextView tvDialogOpTip = (TextView) lDialog.findViewById(R.id.iTxTitle);
        //设置提示内容
        tvDialogOpTip.setText(title);
        //取消或确定按钮监听事件处理
        TextView btCancel = (TextView) lDialog.findViewById(R.id.tv_cancel);
        TextView btEnsure = (TextView) lDialog.findViewById(R.id.tv_ensure);
        //设置按钮显示内容
        btCancel.setText(leftContent);
        btEnsure.setText(rightContent);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.opType(Constants.DIALOG_OP_TYPE.LEFT);
            }
        });
        btEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.opType(Constants.DIALOG_OP_TYPE.RIGHT);
            }
        });
        final SlideTop slideTop = new SlideTop();
        slideTop.setupAnimation(dialogView);
        lDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideTop.start(dialogView);
            }
        });
        return lDialog;
    }
}
