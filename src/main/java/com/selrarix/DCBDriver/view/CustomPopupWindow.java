/*
 * A pick list shown as a popup. The constructor inflates customdialog_layout, fills its ListView
 * with one row per string through PWAdapter and CustomPWHolder, and sets the popup to full width,
 * focusable and dismissable by an outside touch. Tapping a row hands its index to the subclass's
 * getData and then dismisses the popup. The cancel text only dismisses. Subclasses map the index
 * back onto the list they passed in.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.adapter.DcbSuperBaseAdapter;
import com.selrarix.DCBDriver.holder.BaseHolder;
import com.selrarix.DCBDriver.holder.CustomPWHolder;

import java.util.List;

/**
 *
 * 通用的点击效果本地生成泡泡 如选择姓名，选择性别，选择学历
 */
public abstract class CustomPopupWindow extends PopupWindow implements
        AdapterView.OnItemClickListener{

    public CustomPopupWindow(Context context, List<String> list) {
            //打气筒解析弹窗布局
             View view = View.inflate(context, R.layout.customdialog_layout, null);
             TextView cancleTV = (TextView)view.findViewById(R.id.customdialog_cancle_tv);
             ListView listView = (ListView)view.findViewById(R.id.listview);
             
             setContentView(view);
             setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
             setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
             setAnimationStyle(R.style.popupAnimation);
             setFocusable(true);
             setOutsideTouchable(true);
             setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));

        listView.setAdapter(new PWAdapter(list));
             listView.setOnItemClickListener(this);

        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 dismiss();
            }
        });
    }

     /**
      * Reuses the shared DcbSuperBaseAdapter; only the row holder is specific to this popup.
      */
     private class PWAdapter extends DcbSuperBaseAdapter<String> {

        public PWAdapter(List datas) {
            super(datas);
        }

        @Override
        protected BaseHolder getSpecialHolder() {
            return new CustomPWHolder();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getData(position);
        dismiss();
    }


    /**
     * Called before dismiss runs, so a subclass receives the tapped index while the popup is still
     * showing.
     */
    protected abstract void getData(int position);
    

}
