/*
 * Compound view that inflates a shipper-details layout into itself and exposes setters for the
 * picture, the verification icon, name, phone, telephone, company and location. Only the
 * constructor that takes attributes inflates the layout and binds the child views, so the view
 * must come from XML or from that constructor before any setter is called; otherwise the child
 * fields are null.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.utils.DensityUtils;
import com.selrarix.DCBDriver.utils.ImageUtils;
import com.selrarix.DCBDriver.utils.UIUtils;

public class ShipperInfoView extends LinearLayout {
    private ImageView mCarPic;
    private ImageView mAuthentication;
    private TextView mShipperName;
    private TextView mPhoneNumber;
    private TextView mTelNumber;
    private TextView mSendCargoCompany;
    private TextView mLocation;

    /**
     * Leaves every child field null; the setters assume the other constructor has run.
     */
    public ShipperInfoView(Context context) {
        super(context);
    }

    public ShipperInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the parent, so the layout's children are added directly under
        // it and the findViewById calls below can find them.
        View.inflate(context, R.layout.task_shipper_info_view, this);
        mCarPic = (ImageView) findViewById(R.id.shipperinfo_carpic);
        mAuthentication = (ImageView) findViewById(R.id.shipperinfo_authentication_info_iv);
        mShipperName = (TextView) findViewById(R.id.shipperinfo_name_tv);
        mPhoneNumber = (TextView) findViewById(R.id.shipperinfo_phone_tv);
        mTelNumber = (TextView) findViewById(R.id.shipperinfo_tel_tv);
        mSendCargoCompany = (TextView) findViewById(R.id.shipperinfo_company_tv);
        mLocation = (TextView) findViewById(R.id.shipperinfo_location_tv);
    }

    public void setCarImage(Context context, String url) {
        // An empty or null url shows the bundled default head image instead of loading anything.
        if (TextUtils.isEmpty(url)) {
            ImageUtils.setImageView(context, R.mipmap.img_head_portrait_default, mCarPic);
        }else {
            // A url is loaded at 80 dp square, converted to pixels for the screen's density.
            ImageUtils.setImageView(context,url, DensityUtils.dp2px(UIUtils.getContext(),80), DensityUtils.dp2px(UIUtils.getContext(),80),mCarPic);
        }
    }

    public void setAuthImage(int resId) {
        mAuthentication.setImageResource(resId);
    }

    public void setShipperName(String shipperName) {
        mShipperName.setText(shipperName);
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber.setText(phoneNumber);
    }

    public void setTelNumber(String telNumber) {
        mTelNumber.setText(telNumber);
    }

    public void setSendCargoCompany(String sendCargoCompany) {
        mSendCargoCompany.setText(sendCargoCompany);
    }

    public void setLocation(String location) {
        mLocation.setText(location);
    }
}
