/*
 * Lets a driver report an empty truck away from home by picking a start place, a destination and
 * an empty-vehicle time, then sending them in one request. initSuccessView inflates the layout.
 * loadData reads the intent extras and starts two lookups, and refreshSuccessView wires the clicks
 * and builds the time picker. The frequent-city lookup and the task lookup are handled by
 * mHandler, which prefills the destination and the start place. When the screen is opened for a
 * waybill, the start place comes from the intent and cannot be changed, and leaving the screen
 * broadcasts a task-view refresh.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.CheckOpeTaskResultBean;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.RunCityInfoBean;
import com.selrarix.DCBDriver.bean.RunCityResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.factory.ThreadPoolProxyFactory;
import com.selrarix.DCBDriver.interfaces.AddressCallBack;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.CustomPopupWindow;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.PopowindowAddressSelectors;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 异地空车上报界面
 */
public class RemoteEmptyCarActivity extends BaseActivty implements View.OnClickListener {
    /**
     * Message code for the frequent-city result posted to mHandler. It must differ from
     * Constants.RESULT_SUC_CODE, because both are case labels in the same switch and duplicate
     * labels do not compile.
     */
    public static final int SUC_CODE=1;
    private RelativeLayout mStartLocationRl;
    private RelativeLayout mEndLocationRl;
    private RelativeLayout mEmptyCarTimeRl;
    private TextView mStartLocationTV;
    private TextView mEndLocationTV;
    private TextView mEmptyCarTimeTV;
    private TextView mEnsure;
    private String mStartLocation;
    private PopowindowAddressSelectors mAddressSelectors;
    /**
     * Tells the shared address picker which field to fill: 1 for the start place, 2 for the
     * destination. It is set just before showSelector so the picker's single callback knows its
     * target.
     */
    private int selectIndex;
    private CustomPopupWindow mPopupWindow;
    private DriverInfoDao mInfoDao = new DriverInfoDao();
    /**
     * Time choices for the picker: 24 strings from "0" to "11.5" in half steps, filled in
     * loadData.
     */
    private List<String> mList = new ArrayList<>();
    private Gson mGson = new Gson();
    private boolean mIsWaybillRemote;
    /**
     * Chosen places are kept split into province, city and district. emptyCarReport sends only the
     * province and city of each end.
     */
    private String mFromProvice;
    private String mFromCity;
    private String mFromDistrictName;
    private String mToProvice;
    private String mToCity;
    private String mToDistrictName;
    /**
     * Entry picked from mList, sent to the server as shown.
     */
    private String mTime;

    @Override
    protected View initSuccessView() {
        View rECRView = View.inflate(UIUtils.getContext(), R.layout.mine_activity_remote_emptycar_report, null);
        initTitle(rECRView);
        mStartLocationRl = (RelativeLayout) rECRView.findViewById(R.id.recr_start_location_rl);
        mEndLocationRl = (RelativeLayout) rECRView.findViewById(R.id.recr_end_location_rl);
        mEmptyCarTimeRl = (RelativeLayout) rECRView.findViewById(R.id.recr_empty_car_time_rl);
        mStartLocationTV = (TextView) rECRView.findViewById(R.id.recr_select_start_location_tv);
        mEndLocationTV = (TextView) rECRView.findViewById(R.id.recr_select_end_location_tv);
        mEmptyCarTimeTV = (TextView) rECRView.findViewById(R.id.recr_select_empty_car_time_tv);
        mEnsure = (TextView) rECRView.findViewById(R.id.recr_ensure);
        return rECRView;
    }

    private void initTitle(View rECRView) {
        TitleBarUtils titleBarUtils = new TitleBarUtils(rECRView);
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this).setMiddleTitleText("异地空车上报");
    }

    @Override
    protected void loadData(LoadingListener listener) {
        // Builds the time labels on a pool thread. i+0.5 is a double, so each pass adds a pair
        // such as "3" and "3.5", giving 24 entries over the 12 passes.
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                for (int i=0; i<12;i++){
                    mList.add(""+i);
                    mList.add(""+(i+0.5));
                }
            }
        });
        // Waybill mode and its start province and city come from the launching intent. A missing
        // string extra leaves the field null.
        Intent intent = getIntent();
        mIsWaybillRemote = intent.getBooleanExtra("is_waybill_remote", false);
        mFromProvice = intent.getStringExtra("remote_from_privice");
        mFromCity = intent.getStringExtra("remote_from_city");
        // Success is reported before the lookups below answer. Their results fill the fields later
        // through mHandler.
        listener.onSuccess(null);
        checkRunCity();
        // Outside waybill mode the start place is prefilled from the latest task, because the
        // intent supplies none.
        if (!mIsWaybillRemote){
            checkOpeTask();
        }
    }

    @Override
    protected void refreshSuccessView() {
        if (mIsWaybillRemote) {
            mStartLocationTV.setText(mFromProvice+mFromCity);
        }
        setClickEvent();
        // The popup shares mList, so a tapped position maps straight to the stored time string.
        mPopupWindow = new CustomPopupWindow(this, mList) {
            @Override
            protected void getData(int position) {
                mTime = mList.get(position);
                mEmptyCarTimeTV.setText(mTime);
            }
        };
    }

    @Override
    protected void readTheContacts() {

    }

    // 注册监听事件
    private void setClickEvent() {
        mStartLocationRl.setOnClickListener(this);
        mEndLocationRl.setOnClickListener(this);
        mEmptyCarTimeRl.setOnClickListener(this);
        mEnsure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Handles the three picker rows, the submit button and the title's back image, all
        // registered with this listener.
        switch (v.getId()){
            case R.id.recr_start_location_rl:
                // In waybill mode the start place is fixed by the intent, so taps on this row do
                // nothing.
                if (!mIsWaybillRemote) {
                    selectIndex = 1;
                    showSelector();
                }
                break;
            case R.id.recr_end_location_rl:
                selectIndex = 2;
                showSelector();
                break;
            case R.id.recr_empty_car_time_rl:
                mPopupWindow.showAtLocation(mEmptyCarTimeRl, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.recr_ensure:
                // Validation reads the displayed texts, not the stored fields. It checks start,
                // then end, then time, so only the first missing value is toasted.
                String startLocation = mStartLocationTV.getText().toString();
                String endLocation = mEndLocationTV.getText().toString();
                String emptyCarTime = mEmptyCarTimeTV.getText().toString();
                if (TextUtils.isEmpty(startLocation)) {
                    ToastUtils.shortShowStr(this,"请选择出发地");
                } else if (TextUtils.isEmpty(endLocation)) {
                    ToastUtils.shortShowStr(this,"请选择目的地");
                } else if (TextUtils.isEmpty(emptyCarTime)) {
                    ToastUtils.shortShowStr(this,"请选择空车时间");
                } else {
                    emptyCarReport();
                }
                break;
            case R.id.title_left_imageview:
                // Leaving from waybill mode asks the task view to refresh first, as onBackPressed
                // and a successful report also do.
                if (mIsWaybillRemote){
                    Intent intent = new Intent(Constants.REFRESH_TASK_VIEW);
                    sendBroadcast(intent);
                }
                finish();
                break;
        }
    }

    /**
     * The picker is created once with a fixed default province, city and district, and later calls
     * reset its wheels to that default. Its callback routes the choice by selectIndex, and the
     * popup opens at the bottom anchored to the start row for both fields.
     */
    private void showSelector() {
        if (mAddressSelectors == null) {
            mAddressSelectors = new PopowindowAddressSelectors(this,
                    "天津市","天津市","蓟县", 3, new AddressCallBack() {
                @Override
                public void address(String provinceName, String cityName, String districtName, String proviceId, String cityId, String districtId) {
                    if (selectIndex == 1) {
                        mFromProvice = provinceName;
                        mFromCity = cityName;
                        mFromDistrictName = districtName;
                        mStartLocationTV.setText(provinceName+cityName);
                    } if (selectIndex == 2) {
                        mToProvice = provinceName;
                        mToCity = cityName;
                        mToDistrictName = districtName;
                        mEndLocationTV.setText(provinceName+cityName);
                    }
                }
            });
        } else {
            mAddressSelectors.SetWheel("天津市","天津市","蓟县");
        }
        mAddressSelectors.showAtLocation(mStartLocationRl, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 异地空车上报
     */
    void emptyCarReport() {
        // Sends the stored province/city pairs and mTime. On an OK return code the screen closes,
        // after the refresh broadcast in waybill mode. Any other code toasts the server message,
        // and a failed request shows the network-error text.
        mInfoDao.emptyCarReport(SesSharedReferences.getUserId(this),mFromProvice,mFromCity,
                mToProvice,mToCity,mTime, new LoadingListener() {
                    @Override
                    public void onSuccess(String json) {
                        CommonResultBean resultBean = mGson.fromJson(json, CommonResultBean.class);
                        if (resultBean.getRetCode().equals(Constants.retCode_ok)) {
                            if (mIsWaybillRemote){
                                Intent intent = new Intent(Constants.REFRESH_TASK_VIEW);
                                sendBroadcast(intent);
                            }
                            finish();
                        } else {
                            ToastUtils.shortShowStr(resultBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.shortShowStr(Constants.NET_ERROR);
                    }

                    @Override
                    public void onEmpty() {

                    }
                });

    }
    // 查看常跑城市
    void checkRunCity() {
        // Only the first frequent city is used, and it is handed to mHandler so the text view is
        // set there. A non-OK code, a null or empty list, or a failure leaves the destination
        // blank.
        mInfoDao.checkRunCity(SesSharedReferences.getUserId(this), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                RunCityResultBean resultBean = mGson.fromJson(json, RunCityResultBean.class);
                if (resultBean.retCode.equals(Constants.retCode_ok)
                        && resultBean.result != null && !resultBean.result.isEmpty()) {
                    RunCityInfoBean cityInfoBean = resultBean.result.get(0);
                    Message message = mHandler.obtainMessage();
                    message.what = SUC_CODE;
                    message.obj = cityInfoBean;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    private void checkOpeTask() {
        // Requests page 1 with 10 tasks, passing mHandler as the receiver. Its RESULT_SUC_CODE
        // case reads only the first entry.
        new TaskDao().checkOpeTaskList(SesSharedReferences.getUserId(this),1, 10, mHandler);
    }

    /**
     * Created with the activity, so it is bound to the main thread's looper and handleMessage may
     * update views.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUC_CODE:
                    RunCityInfoBean cityInfoBean = (RunCityInfoBean) msg.obj;
                    // The destination is overwritten whenever this reply arrives, so a late reply
                    // replaces one picked by hand.
                    mToProvice = cityInfoBean.province;
                    mToCity = cityInfoBean.city;
                    mEndLocationTV.setText(mToProvice+mToCity);
                    break;
                case Constants.RESULT_SUC_CODE:
                    // 以最近任务的目的地作为出发地
                    CheckOpeTaskResultBean.ResultBean resultBean = (CheckOpeTaskResultBean.ResultBean) msg.obj;
                    List<CheckOpeTaskResultBean.ResultBean.TaskInfoBean> taskInfoBeanList = resultBean.list;
                    if (taskInfoBeanList != null && taskInfoBeanList.size() > 0) {
                        CheckOpeTaskResultBean.ResultBean.TaskInfoBean taskInfoBean = taskInfoBeanList.get(0);
                        // When the task's structured province is empty or null, the manually
                        // entered province and city are used instead.
                        if (TextUtil.isEmptyAndNull(taskInfoBean.toProvince)) {
                            mFromProvice = taskInfoBean.toManualProvince;
                            mFromCity = taskInfoBean.toManualCity;
                            mStartLocationTV.setText(mFromProvice+mFromCity);
                        } else {
                            mFromProvice = taskInfoBean.toProvince;
                            mFromCity = taskInfoBean.toCity;
                            mStartLocationTV.setText(mFromProvice+mFromCity);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Overrides the default back action so waybill mode broadcasts the refresh before closing.
        if (mIsWaybillRemote){
            Intent intent = new Intent(Constants.REFRESH_TASK_VIEW);
            sendBroadcast(intent);
        }
        finish();
    }
}
