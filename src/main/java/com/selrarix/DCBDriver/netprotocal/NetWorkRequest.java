/*
 * Sends the app's HTTP calls through one OkHttp client per instance, always asynchronously with
 * enqueue. Results go either to a LoadingListener or, as Message codes, to an Android Handler.
 * When Constants.singkey is non-empty, the POST requests and the upload carry an authorization
 * signature plus signKey, date, clientOS and appName headers; otherwise they go out with only body
 * and URL. A non-2xx status is reported as a failure on every path, and the POST and upload paths
 * report an empty 2xx body separately from success. Some failure paths hop onto BaseApplication's
 * handler before notifying, while others notify straight from OkHttp's callback thread.
 */
package com.selrarix.DCBDriver.netprotocal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.dao.GetSignKeyDao;
import com.selrarix.DCBDriver.dao.MineDao;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public abstract class NetWorkRequest {

	/**
	 * Media type for the JSON bodies of the two POST methods that take jsonStr.
	 */
	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");
	private OkHttpClient mHttpClient;
	String jsonString;

	public NetWorkRequest() {
		// Each instance owns its own client, and every request it sends goes through that client.
		mHttpClient = new OkHttpClient();
	}

	/**
	 * Get请求刷新数据列表数据
	 * 
	 */
	public void getRequestLoadData(final String url,
			final LoadingListener loadingListener) throws IOException {
		LogUtils.e("url:" + url);
		final Request.Builder builder = new Request.Builder();
		// A plain GET with no signing headers, unlike the POST methods below.
		Request request = builder.get().url(url).build();
		final Callback callback = new Callback() {

			@Override
			public void onFailure(final Request failedRequest, final IOException e) {

				// Network failures, and non-2xx statuses through the else branch below, are
				// delivered via BaseApplication's handler, while success goes to the listener
				// straight from OkHttp's thread.
				BaseApplication.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (loadingListener != null) {
							loadingListener.onFailure(e);
						}
					}
				});

			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					// each answer keeps its own body, so two requests at once cannot swap them
					String jsonString = response.body().string();
					LogUtils.e("=====" + response.toString());
					// A 2xx answer with an empty body calls neither onSuccess nor onFailure, so
					// the listener hears nothing.
					if (!StringUtils.isEmpty(jsonString)) {
						loadingListener.onSuccess(jsonString);
					}
				} else {
					LogUtils.e("2222222222222");
					// The unread body is closed before failing so its connection is released.
					response.body().close();
					// an error status is a failure
					onFailure(response.request(), new IOException("HTTP " + response.code()));
				}
			}
		};

		mHttpClient.newCall(request).enqueue(callback);
	}

	/**
	 * Post请求刷新数据列表数据
	 * 
	 */
	public void postRequestLoadData(final String url, final String jsonStr,
			final LoadingListener mLoadingListener) {
		// Without a network the listener gets onFailure(null) at once on the calling thread and no
		// request is made, so onFailure must cope with a null exception.
		boolean isNet = Utils.isNetworkAvailable(UIUtils.getContext());
		if (!isNet) {
			mLoadingListener.onFailure(null);
			return;
		}
		LogUtils.e("url:" + url);
		LogUtils.e("json:" + jsonStr);

		RequestBody body = RequestBody.create(JSON, jsonStr);

		// One timestamp feeds both the date header and the signed string, so the two always carry
		// the same text.
		long time = System.currentTimeMillis();

		Request request;
		// Signing starts only once a sign key is known; with an empty singkey the request carries
		// just the body and URL.
		if (!StringUtils.isEmpty(Constants.singkey)) {
			// Pattern is month/day/year with 24-hour time in the default time zone.
			SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

				// Both branches set the same headers, body and URL; only the builder call order
				// differs, so the user id check does not change the request sent.
				if(SesSharedReferences.getUserId(BaseApplication.getContext())!=null){
					// authorization is the fixed key id, a colon, and the MD5 of "POST" + date
					// text + singkey + MD5 of the second fixed string, each hash from
					// Utils.Md5Encode.
					request = new Request.Builder().post(body)
					.header("authorization","YOUR_ACCESS_KEY_ID"+":" + Utils.Md5Encode("POST"+ simpl.format(time) + Constants.singkey+ Utils.Md5Encode("YOUR_SECRET_KEY")))
					.addHeader("signKey", Constants.singkey)
					.addHeader("date", simpl.format(time))
					.addHeader("clientOS", "Android").addHeader("appName", "driver")
					.url(url).build();
				}else{
					request = new Request.Builder().header("authorization","YOUR_ACCESS_KEY_ID" + ":"+ Utils.Md5Encode("POST"+ simpl.format(time) + Constants.singkey+ Utils.Md5Encode("YOUR_SECRET_KEY")))
					.addHeader("signKey", Constants.singkey)
					.addHeader("date",simpl.format(time)).addHeader("clientOS", "Android")
					.addHeader("appName", "driver").url(url).post(body).build();
				}

		} else {

			request = new Request.Builder().post(body).url(url).build();
		}
		Callback callback = new Callback() {
			@Override
			public void onFailure(final Request failedRequest, final IOException e) {
				// Unlike the GET path, failures here reach the listener on OkHttp's callback
				// thread, not through BaseApplication's handler.
				mLoadingListener.onFailure(e);
				LogUtils.e("onFailure-error：" + e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String jsonString = response.body().string();
					LogUtils.e("jsonString===" + jsonString);
					if (!StringUtils.isEmpty(jsonString)) {
						mLoadingListener.onSuccess(jsonString);
					} else {
						// A 2xx answer with an empty body is reported as onEmpty rather than as
						// success.
						mLoadingListener.onEmpty();
					}
				} else {
					LogUtils.e("onResponse-exec：" + response.body().toString());
					// Any non-2xx status triggers GetSignKeyDao.getSignKey(null) and then fails
					// the listener with a null exception; the failed request is not retried here.
					GetSignKeyDao dao = new GetSignKeyDao();
					dao.getSignKey(null);
					mLoadingListener.onFailure(null);
				}
			}
		};
		mHttpClient.newCall(request).enqueue(callback);
	}

	/**
	 * Builds the request exactly as the listener version does, but skips the network check.
	 * Outcomes arrive as Handler messages: RESULT_SUC_CODE with the body in obj, RESULT_EMPTY_CODE
	 * for an empty body, and RESULT_EXEPTION_CODE for failures.
	 */
	public void postRequestLoadData(final String url, String jsonStr,
			final Handler handler) {
		RequestBody body = RequestBody.create(JSON, jsonStr);
		LogUtils.e("url：" + url);
		LogUtils.d("请求参数：" + jsonStr);
		long time = System.currentTimeMillis();
		Request request;
		if (!StringUtils.isEmpty(Constants.singkey)) {
			SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

			if (SesSharedReferences.getUserId(BaseApplication.getContext()) != null) {
				
				request = new Request.Builder()
						.post(body)
						.header(
								"authorization",
								"YOUR_ACCESS_KEY_ID"
										+ ":"
										+ Utils.Md5Encode("POST"
												+ simpl.format(time)
												+ Constants.singkey
												+ Utils.Md5Encode("YOUR_SECRET_KEY")))
						.addHeader("signKey", Constants.singkey)
						.addHeader("date", simpl.format(time))
						.addHeader("clientOS",
								"Android").addHeader("appName", "driver")
						.url(url).build();
			} else {
				
				request = new Request.Builder()
				.header(
						"authorization",
						"YOUR_ACCESS_KEY_ID"
								+ ":"
								+ Utils.Md5Encode("POST"
										+ simpl.format(time)
										+ Constants.singkey
										+ Utils.Md5Encode("YOUR_SECRET_KEY")))
				.addHeader("signKey", Constants.singkey)
				.addHeader("date", simpl.format(time))
				.addHeader("clientOS",
						"Android").addHeader("appName", "driver")
				.url(url).post(body).build();
			}
		} else {
			request = new Request.Builder().post(body).url(url).build();
		}
		Callback callback = new Callback() {
			@Override
			public void onFailure(final Request failedRequest, final IOException e) {
				// Failure messages are sent from BaseApplication's handler and are skipped when
				// handler is null.
				BaseApplication.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (handler != null) {
							Message msg = new Message();
							msg.what = Constants.RESULT_EXEPTION_CODE;
							handler.sendMessage(msg);
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String jsonString = response.body().string();
					System.out.println("jsonString===" + jsonString);
					LogUtils.e("result:" + jsonString);
					// A fresh Message per result; sendMessage queues it for the handler's own
					// looper thread rather than running the caller's code on OkHttp's thread.
					Message msg = new Message();
					if (!StringUtils.isEmpty(jsonString)) {
						msg.what = Constants.RESULT_SUC_CODE;
						msg.obj = jsonString;
					} else {
						msg.what = Constants.RESULT_EMPTY_CODE;
					}
					handler.sendMessage(msg);
				} else {
					// an error status is a failure
					response.body().close();
					// Going through onFailure means a non-2xx status also reaches the caller as
					// RESULT_EXEPTION_CODE.
					onFailure(response.request(), new IOException("HTTP " + response.code()));
				}
			}
		};
		mHttpClient.newCall(request).enqueue(callback);
	}

	/**
	 * 
	 * 上传数据
	 */
	public void upload(String param, File file, final Handler handler) {
		// Builds a multipart form with the text field formParam and the file under formFile. The
		// file is typed image/jpg whatever its extension and always goes to Urls.UPLOAD_FILE_URL,
		// not to a caller-given URL.
		MultipartBuilder builder = new MultipartBuilder()
				.type(MultipartBuilder.FORM);
		builder.addFormDataPart("formParam", param);
		builder.addFormDataPart("formFile", file.getName(), RequestBody.create(
				MediaType.parse("image/jpg"), file));
		long time = System.currentTimeMillis();
		Request request;
		// Signed the same way as the JSON posts, with the multipart body in place of the JSON one;
		// again both user id branches build the same request.
		if (!StringUtils.isEmpty(Constants.singkey)) {
			SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

			if (SesSharedReferences.getUserId(BaseApplication.getContext()) != null) {
				request = new Request.Builder()
						.post(builder.build())
						.header(
								"authorization",
								"YOUR_ACCESS_KEY_ID"
										+ ":"
										+ Utils.Md5Encode("POST"
												+ simpl.format(time)
												+ Constants.singkey
												+ Utils.Md5Encode("YOUR_SECRET_KEY")))
						.addHeader("signKey", Constants.singkey)
						.addHeader("date", simpl.format(time))
						.addHeader("clientOS",
								"Android").addHeader("appName", "driver")
						.url(Urls.UPLOAD_FILE_URL).build();
			} else {
				request = new Request.Builder()
						.header(
								"authorization",
								"YOUR_ACCESS_KEY_ID"
										+ ":"
										+ Utils.Md5Encode("POST"
												+ simpl.format(time)
												+ Constants.singkey
												+ Utils.Md5Encode("YOUR_SECRET_KEY")))
						.addHeader("signKey", Constants.singkey)
						.addHeader("date", simpl.format(time))
						.addHeader("clientOS",
								"Android").addHeader("appName", "driver")
						.url(Urls.UPLOAD_FILE_URL).post(builder.build())
						.build();
			}
		} else {
			request = new Request.Builder().post(builder.build())
					.url(Urls.UPLOAD_FILE_URL).build();
		}
		Callback callback = new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogUtils.e("uploadImage" + e.toString());
				// Failures are sent straight from OkHttp's thread, not via BaseApplication's
				// handler, and are dropped when handler is null.
				if (handler != null) {
					Message msg = new Message();
					msg.what = Constants.RESULT_EXEPTION_CODE;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String jsonString = response.body().string();
					LogUtils.e("jsonString===" + jsonString);
					Message msg = new Message();
					if (!StringUtils.isEmpty(jsonString)) {
						// Success uses RESULT_SUC_UPLOAD_CODE, so a handler can tell an upload
						// result from a RESULT_SUC_CODE post result.
						msg.what = Constants.RESULT_SUC_UPLOAD_CODE;
						msg.obj = jsonString;
					} else {
						msg.what = Constants.RESULT_EMPTY_CODE;
					}
					handler.sendMessage(msg);
				} else {
					// an error status is a failed upload
					response.body().close();
					onFailure(response.request(), new IOException("HTTP " + response.code()));
				}
			}
		};
		mHttpClient.newCall(request).enqueue(callback);
	}

	/**
	 * Post请求刷新数据列表数据
	 * 
	 */
	public String postRequestLoadData(final String url,
			final LoadingListener mLoadingListener) {
		// Posts an empty form-encoded body, so only the URL and the headers carry the request.
		RequestBody body = new FormEncodingBuilder().build();
		long time = System.currentTimeMillis();
		Request request;
		if (!StringUtils.isEmpty(Constants.singkey)) {
			SimpleDateFormat simpl = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

			if (SesSharedReferences.getUserId(BaseApplication.getContext()) != null) {
				request = new Request.Builder()
						.post(body)
						.header(
								"authorization",
								"YOUR_ACCESS_KEY_ID"
										+ ":"
										+ Utils.Md5Encode("POST"
												+ simpl.format(time)
												+ Constants.singkey
												+ Utils.Md5Encode("YOUR_SECRET_KEY")))
						.addHeader("signKey", Constants.singkey)
						.addHeader("date", simpl.format(time))
						.addHeader("clientOS",
								"Android").addHeader("appName", "driver")
						.url(url).build();
			} else {
				request = new Request.Builder()
						.header(
								"authorization",
								"YOUR_ACCESS_KEY_ID"
										+ ":"
										+ Utils.Md5Encode("POST"
												+ simpl.format(time)
												+ Constants.singkey
												+ Utils.Md5Encode("YOUR_SECRET_KEY")))
						.addHeader("signKey", Constants.singkey)
						.addHeader("date", simpl.format(time))
						.addHeader("clientOS",
								"Android").addHeader("appName", "driver")
						.url(url).post(body).build();
			}
		} else {
			request = new Request.Builder().post(body).url(url).build();
		}

		final Callback callback = new Callback() {
			@Override
			public void onFailure(final Request failedRequest, final IOException e) {

				// Failure, including a non-2xx status from the else branch, reaches the listener
				// through BaseApplication's handler, while success and empty go to it from
				// OkHttp's thread.
				BaseApplication.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (mLoadingListener != null) {
							mLoadingListener.onFailure(e);
							e.printStackTrace();
							LogUtils.e("onFailure-error：" + String.valueOf(e));
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String jsonString = response.body().string();
					LogUtils.e("jsonString===" + jsonString);
					if (!StringUtils.isEmpty(jsonString)) {
						mLoadingListener.onSuccess(jsonString);
					} else {
						mLoadingListener.onEmpty();
						
					}
				} else {
					LogUtils.e("onResponse-error：" + response);
					response.body().close();
					// an error status is a failure
					onFailure(response.request(), new IOException("HTTP " + response.code()));
				}
			}
		};
		mHttpClient.newCall(request).enqueue(callback);
		// The request is still in flight here, so no body of its own is known yet: the answer
		// reaches the listener.
		return jsonString;

	}

	/**
	 * 验证是否需要刷新token
	 */
	private void getToken() {
		String nowTime = StringUtils.getNowTime();
		// No check is made until Constants.tokenTime has been set.
		if (!TextUtils.isEmpty(Constants.tokenTime)) {
			LogUtils.e("XConstants_tokenTime", Constants.tokenTime);
			// Difference between tokenTime and now, read with the "yyyy-MM-dd HH:mm:ss" pattern
			// and the unit code "m". For example, with token_time_work at 30, a difference of 30
			// or more passes the check below.
			long time_count = StringUtils.dateDiff(Constants.tokenTime,
					nowTime, "yyyy-MM-dd HH:mm:ss", "m");
			LogUtils.e("time_count", time_count + "");
			LogUtils.e("XConstants.refreshTokenCount", Constants.refreshTokenCount
					+ "");
			// Once the age reaches token_time_work, a count of 0 triggers refreshToken. A positive
			// count is reset to 0 instead, so the next call past the limit refreshes. A negative
			// count does nothing.
			if (time_count >= Constants.token_time_work) {
				if (Constants.refreshTokenCount == 0) {
					refreshToken();
				} else if (Constants.refreshTokenCount > 0) {
					Constants.refreshTokenCount = 0;
				}
			}
		}
	}

	/**
	 * 刷新token
	 */
	private void refreshToken() {
		// Hands the refresh to MineDao.refresh(); nothing here updates tokenTime or
		// refreshTokenCount.
		MineDao dao = new MineDao();
		dao.refresh();
	}
}
