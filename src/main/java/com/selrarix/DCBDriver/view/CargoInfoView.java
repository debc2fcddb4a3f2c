/*
 * A compound layout for one cargo offer. Construction inflates cargo_info_pub into this
 * LinearLayout and caches its child views, and callers then fill it through the setters. Each text
 * setter writes straight into one cached TextView. The Show and Hide methods only change the
 * visibility of a whole row container, so the pathway, offer-type and description rows are shown
 * or hidden apart from the text they carry.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;

/**
 *
 * 添加其他模块的view
 */

public class CargoInfoView extends LinearLayout{
    /**
     * Each TextView field below is bound once in initView and afterwards only written by its
     * matching setter.
     */
    private TextView mStartLocation;

    private TextView mPathWayLocation ;
    private TextView mPathWayTwoLocation ;

    private TextView mEndLocation;
    private TextView mOfferPrice;
    private TextView mOfferType;

    private TextView mCargoModel;
    private TextView mCargoDes;
    private TextView mCallbackWaybill;
    private TextView mSteveDoring;
    private TextView mAccountMethod;


    /**
     * Row containers for the optional stops; they change only through setPathWayLlShow and
     * setPathWayTwoLlShow, which never hide them again.
     */
    private LinearLayout mPathWayLl;
    private LinearLayout mPathWayTwoLl;

    /**
     * Set to GONE by setOfferTypeHide and setCargoDesHide; nothing in this class makes them
     * visible again, so a reused instance keeps them hidden.
     */
    private LinearLayout mOfferTypeLL;
    private LinearLayout  mCargoDesLL;

    /**
     * Used when built from code; inflates and binds the children as the XML constructor does.
     */
    public CargoInfoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Used for inflation from XML; attrs go only to the LinearLayout superclass, and the children
     * are bound the same way as in the code constructor.
     */
    public CargoInfoView( Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Passing this as the root attaches the inflated layout as children of this view, so the
     * findViewById calls below can find them; they must run after the inflate, or each lookup
     * returns null.
     */
    private void initView(Context context){
        View.inflate(context, R.layout.cargo_info_pub, this);

        mStartLocation = (TextView) findViewById(R.id.cargoinfo_startlocation_tv);
        mPathWayLocation  = (TextView)findViewById(R.id.cargoinfo_pathway_tv);
        mPathWayTwoLocation  = (TextView)findViewById(R.id.cargoinfo_pathway_two_tv);
        mEndLocation = (TextView)findViewById(R.id.cargoinfo_endlocation_tv);
        mOfferPrice = (TextView)findViewById(R.id.cargoinfo_offer_price_tv);
        mOfferType = (TextView)findViewById(R.id.cargoinfo_offer_type_tv);
        mOfferTypeLL = (LinearLayout)findViewById(R.id.cargoinfo_offer_type_ll);

        mPathWayLl = (LinearLayout)findViewById(R.id.cargoinfo_pathway_ll);
        mPathWayTwoLl = (LinearLayout)findViewById(R.id.cargoinfo_pathway_two_ll);

        mCargoDesLL = (LinearLayout)findViewById(R.id.cargoinfo_cargodes_ll);
        mCargoModel = (TextView)findViewById(R.id.cargoinfo_model_tv);
        mCallbackWaybill = (TextView)findViewById(R.id.cargoinfo_callback_waybill_tv);
        mSteveDoring = (TextView)findViewById(R.id.cargoinfo_stevedoring_tv);
        mAccountMethod = (TextView)findViewById(R.id.cargoinfo_account_method_tv);
        mCargoDes = (TextView)findViewById(R.id.cargoinfo_cargodes_tv);

    }


    public void setStartLocation(String text){
        mStartLocation.setText(text);
    }
    /**
     * Visibility acts on the row container rather than the TextView, so a row's label and value
     * appear or vanish together.
     */
    public void setPathWayLlShow(){
        mPathWayLl.setVisibility(VISIBLE);
    }
    public void setPathWayTwoLlShow(){
        mPathWayTwoLl.setVisibility(VISIBLE);
    }
    public void setPathWayLocation(String pathway){
        mPathWayLocation.setText(pathway);
    }
    public void setPathWayTwoLocation(String pathway){
        mPathWayTwoLocation.setText(pathway);
    }
    public void setEndLocation(String text){
        mEndLocation.setText(text);
    }
    public void setOfferPrice(String text){
        mOfferPrice.setText(text);
    }
    public void setOfferType(String text){
        mOfferType.setText(text);
    }
    public void setOfferTypeHide(){
        mOfferTypeLL.setVisibility(GONE);
    }
    public void setCargoModel(String text){
        mCargoModel.setText(text);
    }
    public void setCallbackWaybill(String text){
        mCallbackWaybill.setText(text);
    }
    public void setSteveDoring(String text){
        mSteveDoring.setText(text);
    }
    public void setAccountMethod(String text){
        mAccountMethod.setText(text);
    }
    public void setCargoDes(String text){
        mCargoDes.setText(text);
    }
    public void setCargoDesHide(){
        mCargoDesLL.setVisibility(GONE);
    }
}
