/*
 * Keeps the device's position reported while the service runs. onCreate asks BaseDataDao for base
 * data through mHandler, and either reply, success or failure, hands a TaskRunnable to the common
 * thread pool. That runnable starts a repeating high-accuracy location client whose interval comes
 * from the base data. Each good fix goes to uploadLocation, which picks between a plain position
 * report and a trace report for the stored task. onDestroy stops the client, and the shared lock
 * with mDestroyed keeps a late runnable from starting one afterwards.
 */
package com.selrarix.DCBDriver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.BaseDataDao;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.factory.ThreadPoolProxyFactory;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

public class LocationService extends Service {
    /**
     * Shared parser for the JSON replies of both upload callbacks.
     */
    private Gson mGson = new Gson();
    private DriverInfoDao mInfoDao = new DriverInfoDao();
    // Written on a pool thread and read by onDestroy on the main thread; both hold the service's
    // lock, and a client is made only while the service has not been destroyed.
    private AMapLocationClient mLocationClient;
    private boolean mDestroyed;
    /**
     * Report interval in minutes, copied from base data on success; it stays 0 after a failed
     * request, which selects the 300000 ms default.
     */
    private long mReportInterval;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Nothing is located until the base-data request answers, since a location client is only
        // made from mHandler's replies.
        getBaseDataInfo();
    }

    /**
     * 获取基本数据
     */
    private void getBaseDataInfo() {
        BaseDataDao baseDataDao = new BaseDataDao();
        baseDataDao.getBaseDataInfo(mHandler);
    }

    /**
     * Built with the no-argument Handler constructor while the service object is created, so its
     * messages run on that thread's looper; both result codes start locating, and any other code
     * is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Constants.RESULT_SUC_CODE:

                    // The interval is read from the shared Constants.dataBean, not from the
                    // message.
                    mReportInterval = Constants.dataBean.getReportInterval();
                    LogUtils.e("mReportInterval" + mReportInterval);
                    ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new TaskRunnable());

                    break;
                case Constants.RESULT_EXEPTION_CODE:
                    // A failed base-data request still starts locating, with mReportInterval left
                    // at its current value (0 unless set earlier), so the default interval
                    // applies.
                    ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new TaskRunnable());
                    LogUtils.e("失败");
                    break;
                default:
                    break;
            }
        }
    };


    private class TaskRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (LocationService.this) {
                // A service destroyed before this runs starts no client.
                if (mDestroyed) {
                    return;
                }
                mLocationClient = new AMapLocationClient(UIUtils.getContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // false keeps the client reporting at each interval instead of stopping after one
                // fix.
                option.setOnceLocation(false);
                // 上报间隔以分钟为单位，未配置时默认5分钟
                if (mReportInterval == 0) {
                    option.setInterval(300000);
                } else {
                    // mReportInterval is a long, so the product is computed in long: 3 minutes
                    // gives 3 * 60 * 1000 = 180000 ms.
                    option.setInterval(mReportInterval * 60 * 1000);
                }
                option.setWifiActiveScan(true);
                mLocationClient.setLocationOption(option);
                mLocationClient.startLocation();
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // A null location is dropped silently; a non-zero error code is only
                        // logged, never uploaded.
                        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                            uploadLocation(aMapLocation);
                        } else if (aMapLocation != null) {
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                        }
                    }
                });
            }
        }
    }

    /**
     * Sorts a fix by whether the user has an active task: the task id is stored in SPUtils under a
     * key equal to the user id, read as null when absent. With no task id a plain position report
     * is sent; with one, fixes of location type 2 or 4 are dropped and the rest are sent as trace
     * points for that task.
     */
    private void uploadLocation(AMapLocation aMapLocation) {
        int locationType = aMapLocation.getLocationType();
        double latitude = aMapLocation.getLatitude();
        double longitude = aMapLocation.getLongitude();
        String taskId = SPUtils.getString(UIUtils.getContext(), SesSharedReferences.getUserId(UIUtils.getContext()), null);
        LogUtils.e("taskId：" + taskId);
        LogUtils.e("locationType：" + locationType);
        if (taskId == null) {
            // Coordinates become strings by concatenation, so 113.26 becomes "113.26"; longitude
            // is passed before latitude.
            uploadCurrLocationInfo(longitude + "", latitude + "");
        } else if (locationType != 2 && locationType != 4) {
            uploadTraceLocationInfo(longitude + "", latitude + "", taskId);

        }
    }

    /**
     * 上传当前位置信息
     */
    public void uploadCurrLocationInfo(String lng, String lat) {
        // Without a stored user id nothing is sent; the reply is parsed into CommonResultBean and
        // only a retCode_ok result is logged, while failures and empty replies are ignored.
        String userId = SesSharedReferences.getUserId(LocationService.this);
        if (StringUtils.isEmpty(userId)) return;
        mInfoDao.uploadLocationInfo(userId, lng, lat, new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                CommonResultBean entityBean = mGson.fromJson(result, CommonResultBean.class);
                if (entityBean.getRetCode().equals(Constants.retCode_ok)) {

                    LogUtils.e("上报位置成功。。。。。");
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

    /**
     * 上传轨迹位置信息
     */
    public void uploadTraceLocationInfo(String lng, String lat, String taskId) {
        String userId = SesSharedReferences.getUserId(LocationService.this);
        if (StringUtils.isEmpty(userId)) return;
        // Same flow as uploadCurrLocationInfo, but this DAO overload also carries taskId so the
        // point is tied to that task.
        mInfoDao.uploadLocationInfo(userId, lng, lat, taskId, new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                CommonResultBean entityBean = mGson.fromJson(result, CommonResultBean.class);
                if (entityBean.getRetCode().equals(Constants.retCode_ok)) {
                    LogUtils.e("上报轨迹位置成功。。。。。");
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

    @Override
    public void onDestroy() {
        LogUtils.e("service已销毁");
        // Null until a TaskRunnable has run, e.g. when the service is destroyed before base data
        // arrives; a TaskRunnable that runs later then starts no client.
        synchronized (this) {
            // Set before stopping so that a TaskRunnable taking the lock afterwards returns early.
            mDestroyed = true;
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
        }
        super.onDestroy();

    }
}
