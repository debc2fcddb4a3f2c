package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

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
	public static void shortShowStr(String string) {
		if (string != null) {
			// A Toast needs a Looper on the calling thread; one is prepared for threads that lack
			// it.
			boolean prepared = Looper.myLooper() == null;
			if (prepared) {
				Looper.prepare();
			}
			Toast.makeText(UIUtils.getContext(), string, Toast.LENGTH_SHORT)
					.show();
			// loop() does not return until that looper quits, so the calling thread stops here. It
			// runs only on a thread whose looper was prepared above, never nested in a running loop.
			if (prepared) {
				Looper.loop();
			}
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param string
	 */
	public static void longShowStr(String string) {
		if (string != null) {
			boolean prepared = Looper.myLooper() == null;
			if (prepared) {
				Looper.prepare();
			}
			Toast.makeText(UIUtils.getContext(), string, Toast.LENGTH_LONG)
					.show();
			if (prepared) {
				Looper.loop();
			}
		}
	}

	public static void shortShowStr(Context context, String message) {
		if (message != null) {
			if (toast == null) {//当Toast 为null 时创建toast
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			}else {
				// Later calls keep the Context from the first Toast and ignore the one passed in.
				toast.setText(message);
			}
			toast.show();
		}
	}

}
