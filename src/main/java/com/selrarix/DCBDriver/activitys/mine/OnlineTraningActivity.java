/*
 * Shows the online training screen, which has only a title bar with a back button. There is no
 * data to load, so loadData reports success at once.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.view.View;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

/**
 * Description : 在线培训
 *
 */
public class OnlineTraningActivity extends BaseActivty implements View.OnClickListener{
    @Override
    protected View initSuccessView() {
        View oTView = View.inflate(UIUtils.getContext(), R.layout.mine_activity_online_traning, null);
        initTitle(oTView);
        return oTView;
    }

    private void initTitle(View oTView) {
        // The activity itself handles the back image; onClick closes the screen when it gets that
        // image's id.
        new TitleBarUtils(oTView).setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("在线培训");

    }

    @Override
    protected void loadData(LoadingListener listener) {
        // Nothing is fetched, so the success view is shown straight away.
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
        // Only the title bar's left image is acted on, and other ids fall through with no effect.
        switch (v.getId()){
            case R.id.title_left_imageview:
                finish();
                break;
        }
    }
}
