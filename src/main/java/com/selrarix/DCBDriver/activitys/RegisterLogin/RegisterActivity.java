/*
 * Runs a two-step driver sign-up screen. The first panel collects phone, SMS code, password,
 * nickname and an optional referrer, then asks the server to check the code. The second panel
 * collects home city, vehicle type and cargo box length, then registers. Every server call goes
 * through LoginRegistDao with mHandler, and the replies and the once-per-second countdown ticks
 * come back as messages whose what code picks the next step. The isInNext flag records which panel
 * is showing and steers the back button and the shared text watcher. A successful registration
 * chains straight into a login, and the returned tokens are saved before leaving the screen.
 */
package com.selrarix.DCBDriver.activitys.RegisterLogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.mine.CarModelSelectActivity;
import com.selrarix.DCBDriver.activitys.mine.WebViewActivity;
import com.selrarix.DCBDriver.bean.LoginInfoBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.dao.LoginRegistDao;
import com.selrarix.DCBDriver.interfaces.AddressCallBack;
import com.selrarix.DCBDriver.params.pushDevice;
import com.selrarix.DCBDriver.utils.MediaPlayUtils;
import com.selrarix.DCBDriver.utils.ProduceKey;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.PopowindowAddressSelectors;
import com.selrarix.DCBDriver.view.XClearEditText;

/**
 * Acts as the click listener for every button and as the text watcher for the step-one fields plus
 * the city and car-model labels, so both callbacks must tell views apart by id or by the isInNext
 * flag.
 */
public class RegisterActivity extends BaseActivty implements View.OnClickListener, TextWatcher {
    /**
     * The SMS request button doubles as the countdown label and stays disabled until the count
     * reaches zero.
     */
    private TextView getCode;
    private LoginRegistDao registDao;
    private LinearLayout mNextLl, mFinishLl;
    private RelativeLayout mCarModelRl, mCitySelectedRl;
    /**
     * Step-one values are copied from the fields when Next is tapped; mPhoneNumber and mPwd are
     * reused later for register and the follow-up login, so the first panel must have been
     * submitted first.
     */
    private String mPhoneNumber, mPwd, mCode, mEnsurePwd, mRecommendNumber, mNickName, mCity;
    private XClearEditText mInputMobile, mInputCode, mInputPwd, mInputEnsurePwd, mInputNickName, mRecommendMobile, mCarNumber, mCarLength;
    private TextView mNextTV, mCityTV, mCarModelTV, mFinishTV, mAgreementTV;
    //地址选择器
    private PopowindowAddressSelectors mAddressSelectors;

    //定时器
    private RepetTask mRepetTask;
    /**
     * True while the second panel is shown; it is set only after the server accepts the SMS code
     * and cleared by back navigation.
     */
    private boolean isInNext = false;
    /**
     * Message code for one countdown tick; it shares the switch in mHandler with the Constants
     * result codes.
     */
    private final int TIME_COUNT_DOWN = 4;
    /**
     * Seconds left before another SMS code may be requested; it is reset to 60 when the countdown
     * ends.
     */
    private int totalTime = 60;
    /**
     * Vehicle data returned by CarModelSelectActivity and handed back to it when the picker
     * reopens, so the picker receives the earlier choices; the two id fields keep their old values
     * when a result carries none.
     */
    private String mGetCarModel, mGetLoadWeight, mGetBaleSize, mGetCarLength, mGetCarNumber, mGetExtraAbility, mCarClassifyId, mExtraId;
    /**
     * Cargo box dimensions from the picker; they become 0 when the result carries none.
     */
    private float mGetBoxLenght, mGetBoxWidth, mGetBoxHeight;
    /**
     * Province name from the address popup, sent to register as the province; mCityName likewise
     * becomes the city.
     */
    private String mProvice;
    private String mCityName;
    private String mDistrict;

    @Override
    protected View initSuccessView() {
        // Only inflates the two-panel layout and looks up views; listeners are attached separately
        // in refreshSuccessView.
        View regiestView = View.inflate(this, R.layout.activity_register, null);
        initTitle(regiestView);
        mNextLl = (LinearLayout) regiestView.findViewById(R.id.register_next_ll);
        mFinishLl = (LinearLayout) regiestView.findViewById(R.id.register_finsih_ll);
        mCarModelRl = (RelativeLayout) regiestView.findViewById(R.id.register_carmodel_selected_rl);
        mInputMobile = (XClearEditText) regiestView.findViewById(R.id.edt_mobile);
        mInputCode = (XClearEditText) regiestView.findViewById(R.id.edt_code);
        mInputPwd = (XClearEditText) regiestView.findViewById(R.id.edt_pwd);
        getCode = (TextView) regiestView.findViewById(R.id.get_code);
        mInputEnsurePwd = (XClearEditText) regiestView.findViewById(R.id.edt_ensure_pwd);
        mInputNickName = (XClearEditText) regiestView.findViewById(R.id.edt_nickname);
        mRecommendMobile = (XClearEditText) regiestView.findViewById(R.id.edt_recommend_mobile);
        mNextTV = (TextView) regiestView.findViewById(R.id.register_tv_next);
        mCitySelectedRl = (RelativeLayout) regiestView.findViewById(R.id.city_selected_rl);
        mCityTV = (TextView) regiestView.findViewById(R.id.register_tv_city);
        mCarModelTV = (TextView) regiestView.findViewById(R.id.register_carmodel_tv);
        mFinishTV = (TextView) regiestView.findViewById(R.id.register_tv_finish);
        mAgreementTV = (TextView) regiestView.findViewById(R.id.tv_agreement);
        mCarNumber = (XClearEditText) regiestView.findViewById(R.id.register_et_carnumber);
        mCarLength = (XClearEditText) regiestView.findViewById(R.id.register_et_carlength);
        return regiestView;
    }

    /**
     * 初始化标题栏
     */
    private void initTitle(View regiestView) {
        // The back arrow also routes to onClick, where it behaves like the hardware back key.
        new TitleBarUtils(regiestView)
                .setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("注册");
    }


    @Override
    protected void loadData(LoadingListener listener) {
        // Nothing has to be fetched before the form shows, so success is reported at once with no
        // payload; the dao and the countdown timer created here are what later clicks rely on.
        registDao = new LoginRegistDao();
        listener.onSuccess(null);
        mRepetTask = new RepetTask();
    }

    @Override
    protected void refreshSuccessView() {
        setClickEvent();
        addTextChangListener();
    }

    private void setClickEvent() {
        // Attaches this activity as the click handler for all six clickable views; onClick routes
        // them by view id.
        getCode.setOnClickListener(this);
        mNextTV.setOnClickListener(this);
        mFinishTV.setOnClickListener(this);
        mCitySelectedRl.setOnClickListener(this);
        mCarModelRl.setOnClickListener(this);
        mAgreementTV.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv_next:
                // Every step-one field is read afresh on each tap; the referrer number may stay
                // empty since it is never checked.
                mPhoneNumber = mInputMobile.getText().toString().trim();
                mPwd = mInputPwd.getText().toString().trim();
                mCode = mInputCode.getText().toString().trim();
                mEnsurePwd = mInputEnsurePwd.getText().toString().trim();
                mNickName = mInputNickName.getText().toString().trim();
                mRecommendNumber = mRecommendMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    ToastUtils.shortShowStr(this, "请输入手机号");
                    return;
                }
                // Only a number that passes both the 11-digit check and the mobile-number check
                // goes on to the field checks; otherwise the tap does nothing further.
                if (Utils.is11Number(mPhoneNumber)) {
                    if (Utils.isMobileNO(mPhoneNumber)) {
                        if (TextUtils.isEmpty(mCode)) {
                            ToastUtils.shortShowStr(this, "请输入验证码");
                            return;
                        } else if (mCode.length() != 6) {
                            ToastUtils.shortShowStr(this, "输入验证码不正确");
                            return;
                        } else if (TextUtils.isEmpty(mPwd)) {
                            ToastUtils.shortShowStr(this, "请输入密码");
                            return;
                        } else if (mPwd.length() < 6) {
                            ToastUtils.shortShowStr(this, "密码小于6位数");
                            return;
                        } else if (!mPwd.equals(mEnsurePwd)) {
                            ToastUtils.shortShowStr(this, "两次密码不一致");
                            return;
                        } else if (TextUtils.isEmpty(mNickName)) {
                            ToastUtils.shortShowStr(this, "请输入昵称");
                            return;
                        }
                        // Next is disabled so it cannot trigger a second check while the request
                        // is pending; each CHECK_VALID_* case in mHandler re-enables it.
                        mNextTV.setEnabled(false);
                        checkValidatecode(mPhoneNumber, mCode);
                    }
                }
                break;
            case R.id.tv_agreement:
                // Opens the service agreement page in the in-app web view; the register_agreement
                // flag is passed along for that screen to read.
                Intent tosIntent = new Intent(this, WebViewActivity.class);
                tosIntent.putExtra("url", Urls.REGSITER_AGREEMENT);
                tosIntent.putExtra("title", "服务协议");
                tosIntent.putExtra("register_agreement", true);
                startActivity(tosIntent);
                break;
            case R.id.city_selected_rl:
                showSelector();
                break;
            case R.id.register_carmodel_selected_rl:
                // Passes the current vehicle choices into the picker; its reply arrives in
                // onActivityResult under request code 1.
                Intent intent = new Intent(this, CarModelSelectActivity.class);
                intent.putExtra("carModel", mGetCarModel);
                intent.putExtra("loadWeight", mGetLoadWeight);
                intent.putExtra("baleSize", mGetBaleSize);
                intent.putExtra("boxLenght", mGetBoxLenght);
                intent.putExtra("boxWidth", mGetBoxWidth);
                intent.putExtra("boxHeight", mGetBoxHeight);
                intent.putExtra("extraAbility", mGetExtraAbility);
                startActivityForResult(intent, 1);
                break;
            case R.id.register_tv_finish:
                mGetCarNumber = mCarNumber.getText().toString().trim();
                mGetCarLength = mCarLength.getText().toString().trim();
                mCity = mCityTV.getText().toString();
                // The city label text stands for the choice, since it stays empty until the
                // address popup callback fills it.
                if (TextUtils.isEmpty(mCityTV.getText().toString())) {
                    ToastUtils.shortShowStr(this, "请选择常驻城市");
                } else if (mGetCarModel == null || mGetExtraAbility == null) {
                    ToastUtils.shortShowStr(this, "请选择车型");
                } else {
                    // An empty load weight or bale size from the picker is sent as "0"; for
                    // example, a result with no volume becomes carVolume "0".
                    if (mGetLoadWeight.equals("")) {
                        mGetLoadWeight = "0";
                    }
                    if (mGetBaleSize.equals("")) {
                        mGetBaleSize = "0";
                    }
                    if (TextUtils.isEmpty(mGetCarLength)) {
                        ToastUtils.shortShowStr(this, "请输入货厢长度");
                    } else {
                        // Finish stays disabled until a register or login reply re-enables it or
                        // closes the screen. The password is sent as its MD5 hash, and the typed
                        // cargo length goes into the boxcarLength slot.
                        mFinishTV.setEnabled(false);
                        register("1", mPhoneNumber, Utils.Md5Encode(mPwd),
                                mNickName, mRecommendNumber, mProvice,
                                mCityName, mCarClassifyId,
                                mGetBaleSize, mGetBoxLenght, mGetBoxWidth,
                                mGetBoxHeight, mGetCarLength, mGetCarNumber,
                                mGetLoadWeight, mExtraId);
                    }
                }
                break;
            case R.id.title_left_imageview:
                // Same as onBackPressed: from the second panel it returns to the first panel and
                // keeps all entered data; otherwise it closes the screen.
                if (isInNext) {
                    mFinishLl.setVisibility(View.GONE);
                    mNextLl.setVisibility(View.VISIBLE);
                    isInNext = false;
                } else {
                    finish();
                }
                break;
            //获取验证码接口
            case R.id.get_code:
                //获取验证码按钮，发送短信
                mPhoneNumber = mInputMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    ToastUtils.shortShowStr(this, "请输入手机号");
                } else {
                    if (Utils.is11Number(mPhoneNumber)) {
                        if (Utils.isMobileNO(mPhoneNumber)) {
                            // The phone number is first checked with the server; only the
                            // CHECK_PHONE_SUC_CODE case leads on to sending the SMS and starting
                            // the countdown.
                            checkPhone();
                        } else {
                            ToastUtils.shortShowStr(this, "请输入合法号码");
                        }
                    } else {
                        ToastUtils.shortShowStr(this, "手机号码格式不正确");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, since the car-model picker is the only activity started for
        // a result here.
        if (resultCode == RESULT_OK) {
            mGetCarModel = data.getStringExtra("carModel");
            mGetLoadWeight = data.getStringExtra("loadWeight");
            mGetBaleSize = data.getStringExtra("baleSize");
            mGetBoxLenght = data.getFloatExtra("boxLenght", 0);
            mGetBoxWidth = data.getFloatExtra("boxWidth", 0);
            mGetBoxHeight = data.getFloatExtra("boxHeight", 0);
            mGetExtraAbility = data.getStringExtra("extraAbility");
            String extarId = data.getStringExtra("extar_id");
            // The ids overwrite earlier ones only when present and non-empty, so reopening the
            // picker and getting a result without an id keeps the previous id.
            if (!TextUtil.isEmptyAndNull(extarId)) {
                mExtraId = extarId;
            }
            String carClassifyId = data.getStringExtra("car_classify_id");
            if (!TextUtil.isEmptyAndNull(carClassifyId)) {
                mCarClassifyId = carClassifyId;
            }
            // Setting the label fires this activity's text watcher, which refreshes the Finish
            // button while the second panel is shown.
            mCarModelTV.setText(mGetCarModel);
        }

    }

    //核对验证码
    void checkValidatecode(String phone, String code) {
        // The CHECK_VALID_* cases in mHandler handle the reply, either moving to the second panel
        // or re-enabling Next.
        registDao.checkValidatecode(phone, code, "1", mHandler);
    }

    //手机号检测
    void checkPhone() {
        // Uses the number captured by the get_code click; the CHECK_PHONE_SUC_CODE case in
        // mHandler then calls getCode.
        registDao.checkPhone(mPhoneNumber, mHandler);
    }

    void sendValidatecode(String phone) {
        // The SEND_VALIDATECODE_ERROR_CODE case only shows a toast, so the countdown started in
        // getCode keeps running.
        registDao.sendValidatecode(phone, "2", mHandler);
    }

    void register(String reform, String mobinePhone, String password, String nickname, String recommend, String province, String city, String carClassify, String carVolume, float carLength, float carWidth, float carHeight, String boxcarLength, String plateno, String carLoad, String extFuncId) {
        // Passes every argument through unchanged to the dao; the REGISTER_SUC_CODE and
        // REGISTER_ERROR_CODE cases in mHandler continue the flow.
        registDao.Register(reform, mobinePhone, password, nickname, recommend, province, city, carClassify, carVolume, carLength, carWidth, carHeight, boxcarLength, plateno, carLoad, extFuncId, mHandler);
    }

    //登录接口
    void login(String mobilePhone, String password, String iv) {
        // Attaches this device's JPush registration id to the login request. The password arrives
        // as entered in step one, whereas register receives its MD5 hash.
        String rid = JPushInterface.getRegistrationID(this);
        pushDevice device = new pushDevice();
        device.setRegistrationId(rid);
        registDao.Login(mobilePhone, password, iv, device, mHandler);
    }

    private void getCode(String phone) {
        // The button is disabled before the ticks start, so another code cannot be requested
        // during the 60-second countdown.
        getCode.setEnabled(false);
        mRepetTask.start();//获取验证码的时候开启定时任务
        sendValidatecode(phone);
    }

    private void showSelector() {
        // The popup is built once and reused, and its callback keeps writing to the same fields.
        if (mAddressSelectors == null) {
            // The callback shows province and city joined with no separator, so a province and
            // city both named 天津市 display as 天津市天津市; the district name and all ids are ignored.
            mAddressSelectors = new PopowindowAddressSelectors(this, "天津市", "天津市", "蓟县", 3, new AddressCallBack() {
                @Override
                public void address(String provinceName, String cityName, String districtName, String proviceId, String cityId, String districtId) {
                    mCityTV.setText(provinceName + cityName);
                    mProvice = provinceName;
                    mCityName = cityName;
                    }
            });
        } else {
            //将滚轮重置为默认的省市区
            mAddressSelectors.SetWheel("天津市", "天津市", "蓟县");
        }
        // 显示窗口
        mAddressSelectors.showAtLocation(mCitySelectedRl, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed() {
        if (isInNext) {
            //把finishll界面隐藏，然后把nextls界面显示出来，这里通过布尔值来判断。
            //给布尔值赋值为false，使下一次回退直接关闭当前界面
            mFinishLl.setVisibility(View.GONE);
            mNextLl.setVisibility(View.VISIBLE);
            isInNext = false;
        } else {
            finish();
        }

    }

    @Override
    protected void readTheContacts() {

    }

    private void addTextChangListener() {
        // The five step-one fields and the two step-two labels share this activity's watcher; the
        // cargo length field gets its own watcher that also cleans its input.
        mInputMobile.addTextChangedListener(this);
        mInputCode.addTextChangedListener(this);
        mInputPwd.addTextChangedListener(this);
        mInputEnsurePwd.addTextChangedListener(this);
        mInputNickName.addTextChangedListener(this);
        mCarModelTV.addTextChangedListener(this);
        mCityTV.addTextChangedListener(this);
        mCarLength.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                                  // This runs before the cleanup below, and each
                                                  // setText inside this method re-enters it, so the
                                                  // button state is recomputed from the corrected
                                                  // text.
                                                  isFinishCanClick();
                                                  if (charSequence.toString().contains(".")) {
                                                      // Keeps at most two digits after the point. For
                                                      // 3.456 the point is at index 1 and 5 - 1 - 1 = 3 >
                                                      // 2, so the text is cut at index 1 + 3, giving 3.45,
                                                      // and the cursor moves to the end.
                                                      if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                                                          charSequence = charSequence.toString()
                                                                  .subSequence(0,
                                                                          charSequence.toString().indexOf(".") + 3);
                                                          mCarLength.setText(charSequence);
                                                          mCarLength.setSelection(charSequence.length());
                                                      }
                                                  }
                                                  // A lone point becomes 0. with the cursor after it.
                                                  if (charSequence.toString().trim().equals(".")) {
                                                      charSequence = "0" + charSequence;
                                                      mCarLength.setText(charSequence);
                                                      mCarLength.setSelection(2);
                                                  }

                                                  // Blocks leading zeros: in 05 the second character
                                                  // is 5, so the text is cut back to 0, while 0.5 is
                                                  // left alone.
                                                  if (charSequence.toString().startsWith("0")
                                                          && charSequence.toString().trim().length() > 1) {
                                                      if (!charSequence.toString().substring(1, 2).equals(".")) {
                                                          mCarLength.setText(charSequence.subSequence(0, 1));
                                                          mCarLength.setSelection(1);
                                                          return;
                                                      }
                                                  }

                                              }

                                              @Override
                                              public void afterTextChanged(Editable editable) {

                                              }
                                          }
        );
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // One watcher serves both panels, so the flag picks which button to refresh; while the
        // first panel shows, changes to the step-two labels only refresh Next.
        if (isInNext) {
            isFinishCanClick();
        } else {
            isNextCanClick();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void isNextCanClick() {
        // Next is enabled only when all five required step-one fields are non-empty; the referrer
        // field does not count.
        if (!StringUtils.isEmpty(mInputMobile.getText().toString())
                && !StringUtils.isEmpty(mInputCode.getText().toString())
                && !StringUtils.isEmpty(mInputPwd.getText().toString())
                && !StringUtils.isEmpty(mInputEnsurePwd.getText().toString())
                && !StringUtils.isEmpty(mInputNickName.getText().toString())) {
            mNextTV.setBackgroundResource(R.drawable.common_login_selector);
            mNextTV.setEnabled(true);
        } else {
            mNextTV.setBackgroundResource(R.drawable.common_corner_bg_gray);
            mNextTV.setEnabled(false);
        }
    }

    private void isFinishCanClick() {
        // Finish is enabled only when a vehicle type, a city and a cargo length are all present;
        // the plate number is optional.
        if (!StringUtils.isEmpty(mCarModelTV.getText().toString())
                && !StringUtils.isEmpty(mCityTV.getText().toString())
                && !StringUtils.isEmpty(mCarLength.getText().toString())) {
            mFinishTV.setBackgroundResource(R.drawable.common_login_selector);
            mFinishTV.setEnabled(true);
        } else {
            mFinishTV.setBackgroundResource(R.drawable.common_corner_bg_gray);
            mFinishTV.setEnabled(false);
        }
    }

    /**
     * Built when the activity is constructed, so it is bound to the main thread's looper, and the
     * replies and ticks it receives update views on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.CHECK_VALID_SUC_CODE:
                    //验证码正确，跳转到下一步
                    mNextLl.setVisibility(View.GONE);
                    mFinishLl.setVisibility(View.VISIBLE);
                    // From here on, back navigation and the shared watcher act on the second
                    // panel.
                    isInNext = true;
                    mNextTV.setEnabled(true);
                    break;
                case Constants.CHECK_VALID_EXCEP_CODE:
                    // A failed check only re-enables Next so the user can retry; no message is
                    // shown.
                    mNextTV.setEnabled(true);
                    break;
                case Constants.CHECK_VALID_ERROR_CODE:
                    ToastUtils.shortShowStr(RegisterActivity.this, "验证码不正确");
                    mNextTV.setEnabled(true);
                    break;
                case Constants.CHECK_PHONE_SUC_CODE:
                    //发送短信验证码，来判定用户手机号真实
                    getCode(mPhoneNumber);
                    break;
                //获取验证码的时候进行的操作
                case TIME_COUNT_DOWN:
                    // Counts down once per tick. Starting from 60, the first tick shows 已发送(59)s,
                    // and the tick that reaches 0 restores the label, resets the counter to 60,
                    // re-enables the button and stops the timer.
                    totalTime--;
                    if (totalTime <= 0) {
                        getCode.setText("获取短信验证码");
                        totalTime = 60;
                        getCode.setEnabled(true);
                        mRepetTask.stop();
                        return;
                    }
                    getCode.setText("已发送(" + totalTime + ")s");
                    break;
                case Constants.RESULT_SUC_CODE:
                    /** 需要将此处获取到的userId 存放在本地
                     * 在此进行Login操作，在更改界面
                     */
                    mFinishTV.setEnabled(true);
                    Intent sucIntent = new Intent();
                    // Reports OK to the screen that started this one before finishing.
                    setResult(RESULT_OK, sucIntent);
                    // Expects msg.obj to carry a LoginInfoBean; the user id, access token and
                    // refresh token are all stored before the main screen is reached.
                    LoginInfoBean infoBean = (LoginInfoBean) msg.obj;
                    SesSharedReferences.setUserId(RegisterActivity.this, infoBean.getUserId());
                    //获取token后需要进行存放在本地
                    SesSharedReferences.setToken(RegisterActivity.this, infoBean.getToken());
                    SesSharedReferences.setRefreshToken(RegisterActivity.this, infoBean.getRefreshToken());
                    //主界面已打开时发送登录成功广播，否则启动主界面
                    if (SPUtils.getBoolean(RegisterActivity.this, Constants.IS_OPEN_MAIN)) {
                        Intent intent = new Intent(Constants.LOGIN_SUCCESS);
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case Constants.RESULT_EXEPTION_CODE:
                    /**
                     * 注册成功，但是在登录时失败，那么直接finish当前界面  重新进行登录
                     */
                    mFinishTV.setEnabled(true);
                    finish();
                    break;
                case Constants.RESULT_ERROR_CODE:
                    // Handled the same way as the exception case above: Finish is re-enabled and
                    // the screen closes.
                    mFinishTV.setEnabled(true);
                    finish();
                    break;
                case Constants.REGISTER_ERROR_CODE:
                    // Unlike the login failures, a registration failure keeps the screen open with
                    // Finish re-enabled so the form can be submitted again.
                    ToastUtils.shortShowStr(RegisterActivity.this, "注册失败，请重新注册");
                    mFinishTV.setEnabled(true);
                    break;
                //获取验证码失败
                case Constants.SEND_VALIDATECODE_ERROR_CODE:
                    // The countdown started in getCode is not stopped here, so the button stays
                    // disabled until the countdown runs out.
                    ToastUtils.shortShowStr(RegisterActivity.this, "获取验证码失败");
                    break;
                case Constants.REGISTER_SUC_CODE:
                    ToastUtils.shortShowStr(RegisterActivity.this, "注册成功");
                    // Plays a sound cue for the successful registration.
                    MediaPlayUtils mediaPlayUtils = new MediaPlayUtils();
                    mediaPlayUtils.play(RegisterActivity.this, R.raw.register);
                    // A fresh AES key string from ProduceKey is sent as the login iv; if making it
                    // throws, the error is only printed and no login is attempted.
                    try {
                        //此处调用产生秘钥的方法，产生秘钥字符串
                        String iv = ProduceKey.genAESStringkey();
                        //注册成功之后直接进行下一步 – 登录操作
                        login(mPhoneNumber, mPwd, iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Self-rescheduling one-second ticker: each run queues a TIME_COUNT_DOWN message to mHandler
     * one second later and reposts itself, so the first tick arrives about two seconds after
     * start.
     */
    private class RepetTask extends Handler implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(TIME_COUNT_DOWN, 1000);
            postDelayed(this, 1000);
        }

        public void start() {
            // Removing any pending run first keeps a second start from doubling the tick rate.
            removeCallbacks(this);
            postDelayed(this, 1000);
        }

        public void stop() {
            // Only cancels the next run; a tick message already queued on mHandler is still
            // delivered.
            removeCallbacks(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker and clears both queues, so no queued tick or reply is handled once the
        // screen is destroyed.
        mRepetTask.stop();
        mRepetTask.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }
}
