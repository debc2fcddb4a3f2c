/*
 * Lets the user withdraw an amount, up to a total passed in the "dcbb" intent extra, to a bank
 * card picked from UserBankCardListActivity. Tapping the bank row starts that activity for a
 * result, and onActivityResult stores the returned bank name and card id. Confirming parses the
 * amount and compares it with the total, then shipperDrawMoney checks that a card was chosen and
 * calls DriverInfoDao.withDraw. The result arrives at handler, which on success returns the amount
 * under "money" and finishes.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;

/**
 * @Package com.selrarix.DCBDriver.activitys.mine
 * @Description:提现
 */
public class WithdrawalsActivity extends BaseActivty implements View.OnClickListener {

    private RelativeLayout withdrawalsRel;

    private TextView cardAccount;//所选银行

    private TextView sureWithdrawals;//确认提款

    private XClearEditText withdrawalsEdt;//提款金额

    private String mTotalMoney;

    /**
     * Request code for the card list; onActivityResult handles results only for this code.
     */
    private final int CARS_LIST_CODE = 100;
    /**
     * carId holds the "cardId" extra and stays null until a card is returned, which
     * shipperDrawMoney checks before sending.
     */
    private String bankName, carId;
    /**
     * Set just before withDraw so that handler can return the same text once the request succeeds.
     */
    private String money;

    @Override
    protected View initSuccessView() {
        View withdrawalsView = View.inflate(this, R.layout.mine_activity_withdrawals, null);
        initTitle(withdrawalsView);
        initView(withdrawalsView);
        setEventclick();
        return withdrawalsView;
    }

    private void initTitle(View withdrawalsView) {
        new TitleBarUtils(withdrawalsView)
                .setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("提现");
    }

    private void initView(View view) {
        withdrawalsRel = (RelativeLayout) view.findViewById(R.id.withdrawals_select_bank_rl);
        cardAccount = (TextView) view.findViewById(R.id.card_account);
        sureWithdrawals = (TextView) view.findViewById(R.id.withdrawals_ensure_withdrawal);
        withdrawalsEdt = (XClearEditText) view.findViewById(R.id.withdrawals_withdrawal_et);

    }

    private void setEventclick() {
        withdrawalsRel.setOnClickListener(this);
        sureWithdrawals.setOnClickListener(this);
    }

    /**
     * 读取可提现的总额
     */
    @Override
    protected void loadData(LoadingListener listener) {
        mTotalMoney = getIntent().getStringExtra("dcbb");
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        // If the extra is missing, the hint shows "null", because string concatenation renders
        // null that way.
        withdrawalsEdt.setHint("本次最多提现" + mTotalMoney + "调车宝币");
    }

    /**
     * 如果存在需要读取联系人,必须要实现此方法
     */
    @Override
    protected void readTheContacts() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawals_select_bank_rl:
                Intent intent = new Intent(this, UserBankCardListActivity.class);
                startActivityForResult(intent, CARS_LIST_CODE);
                break;
            case R.id.withdrawals_ensure_withdrawal:
                // Trimmed so that input made only of spaces counts as empty.
                String withdrawalMoney = withdrawalsEdt.getText().toString().trim();
                if (TextUtils.isEmpty(withdrawalMoney)) {
                    ToastUtils.shortShowStr(this, "请输入提现金额");
                    break;
                }
                // A value that is not a number, such as a lone ".", is refused. mTotalMoney comes
                // from the "dcbb" extra, and if it is missing or not numeric, parsing it throws.
                float inputMoney;
                try {
                    inputMoney = Float.parseFloat(withdrawalMoney);
                } catch (NumberFormatException e) {
                    ToastUtils.shortShowStr(this, "请输入正确的提现金额");
                    break;
                }
                float totalMoney = Float.parseFloat(mTotalMoney);
                // A float comparison; with a total of "50", an input of "50.5" is refused and "50"
                // passes, since only amounts strictly greater are rejected.
                if (inputMoney > totalMoney) {
                    ToastUtils.shortShowStr(this, "提现金额超过您的总额");
                    break;
                }
                shipperDrawMoney();
                break;
            case R.id.title_left_imageview:
                finish();
                break;
            default:
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only this code and RESULT_EXEPTION_CODE are handled; any other result leaves the
                // screen open without a message.
                case Constants.RESULT_SUC_CODE:
                    ToastUtils.shortShowStr(WithdrawalsActivity.this, "提现成功");
                    Intent intent = new Intent();
                    // Carries the text as typed, not the parsed float.
                    intent.putExtra("money", money);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case Constants.RESULT_EXEPTION_CODE:
                    ToastUtils.shortShowStr(WithdrawalsActivity.this, "提现失败");
                    break;
                default:
                    break;
            }
        }
    };
    DriverInfoDao dao = new DriverInfoDao();

    /**
     * 货主提现
     */
    void shipperDrawMoney() {
        if (TextUtils.isEmpty(carId)) {
            ToastUtils.shortShowStr(WithdrawalsActivity.this, "请选择银行卡");
        } else {
            if (StringUtils.isEmpty(withdrawalsEdt.getText().toString())) {
                ToastUtils.shortShowStr(WithdrawalsActivity.this, "请输入提款金额");
            } else {
                money = withdrawalsEdt.getText().toString();
                // Sends the untrimmed text, so surrounding spaces reach the request unchanged.
                dao.withDraw(SesSharedReferences.getUserId(this), carId, money, handler);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code keeps the card chosen earlier, if any.
        if (resultCode == RESULT_OK && requestCode == CARS_LIST_CODE) {
            bankName = data.getStringExtra("bankName");
            carId = data.getStringExtra("cardId");
            LogUtils.e("===bankName;" + bankName);
            cardAccount.setText(bankName);
        }
    }

}
