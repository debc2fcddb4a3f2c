/*
 * Shows the bank card screen, whose title bar has a back icon and an add icon. Both icons use this
 * activity as their listener, and onClick tells them apart by view id: back closes the screen and
 * add opens the add-card form with startActivity. loadData reports success at once because there
 * is nothing to fetch.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.view.View;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

// 银行卡
public class BankCardActivity extends BaseActivty implements View.OnClickListener {

    @Override
    protected View initSuccessView() {
        View bankcardView = View.inflate(this, R.layout.mine_activity_bankcard, null);
        initTitle(bankcardView);
        return bankcardView;
    }

    private void initTitle(View bankcardView) {
        // Each title setter returns the helper, so the back and add icons and their listeners are
        // set in one chained expression.
        new TitleBarUtils(bankcardView).setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this).setMiddleTitleText("银行卡")
                .setRightImageRes(R.mipmap.wode_yinxingka_zengjia).setRightImageListener(this);
    }
    @Override
    protected void loadData(LoadingListener listener) {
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
            case R.id.title_left_imageview://返回
                finish();
                break;
            case R.id.title_right_imageview://添加银行卡
                Intent intent = new Intent(this, AddBankCardActivity.class);
                startActivity(intent);
                break;
        }
    }
}
