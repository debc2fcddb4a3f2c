/*
 * Shows one waybill to the driver and drives its next step: warehouse arrival, shipment start or
 * delivery upload, plus cancelling. Loading is a two-step chain through mHandler. loadData asks
 * for the task detail, that reply supplies the shipper id for a second request, and only the
 * shipper reply reports success to the loading listener; refreshSuccessView then fills the screen
 * from both stored beans. The waybill state string from the launching intent decides which
 * controls show and what the main button does, and a successful arrival moves it to "3" so the
 * same button then starts shipment. Every network reply comes back as a Message to mHandler, which
 * closes the matching dialog, shows a toast and may broadcast, finish or open the next page.
 */
package com.selrarix.DCBDriver.activitys.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.task.RoutePathActivity;
import com.selrarix.DCBDriver.activitys.task.UploadWaybillActivity;
import com.selrarix.DCBDriver.bean.ShipperDetailResultBean;
import com.selrarix.DCBDriver.bean.ShipperPriceTaskInfoResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.dialog.CancleWaybillDialog;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;
import com.selrarix.DCBDriver.utils.DialogHelper;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.ShipperInfoView;
import com.selrarix.DCBDriver.view.StateInfoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运单详情界面
 */
public class WaybillDetailActivity extends BaseActivty implements View.OnClickListener, CancleWaybillDialog.OnDialogClickListener {
	/**
	 * Serves the task-detail and cancel requests, while mDao below serves shipper detail,
	 * warehouse arrival and shipment start; both deliver their results to mHandler.
	 */
	private HomeTaskDao mTaskDao = new HomeTaskDao();
	private StateInfoView mShipperInfoTitle;
	private ShipperInfoView mShipperInfoView;
	private TextView mRoutePathUpload;
	private TextView mNumber;
	private TextView mTakeCargoTime;
	private TextView mSelectDriverEndTime;
	private TextView mStartLocation;
	private TextView mPathWayLocation;//途径地一
	private LinearLayout mPathWayLl;
	private TextView mPathWayTwoLocation;//途径地二
	private LinearLayout mPathWayTwoLl;
	private TextView mContactOne;//途径地一联系人
	private TextView mPhoneNumOne;//途径地一手机号
	private TextView mContactTwo;
	private TextView mPhoneNumTwo;
	private TextView mEndLocation;
	private TextView mOfferMode;
	private TextView mOfferPrice;
	private TextView mCarNeeds;
	private TextView mAccountMethod;//结算方式
	private TextView mSendGoodsCompany;
	private TextView mContact;
	private TextView mTel;
	private TextView mModel;
	private TextView mOther;
	private TextView mEnsuewInfo;
	/**
	 * The title bar's right-hand cancel text, looked up after TitleBarUtils builds the bar. It is
	 * hidden in states that offer no cancel and before moving to the second detail page.
	 */
	private TextView mTitleRightTV;
	/**
	 * These confirmation dialogs are rebuilt on each button press and dismissed by mHandler when
	 * the request answers, so they must stay assigned until then.
	 */
	private Dialog mWareHouseDialog;
	private Dialog mShipmentDialog;
	/**
	 * Created on the first load and reused after that; it stays up across both requests of the
	 * load chain.
	 */
	private Dialog mLoadingDialog;
	private LoadingListener mLoadingListener;
	/**
	 * Read from the "taskId" extra in loadData; every request and outgoing intent for this waybill
	 * uses it.
	 */
	private String mTaskId;
	/**
	 * Filled from the task bean in initData and sent with the cancel request, so it stays null
	 * until the screen has been filled.
	 */
	private String mTaskNo;
	private String mShipperId;
	private TextView mTakeMan;
	private TextView mTakeMobilePhone;
	private TaskDao mDao = new TaskDao();
	/**
	 * Starts as the "waybill_state" extra and may be null. initData and onClick compare it to
	 * string codes, a warehouse success rewrites it to "3", and the cancel request sends it as the
	 * cancel step.
	 */
	private String mWaybillState;//运单状态
	/**
	 * Set when the task detail arrives; initData, the same-city check after shipment and the
	 * hand-off to the second page all read it.
	 */
	private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskDetailBean;
	/**
	 * Set when the shipper detail arrives; initShipperInfo reads its fields without a null check.
	 */
	private ShipperDetailResultBean.ShipperDetailInfoBean mInfoBean;
	private LinearLayout mContactLL;
	private LinearLayout mContactOneLL;
	private LinearLayout mContactTwoLL;
	private LinearLayout mPhoneNumLL;
	private LinearLayout mPhoneNumOneLL;
	private LinearLayout mPhoneNumTwoLL;
	private LinearLayout mTakeManLL;
	private LinearLayout mTakeManPhoneLL;
	private TextView mTollFeeTV;
	private TextView mReturnFeeTV;
	private TextView mReturnBillTV;
	private TextView mStevedoringTV;
	private TextView mBaleSizeTV;
	private TextView mWeightTV;
	private LinearLayout mWeightLL;
	private LinearLayout mBaleSizeLL;
	private LinearLayout mOtherLL;
	private LinearLayout mCostChangeLL;
	private LinearLayout mBackTraceCostLL;
	private LinearLayout mTollCostLL;
	private LinearLayout mReturnBillCostLL;
	private TextView mBackTraceCostTV;
	private TextView mTollCostTV;
	private TextView mReturnBillCostTV;
	private LinearLayout mSendGoodsCompanyLL;
	private LinearLayout mReturnBillReasonLL;
	/**
	 * Cancel dialog from the latest title-bar tap; clickEnsure reads the typed reason from it.
	 */
	private CancleWaybillDialog mDialog;
	private LinearLayout mStevedoringCostLL;
	private TextView mStevedoringCostTV;
	private TextView mReturnBillReasonTV;

	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 * The DAOs post their results here, tagged with Constants codes.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.WAREHOUSE_SUC:
					// After a warehouse success the state becomes "3" and the label becomes 启运.
					// The next tap on the same button then opens the shipment dialog instead of
					// the warehouse one, and leaving the page now broadcasts WAREHOUSE_SUC_ACTION.
					mWareHouseDialog.dismiss();
					ToastUtils.shortShowStr(WaybillDetailActivity.this, "已到仓");
					mWaybillState = "3";
					mEnsuewInfo.setText("启运");
					break;
				case Constants.WAREHOUSE_ERROR:
					mWareHouseDialog.dismiss();
					// If the server sent a message, it is shown and the page closes. With no
					// message a generic failure toast shows and the page stays open, so the driver
					// can retry.
					String message = (String) msg.obj;
					if (message != null) {
						ToastUtils.shortShowStr(WaybillDetailActivity.this, message);
						finish();
					} else {
						ToastUtils.shortShowStr(WaybillDetailActivity.this, "到仓失败");
					}
					break;
				case Constants.START_SHIPPMENT_SUC:
					mShipmentDialog.dismiss();
					ToastUtils.shortShowStr(WaybillDetailActivity.this, "已启运");
					// Compares province and city to decide whether the trip stays in one city. The
					// origin uses the manual fields when fromManualProvince is set, else the
					// system ones; the destination uses the system fields when toProvince is set,
					// else the manual ones. Example: a manual origin whose province and city equal
					// toProvince and toCity takes the same-city path, which broadcasts
					// START_SHIPPMENT_SUC_ACTION and closes. Any other result hides cancel and
					// opens WaybillDetailTwoActivity. In every case the task id is then saved in
					// SPUtils under the user id.
					if (!TextUtil.isEmptyAndNull(mTaskDetailBean.fromManualProvince)) {//始发省市区-人工录入
						if (!TextUtil.isEmptyAndNull(mTaskDetailBean.toProvince)) {//目的省市区-系统录入
							if (mTaskDetailBean.fromManualProvince.equals(mTaskDetailBean.toProvince) && mTaskDetailBean.fromManualCity.equals(mTaskDetailBean.toCity)) {
								//同城(始发省市区--人工录入,目的省市--系统录入)
								Intent shipmentIntent = new Intent(Constants.START_SHIPPMENT_SUC_ACTION);
								sendBroadcast(shipmentIntent);
								finish();
							} else {
								//异地
								mTitleRightTV.setVisibility(View.GONE);//取消运单隐藏
								jumpWaybillDetailTwo();
							}
						} else {
							if (mTaskDetailBean.fromManualProvince.equals(mTaskDetailBean.toManualProvince) && mTaskDetailBean.fromManualCity.equals(mTaskDetailBean.toManualCity)) {
								//同城(始发省市区--人工录入,目的省市--人工录入)
								Intent shipmentIntent = new Intent(Constants.START_SHIPPMENT_SUC_ACTION);
								sendBroadcast(shipmentIntent);
								finish();
							} else {
								//异地
								mTitleRightTV.setVisibility(View.GONE);//取消运单隐藏
								jumpWaybillDetailTwo();
							}
						}
					} else {
						if (!TextUtil.isEmptyAndNull(mTaskDetailBean.fromProvince)) {
							if (!TextUtil.isEmptyAndNull(mTaskDetailBean.toProvince)) {
								if (mTaskDetailBean.fromProvince.equals(mTaskDetailBean.toProvince) && mTaskDetailBean.fromCity.equals(mTaskDetailBean.toCity)) {
									//同城(始发省市区--系统录入,目的省市--系统录入)
									Intent shipmentIntent = new Intent(Constants.START_SHIPPMENT_SUC_ACTION);
									sendBroadcast(shipmentIntent);
									finish();
								} else {
									//异地
									mTitleRightTV.setVisibility(View.GONE);//取消运单隐藏
									jumpWaybillDetailTwo();
								}
							} else {
								if (mTaskDetailBean.fromProvince.equals(mTaskDetailBean.toManualProvince) && mTaskDetailBean.fromCity.equals(mTaskDetailBean.toManualCity)) {
									//同城(始发省市区--系统录入,目的省市--人工录入)
									Intent shipmentIntent = new Intent(Constants.START_SHIPPMENT_SUC_ACTION);
									sendBroadcast(shipmentIntent);
									finish();
								} else {
									//异地
									mTitleRightTV.setVisibility(View.GONE);//取消运单隐藏
									jumpWaybillDetailTwo();
								}
							}
						}
					}
					//以用户Id为键保存TaskId
					SPUtils.putString(WaybillDetailActivity.this, SesSharedReferences.getUserId(WaybillDetailActivity.this), mTaskId);
					break;
				case Constants.START_SHIPPMENT_ERROR:
					mShipmentDialog.dismiss();
					// Same handling as a warehouse failure: a server message is toasted and the
					// page closes, otherwise a generic toast leaves the page open.
					String cueMsg = (String) msg.obj;
					if (cueMsg != null) {
						ToastUtils.shortShowStr(WaybillDetailActivity.this, cueMsg);
						finish();
					} else {
						ToastUtils.shortShowStr(WaybillDetailActivity.this, "启运失败");
					}
					break;
				case Constants.GET_SHIPERR_DETAIL_SUC:
					// Last step of the load chain. The loading dialog opened in loadData closes
					// here or on a task-detail error, and the listener hears of success only once
					// both beans are stored.
					mLoadingDialog.dismiss();
					mInfoBean = (ShipperDetailResultBean.ShipperDetailInfoBean) msg.obj;
					mLoadingListener.onSuccess(null);
					break;
				case Constants.GET_SHIPERR_DETAIL_ERROR:
					mLoadingDialog.dismiss();
					mLoadingListener.onFailure(null);
					break;
				// Only a successful cancel has a case here. The broadcast lets other screens
				// react, and then this page closes.
				case Constants.CANLCE_WAYBILL_SUC:
					Intent cancleIntent = new Intent(Constants.CANCLE_TASK_SUC);
					sendBroadcast(cancleIntent);
					finish();
					break;
				case Constants.CHECK_TASK_DETAIL_SUC:
					// First step of the load chain: the task bean supplies shipperId, and the
					// shipper request goes out while the loading dialog is still showing.
					mTaskDetailBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) msg.obj;
					mShipperId = mTaskDetailBean.shipperId;
					getShipperDetail(mShipperId);
					break;
				// A task-detail failure ends the chain before the shipper request, so the listener
				// hears of failure from either step.
				case Constants.CHECK_TASK_DETAIL_ERROR:
					mLoadingDialog.dismiss();
					mLoadingListener.onFailure(null);
					break;
				default:
					break;
			}

		}
	};

	/**
	 * 启运成功，异地跳转页面2
	 */
	public void jumpWaybillDetailTwo() {
		// Hands the ids and both loaded beans to the second detail page under its own extra keys,
		// then closes this page so back does not return here.
		Intent intent = new Intent(WaybillDetailActivity.this, WaybillDetailTwoActivity.class);
		intent.putExtra("shipper_Id", mShipperId);
		intent.putExtra("task_Id", mTaskId);
		intent.putExtra("taskdetailbean", mTaskDetailBean);
		intent.putExtra("shipperdetail", mInfoBean);
		startActivity(intent);
		finish();
	}

	@Override
	protected View initSuccessView() {
		// Only builds and looks up views; nothing is filled until refreshSuccessView runs after
		// loading.
		View detailView = View.inflate(this, R.layout.home_activity_waybilldetail_two, null);
		// initTitle registers this activity for the back and cancel taps handled in onClick.
		initTitle(detailView);
		//Usage 货主信息，标题部分
		mShipperInfoTitle = (StateInfoView) detailView.findViewById(R.id.waybilldetail_shipper_info_title);
		//Usage 货主信息，详情部分
		mShipperInfoView = (ShipperInfoView) detailView.findViewById(R.id.waybilldetail_shipper_info_view);
		//Usage 上传路单
		mRoutePathUpload = (TextView) detailView.findViewById(R.id.waybilldetail_route_path_upload_tv);
		//Usage 运单编号
		mNumber = (TextView) detailView.findViewById(R.id.waybillinfo_number_tv);
		//Usage 货主提货时间
		mTakeCargoTime = (TextView) detailView.findViewById(R.id.waybilldetail_takecargotime_tv);
		//Usage 配车最迟结束时间
		mSelectDriverEndTime = (TextView) detailView.findViewById(R.id.waybilldetail_selectdriverendtime_tv);
		//Usage 始发地
		mStartLocation = (TextView) detailView.findViewById(R.id.waybilldetail_startlocation_tv);
		//Usage 途径地一/二
		mPathWayLocation = (TextView) detailView.findViewById(R.id.waybilldetail_pathway_tv);
		mPathWayTwoLocation = (TextView) detailView.findViewById(R.id.waybilldetail_pathway_two_tv);
		mPathWayLl = (LinearLayout) detailView.findViewById(R.id.waybilldetail_pathway_ll);
		mPathWayTwoLl = (LinearLayout) detailView.findViewById(R.id.waybilldetail_pathway_two_ll);
		//Usage 途径地联系人/手机号
		mContactOne = (TextView) detailView.findViewById(R.id.waybilldetail_contact_one_tv);
		mPhoneNumOne = (TextView) detailView.findViewById(R.id.waybilldetail_phone_number_one_tv);
		mContactTwo = (TextView) detailView.findViewById(R.id.waybilldetail_contact_two_tv);
		mPhoneNumTwo = (TextView) detailView.findViewById(R.id.waybilldetail_phone_number_two_tv);
		//Usage 目的地
		mEndLocation = (TextView) detailView.findViewById(R.id.waybilldetail_endlocation_tv);
		//Usage 报价方式
		mOfferMode = (TextView) detailView.findViewById(R.id.waybilldetail_offer_mode);
		//Usage 预算价格
		mOfferPrice = (TextView) detailView.findViewById(R.id.waybilldetail_offer_price_tv);
		//Usage 车型需求
		mCarNeeds = (TextView) detailView.findViewById(R.id.waybilldetail_carneeds_tv);
		//Usage 结算方式
		mAccountMethod = (TextView) detailView.findViewById(R.id.waybilldetail_account_method_tv);
		//Usage 货物运输方/寄件方
		mSendGoodsCompany = (TextView) detailView.findViewById(R.id.waybilldetail_sendcagocompany_tv);
		//Usage 联系人/电话
		mContact = (TextView) detailView.findViewById(R.id.waybilldetail_contact_tv);
		mTel = (TextView) detailView.findViewById(R.id.waybilldetail_tel_tv);
		//Usage 货品型号
		mModel = (TextView) detailView.findViewById(R.id.waybilldetail_model_tv);
		//Usage 备注
		mOther = (TextView) detailView.findViewById(R.id.waybilldetail_other_tv);
		//Usage 到仓/启运/确定送达
		mEnsuewInfo = (TextView) detailView.findViewById(R.id.waybilldetail_ensure_info);
		//Usage 提货人
		mTakeMan = (TextView) detailView.findViewById(R.id.waybilldetail_takeman_tv);
		mTakeMobilePhone = (TextView) detailView.findViewById(R.id.waybilldetail_takeman_phone_tv);
		//Usage 联系人
		mContactLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_contact_ll);
		mContactOneLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_contact_one_ll);
		mContactTwoLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_contact_two_ll);
		//Usage 手机号
		mPhoneNumLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_tel_ll);
		mPhoneNumOneLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_phone_number_one_ll);
		mPhoneNumTwoLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_phone_number_two_ll);
		//Usage 提货人
		mTakeManLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_takeman_ll);
		mTakeManPhoneLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_takeman_phone_ll);
		//Usage 其他信息
		mWeightLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_weight_ll);//重量
		mBaleSizeLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_balesize_ll);//体积
		mOtherLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_other_ll);//备注
		mWeightTV = (TextView) detailView.findViewById(R.id.waybilldetail_weight_tv);
		mBaleSizeTV = (TextView) detailView.findViewById(R.id.waybilldetail_balesize_tv);//体积内容
		mTollFeeTV = (TextView) detailView.findViewById(R.id.waybilldetail_tollfee_tv);//路桥费
		mReturnFeeTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnfee_tv);//返程费
		mReturnBillTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnbill_tv);//原单返回
		mStevedoringTV = (TextView) detailView.findViewById(R.id.waybilldetail_stevedoring_tv);//装卸费
		//Usage 费目变更
		mCostChangeLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_cost_change_ll);
		mBackTraceCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_back_trace_cost_ll);
		mTollCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_toll_cost_ll);
		mReturnBillCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_returnbill_cost_ll);
		mStevedoringCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_stevedoring_cost_ll);
		mSendGoodsCompanyLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_sendcagocompany_ll);
		mReturnBillReasonLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_returnbill_reason_ll);
		mBackTraceCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_back_trace_cost_tv);
		mTollCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_toll_cost_tv);
		mReturnBillCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnbill_cost_tv);
		mStevedoringCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_stevedoring_cost_tv);//装卸费
		mReturnBillReasonTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnbill_reason_tv);
		return detailView;
	}

	//Description 初始化标题
	private void initTitle(View detailView) {
		// The left image and the right text both route to onClick, which tells them apart by view
		// id.
		new TitleBarUtils(detailView).setLeftImageRes(R.mipmap.back_left_white).setLeftImageListener(this).setMiddleTitleText("运单详情").setRightText("取消运单").setRightTextListener(this);
		mTitleRightTV = (TextView) detailView.findViewById(R.id.title_right_textview);
	}

	@Override
	protected void loadData(LoadingListener listener) {
		// The listener is kept because the result arrives later in mHandler, not in this call.
		mLoadingListener = listener;
		// 网络请求正在加载程序启动界面视图
		if (mLoadingDialog == null) {
			mLoadingDialog = new CustomProgressDialog(this);
		}
		mLoadingDialog.show();

		// Description 获取传过来的TaskId
		Intent intent = getIntent();
		// Because the extras are read here, each reload resets mTaskId and mWaybillState from the
		// intent, which drops any "3" set by an earlier warehouse success.
		mTaskId = intent.getStringExtra("taskId");
		mWaybillState = intent.getStringExtra("waybill_state");
		// Description 请求运单详情，拿到其中的shipperId后再请求货主详情
		checkTaskDetail(mTaskId);
	}

	//Description 加载成功刷新界面
	@Override
	protected void refreshSuccessView() {
		// Fills the shipper part first and then the waybill part. Click listeners attach only
		// after the data is shown, so the route-upload and main buttons do nothing before loading
		// succeeds.
		initShipperInfo();
		initData();
		// 添加点击事件
		setClickEvent();
	}

	//Description 阅读联系人
	@Override
	protected void readTheContacts() {

	}

	//Description 初始化货主信息部分
	private void initShipperInfo() {
		// The auth icon depends only on whether shipperAudit equals "3"; any other value,
		// including an empty string, gives the other icon.
		mShipperInfoView.setCarImage(this, mInfoBean.logo);
		if (mInfoBean.shipperAudit.equals("3")) {
			mShipperInfoView.setAuthImage(R.mipmap.shouye_renzheng);
		} else {
			mShipperInfoView.setAuthImage(R.mipmap.shouye_weirenzheng);
		}
		mShipperInfoView.setLocation(mInfoBean.companyAddr);
		mShipperInfoView.setSendCargoCompany(mInfoBean.companyName);
		mShipperInfoView.setShipperName(mInfoBean.linkMan);
		mShipperInfoView.setPhoneNumber(mInfoBean.mobilePhone);
		mShipperInfoView.setTelNumber(mInfoBean.telephone);
	}

	//Description 添加点击事件
	private void setClickEvent() {
		// Only the route-upload link and the main button are wired here; the title-bar listeners
		// were set in initTitle.
		mRoutePathUpload.setOnClickListener(this);
		mEnsuewInfo.setOnClickListener(this);
	}

	//Description 初始化数据
	private void initData() {
		// With a null state no state branch runs and the controls keep their layout defaults, but
		// the task fields below are still filled.
		if (mWaybillState != null) {
			// State "100" hides the action controls and every contact, phone and shipper view. It
			// is a separate if, so the chain below finds no match for "100" and adds nothing.
			if (mWaybillState.equals("100")) {
				LogUtils.e("mWaybillState:::100");
				mTitleRightTV.setVisibility(View.GONE);
				mEnsuewInfo.setVisibility(View.GONE);
				mRoutePathUpload.setVisibility(View.GONE);//上传路单
				mContactLL.setVisibility(View.GONE);//收货人联系人
				mContactOneLL.setVisibility(View.GONE);//收货人联系人
				mContactTwoLL.setVisibility(View.GONE);//收货人联系人
				mTakeManLL.setVisibility(View.GONE);//收货人提货人
				mPhoneNumLL.setVisibility(View.GONE);
				mPhoneNumOneLL.setVisibility(View.GONE);//手机号
				mPhoneNumTwoLL.setVisibility(View.GONE);//手机号
				mTakeManPhoneLL.setVisibility(View.GONE);//手机号
				mShipperInfoView.setVisibility(View.GONE);//货主信息
				mShipperInfoTitle.setVisibility(View.GONE);//货主信息
			}
			// Only state "2" makes the route-upload link visible. Other states leave it as the
			// layout sets it, and states "5" to "8" hide it.
			if (mWaybillState.equals("2")) {
				mEnsuewInfo.setText("到仓");
				mRoutePathUpload.setVisibility(View.VISIBLE);
			} else if (mWaybillState.equals("3")) {
				mEnsuewInfo.setText("启运");
			} else if (mWaybillState.equals("4")) {
				// States "4" to "8" hide the cancel text. State "4" keeps the main button for
				// delivery, while "5" to "8" also hide that button and the upload link.
				mTitleRightTV.setVisibility(View.GONE);
				mEnsuewInfo.setText("确定送达");
			} else if (mWaybillState.equals("5")) {
				mTitleRightTV.setVisibility(View.GONE);
				mEnsuewInfo.setVisibility(View.GONE);
				mRoutePathUpload.setVisibility(View.GONE);
			} else if (mWaybillState.equals("6")) {
				mTitleRightTV.setVisibility(View.GONE);
				mEnsuewInfo.setVisibility(View.GONE);
				mRoutePathUpload.setVisibility(View.GONE);
			} else if (mWaybillState.equals("7")) {
				mTitleRightTV.setVisibility(View.GONE);
				mEnsuewInfo.setVisibility(View.GONE);
				mRoutePathUpload.setVisibility(View.GONE);
			} else if (mWaybillState.equals("8")) {
				mTitleRightTV.setVisibility(View.GONE);
				mEnsuewInfo.setVisibility(View.GONE);
				mRoutePathUpload.setVisibility(View.GONE);
			}
		}
		if (mTaskDetailBean != null) {
			mTaskNo = mTaskDetailBean.taskNo;
			mNumber.setText(mTaskNo);
			String deliveryTime = mTaskDetailBean.deliveryTime;

			// deliveryTime uses two-digit years. The deadline is one hour (3,600,000 ms) earlier,
			// formatted the same way and then given a "20" year prefix and ":00" seconds. A
			// delivery at 09:15 shows 08:15:00 on the same day, and one at 00:30 gives 23:30:00 on
			// the previous day. If parsing fails, both time fields stay unset.
			SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
			try {
				long endTime = format.parse(deliveryTime).getTime() - 1 * 60 * 60 * 1000;
				String endTimeStr = format.format(new Date(endTime));
				mTakeCargoTime.setText(deliveryTime);
				mSelectDriverEndTime.setText("20" + endTimeStr + ":00");
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Origin: the manual fields win when fromManualCity is set, although the text starts
			// from fromManualProvince. The system fields are used only when the manual city is
			// empty and fromProvince is set, and a detail address is appended only when present.
			if (!TextUtil.isEmptyAndNull(mTaskDetailBean.fromManualCity)) {
				//始发地(人工表)
				if (TextUtil.isEmptyAndNull(mTaskDetailBean.fromManualDetailAddr)) {
					mStartLocation.setText(mTaskDetailBean.fromManualProvince + mTaskDetailBean.fromManualCity + mTaskDetailBean.fromManualDistrict);
				} else {
					mStartLocation.setText(mTaskDetailBean.fromManualProvince + mTaskDetailBean.fromManualCity + mTaskDetailBean.fromManualDistrict + mTaskDetailBean.fromManualDetailAddr);
				}
			} else if (!TextUtil.isEmptyAndNull(mTaskDetailBean.fromProvince)) {
				//抓取出发地
				if (mTaskDetailBean.fromDetailAddr == null) {
					mStartLocation.setText(mTaskDetailBean.fromProvince + mTaskDetailBean.fromCity + mTaskDetailBean.fromDistrict);
				} else {
					mStartLocation.setText(mTaskDetailBean.fromProvince + mTaskDetailBean.fromCity + mTaskDetailBean.fromDistrict + mTaskDetailBean.fromDetailAddr);
				}
			}

			//目的地
			if (!TextUtil.isEmptyAndNull(mTaskDetailBean.toManualProvince)) {
				// The displayed destination prefers the manual fields, keyed on toManualProvince.
				// This is the opposite order to the same-city check in mHandler, which prefers
				// toProvince.
				if (TextUtil.isEmptyAndNull(mTaskDetailBean.toManualDetailAddr)) {
					mEndLocation.setText(mTaskDetailBean.toManualProvince + mTaskDetailBean.toManualCity + mTaskDetailBean.toManualDistrict);
				} else {
					mEndLocation.setText(mTaskDetailBean.toManualProvince + mTaskDetailBean.toManualCity + mTaskDetailBean.toManualDistrict + mTaskDetailBean.toManualDetailAddr);
				}
			} else if (!TextUtil.isEmptyAndNull(mTaskDetailBean.toProvince)) {
				if (TextUtil.isEmptyAndNull(mTaskDetailBean.toDetailAddr)) {
					mEndLocation.setText(mTaskDetailBean.toProvince + mTaskDetailBean.toCity + mTaskDetailBean.toDistrict);
				} else {
					mEndLocation.setText(mTaskDetailBean.toProvince + mTaskDetailBean.toCity + mTaskDetailBean.toDistrict + mTaskDetailBean.toDetailAddr);
				}
			}

			//途径地一(人工填写优先)
			if (!TextUtil.isEmptyAndNull(mTaskDetailBean.nodeManualProvince1)) {
				// A via-point row becomes visible only here. When neither its manual nor its
				// system province is set, the row keeps its layout visibility. Both branches show
				// the same nodeLinkMan1 and nodeMobilePhone1.
				mPathWayLl.setVisibility(View.VISIBLE);
				if (TextUtil.isEmptyAndNull(mTaskDetailBean.nodeManualDetail1)) {
					mPathWayLocation.setText(mTaskDetailBean.nodeManualProvince1 + mTaskDetailBean.nodeManualCity1 + mTaskDetailBean.nodeManualDistrict1);
				} else {
					mPathWayLocation.setText(mTaskDetailBean.nodeManualProvince1 + mTaskDetailBean.nodeManualCity1 + mTaskDetailBean.nodeManualDistrict1 + mTaskDetailBean.nodeManualDetail1);
				}
				mContactOne.setText(mTaskDetailBean.nodeLinkMan1);
				mPhoneNumOne.setText(mTaskDetailBean.nodeMobilePhone1);
			} else if (!TextUtil.isEmptyAndNull(mTaskDetailBean.nodeProvince1)) {
				mPathWayLl.setVisibility(View.VISIBLE);
				if (TextUtil.isEmptyAndNull(mTaskDetailBean.nodeDetail1)) {
					mPathWayLocation.setText(mTaskDetailBean.nodeProvince1 + mTaskDetailBean.nodeCity1 + mTaskDetailBean.nodeDistrict1);
				} else {
					mPathWayLocation.setText(mTaskDetailBean.nodeProvince1 + mTaskDetailBean.nodeCity1 + mTaskDetailBean.nodeDistrict1 + mTaskDetailBean.nodeDetail1);
				}
				mContactOne.setText(mTaskDetailBean.nodeLinkMan1);
				mPhoneNumOne.setText(mTaskDetailBean.nodeMobilePhone1);
			}
			//途径地二(人工填写优先)
			if (!TextUtil.isEmptyAndNull(mTaskDetailBean.nodeManualProvince2)) {
				// The second via point follows the same rule with its own fields, independently of
				// the first, so a second row can show without a first.
				mPathWayTwoLl.setVisibility(View.VISIBLE);
				if (TextUtil.isEmptyAndNull(mTaskDetailBean.nodeManualDetail2)) {
					mPathWayTwoLocation.setText(mTaskDetailBean.nodeManualProvince2 + mTaskDetailBean.nodeManualCity2 + mTaskDetailBean.nodeManualDistrict2);
				} else {
					mPathWayTwoLocation.setText(mTaskDetailBean.nodeManualProvince2 + mTaskDetailBean.nodeManualCity2 + mTaskDetailBean.nodeManualDistrict2 + mTaskDetailBean.nodeManualDetail2);
				}
				mContactTwo.setText(mTaskDetailBean.nodeLinkMan2);
				mPhoneNumTwo.setText(mTaskDetailBean.nodeMobilePhone2);
			} else if (!TextUtil.isEmptyAndNull(mTaskDetailBean.nodeProvince2)) {
				mPathWayTwoLl.setVisibility(View.VISIBLE);
				if (TextUtil.isEmptyAndNull(mTaskDetailBean.nodeDetail2)) {
					mPathWayTwoLocation.setText(mTaskDetailBean.nodeProvince2 + mTaskDetailBean.nodeCity2 + mTaskDetailBean.nodeDistrict2);
				} else {
					mPathWayTwoLocation.setText(mTaskDetailBean.nodeProvince2 + mTaskDetailBean.nodeCity2 + mTaskDetailBean.nodeDistrict2 + mTaskDetailBean.nodeDetail2);
				}
				mContactTwo.setText(mTaskDetailBean.nodeLinkMan2);
				mPhoneNumTwo.setText(mTaskDetailBean.nodeMobilePhone2);
			}

			// 报价方式: 1-司机报价，其他-货主定价
			int offerType = mTaskDetailBean.offerType;
			// For driver quotes (offerType 1) the price stays blank while both price and
			// updatePrice are zero; any other offer type always shows a price. The amount is the
			// float sum: price 100 and updatePrice 20 show ￥120.0.
			float price = mTaskDetailBean.price;
			float updatePrice = mTaskDetailBean.updatePrice;
			if (offerType == 1) {
				mOfferMode.setText("司机报价");
				if (!(price == 0.00f && updatePrice == 0.00f)) {
					mOfferPrice.setText("￥" + (price + updatePrice));
				}
			} else {
				mOfferMode.setText("货主定价");
				mOfferPrice.setText("￥" + (mTaskDetailBean.price + mTaskDetailBean.updatePrice));
			}

			// 车型需求:车辆类型、吨数、方数、货厢长度、额外要求、内厢尺寸
			double carLoad = mTaskDetailBean.carLoad;
			double carVolume = mTaskDetailBean.carVolume;
			double carHeight = mTaskDetailBean.carHeight;
			double carLength = mTaskDetailBean.carLength;
			double carWidth = mTaskDetailBean.carWidth;
			double boxcarLength = mTaskDetailBean.boxcarLength;
			String extFunc = mTaskDetailBean.extFunc;
			// Builds one line from the car class name, then tonnage, volume and box length only
			// when each is nonzero. Extra features are added when non-empty, and the inner size
			// only when length, width and height are all nonzero. Example: load 2.5, volume 0 and
			// box 4.2 give the name followed by "  2.5吨  货厢长度4.2米".
			StringBuilder builder = new StringBuilder();
			builder.append(mTaskDetailBean.carClassifyName);
			if (carLoad != 0) {
				builder.append("  ").append(carLoad).append("吨");
			}
			if (carVolume != 0) {
				builder.append("  ").append(carVolume).append("方");
			}
			if (boxcarLength != 0) {
				builder.append("  ").append("货厢长度").append(boxcarLength).append("米");
			}
			if (!StringUtils.isEmpty(extFunc)) {
				builder.append("  ").append(extFunc);
			}
			if (!(carHeight == 0 || carWidth == 0.00 || carLength == 0)) {
				builder.append("  ").append("内厢尺寸")
						.append("  ").append("长").append(carLength).append("米")
						.append("  ").append("宽").append(carWidth).append("米")
						.append("  ").append("高").append(carHeight).append("米");
			}
			mCarNeeds.setText(builder.toString());

			mModel.setText(mTaskDetailBean.goodsName);
			int acType = mTaskDetailBean.acType;
			// acType values outside 1 to 4 leave the text as the layout sets it.
			if (acType == 1) {
				mAccountMethod.setText("现付");
			} else if (acType == 2) {
				mAccountMethod.setText("到付");
			} else if (acType == 3) {
				mAccountMethod.setText("回单付");
			} else if (acType == 4) {
				mAccountMethod.setText("月结");
			}
			String companyName = mTaskDetailBean.companyName;
			// An empty company name hides the whole sender row instead of showing a blank.
			if (!StringUtils.isEmpty(companyName)) {
				mSendGoodsCompany.setText(companyName);
			} else {
				mSendGoodsCompanyLL.setVisibility(View.GONE);
			}
			mContact.setText(mTaskDetailBean.linkMan);
			mTel.setText(mTaskDetailBean.mobilePhone);
			mTakeMan.setText(mTaskDetailBean.takeMan);
			mTakeMobilePhone.setText(mTaskDetailBean.takeMobilePhone);

			// acceptToll and backTracking are strings compared with "1", while returnBill and
			// stevedore are ints compared with 1. Anything else, including null, shows 否.
			String acceptToll = mTaskDetailBean.acceptToll;
			String backTracking = mTaskDetailBean.backTracking;
			int returnBill = mTaskDetailBean.returnBill;
			int stevedore = mTaskDetailBean.stevedore;
			//路桥费
			if ("1".equals(acceptToll)) {
				mTollFeeTV.setText("是");
			} else {
				mTollFeeTV.setText("否");
			}
			//返程费
			if ("1".equals(backTracking)) {
				mReturnFeeTV.setText("是");
			} else {
				mReturnFeeTV.setText("否");
			}
			//原单返回
			if (returnBill == 1) {
				mReturnBillTV.setText("是");
			} else {
				mReturnBillTV.setText("否");
			}
			//装卸费
			if (stevedore == 1) {
				mStevedoringTV.setText("是");
			} else {
				mStevedoringTV.setText("否");
			}
			String goodsDesc = mTaskDetailBean.goodsDesc;
			// Empty remarks, zero volume or zero weight hide their rows instead of showing blanks
			// or 0.
			if (StringUtils.isEmpty(goodsDesc)) {
				mOtherLL.setVisibility(View.GONE);//备注
			} else {
				mOther.setText(goodsDesc);
			}
			//体积,重量
			double goodsVolume = mTaskDetailBean.goodsVolume;
			double goodsWeight = mTaskDetailBean.goodsWeight;
			if (goodsVolume == 0) {
				mBaleSizeLL.setVisibility(View.GONE);
			} else {
				mBaleSizeTV.setText(goodsVolume + "方");
			}
			if (goodsWeight == 0) {
				mWeightLL.setVisibility(View.GONE);
			} else {
				mWeightTV.setText(goodsWeight + "吨");
			}
			//初始化费目
			String tollFee = mTaskDetailBean.tollFee;
			String returnFee = mTaskDetailBean.returnFee;
			String stevedoreFee = mTaskDetailBean.stevedoreFee;
			String originalRecallFee = mTaskDetailBean.originalRecallFee;
			String originalRecallReason = mTaskDetailBean.originalRecallReason;
			// The fee-change block shows when any fee string differs from the exact text "0.0" or
			// a recall reason exists. Inside it, each fee row hides only for exactly "0.0", so "0"
			// or "0.00" would still show as ￥0 or ￥0.00. With all four fees at "0.0" and no
			// reason, the whole block hides.
			if (!"0.0".equals(tollFee) || !"0.0".equals(returnFee) || !"0.0".equals(stevedoreFee) || !"0.0".equals(originalRecallFee) || !StringUtils.isEmpty(originalRecallReason)) {
				//费用变更
				if ("0.0".equals(tollFee)) {
					mTollCostLL.setVisibility(View.GONE);
				} else {
					mTollCostTV.setText("￥" + tollFee);
				}
				if ("0.0".equals(returnFee)) {
					mBackTraceCostLL.setVisibility(View.GONE);
				} else {
					mBackTraceCostTV.setText("￥" + returnFee);
				}
				if ("0.0".equals(stevedoreFee)) {
					mStevedoringCostLL.setVisibility(View.GONE);
				} else {
					mStevedoringCostTV.setText("￥" + stevedoreFee);
				}
				if ("0.0".equals(originalRecallFee)) {
					mReturnBillCostLL.setVisibility(View.GONE);
				} else {
					mReturnBillCostTV.setText("￥" + originalRecallFee);
				}
				if (StringUtils.isEmpty(originalRecallReason)) {
					mReturnBillReasonLL.setVisibility(View.GONE);
				} else {
					mReturnBillReasonTV.setText(originalRecallReason);
				}
			} else {
				mCostChangeLL.setVisibility(View.GONE);//费目变更
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each press builds a fresh confirmation dialog. Its right option sends the request and
		// leaves the dialog open until mHandler dismisses it; its left option just dismisses it.
		switch (v.getId()) {
			case R.id.waybilldetail_route_path_upload_tv:
				//上传路单
				Intent routeIntent = new Intent(this, RoutePathActivity.class);
				routeIntent.putExtra("taskId", mTaskId);
				startActivity(routeIntent);
				break;
			// What the main button does depends on the state string; with a null state, or any
			// state other than "2", "3" or "4", a tap does nothing.
			case R.id.waybilldetail_ensure_info:
				if (mWaybillState != null) {
					if (mWaybillState.equals("2")) {
						mWareHouseDialog = DialogHelper.creatDialog(this, "确认到仓？", "是", "否", new DialogCallBack() {
							@Override
							public void opType(int opType) {
								switch (opType) {
									case Constants.DIALOG_OP_TYPE.LEFT:
										mWareHouseDialog.dismiss();
										break;
									case Constants.DIALOG_OP_TYPE.RIGHT:
										wareHouse();
										break;
								}
							}
						});
						mWareHouseDialog.show();
					} else if (mWaybillState.equals("3")) {
						mShipmentDialog = DialogHelper.creatDialog(this, "确认启运？", "是", "否", new DialogCallBack() {
							@Override
							public void opType(int opType) {
								switch (opType) {
									case Constants.DIALOG_OP_TYPE.LEFT:
										mShipmentDialog.dismiss();
										break;
									case Constants.DIALOG_OP_TYPE.RIGHT:
										startShipment();
										break;
								}
							}
						});
						mShipmentDialog.show();
					} else if (mWaybillState.equals("4")) {
						// State "4" leads to the upload page with the shipper and task ids, and
						// this page closes.
						Intent intent = new Intent(this, UploadWaybillActivity.class);
						intent.putExtra("shipperId", mShipperId);
						intent.putExtra("taskId", mTaskId);
						startActivity(intent);
						finish();
					}
				}
				break;
			case R.id.title_left_imageview:
				// Back in state "3" broadcasts WAREHOUSE_SUC_ACTION, whether "3" came from the
				// intent or from a warehouse success on this page.
				if ("3".equals(mWaybillState)) {
					Intent warehouseIntent = new Intent(Constants.WAREHOUSE_SUC_ACTION);
					sendBroadcast(warehouseIntent);
				}
				finish();
				break;
			case R.id.title_right_textview:
				// 取消运单
				mDialog = new CancleWaybillDialog(this);
				mDialog.show();
				mDialog.setOnDialogClickListener(this);
				break;
			default:
				break;
		}

	}

	// Description 获取货主详情
	private void getShipperDetail(String shipperId) {
		// The reply arrives in mHandler as GET_SHIPERR_DETAIL_SUC or GET_SHIPERR_DETAIL_ERROR.
		mDao.getShipperDetail(shipperId, mHandler);
	}

	// Description 运单详情检测
	private void checkTaskDetail(String taskId) {
		// The reply arrives in mHandler as CHECK_TASK_DETAIL_SUC or CHECK_TASK_DETAIL_ERROR.
		mTaskDao.checkTaskDetail(taskId, mHandler);
	}

	@Override
	public void clickEnsure() {
		// An empty or null reason keeps the dialog open with a prompt. Otherwise the request goes
		// out and the dialog closes at once, without waiting for the reply.
		String reason = mDialog.getReason();
		if (TextUtils.isEmpty(reason)) {
			ToastUtils.shortShowStr(this, "请输入取消的原因");
		} else {
			cancleTask(mTaskId, mWaybillState, reason);
			mDialog.dismiss();
		}
	}

	@Override
	public void clickCancle() {
		mDialog.dismiss();

	}

	// Description 运单取消
	private void cancleTask(String taskId, String cancleStep, String reason) {
		// Sends the current state as the cancel step and mTaskNo from initData as the waybill
		// number; mHandler handles only the success reply.
		mTaskDao.cancleTask(SesSharedReferences.getUserId(this), taskId, mTaskNo, cancleStep, reason, mHandler);
	}

	//Description 到仓
	public void wareHouse() {
		// Sends the arrival with the user id; mHandler dismisses mWareHouseDialog on WAREHOUSE_SUC
		// or WAREHOUSE_ERROR.
		mDao.wareHouse(SesSharedReferences.getUserId(this), mTaskId, mHandler);
	}

	//Description 启运
	public void startShipment() {
		// Sends the shipment start with the user id; mHandler dismisses mShipmentDialog and runs
		// the same-city check on success.
		mDao.startShipment(SesSharedReferences.getUserId(this), mTaskId, mHandler);
	}

	@Override
	public void onBackPressed() {
		// Matches the title back button, so the hardware back key also reports a waybill in state
		// "3" before closing; it calls finish rather than the default back handling.
		if ("3".equals(mWaybillState)) {
			Intent warehouseIntent = new Intent(Constants.WAREHOUSE_SUC_ACTION);
			sendBroadcast(warehouseIntent);
		}
		finish();
	}
}
