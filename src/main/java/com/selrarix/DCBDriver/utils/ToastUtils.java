package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.widget.Toast;

import com.selrarix.DCBDriver.base.BaseApplication;

public class ToastUtils {

	/**
	 * One shared Toast, reused only by the Context overload so rapid messages replace each other
	 * instead of queueing.
	 */
	private static Toast toast;

	/**
	 * 短时间段显示Toast
	 * 
	 * @param string
	 */
	public static void shortShowStr(final String string) {
		if (string != null) {
			// The Toast is posted to the main thread, so a call from any thread (an OkHttp
			// callback, say) returns at once.
			BaseApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UIUtils.getContext(), string, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param string
	 */
	public static void longShowStr(final String string) {
		if (string != null) {
			BaseApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UIUtils.getContext(), string, Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

	public static void shortShowStr(Context context, String message) {
		if (message != null) {
			if (toast == null) {//当Toast 为null 时创建toast
				toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
			}else {
				// Later calls keep the first Toast, made with the application's Context so that
				// no screen is held, and ignore the Context passed in.
				toast.setText(message);
			}
			toast.show();
		}
	}

}
