/*
 * Shows a full-screen popup with a single wheel listing the caller's strings, and passes the
 * picked string to a PopCallBack when the confirm text is tapped. It reuses the address picker
 * layout with the second and third wheels hidden. Turning the wheel stores the string at the new
 * row in mResult; confirming closes the popup and sends mResult, or the first string if nothing
 * was picked.
 */
package com.selrarix.DCBDriver.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.interfaces.PopCallBack;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.wheel.ArrayWheelAdapter;
import com.selrarix.DCBDriver.wheel.OnWheelChangedListener;
import com.selrarix.DCBDriver.wheel.WheelView;

/*
 * 单列选择的弹出
 */
public class PopowindowSexSelectors extends PopupWindow {
    private View rootView;
    WheelView mKindsWheelOne;
    WheelView mKindsWheelTwo;
    WheelView mKindWheelThree;
    ArrayWheelAdapter<String> mAdapter;
    private Activity mActivity;
    /**
     * Kept so that CallBackValue can fall back to the first entry.
     */
    private String[] mResults;
    /**
     * Only the wheel listener sets this field, so it stays null until the wheel is turned.
     */
    private String mResult = null;
    public PopCallBack callBack;

    public PopowindowSexSelectors(Activity context, final String[] results, PopCallBack callBack) {
        mActivity = context;
        this.callBack=callBack;
        rootView = LayoutInflater.from(context).inflate(R.layout.popowindow_address_selecter, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popupAnimation);
        Drawable colorDrawable = new ColorDrawable(mActivity.getResources().getColor(R.color.half_transparent));
        setBackgroundDrawable(colorDrawable);
        setContentView(rootView);
        mResults=results;

        mKindsWheelOne = (WheelView) rootView.findViewById(R.id.wheelKindsOne);
        mKindsWheelTwo = (WheelView) rootView.findViewById(R.id.wheelKindsTwo);
        mKindWheelThree = (WheelView) rootView.findViewById(R.id.wheelKindsThree);
        // Only the first wheel is used; the other two are hidden and their listeners do nothing.
        mKindsWheelTwo.setVisibility(View.GONE);
        mKindWheelThree.setVisibility(View.GONE);
        setData(results);
        TextView mTxSure = (TextView) rootView.findViewById(R.id.txSure);
        TextView mTxCancel = (TextView) rootView.findViewById(R.id.txCancel);
        // Cancel is made visible explicitly and only dismisses the popup.
        mTxCancel.setVisibility(View.VISIBLE);
        mKindsWheelOne.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                 // The row index maps straight into the caller's array, because the adapter was
                 // built from that same array.
                 mResult=results[newValue];
            }
        });
        mKindsWheelTwo.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        mKindWheelThree.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });

        mTxSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallBackValue();
            }
        });
        mTxCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * 返回值
     */
    protected void CallBackValue() {
        dismiss();
        // When mResult is empty by the StringUtils test, the fallback reads index 0, so the
        // results array needs at least one entry or this throws.
        if (StringUtils.isEmpty(mResult))
        {
            mResult=mResults[0];
        }
        callBack.getSelect(mResult);
    }

    private void setData(String[] strings) {
        // The adapter is created only once; a later call with different strings would not change
        // what the wheel shows.
        if (mAdapter == null) {
            mAdapter = new ArrayWheelAdapter<>(mActivity, strings);
            mKindsWheelOne.setViewAdapter(mAdapter);
        }
        // Two rows are visible at a time.
        mKindsWheelOne.setVisibleItems(2);
    }
}
