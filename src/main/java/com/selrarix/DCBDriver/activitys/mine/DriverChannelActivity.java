/*
 * Shows a static screen titled 司机频道, built from the mine_activity_online_traning layout, with a
 * back arrow that closes it. It loads no data and handles no other clicks.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.view.View;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

/**
 * 司机频道
 */
public class DriverChannelActivity extends BaseActivty implements View.OnClickListener{
    @Override
    protected View initSuccessView() {
        // Inflated with the context from UIUtils rather than with the activity itself.
        View channelView = View.inflate(UIUtils.getContext(), R.layout.mine_activity_online_traning, null);
        initTitle(channelView);
        return channelView;
    }

    private void initTitle(View channelView) {
        new TitleBarUtils(channelView)
                .setLeftImageRes(R.mipmap.back_left_white)//设置左边按钮图片
                .setLeftImageListener(this)
                .setMiddleTitleText("司机频道");//设置中间标题
    }

    @Override
    protected void loadData(LoadingListener listener) {
        // Reports success at once with no data, since the screen has nothing to fetch.
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {

    }

    @Override
    protected void readTheContacts() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_imageview:
                finish();
                break;
        }
    }
}
