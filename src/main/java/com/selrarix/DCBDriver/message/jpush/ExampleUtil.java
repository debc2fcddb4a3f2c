/*
 * Collects small values for push setup from the system: the JPUSH_APPKEY meta-data entry, the
 * device's ANDROID_ID with a caller fallback, and the app's version name. A failed lookup turns
 * into an empty string or the fallback.
 */
package com.selrarix.DCBDriver.message.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 极光推送的辅助方法:AppKey、设备标识、版本
 */
public class ExampleUtil {

    private static final String KEY_APP_KEY = "JPUSH_APPKEY";

    /**
     * manifest的meta-data里的JPUSH_APPKEY,没有时为空串
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The key is read twice; the first read only checks that meta-data exists and holds
            // it.
            if (ai.metaData != null && ai.metaData.getString(KEY_APP_KEY) != null) {
                return ai.metaData.getString(KEY_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return "";
    }

    /**
     * 设备标识,取不到时返回imei
     */
    public static String getImei(Context context, String imei) {
        String id = getDeviceId(context);
        // An empty ANDROID_ID, which is also what getDeviceId returns for null, falls back to the
        // caller's imei.
        return id.isEmpty() ? imei : id;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String GetVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName is used.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
