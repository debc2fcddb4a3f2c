/*
 * Binds one home-list task record to a row. initHolderView inflates the item layout once and
 * caches its child views in fields. setDataAndRefreshUI then writes a record's values into those
 * cached views, so it must run after initHolderView. The binding picks the shipper avatar, a
 * certified or uncertified badge, either a fixed shipper price or a driver-quote label, and start
 * and end places from automatic or manually entered fields. It then copies the company, vehicle
 * and box-length text.
 */
package com.selrarix.DCBDriver.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.bean.HomeTaskResultBean;
import com.selrarix.DCBDriver.utils.DensityUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.squareup.picasso.Picasso;

/**
 * 任务
 */

public class PushTaskInfoHolder extends BaseHolder<HomeTaskResultBean.TaskResultBean.TaskInfo> {

    private ImageView mPhotoIV;
    private ImageView mAuthIV;
    private TextView mShipperOfferTV;
    private TextView mDriverOfferTV;
    private LinearLayout mOfferTypeLL;
    private TextView mPriceTV;
    private TextView mStartLocationTV;
    private TextView mEndLocationTV;
    private TextView mSetCarCompanyTV;
    private TextView mSendGoodsCompanyTV;
    private TextView mCarModelTV;
    private TextView mBoxLengthTV;
    private TextView mExtraAbilityTV;


    @Override
    public View initHolderView() {
        // Inflates with a null parent and the context from UIUtils; every view lookup happens once
        // here, so later binds only set values.
        View view = View.inflate(UIUtils.getContext(), R.layout.item_homefragment,null);
        mPhotoIV = (ImageView) view.findViewById(R.id.item_home_photo_iv);//头像
        mAuthIV = (ImageView) view.findViewById(R.id.item_home_authentication);//认证标志
        mShipperOfferTV = (TextView) view.findViewById(R.id.item_offer_model_shipper);//货主定价固定文本
        mOfferTypeLL = (LinearLayout) view.findViewById(R.id.item_price_ll);//货主定价
        mDriverOfferTV = (TextView) view.findViewById(R.id.item_offer_model_driver);//司机报价
        mPriceTV = (TextView) view.findViewById(R.id.item_price_tv);//货主定价价格
        mStartLocationTV = (TextView) view.findViewById(R.id.item_startlocation_tv);//起始城市
        mEndLocationTV = (TextView) view.findViewById(R.id.item_endlocation_tv);//目标城市
        mSetCarCompanyTV = (TextView) view.findViewById(R.id.item_setcarcompany_tv);//派车公司
        mSendGoodsCompanyTV = (TextView) view.findViewById(R.id.item_sendgoodscompany_tv);//送货公司
        mCarModelTV = (TextView) view.findViewById(R.id.item_carmodel_tv);//车型
        mBoxLengthTV = (TextView) view.findViewById(R.id.item_boxlength_tv);//车箱长度
        mExtraAbilityTV = (TextView) view.findViewById(R.id.item_extra_tv);//附加功能
        return view;
    }


    @Override
    public void setDataAndRefreshUI(HomeTaskResultBean.TaskResultBean.TaskInfo data) {
        // An empty or missing logo shows the built-in default head image instead of starting a
        // network load, and cancels the load a reused row may still have pending.
        if(TextUtils.isEmpty(data.shipperLogo)) {
            Picasso.with(UIUtils.getContext()).cancelRequest(mPhotoIV);
            mPhotoIV.setImageResource(R.mipmap.img_head_portrait_default);
        }else {
            // For a remote avatar the placeholder shows while loading, and the image is resized to
            // an 80 dp square (converted through DensityUtils) and then center-cropped to fill it.
            Picasso.with(UIUtils.getContext()).load(data.shipperLogo).placeholder(R.mipmap.gerenxinxi_touxiang).resize(DensityUtils.dp2px(UIUtils.getContext(), 80), DensityUtils.dp2px(UIUtils.getContext(), 80)).centerCrop().into(mPhotoIV);
        }
        // Only the audit value "3" gets the certified badge; any other string, including an empty
        // one, gets the uncertified badge.
        if(data.shipperAudit.equals("3")) {
            Picasso.with(UIUtils.getContext()).load(R.mipmap.shouye_renzheng).into(mAuthIV);
        }else {
            Picasso.with(UIUtils.getContext()).load(R.mipmap.shouye_weirenzheng).into(mAuthIV);
        }

        //报价方式 0-货主定价,其他-司机报价
        if(data.offerType == 0) {
            // Each branch sets the visibility of both views, so binding a new record fully
            // replaces the offer state left by the previous one.
            mDriverOfferTV.setVisibility(View.GONE);
            mOfferTypeLL.setVisibility(View.VISIBLE);
            mShipperOfferTV.setText("货主定价:");
            // The price follows the yuan sign with no spacing, e.g. a taskPrice of 350 shows ￥350.
            mPriceTV.setText("￥"+data.taskPrice);
        }else {
            mOfferTypeLL.setVisibility(View.GONE);
            mDriverOfferTV.setVisibility(View.VISIBLE);
            mDriverOfferTV.setText("司机报价");
        }
        //地址有两类字段,优先使用省市字段,否则使用手动输入的省市字段
        // Province plus city takes precedence over the manual pair; if both provinces are empty
        // the TextView keeps whatever text it already had.
        if(!TextUtils.isEmpty(data.fromProvince)) {
            // Province and city are joined with no separator, e.g. 浙江省 and 杭州市 give 浙江省杭州市.
            mStartLocationTV.setText(data.fromProvince+data.fromCity);//起始城市
        }else if(!TextUtils.isEmpty(data.fromManualProvince)){
            mStartLocationTV.setText(data.fromManualProvince+data.fromManualCity);//起始城市
        }

        // The destination uses the same precedence; when both destination provinces are empty, the
        // old destination text also stays.
        if(!TextUtils.isEmpty(data.toProvince)) {
            mEndLocationTV.setText(data.toProvince+data.toCity);//目标城市
        }else if(!TextUtils.isEmpty(data.toManualProvince)) {
            mEndLocationTV.setText(data.toManualProvince+data.toManualCity);//目标城市
        }

        mSetCarCompanyTV.setText(data.shipperCompany);//派车公司
        mSendGoodsCompanyTV.setText(data.companyName);//送货公司
        mCarModelTV.setText(data.carClassifyName);//车型
        // The metre unit is appended directly, so a boxcarLength of 9.6 is shown as 9.6米.
        mBoxLengthTV.setText(data.boxcarLength+"米");//车厢长度
        mExtraAbilityTV.setText(data.carFunc);//附加功能
    }
}
