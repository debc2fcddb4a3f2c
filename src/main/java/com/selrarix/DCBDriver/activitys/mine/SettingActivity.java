/*
 * Settings screen for a driver account: it opens the message list, channel, feedback and web pages
 * for terms, rules and about, toggles two server-side flags (task push and sound), checks for a
 * newer app version and logs out. Every network reply comes back through the single mHandler,
 * keyed by msg.what. The two switch icons change only in that handler or in initVoiceAndPushState,
 * which draws them from the flags cached in SesSharedReferences. loadData asks the server for the
 * current flags, and that reply overwrites the cache and redraws. The version check and logout
 * share one success code, so isGetAppVersion records which request the next such reply belongs to.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.RegisterLogin.LoginActivity;
import com.selrarix.DCBDriver.activitys.message.MessageListActivity;
import com.selrarix.DCBDriver.bean.CheckPushStateResultBean;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.GetAppVersionResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.dao.LoginRegistDao;
import com.selrarix.DCBDriver.dao.MineDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;
import com.selrarix.DCBDriver.utils.DialogHelper;
import com.selrarix.DCBDriver.utils.FileLoadUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

public class SettingActivity extends BaseActivty implements View.OnClickListener{

	private RelativeLayout mTos;
	private RelativeLayout mDriverRules;
	private RelativeLayout mAboutWe;
	private RelativeLayout mSystemMsgRl;
	private RelativeLayout mDriverChannelRl;
	private RelativeLayout mSuggestBackRl;
	private RelativeLayout mCheckUpdate;
	private ImageView mSoundRemindIV;
	private ImageView mReceiverTaskIV;
	private TextView mCurrVersionCode;
	private TextView mExitLogin;
	
	/**
	 * Cached push flag: 1 means on and any other value is treated as off, both when drawing and
	 * when choosing what a tap sends.
	 */
	private int mIsPushOpen;
	private int mIsVoiceOpen;
	private boolean mIsReceiver;
	/**
	 * Built on the first logout attempt and reused for later ones.
	 */
	private CustomProgressDialog mLoadingDialog;
	private MineDao mMineDao = new MineDao();
	LoginRegistDao dao = new LoginRegistDao();
    private Dialog lDialog;
    Gson gson = new Gson();
    /**
     * Set just before the version request and cleared when a RESULT_SUC_CODE reply is read as its
     * answer.
     */
    private boolean isGetAppVersion;

	/**
	 * Needed by the version reply branch to offer the download, so it must exist before that reply
	 * is handled.
	 */
	private FileLoadUtils fileLoadUtils;

	
	@Override
	protected View initSuccessView() {
		
		// Every view field below is looked up from this inflated layout, so later methods depend
		// on this having run.
		View settingView = View.inflate(UIUtils.getContext(), R.layout.mine_activity_setting,null);
		
		initTitle(settingView);
		
		mTos = (RelativeLayout) settingView.findViewById(R.id.setting_tos);
		mDriverRules = (RelativeLayout) settingView.findViewById(R.id.setting_driver_rules);
		mAboutWe = (RelativeLayout) settingView.findViewById(R.id.setting_about_we);
		mSystemMsgRl = (RelativeLayout) settingView.findViewById(R.id.setting_system_msg);
		mDriverChannelRl = (RelativeLayout) settingView.findViewById(R.id.setting_driver_channel_rl);
		mSuggestBackRl = (RelativeLayout) settingView.findViewById(R.id.setting_feelback);
		mCheckUpdate = (RelativeLayout) settingView.findViewById(R.id.setting_check_update);
		mSoundRemindIV = (ImageView) settingView.findViewById(R.id.setting_sound_remind_iv);
		mReceiverTaskIV = (ImageView) settingView.findViewById(R.id.setting_receive_task_iv);
		mCurrVersionCode = (TextView) settingView.findViewById(R.id.setting_version_code_tv);
		mExitLogin = (TextView) settingView.findViewById(R.id.setting_exit_login);
		
		return settingView;
	}
	
	private void initTitle(View settingView) {
		new TitleBarUtils(settingView).setLeftImageRes(R.mipmap.back_left_white)
			.setLeftImageListener(this).setMiddleTitleText("设置");
	}
	

	@Override
	protected void loadData(LoadingListener listener) {
		
		listener.onSuccess(null);
		// Created before the flag request is sent, and so before the user can tap the update row.
		fileLoadUtils = new FileLoadUtils(this);
		// 开关以服务器上的状态为准,结果由551返回
		mMineDao.checkPushState(SesSharedReferences.getUserId(this), mHandler);
	}

	@Override
	protected void refreshSuccessView() {
		
		// Draws the switches from the cached flags first. The server reply to checkPushState later
		// overwrites the cache and calls initVoiceAndPushState again.
		initVoiceAndPushState();
		setClickEvent();
		
	}

	@Override
	protected void readTheContacts() {}

	private void initVoiceAndPushState() {

		// Values come from local preferences, not from the server. Only 1 draws the on icon, so a
		// stored 2, for example, shows as off.
		mIsPushOpen = SesSharedReferences.getIsPushPlay(this);
		mIsVoiceOpen = SesSharedReferences.getIsVoicePlay(this);
		
		//1是开，0是关
		if(mIsPushOpen == 1){
			LogUtils.e("istask开"+mIsPushOpen);
			mReceiverTaskIV.setImageResource(R.mipmap.wode_shezhi_kai);
		}else{
			LogUtils.e("istask关"+mIsPushOpen);
			mReceiverTaskIV.setImageResource(R.mipmap.wode_shezhi_guan);
		}
		
		if(mIsVoiceOpen == 1){
			LogUtils.e("isVoice开"+mIsVoiceOpen);
			mSoundRemindIV.setImageResource(R.mipmap.wode_shezhi_kai);
		}else{
			LogUtils.e("isVoice关"+mIsVoiceOpen);
			mSoundRemindIV.setImageResource(R.mipmap.wode_shezhi_guan);
		}

	}

	private void setClickEvent() {
		mTos.setOnClickListener(this);
		mDriverRules.setOnClickListener(this);
		mAboutWe.setOnClickListener(this);
		mSystemMsgRl.setOnClickListener(this);
		mDriverChannelRl.setOnClickListener(this);
		mSuggestBackRl.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mSoundRemindIV.setOnClickListener(this);
		mReceiverTaskIV.setOnClickListener(this);
		mExitLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_system_msg:
			Intent intent = new Intent(this, MessageListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.setting_sound_remind_iv:
			// Sends the opposite of the current state and leaves the icon alone. The switch takes
			// the value sent only when code 553 arrives.
			if(mIsVoiceOpen == 1){
				// Any value other than 1 counts as off here, so the tap sends "1".
				LogUtils.e("有声音，关闭声音");
				updateVoiceState("0");
			}else{
				LogUtils.e("没有声音，开启声音");
				updateVoiceState("1");
			}
			break;
			
		case R.id.setting_receive_task_iv:
			// Like the sound switch, the icon and mIsPushOpen stay unchanged until the handler
			// gets the success reply.
			if(mIsPushOpen == 1){
			    updateReceiverTaskState("0");
			}else{
			    updateReceiverTaskState("1");
			}
			break;

		case R.id.setting_driver_channel_rl:
			Intent channelIntent = new Intent(this, DriverChannelActivity.class);
			startActivity(channelIntent);
			break;
			
		case R.id.setting_feelback:
			Intent suggestIntent = new Intent(this, SuggestBackActivity.class);
			startActivity(suggestIntent);
			break;
			
		case R.id.setting_tos:
			Intent tosIntent = new Intent(this, WebViewActivity.class);
			// WebViewActivity receives the page to load under "url" and the title text under
			// "title". The same pair is used for the rules and about pages below.
			tosIntent.putExtra("url", Urls.SERVICE_PROVISION);
			tosIntent.putExtra("title", "服务条款");
			startActivity(tosIntent);
			break;
			
		case R.id.setting_driver_rules:
			Intent rulesIntent = new Intent(this, WebViewActivity.class);
			rulesIntent.putExtra("url", Urls.DRIVER_RULE);
			rulesIntent.putExtra("title", "司机守则");
			startActivity(rulesIntent);
			break;
			
		case R.id.setting_about_we:
			Intent abountWeIntent = new Intent(this, WebViewActivity.class);
			abountWeIntent.putExtra("url", Urls.ABOUT_WE);
			abountWeIntent.putExtra("title", "关于我们");
			startActivity(abountWeIntent);
			break;
		case R.id.setting_check_update:
			getAppVersion();
			LogUtils.e("update");
			break;
		case R.id.setting_exit_login:
			showCustomMessage();
			break;
		// The title bar's back image uses this listener (see initTitle), so it closes the screen.
		case R.id.title_left_imageview:
			finish();
			break;
		}
	}
	
	private void showCustomMessage() {
        // The dialog is kept in lDialog so the callback can dismiss it. RIGHT dismisses and logs
        // out, while LEFT only dismisses.
        lDialog = DialogHelper.creatDialog(this, "是否退出登录？", "确定", "取消", new DialogCallBack() {
			@Override
			public void opType(int opType) {
				switch (opType) {
				case Constants.DIALOG_OP_TYPE.LEFT:
					lDialog.dismiss();
					break;
				case Constants.DIALOG_OP_TYPE.RIGHT:
					lDialog.dismiss();
					loginOut();
					break;
				}
			}
		});
        lDialog.show();
	}
	
	private void loginOut(){
	    if (mLoadingDialog == null) {
	        mLoadingDialog = new CustomProgressDialog(this);
	    }
	    // The progress dialog stays up until the handler's logout branch or exception branch
	    // dismisses it.
	    mLoadingDialog.show();
	    // With isGetAppVersion false, a RESULT_SUC_CODE reply is handled as this logout's result.
	    dao.loginOut(SesSharedReferences.getUserId(this), mHandler);
	}

	/**
	 * 接受任务
	 */
	private void updateReceiverTaskState(String isPush) {
		mMineDao.updateReceiverTaskState(SesSharedReferences.getUserId(this),isPush, mHandler);
	}
	
	/**
	 * 更新声音设置
	 */
	private void updateVoiceState(String isVoice) {
		mMineDao.updateVoiceState(SesSharedReferences.getUserId(this), isVoice, mHandler);
	}
	
	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * builds the activity, and handlers may touch views directly.
	 */
	Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case Constants.CHECK_PUSH_STATE_SUC_CODE:
				// Stores the server's flags and redraws both switches from them.
				CheckPushStateResultBean.StateInfoBean state = (CheckPushStateResultBean.StateInfoBean) msg.obj;
				SesSharedReferences.setIsPushPlay(SettingActivity.this, state.isPush);
				SesSharedReferences.setIsVoicePlay(SettingActivity.this, state.isVoice);
				// Redrawing is needed because initVoiceAndPushState reads the preferences just
				// written, not the state bean.
				initVoiceAndPushState();
				break;

			case Constants.UPDATE_RECERIVER_TASK_STATE_SUC_CODE:
				// Follows the value the request sent (msg.obj), so two quick taps that both send
				// the same value leave the switch at that value.
				if("0".equals(msg.obj)){
					LogUtils.e("istask关");
					mReceiverTaskIV.setImageResource(R.mipmap.wode_shezhi_guan);
					SesSharedReferences.setIsPushPlay(SettingActivity.this, 0);
					// Keeping the field in step means the next tap sends the opposite of this new
					// value.
					mIsPushOpen = 0;
				}else{
					LogUtils.e("istask开");
					mReceiverTaskIV.setImageResource(R.mipmap.wode_shezhi_kai);
					SesSharedReferences.setIsPushPlay(SettingActivity.this, 1);
					mIsPushOpen = 1;
				}
				break;
				
			case Constants.UPDATE_VOICE_STATE_SUC_CODE:
				// The same for sound.
				if("0".equals(msg.obj)){
					LogUtils.e("isVoice关");
					mSoundRemindIV.setImageResource(R.mipmap.wode_shezhi_guan);
					SesSharedReferences.setIsVoicePlay(SettingActivity.this, 0);
					mIsVoiceOpen = 0;
				}else{
					LogUtils.e("isVoice开");
					mSoundRemindIV.setImageResource(R.mipmap.wode_shezhi_kai);
					SesSharedReferences.setIsVoicePlay(SettingActivity.this, 1);
					mIsVoiceOpen = 1;
				}
				break;
				
               case Constants.RESULT_SUC_CODE:
                // the same success code answers both the version check and the logout request
                if (isGetAppVersion) {
                    // Cleared before parsing, so a later logout reply with the same code reaches
                    // the logout branch.
                    isGetAppVersion = false;
                    GetAppVersionResultBean appVersionResult = gson.fromJson((String)msg.obj, GetAppVersionResultBean.class);
                    if (appVersionResult != null && appVersionResult.getRetCode().equals(Constants.retCode_ok)
                            && appVersionResult.getResult() != null) {
                        // Compares integers: a server versionNo of "12" against a local version
                        // code of 11 offers the download, while "11" or an empty value shows the
                        // up-to-date toast.
                        if (!StringUtils.isEmpty(appVersionResult.getResult().getVersionNo()) && 
                            Integer.parseInt(appVersionResult.getResult().getVersionNo()) > Utils.getVersionCode(SettingActivity.this)) {
                            fileLoadUtils.showCustomMessage(appVersionResult.getResult().getDloadUrl());
                        } else {
                            ToastUtils.shortShowStr(SettingActivity.this, "已经是最新版本");
                        }
                    } else {
                        ToastUtils.shortShowStr(SettingActivity.this, "未查询到版本信息");
                    }
                    // This break keeps the version reply from falling through into the logout
                    // handling below.
                    break;
                }
                mLoadingDialog.dismiss();
                CommonResultBean commonResultBean = gson.fromJson((String)msg.obj, CommonResultBean.class);
                if (commonResultBean != null && commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                    // Local preferences are wiped before the login screen opens, and finish()
                    // removes this screen so it is not left behind the login.
                    SesSharedReferences.cleanShare(SettingActivity.this);
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (commonResultBean != null) {
                    ToastUtils.shortShowStr(SettingActivity.this, commonResultBean.getMessage());
                }
                break;
               case Constants.RESULT_EXEPTION_CODE:
                // Dismisses the progress dialog that loginOut showed before telling the user the
                // logout failed.
                mLoadingDialog.dismiss();
                ToastUtils.shortShowStr(SettingActivity.this, "退出登录失败");
                break;
			}
		}
	};
	
	
    /**
     * 获取服务器上的最新版本信息
     */
    void getAppVersion(){
        // The flag must be set before the request so its reply is routed to the version branch.
        isGetAppVersion = true;
        mMineDao.getAppVersion(mHandler);
    }

}
