/*
 * Fetches a signing key from the server with one asynchronous OkHttp POST and keeps it in the
 * static Constants.singkey for later use. enqueue makes getSignKey return at once, and the outcome
 * arrives on an OkHttp worker thread. That is why results go to the optional Handler as
 * RESULT_SUC_CODE or RESULT_EXEPTION_CODE messages instead of a return value.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;

import com.selrarix.DCBDriver.bean.SignKeyResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class GetSignKeyDao {

    public void getSignKey(final Handler handler) {
        // A new client is built for every call, so no connection pool or settings are shared
        // between key requests.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // MD5 of the app credentials, sent as the request body
        String appId = Utils.Md5Encode("appId:YOUR_APP_IDappKey:YOUR_APP_KEY");
        Request request = new Request.Builder()
                .url(Urls.GETSIGNKEY_URL)
                .post(RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), appId))
                .build();
        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
               LogUtils.e("failure::"+e.toString());
                // handler may be null; then the key is still stored on success, but no one is told.
                if (handler != null) {
                    LogUtils.e("Failure");
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx status, an unreadable body, a non-ok retCode or a missing key all end
                // as a failure, with 502 sent like onFailure.
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, which is why only the else
                    // branch closes the body explicitly.
                    String str = response.body().string();
                    SignKeyResultBean signKeyResultBean = null;
                    try {
                        // A malformed body is logged and leaves the bean null, which falls through
                        // to the failure message below.
                        signKeyResultBean = new Gson().fromJson(str, SignKeyResultBean.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.e("signKey:" + e);
                    }
                    if (signKeyResultBean != null && Constants.retCode_ok.equals(signKeyResultBean.getRetCode()) && signKeyResultBean.getResult() != null) {
                        if (signKeyResultBean.getResult().getSignKey() != null) {
                            // The key is stored before the success message is sent, so a receiver
                            // reading Constants.singkey sees the new value.
                            Constants.singkey = signKeyResultBean.getResult().getSignKey();
                            if (handler != null) {
                                LogUtils.e("Success");
                                HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);
                            }
                            // Returning here skips the failure message at the end of onResponse.
                            return;
                        }
                    }
                } else {
                    response.body().close();
                }
                if (handler != null) {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
                }
            }
        });

    }
}
