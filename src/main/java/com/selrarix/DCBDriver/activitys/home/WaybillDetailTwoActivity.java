/*
 * Shows one waybill's details to the driver using only data passed in through the launching
 * Intent, with no request of its own. initSuccessView inflates the layout and binds every view to
 * a field. loadData copies the two serialized beans and the ids out of the Intent and reports
 * success at once. refreshSuccessView then fills the shipper header and the waybill fields, and
 * only afterwards attaches click handlers, so it depends on both earlier steps having run. Clicks
 * open the route view, a remote empty-car search seeded with the destination, or the waybill
 * upload screen, and both back paths broadcast a refresh action before closing.
 */
package com.selrarix.DCBDriver.activitys.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.mine.RemoteEmptyCarActivity;
import com.selrarix.DCBDriver.activitys.task.RoutePathActivity;
import com.selrarix.DCBDriver.activitys.task.UploadWaybillActivity;
import com.selrarix.DCBDriver.bean.ShipperDetailResultBean;
import com.selrarix.DCBDriver.bean.ShipperPriceTaskInfoResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.ShipperInfoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运单详情
 */
public class WaybillDetailTwoActivity extends BaseActivty implements View.OnClickListener {

    /**
     * Header card showing the shipper's logo, audit badge, address, company and contacts;
     * initShipperInfo fills it from mInfoBean.
     */
    private ShipperInfoView mShipperInfoView;
    /**
     * Tapping it opens the route view for mTaskId without closing this screen.
     */
    private TextView mRoutePathUpload;

    private TextView mNumber;
    private TextView mTakeCargoTime;
    /**
     * Shows the driver-selection deadline, which initData derives as one hour before the pickup
     * time.
     */
    private TextView mSelectDriverEndTime;
    /**
     * Tapping it opens the remote empty-car search seeded with the destination province and city,
     * then closes this screen.
     */
    private TextView mRemoteLocationTV;

    private TextView mStartLocation;
    private TextView mEndLocation;
    private TextView mPathWayLocation;
    /**
     * Row for the first pass-through point. initData only ever makes it visible, when it finds
     * node data for it; otherwise it stays as the layout defines it.
     */
    private LinearLayout mPathWayLl;
    private LinearLayout mPathWayTwoLl;
    private TextView mPathWayTwoLocation;

    /**
     * Contact name and phone for the first and second pass-through points, written only together
     * with their address rows.
     */
    private TextView mContactOne;
    private TextView mPhoneNumOne;
    private TextView mContactTwo;
    private TextView mPhoneNumTwo;

    private TextView mOfferMode;
    private TextView mOfferPrice;
    private TextView mCarNeeds;
    private TextView mAccountMethod;
    private TextView mSendGoodsCompany;
    private TextView mContact;
    private TextView mTel;
    private TextView mModel;
    private TextView mOther;
    private TextView mEnsuewInfo;
    private TextView mTakeMan;
    private TextView mTakeMobilePhone;

    /**
     * Right-hand title text. initTitle gives it a label and a listener, but initData sets it to
     * GONE every time the data is shown.
     */
    private TextView mTitleRightTV;
    private LinearLayout mContactLL;
    private LinearLayout mContactOneLL;
    private LinearLayout mContactTwoLL;
    private LinearLayout mPhoneNumLL;
    private LinearLayout mPhoneNumOneLL;
    private LinearLayout mPhoneNumTwoLL;
    private LinearLayout mTakeManLL;
    private LinearLayout mTakeManPhoneLL;
    private LinearLayout mWeightLL;
    private LinearLayout mBaleSizeLL;
    private LinearLayout mOtherLL;
    private TextView mWeightTV;
    private TextView mBaleSizeTV;

    private TextView mTollFeeTV;
    private TextView mReturnFeeTV;
    private TextView mReturnBillTV;
    private TextView mStevedoringTV;
    /**
     * Container for the whole fee-adjustment block. It is hidden as a unit when every fee is "0.0"
     * and no reason is given; otherwise its rows are hidden one by one.
     */
    private LinearLayout mCostChangeLL;
    private TextView mBackTraceCostTV;
    private TextView mTollCostTV;
    private TextView mReturnBillCostTV;
    private TextView mStevedoringCostTV;
    private LinearLayout mBackTraceCostLL;
    private LinearLayout mTollCostLL;
    private LinearLayout mReturnBillCostLL;
    private LinearLayout mStevedoringCostLL;

    /**
     * Shipper details from the "shipperdetail" extra. initShipperInfo reads it without a null
     * check, so the extra has to be present.
     */
    private ShipperDetailResultBean.ShipperDetailInfoBean mInfoBean;
    /**
     * Task details from the "taskdetailbean" extra. initData skips all filling when it is null,
     * but the remote empty-car click reads it directly.
     */
    private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskDetailBean;
    /**
     * Task id from the "task_Id" extra, passed on under the key "taskId" to the route and upload
     * screens.
     */
    private String mTaskId;
    /**
     * Shipper id from the "shipper_Id" extra, passed on as "shipperId" to the upload screen; the
     * incoming and outgoing keys are spelled differently, and each side relies on its exact
     * spelling.
     */
    private String mShipperId;
    /**
     * Set from taskNo in initData and shown as the waybill number.
     */
    private String mTaskNo;
    /**
     * Row for the reason attached to the return-bill fee. It is hidden when the reason text is
     * empty, and it is also hidden along with the whole block when the fees are all "0.0".
     */
    private LinearLayout mReturnBillReasonLL;
    private TextView mReturnBillReasonTV;

    /**
     * Inflates the detail layout, sets up the title bar and looks up every view into its field.
     * Nothing is filled here, so every later step that writes to a view relies on this having run
     * first.
     */
    @Override
    protected View initSuccessView() {
        View detailView = View.inflate(this, R.layout.home_activity_waybilldetail_three, null);
        // mTitleRightTV is looked up inside initTitle rather than with the other views below.
        initTitle(detailView);
        mShipperInfoView = (ShipperInfoView) detailView.findViewById(R.id.waybilldetail_shipper_info_view);
        mRoutePathUpload = (TextView) detailView.findViewById(R.id.waybilldetail_route_path_upload_tv);
        mNumber = (TextView) detailView.findViewById(R.id.waybillinfo_number_tv);
        mTakeCargoTime = (TextView) detailView.findViewById(R.id.waybilldetail_takecargotime_tv);
        mSelectDriverEndTime = (TextView) detailView.findViewById(R.id.waybilldetail_selectdriverendtime_tv);

        mStartLocation = (TextView) detailView.findViewById(R.id.waybilldetail_startlocation_tv);
        mPathWayLocation = (TextView) detailView.findViewById(R.id.waybilldetail_pathway_tv);
        mPathWayTwoLocation = (TextView) detailView.findViewById(R.id.waybilldetail_pathway_two_tv);
        mPathWayLl = (LinearLayout) detailView.findViewById(R.id.waybilldetail_pathway_ll);
        mPathWayTwoLl = (LinearLayout) detailView.findViewById(R.id.waybilldetail_pathway_two_ll);

        mContactOne = (TextView) detailView.findViewById(R.id.waybilldetail_contact_one_tv);
        mPhoneNumOne = (TextView) detailView.findViewById(R.id.waybilldetail_phone_number_one_tv);
        mContactTwo = (TextView) detailView.findViewById(R.id.waybilldetail_contact_two_tv);
        mPhoneNumTwo = (TextView) detailView.findViewById(R.id.waybilldetail_phone_number_two_tv);

        mEndLocation = (TextView) detailView.findViewById(R.id.waybilldetail_endlocation_tv);

        mOfferMode = (TextView) detailView.findViewById(R.id.waybilldetail_offer_mode);
        mOfferPrice = (TextView) detailView.findViewById(R.id.waybilldetail_offer_price_tv);
        mCarNeeds = (TextView) detailView.findViewById(R.id.waybilldetail_carneeds_tv);
        mAccountMethod = (TextView) detailView.findViewById(R.id.waybilldetail_account_method_tv);
        mSendGoodsCompany = (TextView) detailView.findViewById(R.id.waybilldetail_sendcagocompany_tv);
        mContact = (TextView) detailView.findViewById(R.id.waybilldetail_contact_tv);
        mTel = (TextView) detailView.findViewById(R.id.waybilldetail_tel_tv);
        mModel = (TextView) detailView.findViewById(R.id.waybilldetail_model_tv);
        mOther = (TextView) detailView.findViewById(R.id.waybilldetail_other_tv);
        mEnsuewInfo = (TextView) detailView.findViewById(R.id.waybilldetail_ensure_info);
        mTakeMan = (TextView) detailView.findViewById(R.id.waybilldetail_takeman_tv);
        mTakeMobilePhone = (TextView) detailView.findViewById(R.id.waybilldetail_takeman_phone_tv);
        mContactLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_contact_ll);
        mContactOneLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_contact_one_ll);
        mContactTwoLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_contact_two_ll);
        mPhoneNumLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_tel_ll);
        mPhoneNumOneLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_phone_number_one_ll);
        mPhoneNumTwoLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_phone_number_two_ll);
        mTakeManLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_takeman_ll);
        mTakeManPhoneLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_takeman_phone_ll);
        mWeightLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_weight_ll);
        mBaleSizeLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_balesize_ll);
        mOtherLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_other_ll);
        mWeightTV = (TextView) detailView.findViewById(R.id.waybilldetail_weight_tv);
        mBaleSizeTV = (TextView) detailView.findViewById(R.id.waybilldetail_balesize_tv);

        mTollFeeTV = (TextView) detailView.findViewById(R.id.waybilldetail_tollfee_tv);
        mReturnFeeTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnfee_tv);
        mReturnBillTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnbill_tv);
        mStevedoringTV = (TextView) detailView.findViewById(R.id.waybilldetail_stevedoring_tv);
        mCostChangeLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_cost_change_ll);
        mBackTraceCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_back_trace_cost_ll);
        mTollCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_toll_cost_ll);
        mReturnBillCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_returnbill_cost_ll);
        mStevedoringCostLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_stevedoring_cost_ll);
        mReturnBillReasonLL = (LinearLayout) detailView.findViewById(R.id.waybilldetail_returnbill_reason_ll);
        mBackTraceCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_back_trace_cost_tv);
        mTollCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_toll_cost_tv);
        mReturnBillCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnbill_cost_tv);
        mStevedoringCostTV = (TextView) detailView.findViewById(R.id.waybilldetail_stevedoring_cost_tv);

        mRemoteLocationTV = (TextView) detailView.findViewById(R.id.waybilldetail_remote_location);
        mReturnBillReasonTV = (TextView) detailView.findViewById(R.id.waybilldetail_returnbill_reason_tv);
        return detailView;
    }

    /**
     * Routes the back arrow and the right-hand text to this activity's onClick and sets the middle
     * title. It then keeps a handle to the right-hand text view so initData can hide it.
     */
    private void initTitle(View detailView) {
        new TitleBarUtils(detailView).setLeftImageRes(R.mipmap.back_left_white).setLeftImageListener(this)
                .setMiddleTitleText("运单详情").setRightText("取消运单").setRightTextListener(this);
        mTitleRightTV = (TextView) detailView.findViewById(R.id.title_right_textview);
    }

    /**
     * Takes all its data from the Intent: the shipper and task ids plus the two beans. A missing
     * extra simply leaves the matching field null.
     */
    @Override
    protected void loadData(LoadingListener listener) {
        Intent intent = getIntent();
        mShipperId = intent.getStringExtra("shipper_Id");
        mTaskId = intent.getStringExtra("task_Id");
        mTaskDetailBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) intent.getSerializableExtra("taskdetailbean");
        mInfoBean = (ShipperDetailResultBean.ShipperDetailInfoBean) intent.getSerializableExtra("shipperdetail");
        // Null is passed because nothing is fetched; the fields set above are what the fill step
        // reads.
        listener.onSuccess(null);
    }

    /**
     * Fills the shipper header, then the waybill fields, then attaches the three content click
     * listeners; the title bar listeners were already set in initTitle.
     */
    @Override
    protected void refreshSuccessView() {
        initShipperInfo();
        initData();
        setClickEvent();
    }

    /**
     * Required by the base class; this screen does nothing here.
     */
    @Override
    protected void readTheContacts() {

    }

    /**
     * Copies the shipper bean into the header card. The badge shows the certified icon only when
     * shipperAudit is exactly "3", and any other value gets the uncertified icon; shipperAudit
     * must be non-null because equals is called on it.
     */
    private void initShipperInfo() {
        //设置头像信息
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

    /**
     * Only these three views get listeners here; the title bar's back arrow and right text were
     * wired in initTitle.
     */
    private void setClickEvent() {
        mRoutePathUpload.setOnClickListener(this);
        mEnsuewInfo.setOnClickListener(this);
        mRemoteLocationTV.setOnClickListener(this);
    }

    /**
     * Fills every waybill field from mTaskDetailBean. When the bean is null, only the right-hand
     * title is hidden and all other views keep their layout defaults. Rows tied to optional data
     * are either hidden when the value is empty or zero, or made visible only when the value
     * exists.
     */
    private void initData() {

        mTitleRightTV.setVisibility(View.GONE);
        if (mTaskDetailBean != null) {
            //运单编号
            mTaskNo = mTaskDetailBean.taskNo;
            mNumber.setText(mTaskNo);

            //提货时间
            String deliveryTime = mTaskDetailBean.deliveryTime;
            // Pickup time is parsed with a two-digit-year pattern. Example: "18-05-20 09:30"
            // parses, has 3,600,000 ms (one hour) taken off, and formats back as "18-05-20 08:30".
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
            try {
                //选择司机截止时间为提货时间前一小时
                long endTime = format.parse(deliveryTime).getTime() - 1 * 60 * 60 * 1000;

                String endTimeStr = format.format(new Date(endTime));
                // Both times are written only after parsing succeeds; on a ParseException neither
                // text view is set and both keep their layout text.
                mTakeCargoTime.setText(deliveryTime);
                // The two-digit year gets "20" in front and ":00" seconds at the end, so the
                // example above shows as "2018-05-20 08:30:00".
                mSelectDriverEndTime.setText("20" + endTimeStr + ":00");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //发货地
            if (!TextUtil.isEmptyAndNull(mTaskDetailBean.fromManualCity)) {
                //需要判断是否有详细地址
                if (TextUtil.isEmptyAndNull(mTaskDetailBean.fromManualDetailAddr)) {
                    // Manual start fields win over the regular ones whenever fromManualCity is
                    // non-empty. The address is province, city and district joined with no
                    // separator, with the detail address added only when it is non-empty.
                    mStartLocation.setText(mTaskDetailBean.fromManualProvince + mTaskDetailBean.fromManualCity + mTaskDetailBean.fromManualDistrict);
                } else {
                    mStartLocation.setText(mTaskDetailBean.fromManualProvince + mTaskDetailBean.fromManualCity + mTaskDetailBean.fromManualDistrict + mTaskDetailBean.fromManualDetailAddr);
                }
            } else if (!TextUtil.isEmptyAndNull(mTaskDetailBean.fromProvince)) {
                //需要判断是否有详细地址
                if (mTaskDetailBean.fromDetailAddr == null) {
                    // In this fallback only a null detail address is left out; an empty one is
                    // appended but adds no text. If neither fromManualCity nor fromProvince is
                    // set, the start text is never written.
                    mStartLocation.setText(mTaskDetailBean.fromProvince + mTaskDetailBean.fromCity + mTaskDetailBean.fromDistrict);
                } else {
                    mStartLocation.setText(mTaskDetailBean.fromProvince + mTaskDetailBean.fromCity + mTaskDetailBean.fromDistrict + mTaskDetailBean.fromDetailAddr);
                }

            }
            //收货地
            if (!TextUtil.isEmptyAndNull(mTaskDetailBean.toManualProvince)) {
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
            //途径点
            if (!TextUtil.isEmptyAndNull(mTaskDetailBean.nodeManualProvince1)) {
                // The manual and regular branches differ only in which address fields they join.
                // Both write the same first-node contact and phone fields.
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
                //需要判断是否有详细地址
                if (TextUtil.isEmptyAndNull(mTaskDetailBean.nodeDetail1)) {
                    mPathWayLocation.setText(mTaskDetailBean.nodeProvince1 + mTaskDetailBean.nodeCity1 + mTaskDetailBean.nodeDistrict1);
                } else {
                    mPathWayLocation.setText(mTaskDetailBean.nodeProvince1 + mTaskDetailBean.nodeCity1 + mTaskDetailBean.nodeDistrict1 + mTaskDetailBean.nodeDetail1);
                }
                mContactOne.setText(mTaskDetailBean.nodeLinkMan1);
                mPhoneNumOne.setText(mTaskDetailBean.nodeMobilePhone1);

            }
            // Second pass-through point, handled exactly like the first but with the fields ending
            // in 2 and its own row.
            if (!TextUtil.isEmptyAndNull(mTaskDetailBean.nodeManualProvince2)) {
                mPathWayTwoLl.setVisibility(View.VISIBLE);
                //需要判断是否有详细地址
                if (TextUtil.isEmptyAndNull(mTaskDetailBean.nodeManualDetail2)) {
                    mPathWayTwoLocation.setText(mTaskDetailBean.nodeManualProvince2 + mTaskDetailBean.nodeManualCity2 + mTaskDetailBean.nodeManualDistrict2);
                } else {
                    mPathWayTwoLocation.setText(mTaskDetailBean.nodeManualProvince2 + mTaskDetailBean.nodeManualCity2 + mTaskDetailBean.nodeManualDistrict2 + mTaskDetailBean.nodeManualDetail2);
                }

                mContactTwo.setText(mTaskDetailBean.nodeLinkMan2);
                mPhoneNumTwo.setText(mTaskDetailBean.nodeMobilePhone2);

            } else if (!TextUtil.isEmptyAndNull(mTaskDetailBean.nodeProvince2)) {
                mPathWayTwoLl.setVisibility(View.VISIBLE);
                //需要判断是否有详细地址
                if (TextUtil.isEmptyAndNull(mTaskDetailBean.nodeDetail2)) {
                    mPathWayTwoLocation.setText(mTaskDetailBean.nodeProvince2 + mTaskDetailBean.nodeCity2 + mTaskDetailBean.nodeDistrict2);
                } else {
                    mPathWayTwoLocation.setText(mTaskDetailBean.nodeProvince2 + mTaskDetailBean.nodeCity2 + mTaskDetailBean.nodeDistrict2 + mTaskDetailBean.nodeDetail2);
                }

                mContactTwo.setText(mTaskDetailBean.nodeLinkMan2);
                mPhoneNumTwo.setText(mTaskDetailBean.nodeMobilePhone2);
            }

            //报价方式和价格
            if (mTaskDetailBean.offerType == 1) {
                // offerType 1 is the driver's quote and every other value is the shipper's own
                // price. The displayed amount is computed the same way in both cases.
                mOfferMode.setText("司机报价");
                // The parentheses add price and updatePrice before string concatenation, so 500
                // and 50 display as a sum of 550 rather than the two numbers written side by side.
                mOfferPrice.setText("￥" + (mTaskDetailBean.price + mTaskDetailBean.updatePrice));
            } else {
                mOfferMode.setText("货主定价");
                mOfferPrice.setText("￥" + (mTaskDetailBean.price + mTaskDetailBean.updatePrice));
            }

            //车辆要求---车辆分类 吨数 方数 附加功能 外形尺寸
            double carLoad = mTaskDetailBean.carLoad;     //车辆 吨
            double carVolume = mTaskDetailBean.carVolume;     //车辆 方
            double carHeight = mTaskDetailBean.carHeight;   //外形尺寸 高
            double carLength = mTaskDetailBean.carLength;     //外形尺寸 长
            double carWidth = mTaskDetailBean.carWidth;      //外形尺寸 宽
            double boxcarLength = mTaskDetailBean.boxcarLength;//货厢长度 米
            String extFunc = mTaskDetailBean.extFunc;      //附加功能
            // Builds one line from the car class name followed by each non-zero size field, each
            // preceded by two spaces. Example: load 10, volume 0, box length 9.6 and no extra
            // function give the name plus "  10.0吨  货厢长度9.6米"; doubles print via Double.toString,
            // so 10 shows as 10.0.
            StringBuilder builder = new StringBuilder();
            builder.append(mTaskDetailBean.carClassifyName);
            if (carLoad != 0) {
                builder.append("  " + carLoad + "吨");
            }
            if (carVolume != 0) {
                builder.append("  " + carVolume + "方");
            }

            if (boxcarLength != 0) {
                builder.append("  " + "货厢长度" + boxcarLength + "米");
            }
            if (!StringUtils.isEmpty(extFunc)) {
                builder.append("  " + extFunc);
            }

            // Inner dimensions are shown only when all three are non-zero; if any one is zero, the
            // whole part is left out.
            if (carHeight != 0 && carWidth != 0 && carLength != 0) {
                builder.append("  " + "内厢尺寸" + "  " + "长" + carLength + "米" + "  " + "宽" + carWidth + "米" + "  " + "高" + carHeight + "米");
            }


            mCarNeeds.setText(builder.toString());
            //货物名称
            mModel.setText(mTaskDetailBean.goodsName);
            //结款方式：1为现付，2为到付，3回单付 4 月结
            if (mTaskDetailBean.acType == 1) {
                // acType values 1 to 4 map to cash, pay on delivery, pay on receipt and monthly;
                // any other value leaves the text view unwritten.
                mAccountMethod.setText("现付");
            } else if (mTaskDetailBean.acType == 2) {
                mAccountMethod.setText("到付");
            } else if (mTaskDetailBean.acType == 3) {
                mAccountMethod.setText("回单付");
            } else if (mTaskDetailBean.acType == 4) {
                mAccountMethod.setText("月结");
            }
            //发货企业
            mSendGoodsCompany.setText(mTaskDetailBean.companyName);
            //联系人
            mContact.setText(mTaskDetailBean.linkMan);
            //联系电话
            mTel.setText(mTaskDetailBean.mobilePhone);
            //收货人
            mTakeMan.setText(mTaskDetailBean.takeMan);
            //收货人手机号码
            mTakeMobilePhone.setText(mTaskDetailBean.takeMobilePhone);
            //路桥费 回程费  是否回单  装卸费
            String acceptToll = mTaskDetailBean.acceptToll;
            // acceptToll and backTracking arrive as strings and are compared to "1", so null or
            // any other text shows "否". returnBill and stevedore are ints compared to 1.
            String backTracking = mTaskDetailBean.backTracking;
            int returnBill = mTaskDetailBean.returnBill;
            int stevedore = mTaskDetailBean.stevedore;

            if ("1".equals(acceptToll)) {
                mTollFeeTV.setText("是");
            } else {
                mTollFeeTV.setText("否");
            }

            if ("1".equals(backTracking)) {
                mReturnFeeTV.setText("是");
            } else {
                mReturnFeeTV.setText("否");
            }

            if (returnBill == 1) {
                mReturnBillTV.setText("是");
            } else {
                mReturnBillTV.setText("否");
            }
            if (stevedore == 1) {
                mStevedoringTV.setText("是");
            } else {
                mStevedoringTV.setText("否");
            }
            //其他说明
            String goodsDesc = mTaskDetailBean.goodsDesc;
            // An empty description hides the whole row instead of showing an empty value.
            if (StringUtils.isEmpty(goodsDesc)) {
                mOtherLL.setVisibility(View.GONE);
            } else {
                mOther.setText(goodsDesc);
            }
            //重量和体积
            double goodsVolume = mTaskDetailBean.goodsVolume;
            double goodsWeight = mTaskDetailBean.goodsWeight;
            // A volume or weight of exactly 0.0 hides its row; any other value is shown with its
            // unit, e.g. 2.5 gives "2.5方".
            if (goodsVolume == 0.0) {
                mBaleSizeLL.setVisibility(View.GONE);
            } else {
                mBaleSizeTV.setText(goodsVolume + "方");
            }
            if (goodsWeight == 0.0) {
                mWeightLL.setVisibility(View.GONE);
            } else {
                mWeightTV.setText(goodsWeight + "吨");
            }

            //路桥费、回程费、装卸费、回单费
            String tollFee = mTaskDetailBean.tollFee;
            // The fees arrive as strings and are tested against the exact text "0.0". Any other
            // form of zero, such as "0" or "0.00", counts as a real fee and is shown with the ￥
            // prefix.
            String returnFee = mTaskDetailBean.returnFee;
            String stevedoreFee = mTaskDetailBean.stevedoreFee;
            String originalRecallFee = mTaskDetailBean.originalRecallFee;
            String originalRecallReason = mTaskDetailBean.originalRecallReason;
            // 如果费用都为0.0且没有原因,则不显示费用调整
            if ("0.0".equals(tollFee) && "0.0".equals(returnFee) && "0.0".equals(stevedoreFee)
                    && "0.0".equals(originalRecallFee) && StringUtils.isEmpty(originalRecallReason)) {
                // Hidden as a whole only when all four fees are "0.0" and the reason is empty.
                // Otherwise each fee row below is hidden or filled on its own, and the reason row
                // is hidden when the reason is empty.
                mCostChangeLL.setVisibility(View.GONE);
            } else {
                //为0.0的费用项单独隐藏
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
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. The route case keeps this screen open, while the
        // remote-location and upload cases call finish after starting the next screen.
        switch (v.getId()) {
            //路线
            case R.id.waybilldetail_route_path_upload_tv:
                Intent routeIntent = new Intent(this, RoutePathActivity.class);
                routeIntent.putExtra("taskId", mTaskId);
                startActivity(routeIntent);
                break;
            case R.id.waybilldetail_remote_location:  //异地空车
                Intent intent = new Intent(this, RemoteEmptyCarActivity.class);
                intent.putExtra("is_waybill_remote", true);
                // Here the regular destination fields are preferred and the manual ones are the
                // fallback, the reverse of the priority used to display the end location.
                // mTaskDetailBean is dereferenced directly, so this assumes the task bean extra
                // was present.
                if (!TextUtil.isEmptyAndNull(mTaskDetailBean.toProvince)) {
                    intent.putExtra("remote_from_privice", mTaskDetailBean.toProvince);
                    intent.putExtra("remote_from_city", mTaskDetailBean.toCity);
                } else {
                    intent.putExtra("remote_from_privice", mTaskDetailBean.toManualProvince);
                    intent.putExtra("remote_from_city", mTaskDetailBean.toManualCity);
                }
                startActivity(intent);
                // This screen is closed once the search is launched, so backing out of the search
                // does not return here.
                finish();
                break;
            case R.id.waybilldetail_ensure_info: //上传运单
                Intent ensureIntent = new Intent(this, UploadWaybillActivity.class);
                // The upload screen gets the same shipper and task ids this screen received, under
                // keys without the underscore.
                ensureIntent.putExtra("shipperId", mShipperId);
                ensureIntent.putExtra("taskId", mTaskId);
                startActivity(ensureIntent);
                finish();
                break;
            case R.id.title_left_imageview:
                // The back arrow and the system back key both send Constants.START_SHIPPMENT_SUC_ACTION before
                // closing, so a listening screen is told to refresh either way. Keep the two paths
                // in step.
                Intent shipmentIntent = new Intent(Constants.START_SHIPPMENT_SUC_ACTION);
                sendBroadcast(shipmentIntent);
                finish();
                break;
        }
    }

    /**
     * super.onBackPressed is not called; the broadcast followed by finish() closes the screen in
     * its place, matching the back-arrow case in onClick.
     */
    @Override
    public void onBackPressed() {
        Intent shipmentIntent = new Intent(Constants.START_SHIPPMENT_SUC_ACTION);
        sendBroadcast(shipmentIntent);
        finish();
    }
}
