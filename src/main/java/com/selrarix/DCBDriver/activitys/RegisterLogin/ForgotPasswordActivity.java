/*
 * Drives a password reset screen through two round trips that share one Handler. Tapping get_code
 * validates the phone number and asks the DAO to check it. The handler's CHECK_PHONE_SUC_CODE
 * reply then requests an SMS code and starts a once-per-second countdown that keeps the button
 * disabled. Tapping finish validates all four fields and asks the DAO to check the entered code,
 * and the CHECK_VALID_SUC_CODE reply submits the new password. The fields mPhoneNumber and
 * mEnsurePwd carry input from the click into those later handler replies, which read them when the
 * reply arrives.
 */
package com.selrarix.DCBDriver.activitys.RegisterLogin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.LoginRegistDao;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;
import com.google.gson.Gson;

public class ForgotPasswordActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Message code for one countdown tick; RepetTask posts it to mHandler, and handleMessage
     * counts down on it.
     */
    private static final int TIME_COUNT_DOWN = 4;
    LoginRegistDao mDao = new LoginRegistDao();
    Gson gson = new Gson();
    private XClearEditText mInputMobile;
    private XClearEditText mInputCode;
    private TextView mGetCode;
    private TextView mFinish;
    private XClearEditText mInputPwd;
    private XClearEditText mInputEnsurePwd;
    /**
     * Created in loadData; getCode, the tick handler and onDestroy all use it.
     */
    private RepetTask mRepetTask;
    private String mPhoneNumber;
    private String mPwd;
    private String mCode;
    private String mEnsurePwd;

    /**
     * Seconds left before a new code can be requested; each tick decrements it, and it resets to
     * 60 when it reaches zero.
     */
    private int totalTime = 60;

    @Override
    protected View initSuccessView() {
        View view = View.inflate(this, R.layout.activity_updatepw, null);
        initTitle(view);
        mInputMobile = (XClearEditText) view.findViewById(R.id.edt_mobile);
        mInputCode = (XClearEditText) view.findViewById(R.id.edt_code);
        mGetCode = (TextView) view.findViewById(R.id.get_code);
        mFinish = (TextView) view.findViewById(R.id.finish);
        mInputPwd = (XClearEditText) view.findViewById(R.id.edt_pwd);
        mInputEnsurePwd = (XClearEditText) view.findViewById(R.id.edt_ensure_pwd);
        return view;
    }

    private void initTitle(View view) {
        new TitleBarUtils(view).setLeftImageRes(R.mipmap.back_left_white).setLeftImageListener(this)
                .setMiddleTitleText("修改密码");
    }

    @Override
    protected void loadData(LoadingListener loadingListener) {
        // No data is fetched; success is reported at once with a null result.
        loadingListener.onSuccess(null);
        mRepetTask = new RepetTask();
    }

    @Override
    protected void refreshSuccessView() {
        setClickEvent();
    }

    @Override
    protected void readTheContacts() {

    }

    private void setClickEvent() {
        mGetCode.setOnClickListener(this);
        mFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // Saves all four inputs into fields, because the handler reads mPhoneNumber and
                // mEnsurePwd again when the code check replies.
                mPhoneNumber = mInputMobile.getText().toString().trim();
                mPwd = mInputPwd.getText().toString().trim();
                mCode = mInputCode.getText().toString().trim();
                mEnsurePwd = mInputEnsurePwd.getText().toString().trim();

                if (TextUtils.isEmpty(mPhoneNumber)) {
                    ToastUtils.shortShowStr("请输入手机号码");
                    return;
                }
                if (!Utils.is11Number(mPhoneNumber) || !Utils.isMobileNO(mPhoneNumber)) {
                    return;
                }
                if (TextUtils.isEmpty(mCode)) {
                    ToastUtils.shortShowStr("请输入验证码");
                    return;
                }
                // The code must be exactly six characters after trimming, so for example "12345"
                // or "1234567" is rejected here before any request is made.
                if (mCode.length() != 6) {
                    ToastUtils.shortShowStr("输入验证码不正确");
                    return;
                }
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtils.shortShowStr("请输入密码");
                    return;
                }
                // Length is counted after trimming, so " abc12 " counts as 5 characters and is
                // rejected.
                if(mPwd.length() <6){
                	ToastUtils.shortShowStr("密码小于6位数");
                    return;
                }
                // This check passes only when both entries are equal, so forgetPasswd later
                // receives mEnsurePwd holding the same value as mPwd.
                if (!mPwd.equals(mEnsurePwd)) {
                    ToastUtils.shortShowStr("两次密码不一致");
                    return;
                }
                // 提交修改数据
                checkValidatecode(mPhoneNumber, mCode);
                break;
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.get_code:
                // Only the phone field is read here; the code request itself goes out only after
                // checkPhone's reply arrives as CHECK_PHONE_SUC_CODE.
                mPhoneNumber = mInputMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    ToastUtils.shortShowStr("请输入手机号码");
                    return;
                }

                if (!Utils.is11Number(mPhoneNumber)) {
                    ToastUtils.shortShowStr("号码不正确");
                    return;
                }
                if (!Utils.isMobileNO(mPhoneNumber)) {
                    ToastUtils.shortShowStr("请输入合法号码");
                    return;
                }
                checkPhone(mPhoneNumber);

                break;
        }

    }

    /**
     * Created on the main thread as a field, so countdown ticks and DAO replies are both handled
     * on that thread and can update views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_COUNT_DOWN:
                    // Example: starting from 60, the first tick shows 59. After the 60th tick
                    // totalTime reaches 0, the button is re-enabled, the count is reset to 60 and
                    // the repeating task stops.
                    totalTime--;
                    if (totalTime <= 0) {
                        mGetCode.setText("获取短信验证码");
                        mGetCode.setEnabled(true);
                        mGetCode.setTextColor(getResources().getColor(R.color.tx_green));
                        totalTime = 60;
                        mRepetTask.stop();
                    } else {
                        mGetCode.setText("已发送(" + totalTime + ")s");
                        mGetCode.setTextColor(getResources().getColor(R.color.tx_green));
                    }
                    break;
                case Constants.CHECK_PHONE_SUC_CODE:
                    // The phone check succeeded, so the SMS code is requested for the number saved
                    // at click time.
                    getCode(mPhoneNumber);
                    break;
                case Constants.CHECK_VALID_SUC_CODE:
                    // The code is verified, so the reset is submitted with the confirmed password.
                    forgetPasswd(mPhoneNumber, mEnsurePwd);
                    break;
                case Constants.CHECK_VALID_ERROR_CODE:
                    ToastUtils.shortShowStr(ForgotPasswordActivity.this, "校验验证码失败,请重新获取验证码");
                    break;
                case Constants.SEND_VALIDATECODE_ERROR_CODE:
                    ToastUtils.shortShowStr("获取验证码失败,请重新获取");
                    break;
            }
        }
    };

    void checkPhone(String number) {
        mDao.checkPhoneTwo(number, mHandler);
    }

    private void getCode(String phoneNumber) {
        // The button is disabled first so another code cannot be requested until the countdown
        // re-enables it.
        mGetCode.setEnabled(false);
        mRepetTask.start();
        sendValidatecode(mPhoneNumber);
    }

    void sendValidatecode(String phoneNumber) {
        mDao.sendValidatecode(phoneNumber, "2", mHandler);
    }

    void checkValidatecode(String phoneNumber, String code) {
        mDao.checkValidatecode(phoneNumber, code, "1", mHandler);
    }

    void forgetPasswd(String phoneNumber, String pwd) {
    	mDao.forgetPasswd(phoneNumber, pwd, new LoadingListener() {
			
			@Override
			public void onSuccess(String result) {
				// The result string is parsed as a CommonResultBean. The reset counts as done only
				// when retCode equals Constants.retCode_ok; otherwise the server's message is
				// shown.
				CommonResultBean resultBean = gson.fromJson(result, CommonResultBean.class);
    			if(resultBean.getRetCode().equals(Constants.retCode_ok)){
    				ForgotPasswordActivity.this.finish();
    				ToastUtils.shortShowStr("修改密码成功");
    			}else{
    				ToastUtils.shortShowStr(resultBean.getMessage());
    			}
			}
			
			@Override
			public void onFailure(Exception e) {
				// A network-level failure shows a fixed message and leaves the screen open for
				// another try.
				ToastUtils.shortShowStr(Constants.NET_ERROR);
			}
			
			@Override
			public void onEmpty() {
				
			}
		});
    }
    
    /**
     * Self-rescheduling timer: each run queues one TIME_COUNT_DOWN message on mHandler a second
     * later and posts itself again a second later. Ticks therefore arrive about once per second,
     * and the first lands roughly two seconds after start.
     */
    private class RepetTask extends Handler implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(TIME_COUNT_DOWN, 1000);
            postDelayed(this, 1000);
        }

        public void start() {
            // Removing any pending run first stops repeated start calls from running two chains,
            // which would tick twice per second.
            removeCallbacks(this);
            postDelayed(this, 1000);
        }

        public void stop() {
            removeCallbacks(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the chain and clears both queues so that ticks and replies already posted are
        // dropped once the activity is destroyed.
        mRepetTask.stop();
        mRepetTask.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }
}
