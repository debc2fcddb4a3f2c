/*
 * Lets the user bind a bank card by picking a bank from a fixed list, typing the cardholder name
 * and the card number, and sending them through DriverInfoDao.addBankCard. The bank list is held
 * in mBankList and shown in a CustomPopupWindow, and the chosen name goes into mBankNameTV.
 * Choosing "其他" reveals a remark field whose text is used as the bank name at submit time.
 * bindBankCard checks each field in turn and stops at the first failure with a toast. The DAO
 * reports back to mHandler, which finishes with RESULT_OK on success.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.CustomPopupWindow;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 绑定银行卡
 * @Package com.selrarix.DCBDriver.activitys.mine
 */
public class UserBindBankCardActivity extends BaseActivty implements View.OnClickListener {
    private XClearEditText mRemarksBankNameEt;  //备注银行名称
    private RelativeLayout mSelectBankName;                 //选择银行名称
    /**
     * Hidden until "其他" is picked in the popup; this class only ever makes it visible.
     */
    private RelativeLayout mRemasks;                      //当发生选择其他时显示的控件
    /**
     * Its text doubles as the bank selection: it is set only in the popup callback, and
     * bindBankCard treats empty text as nothing picked.
     */
    private TextView mBankNameTV;
    private XClearEditText eName;
    private XClearEditText eCardNum;
    private TextView tOK;

    TitleBarUtils titleBarUtils;
    /**
     * Each request passes mHandler, so results come back as messages, not return values.
     */
    DriverInfoDao dao = new DriverInfoDao();
    String accountname, cardno;
    private String mRemarkBankName;

    /**
     * The popup indexes into this same list, so a popup position maps straight to a name here;
     * loadData appends its 16 names each time it runs, without clearing.
     */
    private List<String> mBankList = new ArrayList<String>();
    View view;

    @Override
    protected View initSuccessView() {
        // The layout is inflated into the view field, which initTitle and initView then search, so
        // it must be assigned before either of them runs.
        view = LayoutInflater.from(UserBindBankCardActivity.this).inflate(R.layout.activity_user_bind_bank_card, null);
        initTitle();
        initView();

        return view;
    }

    /**
     * 填充可选的银行列表
     */
    @Override
    protected void loadData(LoadingListener listener) {
        mBankList.add("中国工商银行");
        mBankList.add("中国建设银行");
        mBankList.add("中国银行");
        mBankList.add("交通银行");
        mBankList.add("中国农业银行");
        mBankList.add("招商银行");
        mBankList.add("中国邮政储蓄银行");
        mBankList.add("中国光大银行");
        mBankList.add("中国民生银行");
        mBankList.add("平安银行");
        mBankList.add("浦发银行");
        mBankList.add("中信银行");
        mBankList.add("兴业银行");
        mBankList.add("华夏银行");
        mBankList.add("广发银行");
        mBankList.add("其他");
        // The names stay in mBankList, so nothing is passed to the listener.
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        // Relies on initView having already set tOK and mSelectBankName; if either were still
        // null, this would throw NullPointerException.
        setClickEvent();
    }

    /**
     * 如果存在需要读取联系人,必须要实现此方法
     */
    @Override
    protected void readTheContacts() {

    }

    private void setClickEvent() {
        tOK.setOnClickListener(this);
        mSelectBankName.setOnClickListener(this);
    }


    void initView() {
        mSelectBankName = (RelativeLayout) view.findViewById(R.id.layout_bank_name);
        mRemasks = (RelativeLayout) view.findViewById(R.id.layout_remasks);
        mBankNameTV = (TextView) view.findViewById(R.id.show_bank_name);
        mRemarksBankNameEt = (XClearEditText) view.findViewById(R.id.tv_et_bank_name);
        eName = (XClearEditText) view.findViewById(R.id.edit_name);
        eCardNum = (XClearEditText) view.findViewById(R.id.edit_card_num);
        tOK = (TextView) view.findViewById(R.id.tv_ok);
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(view);
        titleBarUtils.setMiddleTitleText("添加银行卡");
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bank_name://选择银行卡所属
                // getData receives the tapped index into mBankList, the same list handed to the
                // popup.
                CustomPopupWindow popupWindow = new CustomPopupWindow(UserBindBankCardActivity.this, mBankList) {
                    @Override
                    protected void getData(int position) {
                        String bankName = mBankList.get(position);
                        mBankNameTV.setText(bankName);
                        if ("其他".equals(bankName)) {
                            mRemasks.setVisibility(View.VISIBLE);
                            // This reads the remark field as it is at selection time, and
                            // bindBankCard reads it again, so the text present at submit time is
                            // what is sent.
                            mRemarkBankName = mRemarksBankNameEt.getText().toString().trim();
                        }
                    }
                };
                popupWindow.showAtLocation(mSelectBankName, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.tv_ok:
                bindBankCard();
                break;
        }
    }

    /**
     * Both failure codes show the same toast and leave the screen open; any other code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESULT_SUC_CODE:
                    // RESULT_OK is set with no extra data before finishing, so the caller learns
                    // only that a card was bound.
                    setResult(RESULT_OK);
                    finish();
                    ToastUtils.shortShowStr(UserBindBankCardActivity.this, "银行卡绑定成功");
                    break;
                case Constants.RESULT_EMPTY_CODE:
                    ToastUtils.shortShowStr(UserBindBankCardActivity.this, "银行卡绑定失败");
                    break;
                case Constants.RESULT_EXEPTION_CODE:
                    ToastUtils.shortShowStr(UserBindBankCardActivity.this, "银行卡绑定失败");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The checks run in order: bank, name, card number, then length. For example, "12345678" (8
     * digits) is refused, while "123456789" passes.
     */
    void bindBankCard() {
        String bankName = mBankNameTV.getText().toString();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.shortShowStr(UserBindBankCardActivity.this, "请选择银行卡所属银行");
        } else {
            if (TextUtils.isEmpty(eName.getText().toString())) {
                ToastUtils.shortShowStr(UserBindBankCardActivity.this, "请输入持卡人姓名");
            } else {
                accountname = eName.getText().toString();
                cardno = eCardNum.getText().toString();
                if (TextUtils.isEmpty(cardno)) {
                    ToastUtils.shortShowStr(UserBindBankCardActivity.this, "请输入银行卡号");
                } else {
                    if (cardno.length() < 9) {
                        ToastUtils.shortShowStr(UserBindBankCardActivity.this, "银行卡号不能少于9位");
                    } else {
                        // 选择“其他”时以用户填写的备注银行名称为准
                        if ("其他".equals(bankName)) {
                            mRemarkBankName = mRemarksBankNameEt.getText().toString().trim();
                        } else {
                            // Clearing it for a listed bank drops any remark captured earlier, so
                            // a stale remark can't replace that bank's name.
                            mRemarkBankName = null;
                        }
                        // A listed bank is sent by its name; for "其他" the remark typed takes its
                        // place, unless it is empty.
                        if (TextUtils.isEmpty(mRemarkBankName)) {
                            // The user id comes from SesSharedReferences, and "1" is passed
                            // unchanged on both branches.
                            dao.addBankCard(SesSharedReferences.getUserId(UserBindBankCardActivity.this), accountname, cardno, bankName, "1", mHandler);
                        } else {
                            dao.addBankCard(SesSharedReferences.getUserId(UserBindBankCardActivity.this), accountname, cardno, mRemarkBankName, "1", mHandler);
                        }
                    }
                }
            }
        }
    }
}
