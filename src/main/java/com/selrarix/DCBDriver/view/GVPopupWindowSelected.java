/*
 * A multi-select popup of extra abilities, shown as checkboxes in a grid. The adapter records each
 * tick or untick in two parallel lists, the display text in mDesList and the matching id from
 * listID in mSelectExtraIdList, and paints the box red or translucent. The ensure button passes
 * both lists to the registered OnEnsureClickListener and dismisses. Cancel only dismisses and does
 * not clear the lists, so if the same popup is shown again it keeps the earlier ticks.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 车源管理-选择其他能力弹窗
 */
public class GVPopupWindowSelected extends PopupWindow implements View.OnClickListener{
    /**
     * Texts shown in the grid, read by position together with mExtraIdList.
     */
    private List<String> mList;
    /**
     * Grows and shrinks in step with mSelectExtraIdList, so both hold the same number of entries,
     * in tick order.
     */
    private List<String> mDesList = new ArrayList<String>();//显示车源信息
    private final ExtraAbilityAdapter mAdapter;
    private Context mContext;
    private List<String> mSelectExtraIdList = new ArrayList<String>();//传递提交的数id
    private List<String> mExtraIdList;//其他能力id
    private OnEnsureClickListener mOnEnsureClickListener;

    /**
     * textList and listID are matched by index: the text at i belongs to the id at i, so the lists must
     * be the same length.
     */
    public GVPopupWindowSelected(Context context, List<String> textList,List<String> listID) {
        mList = textList;
        mExtraIdList = listID;
        mContext = context;
             //打气筒解析弹窗布局
             View view = View.inflate(context, R.layout.extra_ability_view, null);
             TextView cancleTV = (TextView)view.findViewById(R.id.extra_ability_cancle_tv);
            TextView ensureTV = (TextView)view.findViewById(R.id.extra_ability_ensure_tv);
            GridView selectGridView = (GridView) view.findViewById(R.id.extra_ability_select_gd);
             setContentView(view);
             setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
             setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
             setAnimationStyle(R.style.popupAnimation);
             setFocusable(true);
             setOutsideTouchable(true);
             setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));

        cancleTV.setOnClickListener(this);
        //传回车源信息
        ensureTV.setOnClickListener(this);
        mAdapter = new ExtraAbilityAdapter();
        selectGridView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.extra_ability_cancle_tv://取消

                dismiss();
                break;
            case R.id.extra_ability_ensure_tv://确定
                // The listener receives the live lists rather than copies, so later ticks in this
                // popup change what it holds. setOnEnsureClickListener must have been called
                // before ensure is tapped, because the listener is called here without a check.
                mOnEnsureClickListener.setData(mDesList, mSelectExtraIdList);
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * getCount is 0 when no text list was given, so the grid then stays empty.
     */
    private class ExtraAbilityAdapter extends BaseAdapter{

        @Override
        public int getCount() {
               return mList!=null? mList.size():0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Rows are recycled: a new row inflates item_extra_ability and stores its holder as
            // the tag, and a reused row takes the holder back from the tag.
            ViewHolder holder;
            if(convertView==null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_extra_ability, null);
                holder.desTV = (CheckBox) convertView.findViewById(R.id.item_extral_ability_des_tv);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.desTV.setText(mList.get(position));
            // Selection is tracked in mDesList. A recycled row drops its old listener, then takes
            // the checked state of its own item before the new listener is set.
            holder.desTV.setOnCheckedChangeListener(null);
            holder.desTV.setChecked(mDesList.contains(mList.get(position)));
            holder.desTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Example: ticking the third box appends mList.get(2) and mExtraIdList.get(2);
                    // unticking it removes the first equal text and the first equal id.
                    if (isChecked) {
                      holder.desTV.setBackgroundColor(Color.parseColor("#ff0000"));
                          //传送选中显示车源信息
                          mDesList.add(mList.get(position));
                          //传送提交的id
                          mSelectExtraIdList.add(mExtraIdList.get(position));
                    } else {
                        holder.desTV.setBackgroundColor(Color.parseColor("#44000000"));

                        mDesList.remove(mList.get(position));
                        mSelectExtraIdList.remove(mExtraIdList.get(position));
                    }

                }
            });
               // Colours the row red when its text is already in mDesList, otherwise the
               // unselected colour, which an empty mDesList gives too.
               holder.desTV.setBackgroundColor(Color.parseColor("#44000000"));
               for (int i=0;i<mDesList.size();i++){
                       if(mDesList.get(i).equals(mList.get(position))){
                           holder.desTV.setBackgroundColor(Color.parseColor("#ff0000"));
                           break;
                       }else{
                           holder.desTV.setBackgroundColor(Color.parseColor("#44000000"));
                       }

               }
            return convertView;
        }
    }
    class ViewHolder{
        public CheckBox desTV;
    }
    /**
     * Implemented by the caller to receive the selected texts and ids when ensure is tapped.
     */
    public interface OnEnsureClickListener{
        public void setData(List<String> Data, List<String> extraIdList);
    }
    public void setOnEnsureClickListener(OnEnsureClickListener l){
        mOnEnsureClickListener = l;
    }
}
