/*
 * Thin wrapper over JPushInterface and ExampleUtil. The first four methods hand the Context to
 * JPush to start, stop or resume push, or to set its logging. The remaining methods read the
 * registration id, app key, IMEI, device id, version and package name as strings.
 */
package com.selrarix.DCBDriver.message.jpush;

import android.content.Context;

import com.selrarix.DCBDriver.utils.UIUtils;

import cn.jpush.android.api.JPushInterface;

public class JGPushUtil {

	public JGPushUtil(){
		
	}
	/**
	 * 初始化JPush
	 */
	public void init(Context context) {
		JPushInterface.init(context);
	}
	
	/**
	 * 停止推送
	 */
	public void stopPush(Context context) {
		JPushInterface.stopPush(context);
	}
	
	/**
	 * 恢复推送
	 */
	public void resumePush(Context context) {
		JPushInterface.resumePush(context);
	}
	
	/**
	 * 设置日志开启
	 */
	public void setDebugMode(boolean isDebug) {
		JPushInterface.setDebugMode(isDebug);
	}

	/**
	 * 获取RegistrationID标识
	 * @param context
	 * @return
	 */
	public String getRegistrationId(Context context) {
		// The registration id is read from JPush on every call; nothing here caches it.
		String rid = JPushInterface.getRegistrationID(context);
		if (rid.isEmpty()) {
			 rid="";
		}
		return rid;
	}

	/**
	 * 获取AppKey
	 * @param context
	 * @return
	 */
	public String getAppKey(Context context) {
		String appKey= ExampleUtil.getAppKey(context);
		if (appKey.isEmpty()) {
			appKey="";
		}
		return appKey;
	}
	
	/**
	 * IMEI
	 * @param context
	 * @return
	 */
	public String imei(Context context) {
		String udid= ExampleUtil.getImei(context, "");
		if (udid.isEmpty()) {
			udid="";
		}
		return udid;
	}
	
	/**
	 * 设备ID
	 * @param context
	 * @return
	 */
	public String getDeviceId(Context context) {
		String udid= ExampleUtil.getDeviceId(context);
		if (udid.isEmpty()) {
			udid="";
		}
		return udid;
	}
	/**
	 * version
	 * @param context
	 * @return
	 */
	public String getVersion(Context context) {
		String version= ExampleUtil.GetVersion(context);
		if (version.isEmpty()) {
			version="";
		}
		return version;
	}
	
	/**
	 * packageName
	 * @return
	 */
	public String getPackageName() {
		// Takes the application context from UIUtils, so unlike the other getters it needs no
		// Context argument.
		String packageName= UIUtils.getContext().getPackageName();
		if (packageName.isEmpty()) {
			packageName="";
		}
		return packageName;
	}
	


}
