/*
 * Collects a cardholder name and card number and returns them to the caller as result extras. The
 * form view is built in initSuccessView, loadData reports success at once with no data, and the
 * bind button's listener is attached in refreshSuccessView. One click handler serves both the bind
 * button and the title-bar back icon by switching on the view id.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;

// 添加银行卡
public class AddBankCardActivity extends BaseActivty implements View.OnClickListener {
    private XClearEditText mBankCardUserName;//姓名
    private XClearEditText mBankCardNumber;//银行卡号
    private TextView mBind;//确认绑定银行卡
    @Override
    protected View initSuccessView() {
        View view = View.inflate(this, R.layout.mine_activity_add_bankcard, null);
        initTitle(view);
        mBankCardUserName = (XClearEditText) view.findViewById(R.id.addbackcard_input_username_et);
        mBankCardNumber = (XClearEditText) view.findViewById(R.id.addbackcard_input_bankcard_et);
        mBind = (TextView) view.findViewById(R.id.addbankcard_bind);
        return view;
    }

    private void initTitle(View view) {
        new TitleBarUtils(view).setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this).setMiddleTitleText("添加银行卡");
    }

    @Override
    protected void loadData(LoadingListener listener) {
        // Nothing is fetched; success is reported right away with null data.
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        mBind.setOnClickListener(this);
    }

    @Override
    protected void readTheContacts() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addbankcard_bind:
                // Both inputs are trimmed, so whitespace-only input counts as empty and the
                // returned values carry no outer spaces.
                String usrName = mBankCardUserName.getText().toString().trim();
                String bankCardNumber = mBankCardNumber.getText().toString().trim();
                // The name is checked first, so with both fields empty only the name prompt shows
                // and nothing is returned.
                if(TextUtils.isEmpty(usrName)){
                    ToastUtils.shortShowStr(this, "请输入持卡人姓名");
                    return;
                }
                if(TextUtils.isEmpty(bankCardNumber)){
                    ToastUtils.shortShowStr(this, "请输入银行卡账号");
                    return;
                }
                // The result is set and the screen closes, so the caller receives it at once.
                Intent intent = new Intent();
                // The caller must read the keys username and bankcardnumber from the result
                // intent.
                intent.putExtra("username", usrName);
                intent.putExtra("bankcardnumber", bankCardNumber);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // The title bar's left icon, registered with this as listener in initTitle, closes the
            // screen without setting a result.
            case R.id.title_left_imageview:
                finish();
                break;
        }
    }
}
