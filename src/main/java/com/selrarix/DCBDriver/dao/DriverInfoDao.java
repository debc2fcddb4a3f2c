/*
 * Builds request payloads for driver profile, vehicle, certification, bank card, location,
 * run-city and feedback calls, and posts them through the inherited postRequestLoadData or upload.
 * Each method fills a params object that is created on first use and kept in a field. It then
 * serializes that object to JSON with the shared Gson and passes the string on, so a later call
 * overwrites the fields but not a body already built. Some methods forward the raw reply to a
 * caller-supplied LoadingListener. The others parse the reply into a result bean, compare its
 * retCode with Constants.retCode_ok, and report to a Handler with a code from Constants or show a
 * toast.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;

import com.selrarix.DCBDriver.bean.CertifyResultBean;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.DriverInfoResultBean;
import com.selrarix.DCBDriver.bean.UserBankCardsReultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.netprotocal.NetWorkRequest;
import com.selrarix.DCBDriver.params.AddBankCardParams;
import com.selrarix.DCBDriver.params.AddRunCityParams;
import com.selrarix.DCBDriver.params.CertifyInfoParams;
import com.selrarix.DCBDriver.params.CheckBankCardParams;
import com.selrarix.DCBDriver.params.CheckCertifyInfoParams;
import com.selrarix.DCBDriver.params.CheckRunCityParams;
import com.selrarix.DCBDriver.params.DeleteBankCardParams;
import com.selrarix.DCBDriver.params.DeleteRunCityParams;
import com.selrarix.DCBDriver.params.DriverInfoParams;
import com.selrarix.DCBDriver.params.EmptyCarReportParams;
import com.selrarix.DCBDriver.params.FormParam;
import com.selrarix.DCBDriver.params.SuggestBackParams;
import com.selrarix.DCBDriver.params.UpdateCarInfoParams;
import com.selrarix.DCBDriver.params.UpdateDcbMoneyParams;
import com.selrarix.DCBDriver.params.UpdateDriverInfoParams;
import com.selrarix.DCBDriver.params.UpdateNickNameParams;
import com.selrarix.DCBDriver.params.UploadLocationInfoParams;
import com.selrarix.DCBDriver.params.WithDrawParams;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

import java.io.File;

public class DriverInfoDao extends NetWorkRequest {

	/**
	 * One Gson instance both writes every params object and parses every reply in this class.
	 */
	private Gson gson = new Gson();
	private DriverInfoParams driverInfoParam;
	private UpdateNickNameParams mUpdateNickNameParams;
	private SuggestBackParams mSuggestBackParams;
	private CheckCertifyInfoParams mCheckCertifyInfoParams;
	private CheckRunCityParams mCheckRunCityParams;
	private DeleteRunCityParams mDeleteRunCityParams;
	private AddRunCityParams mAddRunCityParams;
	private CheckBankCardParams mCheckBankCardParams;
	private AddBankCardParams mAddBankCardParams;
	private DeleteBankCardParams mDeleteBankCardParams;
	private WithDrawParams mWithDrawParams;
	private FormParam formParam;
	private UpdateDriverInfoParams mUpdateDriverInfoParams;
	private UpdateCarInfoParams mUpdateCarInfoParams;
	private CertifyInfoParams mCertifyInfoParams;
	private UpdateDcbMoneyParams mUpdateDcbMoneyParams;
	/**
	 * Location reports that carry a taskId use this object; the overload without a taskId uses
	 * mCurrLocationInfoParams, so the two never share fields.
	 */
	private UploadLocationInfoParams mLocationInfoParams;
	private UploadLocationInfoParams mCurrLocationInfoParams;
	private EmptyCarReportParams mEmptyCarReportParams;

	/**
	 * 获取完整的用户信息
	 *
	 * @param id
	 * @param handler
	 */
	public void getDriverInfo(String id, final Handler handler) {
		// The params object is reused across calls; only id is replaced, so nothing from an
		// earlier call can leak into the body.
		if (driverInfoParam == null) {
			driverInfoParam = new DriverInfoParams();
		}
		driverInfoParam.setId(id);
		// toJson runs before postRequestLoadData is entered, so the string passed holds exactly
		// the values set above, even if another call changes the field afterwards.
		postRequestLoadData(Urls.GET_DRIVER_INFO, gson.toJson(driverInfoParam), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				DriverInfoResultBean driverInfoResultBena = gson.fromJson(data, DriverInfoResultBean.class);
				// Only the ok branch attaches the parsed result to the message, under
				// GET_DATA_SUC; any other retCode sends GET_DATA_EXC with no data, and onFailure
				// sends GET_DATA_FAIL, giving the receiver three separate codes.
				if (driverInfoResultBena.retCode.equals(Constants.retCode_ok)) {
					HandlerMessageUtils.sendErrorMsg(handler, Constants.GET_DATA_SUC, driverInfoResultBena.result);
				} else {
					HandlerMessageUtils.sendErrorMsg(handler, Constants.GET_DATA_EXC);
				}
			}

			@Override
			public void onFailure(Exception exc) {
				HandlerMessageUtils.sendErrorMsg(handler, Constants.GET_DATA_FAIL);
			}

			// onEmpty does nothing here, so the handler gets no message in that case.
			@Override
			public void onEmpty() {

			}
		});
	}

	/**
	 * 上传文件
	 *
	 * @param userId
	 * @param fileType
	 * @param subDir
	 * @param uri
	 * @param handler
	 */
	public void uploadFile(String userId, String fileType, String subDir, String uri, final Handler handler) {
		// Like the other params fields, formParam is built once; all three of its values are set
		// on every call.
		if (formParam == null) {
			formParam = new FormParam();
		}
		formParam.setUserId(userId);
		formParam.setFileType(fileType);
		formParam.setSubDir(subDir);
		String formString = gson.toJson(formParam, FormParam.class);

		// uri is treated as a plain file-system pathname by new File, and the handler is handed to
		// upload unchanged.
		upload(formString, new File(uri), handler);

	}


	/**
	 * Every field is assigned on each call, null included; Gson by default leaves null fields out
	 * of the JSON, so a null argument sends no key rather than an empty value.
	 */
	public void updateDriverInfo(String driverId, String sex, String age, String logo,
			String companyName, String companyAddr, String bizLicPic, String taxRegCertPic, LoadingListener loading){
		if(mUpdateDriverInfoParams == null)
			mUpdateDriverInfoParams = new UpdateDriverInfoParams();
		mUpdateDriverInfoParams.driverId = driverId;
		mUpdateDriverInfoParams.sex = sex;
		mUpdateDriverInfoParams.age = age;
		mUpdateDriverInfoParams.logo = logo;
		mUpdateDriverInfoParams.companyName = companyName;
		mUpdateDriverInfoParams.companyAddr = companyAddr;
		mUpdateDriverInfoParams.bizLicPic = bizLicPic;
		mUpdateDriverInfoParams.taxRegCertPic = taxRegCertPic;
		postRequestLoadData(Urls.UPDATE_DRIVER_INFO, gson.toJson(mUpdateDriverInfoParams), loading);
	}

	/**
	 * 修改用户昵称
	 *
	 * @param id
	 * @param nickName
	 * @param handler
	 */
	public void updateNickName(String id, String nickName, final Handler handler) {
		if (mUpdateNickNameParams == null) {
			mUpdateNickNameParams = new UpdateNickNameParams();
		}
		mUpdateNickNameParams.id = id;
		mUpdateNickNameParams.nickName = nickName;

		postRequestLoadData(Urls.UPDATE_NICKNAME, gson.toJson(mUpdateNickNameParams), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
				// A non-ok retCode only shows the server's message as a toast and tells the
				// handler nothing; the handler hears UPDATE_NICKNAME_SUC_CODE on success and
				// UPDATE_NICKNAME_ERROR_CODE on a transport failure.
				if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
					HandlerMessageUtils.sendSucMsg(handler, Constants.UPDATE_NICKNAME_SUC_CODE);
				} else {
					ToastUtils.shortShowStr(commonResultBean.getMessage());
				}
			}

			@Override
			public void onFailure(Exception exc) {
				HandlerMessageUtils.sendErrorMsg(handler, Constants.UPDATE_NICKNAME_ERROR_CODE);
			}

			@Override
			public void onEmpty() {

			}
		});
	}


	/**
	 * Sends the position together with the task it belongs to; the reply goes straight to the
	 * caller's listener without parsing here.
	 */
	public void uploadLocationInfo(String driverId, String lng, String lat, String taskId,  LoadingListener loading){
		if(mLocationInfoParams == null){
			mLocationInfoParams = new UploadLocationInfoParams();
		}
		mLocationInfoParams.driverId = driverId;
		mLocationInfoParams.lastLng = lng;
		mLocationInfoParams.lastLat = lat;
		mLocationInfoParams.taskId = taskId;

		postRequestLoadData(Urls.UPLOAD_LOCATION, gson.toJson(mLocationInfoParams), loading);
	}

	/**
	 * This overload never assigns taskId on its own params object, so the body carries only
	 * driverId and the two coordinates plus whatever taskId that object already holds.
	 */
	public void uploadLocationInfo(String driverId, String lng, String lat,  LoadingListener loading){
		if(mCurrLocationInfoParams == null){
			mCurrLocationInfoParams = new UploadLocationInfoParams();
		}
		mCurrLocationInfoParams.driverId = driverId;
		mCurrLocationInfoParams.lastLng = lng;
		mCurrLocationInfoParams.lastLat = lat;

		postRequestLoadData(Urls.UPLOAD_LOCATION, gson.toJson(mCurrLocationInfoParams), loading);
	}

	/**
	 * All six route fields are overwritten on each call, and the listener is forwarded to
	 * postRequestLoadData untouched.
	 */
	public void emptyCarReport(String driverId, String fromProvince, String fromCity, String toProvince, String toCity, String emptyTime, LoadingListener locationListener){
		if(mEmptyCarReportParams == null){
			mEmptyCarReportParams = new EmptyCarReportParams();
		}
		mEmptyCarReportParams.driverId = driverId;
		mEmptyCarReportParams.fromProvince = fromProvince;
		mEmptyCarReportParams.fromCity = fromCity;
		mEmptyCarReportParams.toProvince = toProvince;
		mEmptyCarReportParams.toCity = toCity;
		mEmptyCarReportParams.emptyTime = emptyTime;
		postRequestLoadData(Urls.EMPTY_CAR_REPORT, gson.toJson(mEmptyCarReportParams), locationListener);
	}

	public void updateCarInfo(String driverId, String carClassifyId, String carPic1, String carPic2,  String extfuncId, String plateNo, String carVolume, float carLength,  float carWidth, float carHeight, String boxCarLength, String carLoad, String purchaseTime, LoadingListener loading){
		if(mUpdateCarInfoParams == null){
			mUpdateCarInfoParams = new UpdateCarInfoParams();
		}
		mUpdateCarInfoParams.driverId = driverId;
		mUpdateCarInfoParams.carClassifyId = carClassifyId;
		// These three optional fields are only assigned when non-empty, so an empty value keeps
		// what an earlier call stored; for example, carVolume "10" followed by a call with ""
		// still sends "10".
		if(!StringUtils.isEmpty(extfuncId))
			mUpdateCarInfoParams.extfuncId = extfuncId;
		if(!StringUtils.isEmpty(carVolume))
			mUpdateCarInfoParams.carVolume = carVolume;
		if(!StringUtils.isEmpty(carLoad))
			mUpdateCarInfoParams.carLoad = carLoad;
		// The dimensions are primitive floats, so Gson always writes them; a caller passing 0
		// sends 0 rather than omitting the key.
		mUpdateCarInfoParams.carLength = carLength;
		mUpdateCarInfoParams.carWidth = carWidth;
		mUpdateCarInfoParams.carHeight = carHeight;
		mUpdateCarInfoParams.boxcarLength = boxCarLength;
		mUpdateCarInfoParams.carPic1 = carPic1;
		mUpdateCarInfoParams.carPic2 = carPic2;
		mUpdateCarInfoParams.plateNo = plateNo;
		mUpdateCarInfoParams.purchaseTime = purchaseTime;
		postRequestLoadData(Urls.UPDATE_CAR_INFO, gson.toJson(mUpdateCarInfoParams), loading);
	}

	/**
	 * 认证信息
	 * @param driverId
	 * @param idCard
	 * @param name
	 * @param mobilePhone
	 * @param idCardFront
	 * @param idCardBack
	 * @param drivingLicPic
	 * @param vehicleLicPic
	 * @param carPolicyPic
	 * @param operationLicPic
	 * @param practiseLicPic
	 * @param carPic
	 * @param loading
	 */
	public void saveCertifyInfo(String driverId, String idCard, String name, String mobilePhone, String idCardFront,
								String idCardBack, String drivingLicPic, String vehicleLicPic, String carPolicyPic, String operationLicPic, String practiseLicPic, String carPic, LoadingListener loading){
		// All twelve certification fields are replaced on each call, so no value from a previous
		// submission survives.
		if(mCertifyInfoParams == null)
			mCertifyInfoParams = new CertifyInfoParams();
		mCertifyInfoParams.driverId = driverId;
		mCertifyInfoParams.idCard = idCard;
		mCertifyInfoParams.name = name;
		mCertifyInfoParams.mobilePhone = mobilePhone;
		mCertifyInfoParams.idCardFront = idCardFront;
		mCertifyInfoParams.idCardBack = idCardBack;
		mCertifyInfoParams.drivingLicPic = drivingLicPic;
		mCertifyInfoParams.vehicleLicPic = vehicleLicPic;
		mCertifyInfoParams.carPolicyPic = carPolicyPic;
		mCertifyInfoParams.carPic = carPic;
		mCertifyInfoParams.operationLicPic = operationLicPic;
		mCertifyInfoParams.practiseLicPic = practiseLicPic;
		postRequestLoadData(Urls.SAVE_CERTIFY_INFO, gson.toJson(mCertifyInfoParams), loading);
	}

	public void checkCertifyInfo(String driverId, final Handler handler){
		if(mCheckCertifyInfoParams == null)
			mCheckCertifyInfoParams = new CheckCertifyInfoParams();
		mCheckCertifyInfoParams.driverId = driverId;
		postRequestLoadData(Urls.CHECK_CERTIFY_INFO, gson.toJson(mCheckCertifyInfoParams), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				CertifyResultBean certifyResultBean = gson.fromJson(data, CertifyResultBean.class);
				// A body that parses to null counts as a refusal with no message.
				if(certifyResultBean != null && Constants.retCode_ok.equals(certifyResultBean.retCode)){
					if(certifyResultBean != null){
						// The result is stored in the static Constants.certifyInfoBean before the
						// message is sent, so whoever handles RESULT_SUC_CODE reads the data from
						// there; the message itself carries none.
						Constants.certifyInfoBean = certifyResultBean.result;
						HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);
					}
				} else {
					ToastUtils.shortShowStr(certifyResultBean == null ? null : certifyResultBean.message);
				}
			}

			@Override
			public void onFailure(Exception exc) {
				// A transport failure only shows this fixed toast; the handler receives no
				// message.
				ToastUtils.shortShowStr("retCode:100001");
			}

			@Override
			public void onEmpty() {

			}
		});
	}

	public void checkBankCard(String driverId,final Handler handler){
		if(mCheckBankCardParams == null)
			mCheckBankCardParams = new CheckBankCardParams();
		mCheckBankCardParams.driverId = driverId;
		postRequestLoadData(Urls.CHECK_BANK_CARD, gson.toJson(mCheckBankCardParams), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				UserBankCardsReultBean  userBankCardsReultBean = gson.fromJson(data, UserBankCardsReultBean.class);
				// The null check keeps an unparsable body off the getRetCode call; on ok the whole
				// bean travels as the message object, otherwise GET_DATA_EXC is sent with no data.
				if(userBankCardsReultBean != null &&userBankCardsReultBean.getRetCode().equals(Constants.retCode_ok)){
					HandlerMessageUtils.sendSucMsg(handler, Constants.GET_DATA_SUC, userBankCardsReultBean);
				} else {
					HandlerMessageUtils.sendSucMsg(handler, Constants.GET_DATA_EXC);
				}
			}

			// Nothing is posted on a transport failure, so the caller only hears about replies
			// that arrived.
			@Override
			public void onFailure(Exception exc) {

			}

			@Override
			public void onEmpty() {

			}
		});
	}

	public void addBankCard(String driverId, String accountName, String cardno, String bankName, String cardtype, final Handler handler){
		if(mAddBankCardParams == null)
			mAddBankCardParams = new AddBankCardParams();
		mAddBankCardParams.driverId = driverId;
		mAddBankCardParams.accountName = accountName;
		mAddBankCardParams.cardNo = cardno;
		mAddBankCardParams.bankName = bankName;
		mAddBankCardParams.cardType = cardtype;
		postRequestLoadData(Urls.ADD_BANK_CARD, gson.toJson(mAddBankCardParams), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
				// Both outcomes of a parsed reply reach the handler, as RESULT_SUC_CODE or
				// RESULT_EXEPTION_CODE; a transport failure below posts nothing.
				if(commonResultBean != null && commonResultBean.getRetCode().equals(Constants.retCode_ok)){
					HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);
				} else {
					HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
				}
			}

			@Override
			public void onFailure(Exception exc) {

			}

			@Override
			public void onEmpty() {

			}
		});
	}


	public void deleteBankCard(String driverId, String id, final Handler handler){
		if(mDeleteBankCardParams == null)
			mDeleteBankCardParams = new DeleteBankCardParams();
		mDeleteBankCardParams.driverId = driverId;
		mDeleteBankCardParams.id = id;
		postRequestLoadData(Urls.DELETE_BANK_CARD, gson.toJson(mDeleteBankCardParams), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
				// Same reply handling as addBankCard: RESULT_SUC_CODE on ok, RESULT_EXEPTION_CODE
				// for any other or unparsable reply.
				if(commonResultBean != null && commonResultBean.getRetCode().equals(Constants.retCode_ok)){
					HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);
				} else {
					HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
				}
			}

			@Override
			public void onFailure(Exception exc) {

			}

			@Override
			public void onEmpty() {

			}
		});
	}

	public void withDraw(String driverId, String cardId, String amount, final Handler handler){
		if(mWithDrawParams == null)
			mWithDrawParams = new WithDrawParams();
		mWithDrawParams.driverId = driverId;
		mWithDrawParams.cardId = cardId;
		// The amount is sent as the string given, without any check or conversion here.
		mWithDrawParams.amount = amount;
		postRequestLoadData(Urls.WITHDRAW, gson.toJson(mWithDrawParams), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
				if(commonResultBean != null && commonResultBean.getRetCode().equals(Constants.retCode_ok)){
					HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);
				} else {
					HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
				}
			}

			@Override
			public void onFailure(Exception exc) {
				// A transport failure sends the same RESULT_EXEPTION_CODE as a refused reply, so
				// the receiver cannot tell the two apart.
				HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
			}

			@Override
			public void onEmpty() {

			}
		});
	}

	public void getScoreMoney(String driverId, final Handler handler){
		// The driver id goes into the URL path with an empty body; for driverId "42" the request
		// goes to GET_USER_SCORE_MONEY + "/42". The Handler is passed straight to the inherited
		// overload.
		postRequestLoadData(Urls.GET_USER_SCORE_MONEY +"/"+driverId, "", handler);
	}

	public void addRunCity(String driverId, String province, String city, LoadingListener loading){
		if(mAddRunCityParams == null){
			mAddRunCityParams = new AddRunCityParams();
		}
		mAddRunCityParams.driverId = driverId;
		mAddRunCityParams.city = city;
		mAddRunCityParams.province = province;
		// Province and city are stored together with the driver; the listener gets the raw reply.
		postRequestLoadData(Urls.ADD_RUN_CITY, gson.toJson(mAddRunCityParams), loading);
	}

	public void checkRunCity(String driverId, LoadingListener loading){
		if(mCheckRunCityParams == null)
			mCheckRunCityParams = new CheckRunCityParams();
		mCheckRunCityParams.driverId = driverId;
		postRequestLoadData(Urls.CHECK_RUN_CITY, gson.toJson(mCheckRunCityParams), loading);
	}

	public void deleteRunCity(String runCityCertifyId, LoadingListener loading){
		if(mDeleteRunCityParams == null)
			mDeleteRunCityParams = new DeleteRunCityParams();
		// Only the run-city record id is sent, with no driverId.
		mDeleteRunCityParams.id = runCityCertifyId;
		postRequestLoadData(Urls.DELETE_RUN_CITY, gson.toJson(mDeleteRunCityParams), loading);
	}



	/**
	 * 意见反馈
	 *
	 * @param driverId
	 * @param title
	 * @param content
	 * @param loading
	 */
	public void suggestBack(String driverId, String title, String content, LoadingListener loading) {

		if (mSuggestBackParams == null) {
			mSuggestBackParams = new SuggestBackParams();
		}
		mSuggestBackParams.driverId = driverId;
		mSuggestBackParams.title = title;
		mSuggestBackParams.content = content;
		// Title and content are sent as given; the caller's listener receives the reply.
		postRequestLoadData(Urls.SUGGEST_BACK, gson.toJson(mSuggestBackParams), loading);
	}

	public void shareSucGetDcbMoney(String driverId, String code ){
		if(mUpdateDcbMoneyParams == null){
			mUpdateDcbMoneyParams = new UpdateDcbMoneyParams();
		}
		mUpdateDcbMoneyParams.driverId = driverId;
		mUpdateDcbMoneyParams.code = code;
		// There is no handler here: the only visible outcome is a toast on an ok reply, and every
		// other case ends silently.
		postRequestLoadData(Urls.UPDATE_DCB_MOENY, gson.toJson(mUpdateDcbMoneyParams), new LoadingListener() {
			@Override
			public void onSuccess(String data) {
				CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
				if(commonResultBean.getRetCode().equals(Constants.retCode_ok)){
					ToastUtils.shortShowStr("获得奖励币");
				}
			}

			@Override
			public void onFailure(Exception exc) {

			}

			@Override
			public void onEmpty() {

			}
		});
	}



}
