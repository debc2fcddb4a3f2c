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
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			Toast.makeText(UIUtils.getContext(), string, Toast.LENGTH_SHORT)
					.show();
			// loop() does not return until that looper quits, so the calling thread stops here; on
			// the main thread this call is nested inside the running loop.
			Looper.loop();
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param string
	 */
	public static void longShowStr(String string) {
		if (string != null) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			Toast.makeText(UIUtils.getContext(), string, Toast.LENGTH_LONG)
					.show();
			Looper.loop();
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
