/*
 * Builds and immediately shows a full-screen popup with three text buttons over a dimmed screen,
 * and reports which button was tapped through a PhotoCallBack. The constructor inflates the
 * layout, sizes and shows the window, then fills in each button's text from the given string
 * resources. The caller then registers a callback with setCallBack, and each tap passes 1, 2 or 3
 * to it.
 */
package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.interfaces.PhotoCallBack;

public class SelectPopupHelper extends PopupWindow
{
    private Context context;
    private View view;
    private int firstContentId; // 第一个条目的文字
    private int secondContentId;
    private int thirdContentId;
    private LayoutInflater inflater;
    public PhotoCallBack callBack;
    private int type;
    private Button first, second, cancel;
    private int FIRSTINDEX = 1;
    private int SECONDINDEX = 2 ;
    private int THIRDINDEX = 3 ;
    
    public SelectPopupHelper(Context context, View view,
            int firstContentId, int secondContentId, int thirdContentId, int type)
    {
        this.context = context;
        this.view = view;
        this.firstContentId = firstContentId;
        this.secondContentId = secondContentId;
        this.thirdContentId = thirdContentId;
        this.type = type;
        inflater =  LayoutInflater.from(context);
        initView();
    }
    
    /** * 初始化view */
    private void initView()
    {
        // Inflated with no parent, so the window's size comes from the setWidth and setHeight
        // calls below, not from the layout's root parameters.
        View topView = inflater.inflate(R.layout.popowindow_photo_selecter, null);
        this.setContentView(topView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.popupAnimation);// 设置动画
        // ARGB colour with alpha 0xB0 (176 of 255) over black, a translucent shade filling the
        // full-screen window around the buttons.
        ColorDrawable dw = new ColorDrawable(0xB0000000);// 设置背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);
        // 在屏幕底部显示
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        first = (Button) topView.findViewById(R.id.first);
        second = (Button) topView.findViewById(R.id.second);
        cancel = (Button) topView.findViewById(R.id.cancel);
        first.setTextColor(context.getResources().getColor(R.color.black));
        second.setTextColor(context.getResources().getColor(R.color.black));
        cancel.setTextColor(context.getResources().getColor(R.color.black));
        // Each id must name a string resource; an unknown id makes getString throw
        // Resources.NotFoundException.
        first.setText(context.getResources().getString(firstContentId));
        second.setText(context.getResources().getString(secondContentId));
        cancel.setText(context.getResources().getString(thirdContentId));
        first.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Assumes setCallBack has been called; if callBack is still null, tapping throws a
                // NullPointerException.
                callBack.photoValue(FIRSTINDEX);
            }
        });
        second.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                callBack.photoValue(SECONDINDEX);
            }
        });
        cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The cancel button only reports 3 and leaves the popup open; closing it is left
                // to the callback.
                callBack.photoValue(THIRDINDEX);
            }
        });
    }
    
    public void setCallBack(PhotoCallBack callBack)
    {
        this.callBack = callBack;
    }
    
    /**
     * Index 1 recolors the second button and index 2 the cancel button; any other index changes
     * nothing. colorid is a colour resource id, resolved through the Context.
     */
    public void setTextColor(int index, int colorid)
    {
        switch (index)
        {
            case 1:
                second.setTextColor(context.getResources().getColor(colorid));
                break;
            case 2:
                cancel.setTextColor(context.getResources().getColor(colorid));
                break;
        }
    }
}
