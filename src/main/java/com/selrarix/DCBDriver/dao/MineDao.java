/*
 * Wraps the driver's account-related server calls: activity list and detail, unrated waybills, the
 * order-taking and voice-broadcast switches, push state, app version and token refresh. Each
 * method fills a parameter object that is created on first use and then reused, serializes it with
 * the shared Gson instance and passes it to the inherited postRequestLoadData with a
 * LoadingListener. Success callbacks decode the reply and, when retCode equals
 * Constants.retCode_ok, forward data to the caller's Handler under a method-specific message code;
 * most other codes show the server message as a toast. refresh instead writes new tokens to
 * SesSharedReferences or opens a re-login dialog.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;
import android.text.TextUtils;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.ActivityResultBean;
import com.selrarix.DCBDriver.bean.CampaignInfoResultBean;
import com.selrarix.DCBDriver.bean.CheckPushStateResultBean;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.NotAssessWaybillResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.dialog.DialogSaveLogin;
import com.selrarix.DCBDriver.netprotocal.NetWorkRequest;
import com.selrarix.DCBDriver.params.ActivityInfoParams;
import com.selrarix.DCBDriver.params.CheckPushStateParams;
import com.selrarix.DCBDriver.params.GetAppVersionParam;
import com.selrarix.DCBDriver.params.NotAssessWaybillParams;
import com.selrarix.DCBDriver.params.RefreshTokenParams;
import com.selrarix.DCBDriver.params.UpdateReceriverTaskStateParams;
import com.selrarix.DCBDriver.params.UpdateVoiceParams;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 这是关于我的dao
 * 
 * 
 *继承了NetWorkRequest
 */

public class MineDao extends NetWorkRequest {

	/**
	 * Each request parameter object is overwritten on every call, but its body is serialized to a
	 * String before the request starts, so a later call does not alter a body already handed over.
	 */
	private UpdateVoiceParams mUpdateVoiceParams;
    private ActivityInfoParams mActivityInfoParams;
    private CheckPushStateParams mCheckPushStateParams;
    private UpdateReceriverTaskStateParams mUpdateReceriverTaskStateParams;
    private NotAssessWaybillParams mNotAssessWaybillParams;
    private GetAppVersionParam getAppVersionParam;
    private RefreshTokenParams mRefreshTokenParams;
    /**
     * Single Gson instance used for every request body and every reply parse in this class.
     */
    private Gson gson = new Gson();
    
    /**
	 * 查询活动列表
	 */
    public void checkActivityList(final Handler handler) {
		// Only the URL and listener are passed, with no request body, and the whole
		// ActivityResultBean rather than its result field goes to the Handler.
		postRequestLoadData(Urls.CHECK_ACTIVITY_LIST, new LoadingListener() {
			
			@Override
			public void onSuccess(String json) {
				ActivityResultBean resultBean = gson.fromJson(json, ActivityResultBean.class);
				// Gson returns null for empty input, and then nothing is sent; a non-ok retCode
				// only toasts, so the Handler gets no message in either case.
				if (resultBean!=null&&resultBean.retCode.equals(Constants.retCode_ok)) {
					HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE, resultBean);
				}else if (resultBean != null) {
					ToastUtils.shortShowStr(resultBean.message);
				}
			}
			
			@Override
			public void onFailure(Exception exception) {
				// Transport failures arrive as RESULT_EXEPTION_CODE, and the exception itself is
				// not forwarded.
				HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
			}

			// Empty replies are ignored, so a caller waiting on its Handler receives no message.
			@Override
			public void onEmpty() {
			}
		
		});
	}
    
    /**
     * 查询单个活动详情
     */
    public void checkActivityInfo(String id,final Handler handler) {

    	if (mActivityInfoParams == null) {
			mActivityInfoParams = new ActivityInfoParams();
		}
		// The same object is reused, so calling with "7" and then "9" sends two bodies whose id
		// fields are "7" and "9".
		mActivityInfoParams.id = id;
		postRequestLoadData(Urls.CHECK_ACTIVITY_Info, gson.toJson(mActivityInfoParams), new LoadingListener() {
			
			@Override
			public void onSuccess(String json) {
				CampaignInfoResultBean resultBean = gson.fromJson(json, CampaignInfoResultBean.class);
				if (resultBean!=null&&resultBean.retCode.equals(Constants.retCode_ok)) {
					// Unlike the list query, only resultBean.result is forwarded to the Handler.
					HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE, resultBean.result);
				}else if (resultBean != null) {
					ToastUtils.shortShowStr(resultBean.message);
				}
			}
			
			@Override
			public void onFailure(Exception exception) {
				HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
			}

			@Override
			public void onEmpty() {
			}
		
		});
	}
    
    /**
     * 查询未评价订单
     */
    public void checkNotAssessWaybill(String driverId,int currentPage,int pageCount,final Handler handler) {

    	if (mNotAssessWaybillParams == null) {
			mNotAssessWaybillParams = new NotAssessWaybillParams();
		}
    	// driverId, currentPage and pageCount are copied as given with no range checks, so the
    	// caller owns the paging values.
    	mNotAssessWaybillParams.driverId = driverId;
    	mNotAssessWaybillParams.currentPage = currentPage;
    	mNotAssessWaybillParams.pageCount = pageCount;
		postRequestLoadData(Urls.CHECK_NO_ASSRSS_WAYBILL, gson.toJson(mNotAssessWaybillParams), new LoadingListener() {
			
			@Override
			public void onSuccess(String json) {
				NotAssessWaybillResultBean resultBean = gson.fromJson(json, NotAssessWaybillResultBean.class);
				if (resultBean.retCode.equals(Constants.retCode_ok)) {
					HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE, resultBean.result);
				}else {
					ToastUtils.shortShowStr(resultBean.message);
				}
			}
			
			@Override
			public void onFailure(Exception exception) {
				HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
			}

			@Override
			public void onEmpty() {
			}
		
		});
	}
    
    /**
	 * 接单状态
	 */
    public void updateReceiverTaskState(String driverId,String isPush,final Handler handler) {
    	if (mUpdateReceriverTaskStateParams == null) {
    		mUpdateReceriverTaskStateParams = new UpdateReceriverTaskStateParams();
    	}
    	mUpdateReceriverTaskStateParams.driverId = driverId;
    	// isPush is captured by the callback and echoed as the message payload, letting the UI
    	// apply the state it asked for once the server accepts it.
    	mUpdateReceriverTaskStateParams.isPush = isPush;
    	postRequestLoadData(Urls.RECEIVER_TASK_STATE_UPDATE,gson.toJson(mUpdateReceriverTaskStateParams),  new LoadingListener() {
			
			@Override
			public void onSuccess(String json) {
				CommonResultBean resultBean = gson.fromJson(json, CommonResultBean.class);
				if (resultBean.getRetCode().equals(Constants.retCode_ok)) {
					HandlerMessageUtils.sendSucMsg(handler, Constants.UPDATE_RECERIVER_TASK_STATE_SUC_CODE, isPush);
				}else {
					ToastUtils.shortShowStr(resultBean.getMessage());
				}

			}
			
			@Override
			public void onFailure(Exception exception) {
				// A failed request sends UPDATE_RECERIVER_TASK_STATE_ERROR_CODE through sendSucMsg
				// with no payload, so callers tell the outcomes apart only by message code.
				HandlerMessageUtils.sendSucMsg(handler, Constants.UPDATE_RECERIVER_TASK_STATE_ERROR_CODE);
			}

			@Override
			public void onEmpty() {
				
			}
		
		});
	}
    
	/**
	 * 语音播报
	 */
    public void updateVoiceState(String driverId, String isVoice, final Handler handler) {
    	if (mUpdateVoiceParams == null) {
			mUpdateVoiceParams = new UpdateVoiceParams();
		}
    	mUpdateVoiceParams.driverId = driverId;
    	mUpdateVoiceParams.isVoice = isVoice;
		// The body is built from UpdateVoiceParams with driverId and isVoice, and success echoes
		// isVoice under UPDATE_VOICE_STATE_SUC_CODE.
		postRequestLoadData(Urls.RECEIVER_TASK_STATE_UPDATE,gson.toJson(mUpdateVoiceParams), new LoadingListener() {
			@Override
			public void onSuccess(String json) {
				CommonResultBean resultBean = gson.fromJson(json, CommonResultBean.class);
				if (resultBean.getRetCode().equals(Constants.retCode_ok)) {
					HandlerMessageUtils.sendSucMsg(handler, Constants.UPDATE_VOICE_STATE_SUC_CODE, isVoice);
				}else {
					ToastUtils.shortShowStr(resultBean.getMessage());
				}
			}

			@Override
			public void onFailure(Exception exception) {
				HandlerMessageUtils.sendSucMsg(handler, Constants.UPDATE_VOICE_STATE_ERROR_CODE);
			}

			@Override
			public void onEmpty() {

			}
		});
	}
    
     
    /**
     * 获取app版本
     */
    public void getAppVersion(Handler handler) {
    	if (getAppVersionParam == null) {
    		getAppVersionParam = new GetAppVersionParam();
		}
    	// App name and client type are fixed strings set on every call, so the request body is the
    	// same each time.
    	getAppVersionParam.setAppName("driver");
    	getAppVersionParam.setClientType("android");
    	
    	System.out.println("=="+"getAppVersion"+"=="+
    	gson.toJson(getAppVersionParam));
    	
    	// The Handler is passed straight to the inherited overload instead of a LoadingListener,
    	// so this class does no parsing of the version reply.
    	postRequestLoadData(Urls.GET_VERSION_URL, gson.toJson(getAppVersionParam), handler);
	}


    // 检查后台推送状态
    public void checkPushState(String driverId ,final Handler handler) {
    	if (mCheckPushStateParams == null) {
			mCheckPushStateParams = new CheckPushStateParams();
		}
    	mCheckPushStateParams.driverId = driverId;
		postRequestLoadData(Urls.CHECK_PUSH_STATE, gson.toJson(mCheckPushStateParams), new LoadingListener() {
			@Override
			public void onSuccess(String json) {
				CheckPushStateResultBean resultBean = gson.fromJson(json, CheckPushStateResultBean.class);
				// Only an ok retCode reaches the Handler with the push state; any other code is
				// dropped without a toast.
				if (resultBean.retCode.equals(Constants.retCode_ok)) {
					HandlerMessageUtils.sendSucMsg(handler, Constants.CHECK_PUSH_STATE_SUC_CODE,resultBean.result);
				}
			}

			@Override
			public void onFailure(Exception exception) {
				// Failure sends CHECK_PUSH_STATE_ERROR_CODE without a payload.
				HandlerMessageUtils.sendSucMsg(handler, Constants.CHECK_PUSH_STATE_ERROR_CODE);
			}

			@Override
			public void onEmpty() {

			}
		});
	}


    
	/**
     * 刷新token
     * refreshToken为空的情况下不发请求
     *
     * 记录刷新token的次数和上次刷新token的时间
     * refreshToken失效时弹出重新登录的对话框
     */
	 public void refresh(){
	 	// The counter is incremented before the empty-token check, so it also counts calls that
	 	// end up sending no request.
	 	Constants.refreshTokenCount+=1;
	 	if (mRefreshTokenParams == null) {
			mRefreshTokenParams = new RefreshTokenParams();
		}
		// userId is read and stored in the params even when the method returns early for a missing
		// refresh token.
		String userId = SesSharedReferences.getUserId(UIUtils.getContext());
	 	mRefreshTokenParams.setUserId(userId);
		String refreshToken = SesSharedReferences.getRefreshToken(UIUtils.getContext());
		if (TextUtils.isEmpty(refreshToken)) return;
		// The raw refresh token is not sent; for refreshToken "abc" and userId "12" the input to
		// Utils.Md5Encode is "refreshToken:abcuserId:12".
		String token = Utils.Md5Encode("refreshToken:"+refreshToken+"userId:"+userId);
		mRefreshTokenParams.setRefreshToken(token);

		postRequestLoadData(Urls.REFRESH_TOKEN_URL, gson.toJson(mRefreshTokenParams), new LoadingListener() {
			@Override
			public void onSuccess(String string) {
				LogUtils.e("result:",string);
				JSONObject json = null;
				String retCode = null;
				try {
					// org.json is used here instead of a bean, and a parse error leaves json and
					// retCode null.
					json = new JSONObject(string);
					retCode = json.getString("retCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// retCode is null when parsing fails, so comparing in this order never throws.
				if (Constants.retCode_ok.equals(retCode)){
					JSONObject result;
					try {
						result = json.getJSONObject("result");
						// Each token is stored only when it is non-empty; a missing key throws
						// JSONException, which skips the remaining stores but not the tokenTime
						// update below.
						if (!TextUtils.isEmpty(result.getString("token"))){
							SesSharedReferences.setToken(UIUtils.getContext(),result.getString("token"));
						}
						if (!TextUtils.isEmpty(result.getString("refreshToken"))){
							SesSharedReferences.setRefreshToken(UIUtils.getContext(),result.getString("refreshToken"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// tokenTime is recorded for every ok reply, even if storing the tokens failed.
					Constants.tokenTime = StringUtils.getNowTime();
				}else if (retCode != null && retCode.equals(Constants.refreshTokenCode)){
					DialogSaveLogin saveLogin = new DialogSaveLogin(BaseActivty.context, R.style.DialogTheme);
                    saveLogin.show();
					// Touches outside the dialog do not dismiss it, so the user has to respond to
					// the re-login prompt.
					saveLogin.setCanceledOnTouchOutside(false);
				}

			}

			// Transport failures are silent: the stored tokens, tokenTime and the dialog are all
			// left untouched.
			@Override
			public void onFailure(Exception exception) {

			}

			@Override
			public void onEmpty() {

			}
		});
	 }
}
