/*
 * A confirm dialog with a message line and either a pair of ensure/cancel buttons or one center
 * button, chosen with setBothShow or setCenterShow. The views are only looked up in onCreate,
 * which Dialog runs on the first show() or create(), so the text setters and the layout switches
 * must come after that. Taps are routed by view id to one of two listener interfaces that the
 * caller registers, and the dialog does not dismiss itself on any tap. A SlideTop animation is
 * prepared on the root layout when the dialog is created and started each time it is shown.
 */
package com.selrarix.DCBDriver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.animation.SlideTop;

public class CustomSelectDialog extends Dialog implements View.OnClickListener {

    private TextView mEnsureTV;
    private TextView mCancleTV;
    private TextView mSelectDialogTv;
    private AlertDialog mDialog;
    private OnDialogClickListener mListener;
    private LinearLayout mBothLl;
    private TextView mCenterTV;
    private onCenterClickListener mCenterClickListener;

    /**
     * Uses R.style.DialogTheme as the default theme.
     */
    public CustomSelectDialog(Context mContext) {
        this(mContext, R.style.DialogTheme);
    }



    public CustomSelectDialog(Context mContext, int style) {
        super(mContext, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectdialog_layout);
        // The root layout is final so the show listener below can start the animation on it.
        final LinearLayout ll_dialog = (LinearLayout) findViewById(R.id.selectdialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both dimensions wrap the content, so the window takes the size of the inflated layout.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mSelectDialogTv = (TextView) this.findViewById(R.id.selectdialog_tv);
        mCancleTV = (TextView) this.findViewById(R.id.selectdialog_cancle_tv);
        mEnsureTV = (TextView) this.findViewById(R.id.selectdialog_ensure_tv);
        mBothLl = (LinearLayout) this.findViewById(R.id.selectdialog_ll);
        mCenterTV = (TextView) this.findViewById(R.id.selectdialog_center_tv);
        mEnsureTV.setOnClickListener(this);
        mCancleTV.setOnClickListener(this);
        mCenterTV.setOnClickListener(this);
        final SlideTop st = new SlideTop();
        st.setupAnimation(ll_dialog);
        // Registered here, so the slide runs on every show, not only the first.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                st.start(ll_dialog);
            }
        });
    }

    /**
     * Sets the texts used in the two-button layout; pair it with setBothShow.
     */
    public void setBothParams(String selectDialogTv, String ensureTV, String cancleTV){
        this.mSelectDialogTv.setText(selectDialogTv);
        this.mEnsureTV.setText(ensureTV);
        this.mCancleTV.setText(cancleTV);
    }

    /**
     * Sets the message and the single center label; pair it with setCenterShow.
     */
    public void setCenterParams(String selectDialogTv,String centerTV){
        this.mSelectDialogTv.setText(selectDialogTv);
        this.mCenterTV.setText(centerTV);

    }

    /**
     * Ensure and cancel go to mListener and the center button to mCenterClickListener, so the
     * listener matching the shown layout has to be set before that button is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectdialog_ensure_tv:
                mListener.clickEnsure();
                break;
            case R.id.selectdialog_cancle_tv:
                mListener.clickCancle();
                break;
            case R.id.selectdialog_center_tv:
                mCenterClickListener.clickCenter();
                break;
            default:
                break;
        }
    }

    public interface onCenterClickListener{
        void clickCenter();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.mListener = listener;
    }

    public void setOnCenterClickListener(onCenterClickListener listener) {
        this.mCenterClickListener = listener;
    }


    public interface OnDialogClickListener{
        void clickEnsure();
        void clickCancle();
    }

    /**
     * Hides the whole two-button row and shows the center button; setBothShow is the exact
     * reverse.
     */
    public void setCenterShow() {
        this.mBothLl.setVisibility(View.GONE);
        this.mCenterTV.setVisibility(View.VISIBLE);
    }

    public void setBothShow() {
        this.mBothLl.setVisibility(View.VISIBLE);
        this.mCenterTV.setVisibility(View.GONE);
    }
}
