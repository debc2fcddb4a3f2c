/*
 * Shows a task the driver has already quoted on, and lets them re-quote, cancel the quote or open
 * the waybill detail. loadData shows a progress dialog and requests the task detail. mHandler
 * receives each network result, requests the shipper detail using the task's shipperId, and
 * reports success or failure to the LoadingListener passed to loadData. refreshSuccessView reads
 * the stored task bean to decide whether the re-quote button is live, wires the clicks and fills
 * the transport and cargo views. Re-quoting goes through TwoBidsActivity, whose result either
 * closes this screen or triggers a second task-detail request.
 */
package com.selrarix.DCBDriver.activitys.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.ShipperDetailResultBean;
import com.selrarix.DCBDriver.bean.ShipperPriceTaskInfoResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;
import com.selrarix.DCBDriver.utils.DialogHelper;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.view.CargoInfoView;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.TransportInfoView;

/*
 * 已报价界面
 */
public class AlreadyBidsActivity extends BaseActivty implements
		View.OnClickListener {
	private TextView mTwoBids;
	private TransportInfoView mTransportInfoView;
	private CargoInfoView mCargoInfoView;
	private String mTaskId;
	/**
	 * Reused for every task-detail request, including the re-check after a re-quote; the
	 * shipper-detail and cancel requests create a fresh TaskDao on each call.
	 */
	private HomeTaskDao mTaskDao = new HomeTaskDao();
	private Dialog mOfferDialog;
	private Dialog mDialog;
	private ShipperDetailResultBean.ShipperDetailInfoBean mShipperDetailInfoBean;
	private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskInfoBean;
	private TextView mCancleOffer;
	private TextView mCancleWaybill;
	private String mLogo;
	private String mCarCompany;
	/**
	 * Kept from loadData so the asynchronous handler cases can report the load outcome later.
	 */
	private LoadingListener mLoadingListener;
	/**
	 * Starts at 0 for the first load and is set to 1 only in onActivityResult; nothing resets it.
	 */
	private int mResult = 0;
	/**
	 * Every DAO call in this class passes this handler, so each network result arrives as a
	 * Message whose what selects the case and whose obj carries the bean. A no-argument Handler
	 * binds to the looper of the thread that creates it, here the thread constructing the
	 * activity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.CHECK_TASK_DETAIL_SUC:// 任务详情查看成功
				mTaskInfoBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) msg.obj;
				if (mTaskInfoBean != null) {
					// mResult is 1 only after TwoBidsActivity returns result code 1. That refresh
					// only turns the re-quote button off once time has run out, and it keeps the
					// shipper detail already loaded.
					if (mResult == 1) {
						if (mTaskInfoBean.remainingTime == 0) {
							mTwoBids.setEnabled(false);
							mTwoBids.setBackgroundResource(R.drawable.common_corner_bg_gray);
						}
					} else {
						// The shipper request needs the id from the task detail, so the two
						// requests run in sequence and the progress dialog stays up until the
						// second one finishes.
						String shipperId = mTaskInfoBean.shipperId;
						getShipperDetail(shipperId);
					}
				} else if (mResult != 1) {
					// the first load ends as a failure when the task detail is missing
					mDialog.dismiss();
					mLoadingListener.onFailure(null);
				}

				break;
			case Constants.CHECK_TASK_DETAIL_ERROR:// 任务详情查看失败
				mDialog.dismiss();
				mLoadingListener.onFailure(null);
				break;
			case Constants.GET_SHIPERR_DETAIL_SUC:// 货主详情查看成功
				// Only this case reports success, so a load succeeds only when both the task
				// detail and the shipper detail arrive.
				mDialog.dismiss();
				mShipperDetailInfoBean = (ShipperDetailResultBean.ShipperDetailInfoBean) msg.obj;
				mLoadingListener.onSuccess(null);
				break;
			case Constants.GET_SHIPERR_DETAIL_ERROR:// 货主详情查看失败
				mDialog.dismiss();
				mLoadingListener.onFailure(null);
				break;
			case Constants.CANCLE_OFFER_SUC_CODE:// 取消报价
				// Tells any receiver registered for Constants.CANCLE_TASK_SUC that the quote was cancelled,
				// then closes this screen.
				Intent intent = new Intent(Constants.CANCLE_TASK_SUC);
				sendBroadcast(intent);
				finish();
				break;
			}
		}
	};
	/**
	 * Request code for TwoBidsActivity, checked in onActivityResult to recognise its result.
	 */
	private int REQUEST_CODE = 1;

	@Override
	protected View initSuccessView() {
		View view = View.inflate(this, R.layout.home_activity_already_bids,
				null);
		initTitle(view);
		mTwoBids = (TextView) view.findViewById(R.id.alreadybids_two_bids);
		mCancleOffer = (TextView) view.findViewById(R.id.alreadybids_cancle_tv);
		mCancleWaybill = (TextView) view
				.findViewById(R.id.alreadybids_cancle_tv);
		mTransportInfoView = (TransportInfoView) view
				.findViewById(R.id.alreadybids_transportinfoview);
		mCargoInfoView = (CargoInfoView) view
				.findViewById(R.id.alreadybids_cargoinfoview);
		return view;
	}

	/**
	 * @desc 头部
	 */
	private void initTitle(View view) {
		new TitleBarUtils(view).setLeftImageRes(R.mipmap.back_left_white)
				.setLeftImageListener(this).setMiddleTitleText("已报价");
	}

	@Override
	protected void loadData(LoadingListener listener) {
		this.mLoadingListener = listener;
		// The progress dialog is created once and shown again on each later load.
		if (mDialog == null) {
			mDialog = new CustomProgressDialog(AlreadyBidsActivity.this);
		}
		mDialog.show();
		// The task id must arrive in the launching intent's taskId extra; every request and every
		// screen opened from here reuses it.
		mTaskId = getIntent().getStringExtra("taskId");
		checkTaskDetail();
	}

	@Override
	protected void refreshSuccessView() {
		// Re-quoting is allowed only while remainingTime is at most 10 and not 0, and offerState
		// is not "2". For example, 5 with offerState "1" attaches the click listener, while 0 or
		// 11 leave the button unwired, disabled and grey.
		long remainingTime = mTaskInfoBean.remainingTime;
		if (remainingTime <= 10 && remainingTime != 0
				&& !(mTaskInfoBean.offerState.equals("2"))) {
			mTwoBids.setOnClickListener(this);
		} else {
			mTwoBids.setEnabled(false);
			mTwoBids.setBackgroundResource(R.drawable.common_corner_bg_gray);
		}
		setClickEvent();
		initTaskInfo();
	}

	@Override
	protected void readTheContacts() {

	}

	/**
	 * Shipper fields and task fields are filled independently, each only when its bean is
	 * non-null.
	 */
	private void initTaskInfo() {
		if (mShipperDetailInfoBean != null) {
			mLogo = mShipperDetailInfoBean.logo;
			mTransportInfoView.setCarImage(this, mLogo);
			mCarCompany = mShipperDetailInfoBean.carCompany;
			mTransportInfoView.setOrderCarCompany(mCarCompany);
		}
		if (mTaskInfoBean != null) {
			mTransportInfoView.setWaybillNumber(mTaskInfoBean.taskNo);
			mTransportInfoView.setSendGoodsCustom(mTaskInfoBean.companyName);

			// For the start, the end and both waypoints, the manually entered address wins
			// whenever its province is non-empty. The route line shows city plus district, and the
			// full location adds the province in front and the detail address at the end when
			// there is one. For example, province A, city B and district C with no detail give
			// route "BC" and location "ABC". If neither province is set, that part of the view
			// keeps its previous content.
			if (!TextUtil
					.isEmptyAndNull(mTaskInfoBean.fromManualProvince)) {
				mTransportInfoView
						.setStartRoutes(mTaskInfoBean.fromManualCity
								+ mTaskInfoBean.fromManualDistrict);
				if (TextUtil
						.isEmptyAndNull(mTaskInfoBean.fromManualDetailAddr)) {
					mCargoInfoView
							.setStartLocation(mTaskInfoBean.fromManualProvince
									+ mTaskInfoBean.fromManualCity
									+ mTaskInfoBean.fromManualDistrict);
				} else {
					mCargoInfoView
							.setStartLocation(mTaskInfoBean.fromManualProvince
									+ mTaskInfoBean.fromManualCity
									+ mTaskInfoBean.fromManualDistrict
									+ mTaskInfoBean.fromManualDetailAddr);
				}
			} else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromProvince)) {
				mTransportInfoView.setStartRoutes(mTaskInfoBean.fromCity
						+ mTaskInfoBean.fromDistrict);
				if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromDetailAddr)) {
					mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince
							+ mTaskInfoBean.fromCity
							+ mTaskInfoBean.fromDistrict);
				} else {
					mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince
							+ mTaskInfoBean.fromCity
							+ mTaskInfoBean.fromDistrict
							+ mTaskInfoBean.fromDetailAddr);
				}
			}

			if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toManualProvince)) {
				mTransportInfoView.setEndRoutes(mTaskInfoBean.toManualCity
						+ mTaskInfoBean.toManualDistrict);
				if (TextUtil.isEmptyAndNull(mTaskInfoBean.toManualDetailAddr)) {
					mCargoInfoView
							.setEndLocation(mTaskInfoBean.toManualProvince
									+ mTaskInfoBean.toManualCity
									+ mTaskInfoBean.toManualDistrict);
				} else {
					mCargoInfoView
							.setEndLocation(mTaskInfoBean.toManualProvince
									+ mTaskInfoBean.toManualCity
									+ mTaskInfoBean.toManualDistrict
									+ mTaskInfoBean.toManualDetailAddr);
				}
			} else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toProvince)) {
				mTransportInfoView.setEndRoutes(mTaskInfoBean.toCity
						+ mTaskInfoBean.toDistrict);
				if (TextUtil.isEmptyAndNull(mTaskInfoBean.toDetailAddr)) {
					mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince
							+ mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
				} else {
					mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince
							+ mTaskInfoBean.toCity + mTaskInfoBean.toDistrict
							+ mTaskInfoBean.toDetailAddr);
				}
			}
			if (!TextUtil
					.isEmptyAndNull(mTaskInfoBean.nodeManualProvince1)) {
				// The first waypoint row is shown only when that waypoint has a province.
				mCargoInfoView.setPathWayLlShow();
				if (TextUtil
						.isEmptyAndNull(mTaskInfoBean.nodeManualDetail1)) {
					mCargoInfoView
							.setPathWayLocation(mTaskInfoBean.nodeManualProvince1
									+ mTaskInfoBean.nodeManualCity1
									+ mTaskInfoBean.nodeManualDistrict1);
				} else {
					mCargoInfoView
							.setPathWayLocation(mTaskInfoBean.nodeManualProvince1
									+ mTaskInfoBean.nodeManualCity1
									+ mTaskInfoBean.nodeManualDistrict1
									+ mTaskInfoBean.nodeManualDetail1);
				}
			} else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince1)) {
				mCargoInfoView.setPathWayLlShow();
				if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail1)) {
					mCargoInfoView
							.setPathWayLocation(mTaskInfoBean.nodeProvince1
									+ mTaskInfoBean.nodeCity1
									+ mTaskInfoBean.nodeDistrict1);
				} else {
					mCargoInfoView
							.setPathWayLocation(mTaskInfoBean.nodeProvince1
									+ mTaskInfoBean.nodeCity1
									+ mTaskInfoBean.nodeDistrict1
									+ mTaskInfoBean.nodeDetail1);
				}
			}
			if (!TextUtil
					.isEmptyAndNull(mTaskInfoBean.nodeManualProvince2)) {
				// The second waypoint is checked separately, so it can be shown even when the
				// first waypoint is absent.
				mCargoInfoView.setPathWayTwoLlShow();
				if (TextUtil
						.isEmptyAndNull(mTaskInfoBean.nodeManualDetail2)) {
					mCargoInfoView
							.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2
									+ mTaskInfoBean.nodeManualCity2
									+ mTaskInfoBean.nodeManualDistrict2);
				} else {
					mCargoInfoView
							.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2
									+ mTaskInfoBean.nodeManualCity2
									+ mTaskInfoBean.nodeManualDistrict2
									+ mTaskInfoBean.nodeManualDetail2);
				}
			} else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince2)) {
				mCargoInfoView.setPathWayTwoLlShow();
				if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail2)) {
					mCargoInfoView
							.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2
									+ mTaskInfoBean.nodeCity2
									+ mTaskInfoBean.nodeDistrict2);
				} else {
					mCargoInfoView
							.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2
									+ mTaskInfoBean.nodeCity2
									+ mTaskInfoBean.nodeDistrict2
									+ mTaskInfoBean.nodeDetail2);
				}
			}
			mCargoInfoView.setOfferType("司机报价");
			// The price is concatenated as-is after the currency sign, so no formatting or
			// rounding is applied here.
			mCargoInfoView.setOfferPrice("￥" + mTaskInfoBean.price);
			mCargoInfoView.setCargoModel(mTaskInfoBean.goodsName);
			// Only the codes 0 and 1 are mapped; any other value leaves the view's current text
			// unchanged.
			if (mTaskInfoBean.returnBill == 0) {
				mCargoInfoView.setCallbackWaybill("否");
			} else if (mTaskInfoBean.returnBill == 1) {
				mCargoInfoView.setCallbackWaybill("是");
			}
			if (mTaskInfoBean.stevedore == 0) {
				mCargoInfoView.setSteveDoring("否");
			} else if (mTaskInfoBean.stevedore == 1) {
				mCargoInfoView.setSteveDoring("是");
			}
			// Payment codes 1 to 4 map to four settlement labels; other codes set nothing.
			if (mTaskInfoBean.acType == 1) {
				mCargoInfoView.setAccountMethod("现付");
			} else if (mTaskInfoBean.acType == 2) {
				mCargoInfoView.setAccountMethod("到付");
			} else if (mTaskInfoBean.acType == 3) {
				mCargoInfoView.setAccountMethod("回单付");
			} else if (mTaskInfoBean.acType == 4) {
				mCargoInfoView.setAccountMethod("月结");
			}
			String goodsDesc = mTaskInfoBean.goodsDesc;
			// An empty description hides the row instead of showing a blank value.
			if (StringUtils.isEmpty(goodsDesc)) {
				mCargoInfoView.setCargoDesHide();
			} else {
				mCargoInfoView.setCargoDes(goodsDesc);
			}
		}
	}

	/**
	 * The re-quote button is not wired here, because refreshSuccessView attaches it only when
	 * re-quoting is allowed.
	 */
	private void setClickEvent() {
		mCancleOffer.setOnClickListener(this);
		mTransportInfoView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alreadybids_two_bids:// 二次报价
			// Sends the loaded task bean, shipper logo and company together with the task id. The
			// outcome returns through onActivityResult under REQUEST_CODE.
			Intent intent = new Intent(this, TwoBidsActivity.class);
			intent.putExtra("taskId", mTaskId);
			intent.putExtra("taskInfoBean", mTaskInfoBean);
			intent.putExtra("logo", mLogo);
			intent.putExtra("carCompany", mCarCompany);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.alreadybids_transportinfoview:// 运单详情
			Intent detailIntent = new Intent(this, WaybillDetailActivity.class);
			detailIntent.putExtra("taskId", mTaskId);
			// The waybill_state extra is always the fixed string "100" from this screen.
			detailIntent.putExtra("waybill_state", "100");
			startActivity(detailIntent);
			break;
		case R.id.alreadybids_cancle_tv:// 取消报价
			// Only the RIGHT callback sends the cancellation; LEFT just closes the dialog.
			mOfferDialog = DialogHelper.creatDialog(
					AlreadyBidsActivity.this, "是否取消报价？", "是", "否",
					new DialogCallBack() {

						@Override
						public void opType(int flag) {
							switch (flag) {
							case Constants.DIALOG_OP_TYPE.LEFT:
								mOfferDialog.dismiss();
								break;
							case Constants.DIALOG_OP_TYPE.RIGHT:
								// The request is sent before the dialog closes, and its result
								// arrives later through mHandler.
								cancleOffer();
								mOfferDialog.dismiss();
								break;
							}
						}
					});
			mOfferDialog.show();
			break;

		case R.id.title_left_imageview:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * @desc 网络请求查看明细请求
	 */
	private void checkTaskDetail() {
		mTaskDao.checkTaskDetail(mTaskId, mHandler);
	}

	public void cancleOffer() {
		// Uses the stored user id and the current task id. mHandler handles only the success code
		// for this request.
		new TaskDao().cancleOffer(SesSharedReferences
				.getUserId(AlreadyBidsActivity.this), mTaskId, mHandler);
	}

	private void getShipperDetail(String shipperId) {
		new TaskDao().getShipperDetail(shipperId, mHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from TwoBidsActivity closes this screen as well.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			this.finish();
		}
		// Result code 1 is separate from RESULT_OK, which is -1, so this branch keeps the screen
		// open. It sets the flag and asks for the task detail again.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			mResult = 1;
			checkTaskDetail();
		}
	}

}
