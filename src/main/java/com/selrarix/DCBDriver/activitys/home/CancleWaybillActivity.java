/*
 * Shows one waybill's transport and cargo details and lets the driver cancel it. loadData shows a
 * progress dialog, reads the "taskId" extra and asks for the task detail. mHandler receives the
 * results: a loaded task starts a shipper-detail request using the task's shipperId, and each
 * final result dismisses the dialog and reports success or failure to the saved LoadingListener.
 * refreshSuccessView then fills the two info views from the stored beans. A confirmed cancel sends
 * a request, and its success code makes the handler broadcast Constants.CANCLE_TASK_SUC and close
 * the screen.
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

/**
 * 取消运单
 */
public class CancleWaybillActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Used only for the task-detail request, while mDao serves the shipper-detail and cancel
     * requests; both post their results to mHandler.
     */
    private HomeTaskDao mTaskDao = new HomeTaskDao();
    private TransportInfoView mTransportInfoView;
    private CargoInfoView mCargoInfoView;
    private TextView mCancleWaybill;

    /**
     * Set in loadData from the intent and reused by onClick for both the detail screen and the
     * cancel request, so it stays null if the extra is missing.
     */
    private String mTaskId;
    private TaskDao mDao = new TaskDao();
    /**
     * Created once on the first load and reused by later loads; each handler branch that ends a
     * load dismisses it.
     */
    private Dialog mDialog;
    /**
     * Kept so the asynchronous handler can report the load outcome to the base activity.
     */
    private LoadingListener mLoadingListener;
    /**
     * Filled by the handler on GET_SHIPERR_DETAIL_SUC and read in refreshSuccessView; it can still
     * be null there if the message carried no object.
     */
    private ShipperDetailResultBean.ShipperDetailInfoBean mShipperDetailInfoBean;
    /**
     * Filled by the handler on CHECK_TASK_DETAIL_SUC; its shipperId drives the second request and
     * its fields drive most of the displayed text.
     */
    private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskInfoBean;
    /**
     * Held in a field so the dialog's own callback can dismiss it.
     */
    private Dialog mCancleDialog;

    @Override
    protected View initSuccessView() {
        // The looked-up child views are stored for refreshSuccessView, which runs after data has
        // loaded.
        View cancleView = View.inflate(this, R.layout.home_activity_waybillinfo_two, null);
        initTitle(cancleView);
        mTransportInfoView = (TransportInfoView) cancleView.findViewById(R.id.waybillinfo_transportinfoview);
        mCargoInfoView = (CargoInfoView) cancleView.findViewById(R.id.waybillinfo_cargoinfoview);
        mCancleWaybill = (TextView) cancleView.findViewById(R.id.waybillinfo_cancle_waybill_tv);
        return cancleView;
    }

    private void initTitle(View cancleView) {
        // The back icon's listener is this activity, whose onClick finishes the screen for
        // R.id.title_left_imageview.
        new TitleBarUtils(cancleView).setLeftImageRes(R.mipmap.back_left_white).setMiddleTitleText("运单信息").setLeftImageListener(this);
    }

    @Override
    protected void loadData(LoadingListener listener) {
        mLoadingListener = listener;
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(this);
        }
        mDialog.show();
        // The id is passed on unchanged, even when null; the handler reports the request's
        // outcome.
        mTaskId = getIntent().getStringExtra("taskId");
        checkTaskDetail(mTaskId);
    }

    /**
     * Every network result comes back here as a message whose what code selects the step; codes
     * not listed are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // task detail loaded
                case Constants.CHECK_TASK_DETAIL_SUC:
                    // The shipper request can only start here, because the shipper id comes from
                    // the task detail. A null task bean ends the load as a failure.
                    mTaskInfoBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) msg.obj;
                    if (mTaskInfoBean != null) {
                        String shipperId = mTaskInfoBean.shipperId;
                        getShipperDetail(shipperId);
                    } else {
                        mDialog.dismiss();
                        mLoadingListener.onFailure(null);
                    }
                    break;
                // task detail failed
                case Constants.CHECK_TASK_DETAIL_ERROR:
                    mDialog.dismiss();
                    mLoadingListener.onFailure(null);
                    break;
                // shipper detail loaded
                case Constants.GET_SHIPERR_DETAIL_SUC:
                    // The dialog is dismissed before onSuccess, so it is gone by the time the base
                    // class shows the filled view.
                    mDialog.dismiss();
                    mShipperDetailInfoBean = (ShipperDetailResultBean.ShipperDetailInfoBean) msg.obj;
                    mLoadingListener.onSuccess(null);
                    break;
                // shipper detail failed
                case Constants.GET_SHIPERR_DETAIL_ERROR:
                    mDialog.dismiss();
                    mLoadingListener.onFailure(null);
                    break;
                // waybill cancelled
                case Constants.CANCLE_OFFER_SUC_CODE:
                    // Other screens listening for the Constants.CANCLE_TASK_SUC action are told of the cancel
                    // before this screen closes.
                    Intent intent = new Intent(Constants.CANCLE_TASK_SUC);
                    sendBroadcast(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void refreshSuccessView() {
        // Each bean is checked on its own, so missing shipper data still lets the task fields be
        // shown.
        if (mShipperDetailInfoBean != null) {
            mTransportInfoView.setCarImage(this, mShipperDetailInfoBean.logo);
            mTransportInfoView.setOrderCarCompany(mShipperDetailInfoBean.carCompany);
        }

        if (mTaskInfoBean != null) {

            String taskNo = mTaskInfoBean.taskNo;
            mTransportInfoView.setWaybillNumber(taskNo);
            mTransportInfoView.setSendGoodsCustom(mTaskInfoBean.companyName);

            // A manually entered origin takes priority over the other one. For example, with
            // province "A", city "B", district "C" and an empty detail, the route shows "BC" and
            // the location "ABC"; a non-empty detail is appended to the location only. If both
            // province fields are empty, neither view is set.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualProvince)) {
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);

                if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualDetailAddr)) {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);
                } else {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict + mTaskInfoBean.fromManualDetailAddr);
                }
            } else {
                if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromProvince)) {
                    mTransportInfoView.setStartRoutes(mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict);
                    if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromDetailAddr)) {
                        mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict);
                    } else {
                        mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict + mTaskInfoBean.fromDetailAddr);
                    }
                }
            }

            /**
             *  目的地
             */
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toManualProvince)) {
                // The destination follows the same rule: manual fields first, the route without
                // the province, and the detail address added only when present.
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);

                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toManualDetailAddr)) {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);
                } else {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict + mTaskInfoBean.toManualDetailAddr);
                }
            } else {
                if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toProvince)) {
                    mTransportInfoView.setEndRoutes(mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                    if (TextUtil.isEmptyAndNull(mTaskInfoBean.toDetailAddr)) {
                        mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                    } else {
                        mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict + mTaskInfoBean.toDetailAddr);
                    }
                }
            }

            /**
             * 途经地点
             */
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince1)) {
                // The first waypoint row is made visible only when one of its province fields has
                // text; otherwise it keeps its layout default.
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail1)) {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1);
                } else {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1 + mTaskInfoBean.nodeManualDetail1);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince1)) {
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail1)) {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 + mTaskInfoBean.nodeDistrict1);
                } else {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 + mTaskInfoBean.nodeDistrict1 + mTaskInfoBean.nodeDetail1);
                }
            }

            // The second waypoint is checked independently of the first, so it can be shown even
            // when the first is absent.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince2)) {
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail2)) {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2);
                } else {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2 + mTaskInfoBean.nodeManualDetail2);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince2)) {
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail2)) {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2);
                } else {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2 + mTaskInfoBean.nodeDetail2);
                }

            }
            // The price is shown as received, prefixed by the yuan sign, with no number
            // formatting.
            mCargoInfoView.setOfferPrice("￥" + mTaskInfoBean.price);   //运费
            mCargoInfoView.setCargoModel(mTaskInfoBean.goodsName); //货物型号
            // Only 0 and 1 set the text; any other value leaves the view as it was.
            if (mTaskInfoBean.returnBill == 0) {
                mCargoInfoView.setCallbackWaybill("否");   //回单
            } else if (mTaskInfoBean.returnBill == 1) {
                mCargoInfoView.setCallbackWaybill("是");   //回单
            }
            if (mTaskInfoBean.stevedore == 0) {
                mCargoInfoView.setSteveDoring("否");    //装卸货
            } else if (mTaskInfoBean.stevedore == 1) {
                mCargoInfoView.setSteveDoring("是");    //装卸货
            }
            // Codes 1 to 4 map to pay now, pay on arrival, pay on return of the receipt and
            // monthly settlement; other codes leave the field unset.
            if (mTaskInfoBean.acType == 1) {
                mCargoInfoView.setAccountMethod("现付");    //结算方式
            } else if (mTaskInfoBean.acType == 2) {
                mCargoInfoView.setAccountMethod("到付");
            } else if (mTaskInfoBean.acType == 3) {
                mCargoInfoView.setAccountMethod("回单付");
            } else if (mTaskInfoBean.acType == 4) {
                mCargoInfoView.setAccountMethod("月结");
            }
            String goodsDesc = mTaskInfoBean.goodsDesc;  //货物描述
            // An empty description hides the whole row instead of showing a blank line.
            if (StringUtils.isEmpty(goodsDesc)) {
                mCargoInfoView.setCargoDesHide();
            } else {
                mCargoInfoView.setCargoDes(goodsDesc);
            }
        }

        // The listeners are attached even when the beans are null, so the cancel button still
        // works with the id taken from the intent.
        mCancleWaybill.setOnClickListener(this);
        mTransportInfoView.setOnClickListener(this);
    }

    /**
     * Left empty; this screen reads no contacts.
     */
    @Override
    protected void readTheContacts() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.waybillinfo_transportinfoview:
                // The detail screen gets the same task id together with the fixed state string
                // "100".
                Intent detailIntent = new Intent(this, WaybillDetailActivity.class);
                detailIntent.putExtra("taskId", mTaskId);
                detailIntent.putExtra("waybill_state", "100");
                startActivity(detailIntent);
                break;
            case R.id.waybillinfo_cancle_waybill_tv:
                // The LEFT choice only closes the dialog, and the RIGHT choice sends the cancel
                // request and then closes it without waiting for the result.
                mCancleDialog = DialogHelper.creatDialog(this, "是否取消运单？", "是", "否", new DialogCallBack() {
                    @Override
                    public void opType(int opType) {
                        switch (opType) {
                            case Constants.DIALOG_OP_TYPE.LEFT:
                                mCancleDialog.dismiss();
                                break;
                            case Constants.DIALOG_OP_TYPE.RIGHT:
                                // A successful cancel comes back as CANCLE_OFFER_SUC_CODE, which
                                // broadcasts and finishes the screen.
                                cancleTask(mTaskId);
                                mCancleDialog.dismiss();
                                break;
                        }
                    }
                });
                mCancleDialog.show();
                break;
            // This id is the title bar's back icon, wired up in initTitle.
            case R.id.title_left_imageview:
                finish();
                break;
        }
    }

    private void checkTaskDetail(String taskId) {
        // Starts the first step of the load chain; the result arrives as CHECK_TASK_DETAIL_SUC or
        // CHECK_TASK_DETAIL_ERROR.
        mTaskDao.checkTaskDetail(taskId, mHandler);
    }

    public void cancleTask(String taskId) {
        // The driver's id is read through SesSharedReferences and sent along with the task id.
        mDao.cancleOffer(SesSharedReferences.getUserId(this), taskId, mHandler);
    }

    private void getShipperDetail(String shipperId) {
        // Called only after the task detail has arrived; the result is handled as
        // GET_SHIPERR_DETAIL_SUC or GET_SHIPERR_DETAIL_ERROR.
        mDao.getShipperDetail(shipperId, mHandler);
    }
}
