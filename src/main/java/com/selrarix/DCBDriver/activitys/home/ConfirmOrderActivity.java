/*
 * Shows one waybill that is offered to the driver and lets the driver accept it. loadData reads
 * the task id and a nearby flag from the launching Intent, shows a progress dialog and asks
 * HomeTaskDao for the waybill. mHandler receives that reply, stores it and asks TaskDao for the
 * shipper; only after the shipper reply does it tell the loading listener. refreshSuccessView then
 * fills the two info views from the beans the handler stored. Accepting goes through a confirm
 * dialog, the same DAO and handler, and ends with a broadcast and finish().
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
import com.selrarix.DCBDriver.bean.DriverInfoBean;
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
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.CargoInfoView;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.TransportInfoView;

/**
 * Serves as its own click listener, so the title back image, the accept button and the transport
 * card all share the switch in onClick.
 */
public class ConfirmOrderActivity extends BaseActivty implements View.OnClickListener{
    private String mTaskId;
    private TransportInfoView mTransportInfoView;
    private CargoInfoView mCargoInfoView;
    private TextView mConfirmOrderTV;
    /**
     * A single DAO instance serves both the detail query and the accept request, and both post
     * their results to mHandler.
     */
    private HomeTaskDao mTaskDao = new HomeTaskDao();
    // 是否是附近货主
    private boolean mIsNearBy;
    /**
     * Created lazily in loadData and reused on later loads; each handler branch that ends the load
     * dismisses it.
     */
    private Dialog mLoadingDialog;
    /**
     * Kept in a field so the dialog callback can dismiss it; it is replaced on every tap of the
     * accept button.
     */
    private Dialog mDialog;
    /**
     * Saved from loadData because the result arrives later through mHandler, which reports through
     * this listener.
     */
    private LoadingListener mLoadingListener;
    /**
     * Written by the shipper-detail branch of mHandler and read in refreshSuccessView, which skips
     * shipper fields while it is null.
     */
    private ShipperDetailResultBean.ShipperDetailInfoBean mShipperDetailInfoBean;
    /**
     * Written by the waybill-detail branch of mHandler, and it may be null there;
     * refreshSuccessView checks for that before using it.
     */
    private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskInfoBean;
    private TextView mPromptInfo; // 司机资质未通过认证时的提示信息，审核通过后隐藏

    @Override
    protected View initSuccessView() {
        // The views found here are cached in fields so refreshSuccessView can fill them once both
        // replies have arrived.
        View confirmOrderView = View.inflate(UIUtils.getContext(), R.layout.home_activity_waybilldetail_one, null);
        initTitle(confirmOrderView);
        mTransportInfoView = (TransportInfoView) confirmOrderView.findViewById(R.id.confirmorder_transportinfoview);
        mCargoInfoView = (CargoInfoView) confirmOrderView.findViewById(R.id.confirmorder_cargoinfoview);
        mConfirmOrderTV = (TextView) confirmOrderView.findViewById(R.id.confirmorder_tv);
        mPromptInfo = (TextView) confirmOrderView.findViewById(R.id.confirmorder_prompt_info);
        return confirmOrderView;
    }

    private void initTitle(View confirmOrderView) {
        TitleBarUtils titleBarUtils = new TitleBarUtils(confirmOrderView);
        // Clicks on the left image reach onClick, where the title_left_imageview case closes the
        // screen.
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this).setMiddleTitleText("运单详情");

    }

    @Override
    protected void loadData(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
        // The null check makes a repeated loadData reuse one dialog instead of stacking new ones.
        if (mLoadingDialog == null) {
           mLoadingDialog =  new CustomProgressDialog(this);
        }
        mLoadingDialog.show();
        Intent intent = getIntent();
        // Read with the lowercase key "taskid". It is null when the extra is absent, and it is
        // passed on unchanged to the DAO and to the detail screen.
        mTaskId = intent.getStringExtra("taskid");
        // Defaults to false when the extra is missing, which picks the Constants.PUSH_COMFIRM_TASK_SUC
        // broadcast after accepting.
        mIsNearBy = intent.getBooleanExtra("nearShipper", false);
        // Nothing is returned here; the outcome comes back later as a message to mHandler.
        checkTaskDetail(mTaskId);
    }

    @Override
    protected void refreshSuccessView() {
        DriverInfoBean driverInfoBean = Constants.driverInfoBean;
        // The prompt is hidden only when driverAudit equals "3"; otherwise, or when no driver info
        // is loaded, it keeps its layout visibility.
        if (driverInfoBean != null && driverInfoBean.driverAudit.equals("3")) {
            mPromptInfo.setVisibility(View.GONE);
        }

        if (mShipperDetailInfoBean != null) {
            mTransportInfoView.setCarImage(this, mShipperDetailInfoBean.logo);
            mTransportInfoView.setOrderCarCompany(mShipperDetailInfoBean.carCompany);
        }

        if (mTaskInfoBean != null) {
            mTransportInfoView.setSendGoodsCustom(mTaskInfoBean.companyName);
            mTransportInfoView.setWaybillNumber(mTaskInfoBean.taskNo);

            // Manual address fields win over the regular ones, and if both provinces are empty
            // neither view is set. The route shows only city plus district, while the location
            // adds the province and the detail when present: province "A", city "B", district "C"
            // and an empty detail give the route "BC" and the location "ABC".
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualProvince)) {
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualDetailAddr)) {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);
                }else {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict + mTaskInfoBean.fromManualDetailAddr);
                }

            }else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromProvince)) {
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromDetailAddr)) {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict);
                }else {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict + mTaskInfoBean.fromDetailAddr);
                }
            }

            // The destination follows the same choice as the start: manual fields first, route
            // from city plus district, and the location with the province and any detail.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toManualProvince)) {
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toManualDetailAddr)) {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);
                }else {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict + mTaskInfoBean.toManualDetailAddr);
                }
            }else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toProvince)) {
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toDetailAddr)) {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                }else {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict + mTaskInfoBean.toDetailAddr);
                }
            }


            // The first waypoint row is shown only when a manual or regular province is present;
            // otherwise the row is left as the layout has it.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince1)) {
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail1)) {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1);
                }else {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1 + mTaskInfoBean.nodeManualDetail1);
                }
            }else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince1)) {
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail1)) {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 + mTaskInfoBean.nodeDistrict1);
                }else {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 + mTaskInfoBean.nodeDistrict1 + mTaskInfoBean.nodeDetail1);
                }
            }

            // The second waypoint is checked on its own, so it can be shown even when the first is
            // absent.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince2)) {
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail2)) {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2);
                }else {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2 + mTaskInfoBean.nodeManualDetail2);
                }
            }else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince2)) {
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail2)) {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2);
                }else {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2 + mTaskInfoBean.nodeDetail2);
                }
            }

            // The price is joined to the ￥ sign as its plain string form, with no number
            // formatting.
            mCargoInfoView.setOfferPrice("￥" + mTaskInfoBean.price);
            mCargoInfoView.setCargoModel(mTaskInfoBean.goodsName);
            // 0 maps to 否 and 1 to 是; any other value leaves the view unchanged, and the same
            // holds for stevedore below.
            if (mTaskInfoBean.returnBill == 0) {
                mCargoInfoView.setCallbackWaybill("否");
            }else if (mTaskInfoBean.returnBill == 1) {
                mCargoInfoView.setCallbackWaybill("是");
            }

            if (mTaskInfoBean.stevedore == 0) {
                mCargoInfoView.setSteveDoring("否");
            }else if (mTaskInfoBean.stevedore == 1) {
                mCargoInfoView.setSteveDoring("是");
            }

            // Only acType values 1 to 4 map to a settlement label; any other value sets nothing.
            if (mTaskInfoBean.acType == 1) {
                mCargoInfoView.setAccountMethod("现付");
            }else if (mTaskInfoBean.acType == 2) {
                mCargoInfoView.setAccountMethod("到付");
            }else if (mTaskInfoBean.acType == 3) {
                mCargoInfoView.setAccountMethod("回单付");
            }else if (mTaskInfoBean.acType == 4) {
                mCargoInfoView.setAccountMethod("月结");
            }
            String goodsDesc = mTaskInfoBean.goodsDesc;
            // An empty description hides the row rather than showing a blank entry.
            if (StringUtils.isEmpty(goodsDesc)) {
                mCargoInfoView.setCargoDesHide();
            }else {
               mCargoInfoView.setCargoDes(goodsDesc);
            }
        }



        // The listeners are attached only after a successful load, so the button and the card do
        // nothing before the data is shown.
        mConfirmOrderTV.setOnClickListener(this);
        mTransportInfoView.setOnClickListener(this);

    }

    /**
     * Left empty, so this screen reads no contacts.
     */
    @Override
    protected void readTheContacts() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirmorder_tv: // 确认接单
                // The LEFT option only closes the dialog. The RIGHT option sends the accept
                // request, whose success comes back to mHandler as OFFER_SUC.
                mDialog = DialogHelper.creatDialog(this, "是否确认接单？", "是",
                        "否", new DialogCallBack() {
                            @Override
                            public void opType(int type) {
                                switch (type) {
                                    case Constants.DIALOG_OP_TYPE.LEFT:
                                        mDialog.dismiss();
                                        break;
                                    case Constants.DIALOG_OP_TYPE.RIGHT:
                                        if (mIsNearBy) {
                                            confirmOrdersTask(mTaskId);
                                        }else {
                                            confirmOrdersTask(mTaskId);
                                        }
                                        // The dialog closes as soon as the request is sent,
                                        // without waiting for the server reply.
                                        mDialog.dismiss();
                                        break;

                                }

                            }
                        });
                mDialog.show();

                break;
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.confirmorder_transportinfoview:
                // Opens the full waybill detail. The extra key here is "taskId", unlike the
                // "taskid" key this screen reads, and the state extra is the fixed string "100".
                Intent detailIntent = new Intent(this, WaybillDetailActivity.class);
                detailIntent.putExtra("taskId", mTaskId);
                detailIntent.putExtra("waybill_state", "100");
                startActivity(detailIntent);
                break;

        }
    }


    private void checkTaskDetail(String taskId) {
        mTaskDao.checkTaskDetail(taskId,mHandler);
    }

    private void confirmOrdersTask(String taskId) {
        // The user id is read from shared preferences at the moment of accepting, not cached from
        // the load.
        String uId = SesSharedReferences.getUserId(this);
        mTaskDao.confirmOrdersTask(uId,taskId,mHandler);
    }


    private void getShipperDetail(String shipperId) {
        // A fresh TaskDao is made for each lookup, but its reply still goes to the shared
        // mHandler.
        TaskDao shipperDetailDao = new TaskDao();
        shipperDetailDao.getShipperDetail(shipperId,mHandler);
    }


    /**
     * Results from both DAOs arrive here in two stages: 511 (waybill details) starts the shipper
     * lookup, and only 521 or 522 closes the loading dialog and tells the loading listener, or 511
     * itself when it carries no waybill.
     */
    Handler mHandler = new Handler(){
        // A Handler built with no arguments binds to the Looper of the thread that creates it,
        // here the thread building the activity, so these branches can touch views and dialogs
        // directly.
        @Override
        public void handleMessage(Message msg) {
            // 页面已关闭时不再处理迟到的结果
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case Constants.CHECK_TASK_DETAIL_SUC: // 运单详情获取成功
                     // A 511 carrying null issues no shipper request and ends the load as a
                     // failure.
                     mTaskInfoBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) msg.obj;
                    if (mTaskInfoBean != null) {
                        String shipperId = mTaskInfoBean.shipperId;
                        // shipperId is passed on as stored, without checking whether it is empty.
                        getShipperDetail(shipperId);
                    } else {
                        mLoadingDialog.dismiss();
                        mLoadingListener.onFailure(null);
                    }
                    break;
                case Constants.CHECK_TASK_DETAIL_ERROR: // 运单详情获取失败
                    mLoadingDialog.dismiss();
                    mLoadingListener.onFailure(null);
                    break;
                case Constants.OFFER_SUC: // 确认接单成功
                    // Which broadcast action is sent depends only on mIsNearBy, and the screen
                    // closes right after; this branch leaves the loading dialog alone because none
                    // is showing during an accept.
                    if (mIsNearBy) {
                        Intent offerIntent = new Intent(Constants.NEAR_CONFIRM__TASK_SUC);
                        sendBroadcast(offerIntent);
                    }else {
                        Intent offerIntent = new Intent(Constants.PUSH_COMFIRM_TASK_SUC);
                        sendBroadcast(offerIntent);
                    }
                    finish();
                    break;
                case Constants.GET_SHIPERR_DETAIL_SUC: // 货主详情获取成功
                    // Only this branch reports success, so the load completes only after both the
                    // waybill and the shipper replies.
                    mLoadingDialog.dismiss();
                    // The bean may be null here; refreshSuccessView then leaves the logo and
                    // company unset.
                    mShipperDetailInfoBean = (ShipperDetailResultBean.ShipperDetailInfoBean) msg.obj;
                    mLoadingListener.onSuccess(null);
                    break;
                case Constants.GET_SHIPERR_DETAIL_ERROR: // 货主详情获取失败
                    mLoadingDialog.dismiss();
                    // Every failure path calls onFailure with null, so the listener gets no detail
                    // about which stage failed.
                    mLoadingListener.onFailure(null);
                    break;
                // Any other message code is ignored, so an accept reply other than OFFER_SUC
                // leaves the screen open with nothing shown.
                default:
                    break;
            }
        }
    };
}
