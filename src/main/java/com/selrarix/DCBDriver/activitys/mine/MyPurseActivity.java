/*
 * Shows the driver's wallet balance and points, fetched once on creation through
 * DriverInfoDao.getScoreMoney and applied by the handler. The screen is built in onCreate with
 * setContentView, and the base class's view hooks are left empty. The withdrawals row opens
 * WithdrawalsActivity with the current balance. When that screen returns OK, the withdrawn amount
 * is subtracted from the displayed balance locally, without fetching it again. The bank card row
 * opens the card list.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.ScoreAndMoneyResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

/**
 * 钱包
 */
public class MyPurseActivity extends BaseActivty implements View.OnClickListener{
    /**我的钱*/
    private TextView mMyMoney;
    /**我的积分*/
    private TextView mIntegalsTV;
    /**我的提款*/
    private RelativeLayout mWithdrawalsRL;
    /**我的积分*/
    private RelativeLayout mIntegalsRL;
    /**我的银行卡*/
    private RelativeLayout mBankCardRL;
    DriverInfoDao dao = new DriverInfoDao();
    Gson gson = new Gson();
    /**
     * Balance string as last shown. It is passed to withdrawals under "dcbb" and stays null until
     * the fetch succeeds.
     */
    private String mDcbMoney;

    /**
     * Only RESULT_SUC_CODE is handled; any other message code is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESULT_SUC_CODE:
                    ScoreAndMoneyResultBean scoreAndMoneyResultBean = gson.fromJson((String)msg.obj,ScoreAndMoneyResultBean.class);
                    if (scoreAndMoneyResultBean != null && scoreAndMoneyResultBean.getRetCode().equals(Constants.retCode_ok)){
                        //请求成功
                        mDcbMoney = scoreAndMoneyResultBean.getResult().getDcbb();
                        mMyMoney.setText(mDcbMoney);//我的钱包
                        // The score is shown with the 分 suffix, so a score of 120 becomes "120分".
                        mIntegalsTV.setText(scoreAndMoneyResultBean.getResult().getScore()+"分");//个人积分
                    }else{
                        ToastUtils.shortShowStr(MyPurseActivity.this, "获取积分和调车宝币失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_my_purse);
        initTitle();
        initView();
        setEventClick();
        // The fetch runs after initView because the handler writes into mMyMoney and mIntegalsTV.
        getData();
    }

    private void initTitle() {
        new TitleBarUtils(this)
                .setLeftImageRes(R.mipmap.back_left_white)//设置左边按钮图片
                .setLeftImageListener(this)
                .setMiddleTitleText("我的钱包");//设置中间标题
    }

    private void initView() {
        mBankCardRL = (RelativeLayout) findViewById(R.id.mypurse_bankcard_rl);
        mIntegalsRL = (RelativeLayout) findViewById(R.id.mypurse_integrals_rl);
        mWithdrawalsRL = (RelativeLayout) findViewById(R.id.mypurse_withdrawals_rl);
        mMyMoney = (TextView) findViewById(R.id.mypurse_my_money);
        mIntegalsTV = (TextView) findViewById(R.id.mypurse_integrals_tv);
    }

    private void setEventClick() {
        mWithdrawalsRL.setOnClickListener(this);
        mBankCardRL.setOnClickListener(this);
    }

    private void getData() {
        dao.getScoreMoney(SesSharedReferences.getUserId(this),handler);
    }

    @Override
    protected View initSuccessView() {
        // Returns null because this screen sets its own content view in onCreate.
        return null;
    }

    @Override
    protected void loadData(LoadingListener listener) {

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
            case R.id.mypurse_withdrawals_rl:
                Intent withdrawalIntent = new Intent(this,WithdrawalsActivity.class);
                withdrawalIntent.putExtra("dcbb", mDcbMoney);
                // Request code 0 is the value onActivityResult matches to update the balance.
                startActivityForResult(withdrawalIntent,0);
                break;
            case R.id.mypurse_bankcard_rl:
                Intent bankcardIntent = new Intent(this,UserBankCardListActivity.class);
                bankcardIntent.putExtra("bank",true);
                startActivity(bankcardIntent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The new balance is computed from the text currently in mMyMoney, so that text must hold
        // a number, and a missing "money" extra subtracts zero. For example, "100.5" minus "30"
        // gives "70.5". A balance of "100" with no extra shows "100.0" because the float result is
        // turned into text.
        if (requestCode == 0){
            if (resultCode == RESULT_OK){
                float witrhdrawMoney = 0.0f;
                String currMoney = mMyMoney.getText().toString();
                String money = data.getStringExtra("money");
                float totalMoney = Float.parseFloat(currMoney);
                if (money != null){
                    witrhdrawMoney = Float.parseFloat(money);
                }
                mDcbMoney = ""+ (totalMoney -witrhdrawMoney);
                mMyMoney.setText(""+ mDcbMoney);
            }
        }

    }
}
