/*
 * Moves a page through three states inside one FrameLayout. The constructor inflates
 * common_container and at once starts the subclass's loadData, with itself as the LoadingListener.
 * A success swaps in the view from initSuccessView and then calls refreshSuccessView. A failure or
 * an empty result replaces the container's contents with an error or empty layout, and tapping it
 * loads again. The failure retry may first request a sign key through GetSignKeyDao, whose reply
 * comes back through mHandler and starts the load; it also refreshes the shared coordinates when
 * they are unset.
 */
package com.selrarix.DCBDriver.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.GetSignKeyDao;
import com.selrarix.DCBDriver.utils.LocationUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.utils.Utils;

/**
 *
 * 请求网络时对空View,成功View,失败View进行操作(view中加在需要的布局)
 */
public abstract class LoadingDiffStateView implements LoadingListener{
    protected Context mContext;
    /**
     * Returned by getRootView for the host page to attach; all three state views live inside it.
     */
    protected FrameLayout mRootView;//代表的是common_container
    private View mFailView;
    private View mEmptyView;
    private View mSucView;
    private GetSignKeyDao mSignKeyDao = new GetSignKeyDao();

    public LoadingDiffStateView(Context context) {
        this.mContext = context;
        //1.加载container布局到根view中 需要给mRootView赋值
        mRootView = loadContainer(mContext);
        loadData(this);
    }
    
    /**
     * A success and an exception result of the sign-key request both call loadData, so the retry
     * goes ahead whether or not a key was obtained; other codes are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESULT_SUC_CODE:
                    loadData(LoadingDiffStateView.this);
                    break;
                case Constants.RESULT_EXEPTION_CODE:
                    loadData(LoadingDiffStateView.this);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 请求网络获取数据, 请求成功,会调用onSuccess ,失败onFailure ,没有返回值onEmpty
     *
     */
    protected abstract void loadData(LoadingListener list);

    /**
     * 特定的成功view由子类完成
     */
    protected abstract View initSuccessView();

    /**
     * 方便其他类获取;
     */
    public FrameLayout getRootView() {
        return mRootView;
    }

    /**
     * 加载container布局
     * @param context
     * @return
     */
    private FrameLayout loadContainer(Context context) {
        return (FrameLayout) View.inflate(context, R.layout.common_container, null);
    }
    @Override
    public void onSuccess(String result) {
        // Each earlier state view is removed by itself rather than by clearing the container, so
        // other children of common_container survive a success and repeated successes never stack
        // two success views.
        if (mSucView != null) {
            mRootView.removeView(mSucView);//用于处理多次请求
        }
        if (mFailView != null) {
            mRootView.removeView(mFailView);
        }
        if (mEmptyView != null) {
            mRootView.removeView(mEmptyView);
        }
        //获取特定的数据
        mSucView = initSuccessView();
        mRootView.addView(mSucView);
        refreshSuccessView();
    }
    
    protected abstract void refreshSuccessView();


    @Override
    public void onFailure(Exception e) {
        //获取失败视图
        mRootView.removeAllViews();
        mFailView = View.inflate(mContext, R.layout.loading_error, null);
        TextView retryTV = (TextView) mFailView.findViewById(R.id.error_retry_tv);
        retryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with no sign key and a network connection, the tap requests a key and
                // the load follows through mHandler; with a key, or with no network, it calls
                // loadData at once.
                if(StringUtils.isEmpty(Constants.singkey)&&Utils.isNetworkAvailable(UIUtils.getContext())){
                    Constants.IS_CHECK_ALL_TASK = true;
                    //重新获取sign_key
                    mSignKeyDao.getSignKey(mHandler);
                    LogUtils.e("获取signkey");
                }else{
                    loadData(LoadingDiffStateView.this);
                }
                if(Constants.LATIDUTE==null||"0.0".equals(Constants.LATIDUTE)){//如果经纬度为空的时候重新获取
                    getLatLng();
                }
            }
        });
        mRootView.addView(mFailView);
    }

    @Override
    public void onEmpty() {
        //获取空数据视图
        mRootView.removeAllViews();//移除所有view
        mEmptyView = View.inflate(mContext, R.layout.loading_empty, null);
        LinearLayout resetLL = (LinearLayout) mEmptyView.findViewById(R.id.empty_rl);
        resetLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(LoadingDiffStateView.this);
            }
        });
        mRootView.addView(mEmptyView);
    }

    /**
     * 页面离开的时候调用,避免view为其他的
     */
    public void releaseView() {
        // Only drops the references; the views stay attached to mRootView until a later state
        // change removes them.
        mSucView = null;
        mFailView = null;
        mEmptyView = null;
    }
    
    /**
     * 获取经纬度
     */
    public void getLatLng(){
        LocationUtils lUtils = new LocationUtils();
        lUtils.getLocationData(new LocationUtils.SetLocationData() {
            @Override
            public void getLongitude(double data) {
                // Each callback stores its value as a string in the shared Constants, and the
                // retry check in onFailure reads the latitude back.
                Constants.LONGITUDE = "" + data;
            }

            @Override
            public void getLatitude(double data) {
                Constants.LATIDUTE = "" + data;
            }
        });
    }
    

}
