/*
 * Application subclass whose onCreate sets up JPush registration, the xUtils framework, default
 * image options, the storage root and a location lookup, and installs a crash handler last. It
 * keeps process-wide static state, read through static getters once onCreate has run: the
 * application context, a main-thread Handler and thread id, and the image options. A static list
 * holds the open activities, which destory finishes all at once before ending the process. A
 * string-to-string map serves as an in-memory cache of fetched data.
 */
package com.selrarix.DCBDriver.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.crash.CrashHandler;
import com.selrarix.DCBDriver.utils.LocationUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SDCardUtils;
import com.selrarix.DCBDriver.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * 管理Activity
     */
    public static List<Activity> activitys = new ArrayList<Activity>();

    public static BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    /**
     * 添加Activity--提供给每个Activity OnCreate()方法调用
     */
    public void addActivity(Activity activity) {
        // The contains check stops an activity that registers twice from being listed twice.
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    /**
     * 关闭所有Activity
     */
    public void destory() {
        LogUtils.e("destory");
        // Finishes every listed activity, empties the list and ends the process with exit code 0,
        // so no code after a call to destory runs.
        for (Activity activity : activitys) {
            activity.finish();
        }
        activitys.clear();
        activitys = null;
        System.exit(0);
    }

    /**
     * 移除Activity
     */
    public void finishActivity(Activity activity) {
        // A null activity is ignored; otherwise it leaves the list before being finished, so a
        // later destory does not finish it again.
        if (activity != null) {
            activitys.remove(activity);
            activity.finish();
        }
    }
    //app数据的缓存(使用hashMap)--保存访问过的网络数据
    private Map<String, String> mProtocalCacheMap = new HashMap();

    //获取作为缓存的 hashMap
    public Map<String, String> getProtocalCacheMap() {
        // Returns the map itself, not a copy, so every caller's puts and gets share one cache for
        // the life of the process.
        return mProtocalCacheMap;
    }


    /**
     * 上下文
     */
    private static Context mContext;
    /**
     * 主线程的Handler
     */
    private static Handler mHandler;
    /**
     * 我们自己主线的线程id
     */
    private static long mMainThreadId;

    /**
     * Null until onCreate has run; getHandler is also null and getMainThreadId is 0 before then.
     */
    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }

    private static ImageOptions imageOptions;

    public static ImageOptions getImageOptions() {
        return imageOptions;
    }

    /**
     * The statics are filled before super.onCreate, and the crash handler is set up only after it.
     */
    @Override
    public void onCreate() {
        //初始化极光推送
        init();
        //注意：mCon不能直接给为this，需要使用getApplicationContext()来进行初始化
        mContext = getApplicationContext();
        //因为Application中只能获取主线程(mHandler为主线程Handler），所以mHandler使用没有问题
        mHandler = new Handler();
        //获得主线程的线程id
        mMainThreadId = android.os.Process.myTid();
        //必须调用初始化
        x.Ext.init(this);
        //全局默认图片设置
        initImageOptions();
        //获取sd卡的路径
        Constants.ROOT_DIR = SDCardUtils.getAbsRootDir(this) + File.separator;

        // The registration id is read a second time, after init logged it, and stored in Constants
        // for use elsewhere.
        Constants.JPUSH_REGISTER_ID = JPushInterface.getRegistrationID(getApplicationContext());
        //获取经纬度
        getLatLng();

        super.onCreate();

        //能捕获未处理的异常程序崩溃之前的信息报错的方法
        initCrashException();
    }

    /**
     * Passes this application to the init method of the CrashHandler singleton; onCreate calls it
     * last.
     */
    private void initCrashException() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    /**
     * Starts push with the application context, then logs the registration id it reports at that
     * moment.
     */
    private void init() {
        JPushInterface.init(getApplicationContext());
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        LogUtils.e("极光注册id:" + rid);
    }

    /*
    全局默认图片设置
     */
    void initImageOptions() {
        // imageOptions用于设置网络图片的, 所有属性都可以不设置.
        imageOptions = new ImageOptions.Builder()
                .setSize(UIUtils.dp2px(120), UIUtils.dp2px(120)).setRadius(UIUtils.dp2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.gerenxinxi_touxiang).setFailureDrawableId(R.mipmap.gerenxinxi_touxiang)
                .setIgnoreGif(true)
                .setCircular(false).setSquare(true).build();
    }

    /*
       百度定位获取经纬度
    */
    public void getLatLng() {
        // The callback stores each coordinate in Constants as a string built by concatenation,
        // e.g. 116.4 becomes "116.4"; until it fires, those fields keep their earlier values.
        final LocationUtils locationUtils = new LocationUtils();
        locationUtils.getLocationData(new LocationUtils.SetLocationData() {
            @Override
            public void getLongitude(double longitude) {
                Constants.LONGITUDE = longitude + "";
            }

            @Override
            public void getLatitude(double latitude) {
                Constants.LATIDUTE = latitude + "";
            }
        });
    }

    /**
     * Calls the base handler, then asks the JVM for a garbage collection, which is only a request.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
