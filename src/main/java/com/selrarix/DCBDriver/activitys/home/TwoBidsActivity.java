/*
 * Lets a driver view a task and submit a second price offer for it. loadData reads the task id,
 * task bean, logo and car company from the launching Intent, shows a progress dialog and asks for
 * the driver's offer rank. mHandler receives each reply on the main thread. A rank reply dismisses
 * the dialog and reports success or failure to the stored LoadingListener; refreshSuccessView then
 * fills the rank, task details and click listeners. Confirming an offer re-fetches task detail,
 * rechecks the remaining time and validates the input before sending the price; a successful offer
 * returns RESULT_OK.
 */
package com.selrarix.DCBDriver.activitys.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.OfferRangResultBean;
import com.selrarix.DCBDriver.bean.ShipperPriceTaskInfoResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.CargoInfoView;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.TransportInfoView;

/**
 * 二次报价页面（司机端）
 */
public class TwoBidsActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Read from the "taskId" extra. Used by the rank query, the detail check, the offer and the
     * waybill detail screen.
     */
    private String mTaskId;
    /**
     * Stays null until the rank query succeeds. initRankInfo skips it while null.
     */
    private OfferRangResultBean.RankInfoBean mRankInfoBean;
    private TextView mRanking, mOfferPrice, mEnsureOffer;
    private TransportInfoView mTransportInfoView;
    private CargoInfoView mCargoInfoView;
    private EditText mInputOfferPrice;
    /**
     * Deserialized from the "taskInfoBean" extra and may be null. In that case initTaskInfo leaves
     * every task view untouched.
     */
    private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskInfoBean;
    private String mLogo;
    private String mCarCompany;
    /**
     * Created on the first loadData call and reused on later loads, so repeated loads do not stack
     * new dialogs.
     */
    private Dialog mDialog;
    /**
     * Only used for the task detail check. The rank query and the offer each build a fresh DAO
     * instead.
     */
    private HomeTaskDao mTaskDao = new HomeTaskDao();
    /**
     * Kept so that mHandler, which runs later, can report the rank result to the base class.
     */
    private LoadingListener mLoadingListener;
    /**
     * Starts at a non-zero value so the first confirm tap always asks the server. Once a detail
     * reply sets it to 0, later taps are refused locally without a request.
     */
    private long mRemainingTime = 10; // 是否可以二次比价

    /**
     * refreshSuccessView dereferences the view fields set here, so it relies on this method having
     * run first.
     */
    @Override
    protected View initSuccessView() {
        View bidsView = View.inflate(this, R.layout.home_activity_twobids, null);
        initTitle(bidsView);
        mRanking = (TextView) bidsView.findViewById(R.id.twobids_ranking);
        mOfferPrice = (TextView) bidsView.findViewById(R.id.twobids_price);
        mEnsureOffer = (TextView) bidsView.findViewById(R.id.twobids_ensure_price_tv);
        mInputOfferPrice = (EditText) bidsView.findViewById(R.id.twobids_inputmoney_et);
        mTransportInfoView = (TransportInfoView) bidsView.findViewById(R.id.twobids_transportinfoview);
        mCargoInfoView = (CargoInfoView) bidsView.findViewById(R.id.twobids_cargoinfoview);
        return bidsView;
    }

    private void initTitle(View bidsView) {
        // The back image sends taps to this activity's onClick.
        new TitleBarUtils(bidsView).setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("二次报价");

    }

    @Override
    protected void loadData(LoadingListener listener) {
        // Stored before the request is sent, because the handler's rank branches call it.
        mLoadingListener = listener;
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(this);
        }
        mDialog.show();
        Intent intent = getIntent();
        // All extras are read before checkDriverOfferRank, because the request needs mTaskId.
        mTaskId = intent.getStringExtra("taskId");
        mTaskInfoBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) intent.getSerializableExtra("taskInfoBean");
        mLogo = intent.getStringExtra("logo");
        mCarCompany = intent.getStringExtra("carCompany");
        checkDriverOfferRank();
    }

    @Override
    protected void refreshSuccessView() {
        // Click listeners are attached last. Before a successful refresh, the confirm button and
        // the transport panel do nothing.
        initRankInfo();
        initTaskInfo();
        setClickEvent();
    }

    @Override
    protected void readTheContacts() {

    }

    /**
     * 初始化排名数据
     */
    private void initRankInfo() {
        if (mRankInfoBean != null) {
            mRanking.setText(mRankInfoBean.rank);
        }
    }

    /**
     * 初始化订单信息数据
     */
    private void initTaskInfo() {
        // Without a task bean the whole block is skipped and the views keep their layout defaults.
        if (mTaskInfoBean != null) {
            mTransportInfoView.setWaybillNumber(mTaskInfoBean.taskNo);
            mTransportInfoView.setSendGoodsCustom(mTaskInfoBean.companyName);
            mTransportInfoView.setCarImage(this, mLogo);
            mTransportInfoView.setOrderCarCompany(mCarCompany);

            /**运输信息*/
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualProvince)) {
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualDetailAddr)) {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);
                } else {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict + mTaskInfoBean.fromManualDetailAddr);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromProvince)) {
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromDetailAddr)) {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict);
                } else {
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict + mTaskInfoBean.fromDetailAddr);
                }
            }
            // The destination follows the same precedence and the same detail-address rule as the
            // start.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toManualProvince)) {
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toManualDetailAddr)) {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);
                } else {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict + mTaskInfoBean.toManualDetailAddr);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toProvince)) {
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toDetailAddr)) {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                } else {
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict + mTaskInfoBean.toDetailAddr);
                }
            }
            // Up to two waypoints are shown. Each section is made visible only when one of its
            // provinces is non-empty, and it uses the same manual-first rule.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince1)){
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail1)){
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1);
                }else {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1 + mTaskInfoBean.nodeManualDetail1);
                }


            }else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince1)){
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail1)){
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 +mTaskInfoBean.nodeDistrict1);
                }else {
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 +mTaskInfoBean.nodeDistrict1 +mTaskInfoBean.nodeDetail1);
                }


            }
            // The second waypoint is independent of the first: it can show even when the first is
            // absent.
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince2)){
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail2)){
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2 );
                }else {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2 + mTaskInfoBean.nodeManualDetail2);
                }

            }else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince2)){
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail2)){
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2);
                }else {
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2 + mTaskInfoBean.nodeDetail2);
                }

            }

            mCargoInfoView.setOfferType("司机报价");
            // The task's existing price is displayed with a ￥ prefix. It is not copied into the
            // input field.
            mCargoInfoView.setOfferPrice("￥" + mTaskInfoBean.price);
            /**货物信息*/
            mCargoInfoView.setCargoModel(mTaskInfoBean.goodsName);
            // Only 0 and 1 map to 否/是. Any other value leaves the field unset, and the same holds
            // for stevedore.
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
            // acType values 1–4 map to the four payment methods. Other values leave the method
            // unset.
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
            // An empty description hides its row instead of showing a blank one.
            if (StringUtils.isEmpty(goodsDesc)) {
                mCargoInfoView.setCargoDesHide();
            } else {
                mCargoInfoView.setCargoDes(goodsDesc);
            }

        }
    }

    private void setClickEvent() {
        mEnsureOffer.setOnClickListener(this);
        mTransportInfoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageview://返回
                // Result code 1 marks a plain exit, as in onBackPressed. This is distinct from
                // RESULT_OK, which is returned after a successful offer.
                setResult(1, new Intent());
                finish();
                break;
            case R.id.twobids_transportinfoview://订单详情
                Intent detailIntent = new Intent(this, WaybillDetailActivity.class);
                detailIntent.putExtra("taskId", mTaskId);
                // The detail screen receives the task id and the fixed state string "100".
                detailIntent.putExtra("waybill_state", "100");
                startActivity(detailIntent);
                break;
            case R.id.twobids_ensure_price_tv://确认报价
                // A zero here comes from an earlier detail reply. Otherwise the deadline is
                // checked again against fresh task detail.
                if (mRemainingTime == 0) {
                    ToastUtils.shortShowStr(this, "二次报价已截止");
                } else {
                    checkTaskDetail();
                }
                break;
        }
    }

    /**
     * Created during field initialization on the UI thread, so it handles every reply on that
     * thread and may touch views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The offer succeeded. The caller receives RESULT_OK and this screen closes.
                case Constants.RESULT_SUC_CODE:
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                // The remaining time from the fresh detail overwrites the local value before the
                // input is checked. A null bean ends this branch silently, without toast or offer.
                case Constants.CHECK_TASK_DETAIL_SUC:
                    ShipperPriceTaskInfoResultBean.TaskInfoBean taskInfoBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) msg.obj;
                    if (taskInfoBean != null) {
                        mRemainingTime = taskInfoBean.remainingTime;
                        if (mRemainingTime == 0) {
                            ToastUtils.shortShowStr(TwoBidsActivity.this, "二次报价已截止");
                        } else {
                            // Whitespace is trimmed, so input of only spaces counts as empty.
                            String offerPrice = mInputOfferPrice.getText().toString().trim();
                            if (TextUtils.isEmpty(offerPrice)) {
                                ToastUtils.shortShowStr(TwoBidsActivity.this, "请填写报价金额");
                            } else {
                                // The trimmed, non-empty text goes to a double; text that is
                                // not a number, such as a lone ".", is refused with a toast.
                                double price;
                                try {
                                    price = Double.parseDouble(offerPrice);
                                } catch (NumberFormatException e) {
                                    ToastUtils.shortShowStr(TwoBidsActivity.this, "请填写正确的报价金额");
                                    // Leaves the switch, so driverOffer is not called for
                                    // unparseable text.
                                    break;
                                }
                                // Any parsed value, including 0 or a negative number, is sent as
                                // is.
                                driverOffer(price);
                            }
                        }
                    }
                    break;
                case Constants.OFFER_RANK_SUC_CODE: //查询自己的报价排名成功
                    // The dialog is dismissed before the listener is told, in both the success and
                    // the failure branch.
                    mDialog.dismiss();
                    mRankInfoBean = (OfferRangResultBean.RankInfoBean) msg.obj;
                    // The rank bean is stored first, so the refresh that follows can display it.
                    mLoadingListener.onSuccess(null);
                    break;

                case Constants.OFFER_RANK_ERROR_CODE: //查询自己的报价排名失败
                    mDialog.dismiss();
                    mLoadingListener.onFailure(null);
                    break;
            }
        }
    };

    /**
     * 查询司机报价排名
     */
    private void checkDriverOfferRank() {
        // The user id comes from shared preferences. The reply arrives in mHandler's rank
        // branches.
        new TaskDao().checkDriverOfferRank(SesSharedReferences.getUserId(this), mTaskId, mHandler);
    }

    /**
     * 报价订单
     */
    private void driverOffer(double price) {
        // Sends the validated price. The reply is handled in mHandler.
        new HomeTaskDao().driverOffer(SesSharedReferences.getUserId(this), mTaskId, price, mHandler);

    }

    private void checkTaskDetail() {
        // The handler's CHECK_TASK_DETAIL_SUC branch continues the offer once the fresh detail
        // arrives.
        mTaskDao.checkTaskDetail(mTaskId, mHandler);
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the same result code 1 as the title bar's back image.
        setResult(1, new Intent());
        finish();
    }
}
