/*
 * Shows the details of a waybill to a driver before the driver bids on it, loading the data in two
 * chained asynchronous lookups. loadData reads the task id from the launching intent and asks
 * HomeTaskDao for the task. The reply arrives on mHandler, which then asks TaskDao for the shipper
 * named in that task. Only a successful shipper reply reports success to the loading listener, and
 * every failure reply reports failure instead. refreshSuccessView then fills the views from the
 * two beans the handler stored and wires up the clicks, so it depends on those replies having
 * arrived.
 */
package com.selrarix.DCBDriver.activitys.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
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
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.TransportInfoView;

/**
 * Overrides the BaseActivty hooks to supply the screen's view, data loading and UI binding. It
 * also acts as the click listener for the back icon, the bid button and the transport summary
 * view.
 */
public class DriverBidsActivity extends BaseActivty implements View.OnClickListener {
    private TransportInfoView mTransportInfoView;
    private TextView mStartLocation, mPathWayLocation;
    private TextView mPathWayTwoLocation, mEndLocation, mCargoDes;
    private LinearLayout mCargoDesLL, mPathWayLl, mPathWayTwoLl;
    private TextView mBidsTV, mPromptInfo;
    private String mTaskId;
    private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskInfoBean;
    private ShipperDetailResultBean.ShipperDetailInfoBean mShipperDetailInfoBean;
    /**
     * Read from the "nearShipper" extra, which defaults to false when absent; this screen only
     * forwards it to the bid submission screen.
     */
    private boolean mNearShipper;
    /**
     * Copied from the shipper bean in initData so onClick can forward them; both stay null when no
     * shipper bean was stored.
     */
    private String mLogo, mCarCompany;
    /**
     * Kept because loadData returns before any result exists; the handler uses it later to report
     * how the lookups ended.
     */
    private LoadingListener mListener;
    /**
     * Created on the first load and reused afterwards, so a repeated loadData shows the same
     * progress dialog instead of creating another.
     */
    private Dialog mDialog;

    @Override
    protected View initSuccessView() {
        View bidsView = View.inflate(this, R.layout.home_activity_waybillinfo_one, null);
        initTitle(bidsView);
        mTransportInfoView = (TransportInfoView) bidsView
                .findViewById(R.id.offer_transportinfoview);
        mStartLocation = (TextView) bidsView
                .findViewById(R.id.offer_startlocation_tv);
        // The two via-point rows and the cargo row are held as containers so initData can show or
        // hide each row as a whole, label included.
        mPathWayLl = (LinearLayout) bidsView.findViewById(R.id.offer_pathway_ll);
        mPathWayTwoLl = (LinearLayout) bidsView.findViewById(R.id.offer_pathway_two_ll);
        mCargoDesLL = (LinearLayout) bidsView.findViewById(R.id.offer_cargodes_ll);
        mPathWayLocation = (TextView) bidsView
                .findViewById(R.id.offer_pathway_tv);
        mPathWayTwoLocation = (TextView) bidsView
                .findViewById(R.id.offer_pathway_two_tv);
        mEndLocation = (TextView) bidsView
                .findViewById(R.id.offer_endlocation_tv);
        mCargoDes = (TextView) bidsView.findViewById(R.id.offer_cargodes_tv);
        mBidsTV = (TextView) bidsView.findViewById(R.id.offer_tv);
        mPromptInfo = (TextView) bidsView.findViewById(R.id.offer_prompt_info);
        return bidsView;
    }

    /**
     * Registers this activity as the back icon's listener, so a tap on that icon reaches onClick
     * under title_left_imageview.
     */
    private void initTitle(View bidsView) {
        /* 设置title栏 */
        new TitleBarUtils(bidsView).setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("运单信息");
    }

    @Override
    protected void loadData(LoadingListener listener) {
        // Stored before the request starts, because the outcome comes back through mHandler and is
        // not returned here.
        mListener = listener;
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(this);
        }
        // Shown before the first lookup; each failure branch of the handler dismisses it, and so
        // does the shipper success branch.
        mDialog.show();
        // Two extras are read: "taskid" drives the lookup, and "nearShipper" is only passed
        // through.
        Intent intent = getIntent();
        /* 订单的ID */
        mTaskId = intent.getStringExtra("taskid");
        /* 是否是附近的订单进入  */
        mNearShipper = intent.getBooleanExtra("nearShipper", false);
        // Starts the chain: the task detail comes first, and the shipper detail is requested only
        // after the task reply succeeds.
        checkTaskDetail(mTaskId);
    }

    @Override
    protected void refreshSuccessView() {
        // Both calls read fields that the handler fills, so this must run after the shipper reply.
        // Before that reply the beans are null and the views stay unfilled.
        initData();
        setClickEvent();
    }

    /**
     * Does nothing for this screen.
     */
    @Override
    protected void readTheContacts() {}

    private void initData() {
        // Uses the shared driver profile; when it is null, the prompt keeps the visibility it has
        // in the layout.
        DriverInfoBean driverInfoBean = Constants.driverInfoBean;
        // 在账户认证成功的情况下，就不显示此提示
        if (driverInfoBean != null) {
            String driverAudit = driverInfoBean.driverAudit;
            // Only the exact audit value "3" hides the prompt; any other value leaves it as laid
            // out.
            if (driverAudit.equals("3")) {
                mPromptInfo.setVisibility(View.GONE);
            }
        }
        // With no shipper bean, the logo and carrier name are skipped and the other fields still
        // fill.
        if (mShipperDetailInfoBean != null) {
            mLogo = mShipperDetailInfoBean.logo;
            mTransportInfoView.setCarImage(this, mLogo);
            mCarCompany = mShipperDetailInfoBean.carCompany;
            mTransportInfoView.setOrderCarCompany(mCarCompany);
        }
        // The offer label is set whether or not the beans loaded.
        mTransportInfoView.setOfferShow();
        mTransportInfoView.setOfferTypeTv("司机报价");
        if (mTaskInfoBean != null) {
            /* 设置运单号 */
            mTransportInfoView.setWaybillNumber(mTaskInfoBean.taskNo);
            /* 送货公司的名称 */
            mTransportInfoView.setSendGoodsCustom(mTaskInfoBean.companyName);
            /* 出发地信息 */
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualProvince)) {
                // Manual address fields win over the standard ones whenever the manual province is
                // non-empty. The route line omits the province: city "B", district "C" gives "BC".
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromManualCity
                        + mTaskInfoBean.fromManualDistrict);
                // The full label appends the detail address only when it is present. Province "A",
                // city "B", district "C" and detail "D" give "ABCD"; with no detail the label is
                // "ABC".
                if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualDetailAddr)) {
                    mStartLocation.setText(mTaskInfoBean.fromManualProvince
                            + mTaskInfoBean.fromManualCity
                            + mTaskInfoBean.fromManualDistrict
                            + mTaskInfoBean.fromManualDetailAddr);
                } else {
                    mStartLocation.setText(mTaskInfoBean.fromManualProvince
                            + mTaskInfoBean.fromManualCity
                            + mTaskInfoBean.fromManualDistrict);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromProvince)) {
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromCity
                        + mTaskInfoBean.fromDistrict);
                if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromDetailAddr)) {
                    mStartLocation.setText(mTaskInfoBean.fromProvince
                            + mTaskInfoBean.fromCity
                            + mTaskInfoBean.fromDistrict
                            + mTaskInfoBean.fromDetailAddr);
                } else {
                    mStartLocation.setText(mTaskInfoBean.fromProvince
                            + mTaskInfoBean.fromCity
                            + mTaskInfoBean.fromDistrict);
                }
            }
            /* 目的地信息 */
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toManualProvince)) {
                // The destination follows the same manual-first rule. Here the empty-detail test
                // is written first, but it produces the same strings as the departure block.
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toManualCity +
                        mTaskInfoBean.toManualDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toManualDetailAddr)) {
                    mEndLocation.setText(mTaskInfoBean.toManualProvince +
                            mTaskInfoBean.toManualCity
                            + mTaskInfoBean.toManualDistrict);
                } else {
                    mEndLocation.setText(mTaskInfoBean.toManualProvince +
                            mTaskInfoBean.toManualCity
                            + mTaskInfoBean.toManualDistrict
                            + mTaskInfoBean.toManualDetailAddr);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toProvince)) {
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toCity
                        + mTaskInfoBean.toDistrict);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toDetailAddr)) {
                    mEndLocation.setText(mTaskInfoBean.toProvince
                            + mTaskInfoBean.toCity
                            + mTaskInfoBean.toDistrict);
                } else {
                    mEndLocation.setText(mTaskInfoBean.toProvince
                            + mTaskInfoBean.toCity
                            + mTaskInfoBean.toDistrict
                            + mTaskInfoBean.toDetailAddr);
                }
            }

            /* 途经地1 */
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince1)) {
                // The row is made visible only when this stop has a province. This code never
                // hides the row, so a stop without a province keeps the row's visibility from the
                // layout.
                mPathWayLl.setVisibility(View.VISIBLE);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail1)) {
                    mPathWayLocation.setText(mTaskInfoBean.nodeManualProvince1
                            + mTaskInfoBean.nodeManualCity1
                            + mTaskInfoBean.nodeManualDistrict1);
                } else {
                    mPathWayLocation.setText(mTaskInfoBean.nodeManualProvince1
                            + mTaskInfoBean.nodeManualCity1
                            + mTaskInfoBean.nodeManualDistrict1
                            + mTaskInfoBean.nodeManualDetail1);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince1)) {
                mPathWayLl.setVisibility(View.VISIBLE);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail1)) {
                    mPathWayLocation.setText(mTaskInfoBean.nodeProvince1
                            + mTaskInfoBean.nodeCity1
                            + mTaskInfoBean.nodeDistrict1);
                } else {
                    mPathWayLocation.setText(mTaskInfoBean.nodeProvince1
                            + mTaskInfoBean.nodeCity1
                            + mTaskInfoBean.nodeDistrict1
                            + mTaskInfoBean.nodeDetail1);
                }
            }
            /* 途经地2 */
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince2)) {
                // The second stop is checked on its own, so it can appear even when the first stop
                // has no province.
                mPathWayTwoLl.setVisibility(View.VISIBLE);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail2)) {
                    mPathWayTwoLocation.setText(mTaskInfoBean.nodeManualProvince2
                            + mTaskInfoBean.nodeManualCity2
                            + mTaskInfoBean.nodeManualDistrict2);
                } else {
                    mPathWayTwoLocation.setText(mTaskInfoBean.nodeManualProvince2
                            + mTaskInfoBean.nodeManualCity2
                            + mTaskInfoBean.nodeManualDistrict2
                            + mTaskInfoBean.nodeManualDetail2);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince2)) {
                mPathWayTwoLl.setVisibility(View.VISIBLE);
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail2)) {
                    mPathWayTwoLocation.setText(mTaskInfoBean.nodeProvince2
                            + mTaskInfoBean.nodeCity2
                            + mTaskInfoBean.nodeDistrict2);
                } else {
                    mPathWayTwoLocation.setText(mTaskInfoBean.nodeProvince2
                            + mTaskInfoBean.nodeCity2
                            + mTaskInfoBean.nodeDistrict2
                            + mTaskInfoBean.nodeDetail2);
                }
            }
            String goodsDesc = mTaskInfoBean.goodsDesc;
            // An empty or null description hides the whole cargo row rather than showing a blank
            // value.
            if (!StringUtils.isEmpty(goodsDesc))
                mCargoDes.setText(goodsDesc);
            else {
                mCargoDesLL.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置点击事件监听
     */
    private void setClickEvent() {
        // These listeners are attached only in refreshSuccessView, so taps do nothing until the
        // data has loaded.
        mBidsTV.setOnClickListener(this);
        mTransportInfoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // 运单信息
            case R.id.offer_transportinfoview:
                // Opens the full waybill details with the task id and the fixed state string
                // "100", and keeps this screen on the back stack.
                intent = new Intent(this, WaybillDetailActivity.class);
                intent.putExtra("taskId", mTaskId);
                intent.putExtra("waybill_state", "100");
                startActivity(intent);
                break;
            // 报价
            case R.id.offer_tv:
                intent = new Intent(this, SubmitBidsActivity.class);
                intent.putExtra("taskId", mTaskId);
                // putExtra with a bean needs its type to be Serializable or Parcelable. The logo
                // and carrier name were cached in initData.
                intent.putExtra("taskInfoBean", mTaskInfoBean);
                intent.putExtra("nearShipper", mNearShipper);
                intent.putExtra("logo", mLogo);
                intent.putExtra("carCompany", mCarCompany);
                startActivity(intent);
                // Finishing here removes this screen, so backing out of the bid submission does
                // not return to it.
                finish();
                break;
            // This is the back icon registered in initTitle; it simply closes the screen.
            case R.id.title_left_imageview:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the creating thread. As a
     * field initializer of the activity that is the main thread, so handleMessage can touch views
     * and the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取任务的详细信息成功，然后获取货主的详细信息
                case Constants.CHECK_TASK_DETAIL_SUC:
                    // The cast relies on the DAO putting a TaskInfoBean in obj. This bean feeds
                    // initData and is forwarded to the bid screen.
                    mTaskInfoBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) msg.obj;
                    if (mTaskInfoBean != null) {
                        String shipperId = mTaskInfoBean.shipperId;
                        // Starts the second lookup; its reply returns to this same handler under
                        // the shipper codes below.
                        getShipperDetail(shipperId);
                    }

                    break;
                // 获取任务的详细信息失败
                case Constants.CHECK_TASK_DETAIL_ERROR:
                    mDialog.dismiss();
                    // On failure the dialog is closed before the listener is told, and no shipper
                    // lookup is made.
                    mListener.onFailure(null);
                    break;

                // 获取货主的详细信息成功
                case Constants.GET_SHIPERR_DETAIL_SUC:
                    // Dismissed before the listener runs, so the dialog is gone when the success
                    // view appears.
                    mDialog.dismiss();
                    // 货主详细信息
                    mShipperDetailInfoBean = (ShipperDetailResultBean.ShipperDetailInfoBean) msg.obj;
                    // This is the only call to onSuccess, so success requires both the task reply
                    // and the shipper reply to succeed.
                    mListener.onSuccess(null);
                    break;
                // 获取货主的详细信息失败
                case Constants.GET_SHIPERR_DETAIL_ERROR:
                    // A failed shipper lookup fails the whole load, even though the task bean is
                    // already stored.
                    mDialog.dismiss();
                    mListener.onFailure(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取任务的详细信息
     */
    private void checkTaskDetail(String taskId) {
        // A new DAO is made for each call; it reports back through mHandler with the task codes
        // handled above.
        new HomeTaskDao().checkTaskDetail(taskId, mHandler);
    }

    /**
     * 获取货主的详细信息
     */
    private void getShipperDetail(String shipperId) {
        // Reports through the same handler as the task lookup, so both replies are processed on
        // the main thread.
        new TaskDao().getShipperDetail(shipperId, mHandler);
    }
}
