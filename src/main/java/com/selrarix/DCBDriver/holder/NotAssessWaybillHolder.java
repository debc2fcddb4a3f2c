/*
 * Fills one unassessed-waybill row with the task number, start and end addresses, company name,
 * box length, car class and task function. Both addresses are built the same way from the
 * structured fields or the manual fields of the bean. Every field is written on each bind, so a
 * reused row keeps nothing from the earlier item.
 */
package com.selrarix.DCBDriver.holder;

import android.view.View;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.bean.NotAssessWaybillResultBean;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.UIUtils;

public class NotAssessWaybillHolder extends BaseHolder<NotAssessWaybillResultBean.NotAssessWaybillListBean.NotAssessWaybillInfoBean> {
    private TextView mWaybillNum;
    private TextView mStartLocation;
    private TextView mEndLocation;
    private TextView mSendGoodsCompany;
    private TextView mBoxLength;
    private TextView mCarMode;
    private TextView mExtraAbility;

    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_not_assess_waybill, null);
        mWaybillNum = (TextView) view.findViewById(R.id.item_notassess_waybill_number_tv);
        mStartLocation = (TextView) view.findViewById(R.id.item_notassess_start_location_tv);
        mEndLocation = (TextView) view.findViewById(R.id.item_notassess_end_location_tv);
        mSendGoodsCompany = (TextView) view.findViewById(R.id.item_notassess_send_goods_company_tv);
        mBoxLength = (TextView) view.findViewById(R.id.item_notassess_box_length_tv);
        mCarMode = (TextView) view.findViewById(R.id.item_notassess_car_mode_tv);
        mExtraAbility = (TextView) view.findViewById(R.id.item_notassess_extra_ability_tv);
        return view;
    }

    @Override
    public void setDataAndRefreshUI(NotAssessWaybillResultBean.NotAssessWaybillListBean.NotAssessWaybillInfoBean data) {
        mWaybillNum.setText(data.taskNo);

        // The start address uses the structured fields when a province exists, and the manual
        // entries otherwise, and is emptied when neither has a province. The detail address is
        // added only when it is non-empty.
        if (!TextUtil.isEmptyAndNull(data.fromProvince)) {
            // Example: province "A", city "B", district "C" and an empty detail give "ABC"; a
            // detail "D" gives "ABCD". The parts are joined with no separator.
            if (TextUtil.isEmptyAndNull(data.fromDetailAddr)) {
                mStartLocation.setText(data.fromProvince + data.fromCity + data.fromDistrict);
            } else {
                mStartLocation.setText(data.fromProvince + data.fromCity + data.fromDistrict + data.fromDetailAddr);
            }
        } else if (!TextUtil.isEmptyAndNull(data.fromManualProvince)) {
            if (TextUtil.isEmptyAndNull(data.fromManualDetailAddr)) {
                mStartLocation.setText(data.fromManualProvince + data.fromManualCity + data.fromManualDistrict);
            } else {
                mStartLocation.setText(data.fromManualProvince + data.fromManualCity + data.fromManualDistrict + data.fromManualDetailAddr);
            }
        } else {
            // Cleared explicitly, because a reused row would otherwise still show the previous
            // item's start address.
            mStartLocation.setText("");
        }
        // The end address uses the to-prefixed fields in the same order as the start address.
        if (!TextUtil.isEmptyAndNull(data.toProvince)) {
            if (TextUtil.isEmptyAndNull(data.toDetailAddr)) {
                mEndLocation.setText(data.toProvince + data.toCity + data.toDistrict);
            } else {
                mEndLocation.setText(data.toProvince + data.toCity + data.toDistrict + data.toDetailAddr);
            }
        } else if (!TextUtil.isEmptyAndNull(data.toManualProvince)) {
            if (TextUtil.isEmptyAndNull(data.toManualDetailAddr)) {
                mEndLocation.setText(data.toManualProvince + data.toManualCity + data.toManualDistrict);
            } else {
                mEndLocation.setText(data.toManualProvince + data.toManualCity + data.toManualDistrict + data.toManualDetailAddr);
            }
        } else {
            // Cleared for the same reason as the start address.
            mEndLocation.setText("");
        }


        mSendGoodsCompany.setText(data.companyName);
        // The metre suffix is appended to whatever value the bean holds; for example, 9.6 becomes
        // "9.6米".
        mBoxLength.setText(data.boxcarLength + "米");
        mCarMode.setText(data.carClassifyName);
        mExtraAbility.setText(data.taskFunc);
    }
}
