/*
 * Runs the login screen. Text watchers keep the login button enabled only while both fields are
 * non-empty. A tap validates the trimmed input, shows a progress dialog, generates an AES key and
 * passes the credentials, key and push registration id to the DAO. The DAO's reply arrives on
 * mHandler, which closes the dialog; on success it stores the user id and tokens, then either
 * broadcasts a login event or opens the main screen. Other clicks open registration, password
 * reset or a title-bar popup linking to web pages, and two back presses within two seconds shut
 * the app down.
 */
package com.selrarix.DCBDriver.activitys.RegisterLogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.mine.WebViewActivity;
import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.bean.LoginInfoBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.dao.LoginRegistDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.params.pushDevice;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.ProduceKey;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;

@SuppressLint("HandlerLeak") 
public class LoginActivity extends BaseActivty implements View.OnClickListener, TextWatcher {
	private XClearEditText mUserName;
	private XClearEditText mPwd;
	private TextView mLogin;
	private TextView mRegister;
	private TextView mForgetPwd;
	/**
	 * Rebuilt on every tap of the title's right text; the about and help items dismiss it after
	 * launching their page.
	 */
	private PopupWindow mPopupWindow;
	private LoginRegistDao mDao = new LoginRegistDao(); 
	/**
	 * Created on the first login tap and reused afterwards. The handler dismisses it, and login is
	 * only called after it is shown, so it always exists when a reply arrives.
	 */
	private CustomProgressDialog mLoadingDialog;

	@Override
	protected View initSuccessView() {
		View loginView=View.inflate(this, R.layout.activity_login, null);
		initTitle(loginView);
		mUserName=(XClearEditText)loginView.findViewById(R.id.edt_name);
		mPwd=(XClearEditText)loginView.findViewById(R.id.edt_pwd);
		mLogin=(TextView)loginView.findViewById(R.id.tv_login);
		mRegister=(TextView)loginView.findViewById(R.id.tv_register);
		mForgetPwd=(TextView)loginView.findViewById(R.id.tv_forget_pwd);
		return loginView;
	}

	@Override
	protected void loadData(LoadingListener loadDataListener) {
		// Reports success immediately with no result, because nothing needs to be fetched.
		loadDataListener.onSuccess(null);
	}

	@Override
	protected void refreshSuccessView() {
		setClickEvent();
	}
	@Override
	protected void readTheContacts() {
	}
	private void setClickEvent() {
		mLogin.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mForgetPwd.setOnClickListener(this);
		// Both fields use this activity as their watcher, so an edit to either one re-evaluates
		// the button in isCanClick.
		mUserName.addTextChangedListener(this);
		mPwd.addTextChangedListener(this);
	}

	private void initTitle(View loginView) {
		new TitleBarUtils(loginView).setLeftImageListener(this).setMiddleTitleText("登录")
		.setRightText("更多").setRightTextListener(this);
	}
	/**
	 * 显示popupwindow
	 */
	private void showPopupWindow(View view) {
		mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View moreView = View.inflate(this, R.layout.login_more_popup_view, null);
		TextView aboutApplication = (TextView) moreView.findViewById(R.id.loginmore_about_application);
		TextView useHelp = (TextView) moreView.findViewById(R.id.loginmore_use_help);
		mPopupWindow.setContentView(moreView);
		// Focusable and outside-touchable, with a transparent background set, so a touch outside
		// the popup can dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.showAsDropDown(view);
		// The menu items send their clicks back to this activity's onClick, which tells them apart
		// by id.
		aboutApplication.setOnClickListener(this);
		useHelp.setOnClickListener(this);
	}
    /*逻辑事件处理*/  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			String userName = mUserName.getText().toString().trim();
			String password = mPwd.getText().toString().trim();
			// These checks use trimmed text, so whitespace-only input is caught here even though
			// isCanClick, which does not trim, may have enabled the button.
			if (StringUtils.isEmpty(userName)) {
				ToastUtils.shortShowStr(this,"请输入手机号");
				return;
			}
			if (StringUtils.isEmpty(password)) {
				ToastUtils.shortShowStr(this,"请输入密码");
				return;
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new CustomProgressDialog(this);
			}
			mLoadingDialog.show();
			mLoadingDialog.setLoadMessage("正在登录中");
			
			try {
                // A new key is generated for every attempt and sent with the credentials; if
                // generation throws, the exception is only printed and no request is sent.
                String key = ProduceKey.genAESStringkey();
				login(userName, password, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.tv_register:
			Intent registIntent = new Intent(this, RegisterActivity.class);
			// Request code 1 is matched in onActivityResult, so a successful registration also
			// closes this screen.
			startActivityForResult(registIntent, 1);
			break;
		case R.id.tv_forget_pwd:
			Intent forgotPwdIntent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(forgotPwdIntent);
			break;
		case R.id.loginmore_about_application:
			Intent aboutIntent = new Intent(this,WebViewActivity.class);
			// WebViewActivity receives the page address under "url" and its heading under "title".
			aboutIntent.putExtra("url", Urls.ABOUT_APPLICATION);
			aboutIntent.putExtra("title", "关于应用");
			startActivity(aboutIntent);
			mPopupWindow.dismiss();
			break;
		case R.id.loginmore_use_help:
			Intent useIntent = new Intent(this,WebViewActivity.class);
			useIntent.putExtra("url", Urls.USEFUL_HELP);
			useIntent.putExtra("title", "使用帮助");
			startActivity(useIntent);
			mPopupWindow.dismiss();
			break;
		case R.id.title_left_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			// Anchors the popup below the title's right text view.
			showPopupWindow(findViewById(R.id.title_right_textview));
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.RESULT_SUC_CODE:
					mLoadingDialog.dismiss();
					// The success message carries a LoginInfoBean in obj; its user id, token and
					// refresh token are saved before any navigation.
					LoginInfoBean infoBean = (LoginInfoBean) msg.obj;
                    SesSharedReferences.setUserId(LoginActivity.this,infoBean.getUserId());
                    SesSharedReferences.setToken(LoginActivity.this, infoBean.getToken());
                    SesSharedReferences.setRefreshToken(LoginActivity.this, infoBean.getRefreshToken());
                    // If the IS_OPEN_MAIN flag is true, the LOGIN_SUCCESS broadcast is sent and no
                    // activity is started; otherwise MainActivity is launched. Either way, this
                    // screen then finishes.
                    if(SPUtils.getBoolean(LoginActivity.this,Constants.IS_OPEN_MAIN)){
                        Intent intent = new Intent(Constants.LOGIN_SUCCESS);
                        sendBroadcast(intent);
                    }else{
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
					finish();
					break;
				// An exception reply only closes the dialog with no message, while
				// RESULT_ERROR_CODE also shows a toast asking the user to log in again.
				case Constants.RESULT_EXEPTION_CODE:
					mLoadingDialog.dismiss();
					break;
				case Constants.RESULT_ERROR_CODE:
					mLoadingDialog.dismiss();
					ToastUtils.shortShowStr(LoginActivity.this,"登录失败，请重新登录");
					break;
			}
		}

	};

	void login(String loginName, String loginPassword,String key) {
		// The JPush registration id travels with the login inside a pushDevice object.
		String rid =  JPushInterface.getRegistrationID(this);
		pushDevice push = new pushDevice();
		push.setRegistrationId(rid);
		mDao.Login(loginName, loginPassword,key, push, mHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a registration that returns RESULT_OK closes the login screen; cancelling it leaves
		// this screen open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	 @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	   	// Back is consumed here, so it never closes this activity on its own and always goes
	   	// through the double-press exit check.
	   	if (keyCode == KeyEvent.KEYCODE_BACK) {
	   		exit();
	   		return true;
	   		}
	   		return super.onKeyDown(keyCode, event);
	   	}
	   	private long exitTime;
	  /**
	   * 退出应用程序
	   */
	   	public void exit() {
	   		// exitTime starts at 0, so the first press always shows the toast. Example: a press at
	   		// 10000 ms sets exitTime; a second press at 11500 ms, 1500 ms later, exits, while one
	   		// at 12500 ms shows the toast again and restarts the window.
	   		if ((System.currentTimeMillis() - exitTime) >2000) {
	   			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	   			exitTime = System.currentTimeMillis();
	   		} else {
	   			LogUtils.e(BaseApplication.activitys.toString());
	   			// A second press within the window shuts down the whole app through
	   			// BaseApplication, not just this screen.
	   			BaseApplication.getInstance().destory();
	   			
	   		}
	   	}

	   @Override
	   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	   	
	   }

	   @Override
	   public void onTextChanged(CharSequence s, int start, int before, int count) {
	   	isCanClick();
	   }

	   @Override
	   public void afterTextChanged(Editable s) {
	   	
	   }
	   void isCanClick(){
	   	// Uses untrimmed text, so a field holding only spaces still enables the button; an empty
	   	// field turns it grey and disables it.
	   	if(StringUtils.isEmpty(mUserName.getText().toString()) || StringUtils.isEmpty(mPwd.getText().toString())){
                mLogin.setBackgroundResource(R.drawable.common_corner_bg_gray);
                mLogin.setEnabled(false);
	   	}else{
	   		mLogin.setBackgroundResource(R.drawable.common_login_selector);
	   		mLogin.setEnabled(true);
	   	}
	   }
}
