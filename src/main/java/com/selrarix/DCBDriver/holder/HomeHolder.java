/*
 * Fills one home-list row from a HomeBean. It picks one of two price displays by the pricing
 * method and then writes the route and the two company names. initHolderView finds the views once;
 * setDataAndRefreshUI reuses them for each item bound to the row.
 */
package com.selrarix.DCBDriver.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.bean.HomeBean;
import com.selrarix.DCBDriver.utils.UIUtils;

public class HomeHolder extends BaseHolder<HomeBean> {

    private TextView mPriceTV;
    private LinearLayout mPriceLl;
    private TextView mShipperSetPrice;
    private TextView mDriverOfferPrice;
    private TextView mStartLocation;
    private TextView mEndLocation;
    private TextView mSetCarCompany;
    private TextView mSendGoodsCompany;
    private TextView mCarModel;
    private TextView mBoxLength;
    private TextView mExtraAbility;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(),R.layout.item_homefragment,null);
        mPriceLl = (LinearLayout) view.findViewById(R.id.item_price_ll);
        mPriceTV = (TextView) view.findViewById(R.id.item_price_tv);
        mShipperSetPrice = (TextView) view.findViewById(R.id.item_offer_model_shipper);
        mDriverOfferPrice = (TextView) view.findViewById(R.id.item_offer_model_driver);
        mStartLocation = (TextView) view.findViewById(R.id.item_startlocation_tv);
        mEndLocation = (TextView) view.findViewById(R.id.item_endlocation_tv);
        mSetCarCompany = (TextView) view.findViewById(R.id.item_setcarcompany_tv);
        mSendGoodsCompany = (TextView) view.findViewById(R.id.item_sendgoodscompany_tv);
        mCarModel = (TextView) view.findViewById(R.id.item_carmodel_tv);
        mBoxLength = (TextView) view.findViewById(R.id.item_boxlength_tv);
        mExtraAbility= (TextView) view.findViewById(R.id.item_extra_tv);
        return view;
    }

    @Override
    public void setDataAndRefreshUI(HomeBean data) {
        // Only the exact shipper-set method string shows the price block. For example, that method
        // with price "500" gives the label with a trailing colon and "500". Any other method hides
        // the block and shows the method text alone. Both branches set both visibilities, because
        // a reused row would otherwise keep the previous item's layout.
        if (data.priceMethod.equals("货主定价")) {
            mPriceLl.setVisibility(View.VISIBLE);
            mDriverOfferPrice.setVisibility(View.GONE);
            mShipperSetPrice.setText(data.priceMethod+":");
            mPriceTV.setText(data.price);
        } else {
            mPriceLl.setVisibility(View.GONE);
            mDriverOfferPrice.setVisibility(View.VISIBLE);
            mDriverOfferPrice.setText(data.priceMethod);
        }
        // Locations and companies are written on every bind, whichever price branch ran.
        mStartLocation.setText(data.startLocation);
        mEndLocation.setText(data.endLocation);
        mSetCarCompany.setText(data.setcarcompany);
        mSendGoodsCompany.setText(data.sendgoodscompany);
    }
}
