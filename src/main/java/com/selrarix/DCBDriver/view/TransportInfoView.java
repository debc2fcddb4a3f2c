/*
 * Compound view for a transport order: a car picture, an offer-type row, a row with start and end
 * routes, the waybill number, the ordering company and the sending customer. Only the constructor
 * that takes attributes inflates the layout and binds the children, so the setters need that
 * constructor to have run. setRoutesHide and setOfferShow change only visibility, hiding the route
 * row and showing the offer row; no method here reverses either change.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.squareup.picasso.Picasso;

/**
 * 出车运输单发布运输单视图
 */
public class TransportInfoView extends RelativeLayout {

    private ImageView mCarPicIV;
    private LinearLayout mOfferTypeLL;
    private TextView mOfferTypeTv;
    private LinearLayout mRoutesLL;
    private TextView mStartRoutes;
    private TextView mEndRoutes;
    private TextView mWaybillNumber;
    private TextView mOrderCarCompany;
    private TextView mSendGoodsCustom;

    /**
     * Binds no children, so every setter would hit null fields.
     */
    public TransportInfoView(Context context) {
        super(context);
    }

    public TransportInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the findViewById calls below find the layout's children.
        View.inflate(context, R.layout.transport_info_pub, this);
        mCarPicIV = (ImageView) findViewById(R.id.transportinfo_carpic);

        mOfferTypeLL = (LinearLayout) findViewById(R.id.transportinfo_offer_type_ll);
        mOfferTypeTv = (TextView) findViewById(R.id.transportinfo_offer_type_tv);


        mRoutesLL = (LinearLayout) findViewById(R.id.transportinfo_routes_ll);
        mStartRoutes = (TextView) findViewById(R.id.transportinfo_routes_start);
        mEndRoutes = (TextView) findViewById(R.id.transportinfo_routes_end);

        mWaybillNumber = (TextView) findViewById(R.id.transportinfo_waybill_number);

        mOrderCarCompany = (TextView) findViewById(R.id.transportinfo_ordercar_company);
        mSendGoodsCustom = (TextView) findViewById(R.id.transportinfo_sendgoods_custom);
    }

    public void setRoutesHide() {
        mRoutesLL.setVisibility(View.GONE);
    }

    public void setOfferShow() {
        mOfferTypeLL.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches go through Picasso: a url is loaded as is, with no resizing, while an empty or
     * null url loads the default head image resource.
     */
    public void setCarImage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into(mCarPicIV);
        } else {
            Picasso.with(context).load(R.mipmap.img_head_portrait_default).into(mCarPicIV);
        }
    }

    public void setOfferTypeTv(String offerTypeTv) {
        mOfferTypeTv.setText(offerTypeTv);
    }

    public void setWaybillNumber(String waybillNumber) {
        mWaybillNumber.setText(waybillNumber);
    }

    public void setStartRoutes(String startRoutes) {
        mStartRoutes.setText(startRoutes);
    }

    public void setEndRoutes(String endRoutes) {
        mEndRoutes.setText(endRoutes);
    }

    public void setOrderCarCompany(String orderCarCompany) {
        mOrderCarCompany.setText(orderCarCompany);
    }

    public void setSendGoodsCustom(String sendGoodsCustom) {
        mSendGoodsCustom.setText(sendGoodsCustom);
    }
}
