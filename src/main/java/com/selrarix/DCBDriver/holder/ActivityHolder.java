/*
 * Binds one activity-list entry to a row showing its title and an image. With no image URL the row
 * gets a bundled default picture; otherwise Picasso loads the URL.
 */
package com.selrarix.DCBDriver.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.bean.ActivityResultBean;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.squareup.picasso.Picasso;

public class ActivityHolder extends BaseHolder<ActivityResultBean.ActivityListBean> {
    private TextView mContentTV;
    private ImageView mIV;

    @Override
    public View initHolderView() {
        View view  = View.inflate(UIUtils.getContext(), R.layout.item_mine_tool,null);
        mContentTV = (TextView) view.findViewById(R.id.item_tool_content_tv);
        mIV = (ImageView) view.findViewById(R.id.item_tool_iv);
        return view;
    }

    @Override
    public void setDataAndRefreshUI(ActivityResultBean.ActivityListBean data) {
        mContentTV.setText(data.title);
        String imageUrl = data.image;
        // TextUtils.isEmpty treats null and "" alike, so both use the default picture.
        if (TextUtils.isEmpty(imageUrl)) {
            Picasso.with(UIUtils.getContext()).load(R.mipmap.wode_zaixianpeixun_biaoqing).into(mIV);
        } else {
            LogUtils.e("imageUrl:::" + imageUrl);
            // The download is scaled to 228 by 228 pixels before it is placed in the view.
            Picasso.with(UIUtils.getContext()).load(imageUrl).resize(228,228).into(mIV);
        }
    }
}
