/*
 * Fills one system-dispatched order row by passing record values to the setters of a single
 * TaskInfoView, which owns the row's child views. Places use the automatic province and city when
 * present and the manual ones otherwise. A status stamp image is chosen for statuses 5 to 8.
 */
package com.selrarix.DCBDriver.holder;

import android.text.TextUtils;
import android.view.View;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.bean.CheckOpeTaskResultBean;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.TaskInfoView;

/**
 * 系统派车订单Holder
 */

public class TaskHolder extends BaseHolder<CheckOpeTaskResultBean.ResultBean.TaskInfoBean> {

    private TaskInfoView mTaskInfoView;



    @Override
    public View initHolderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.item_taskfragment,null);
        mTaskInfoView = (TaskInfoView) view.findViewById(R.id.item_taskinfoview);
        return view;
    }

    @Override
    public void setDataAndRefreshUI(CheckOpeTaskResultBean.ResultBean.TaskInfoBean data) {
        // If both start provinces are empty, the start place from an earlier bind is left
        // unchanged; the destination below behaves the same way.
        if(!TextUtil.isEmptyAndNull(data.fromProvince)) {//起始城市
            mTaskInfoView.setTaskStartLocation(data.fromProvince+data.fromCity);
        }else if(!TextUtils.isEmpty(data.fromManualProvince)){
            mTaskInfoView.setTaskStartLocation(data.fromManualProvince+data.fromManualCity);
        }

        if(!TextUtil.isEmptyAndNull(data.toProvince)) {//目标城市
            mTaskInfoView.setTaskEndLocation(data.toProvince+data.toCity);
        }else if(!TextUtil.isEmptyAndNull(data.toManualProvince)) {
            mTaskInfoView.setTaskEndLocation(data.toManualProvince+data.toManualCity);
        }

        mTaskInfoView.setBoxLength(data.boxcarLength+"米");//车厢长度
        mTaskInfoView.setExtraAbility(data.carFunc);//附加功能
        mTaskInfoView.setCarModel(data.carClassifyName);//车型
        mTaskInfoView.setTaskPhoto(data.shipperLogo);//头像

        // The status is compared as a string; for a value outside 5 to 8, setWaybillState is not
        // called at all.
        if(data.taskStatus.equals("5")) {//已送达
            mTaskInfoView.setWaybillState(R.mipmap.renwu_yisongda);
        }else if(data.taskStatus.equals("6")) {//已完成
            mTaskInfoView.setWaybillState(R.mipmap.renwu_yiwancheng);
        }else if(data.taskStatus.equals("7")) {//已关闭
            mTaskInfoView.setWaybillState(R.mipmap.renwu_yiguanbi);
        }else if(data.taskStatus.equals("8")) {//已取消
            mTaskInfoView.setWaybillState(R.mipmap.renwu_yiquxiao);
        }
    }
}
