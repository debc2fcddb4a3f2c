/*
 * Fetches the app's base data with a GET request, parses the JSON reply with Gson, stores its
 * result in the static Constants.dataBean and reports the outcome to the caller's Handler.
 * getBaseDataInfo starts the request, and its listener either hands the body to parserData or
 * sends an error code.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;

import com.selrarix.DCBDriver.bean.BaseDataResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.netprotocal.NetWorkRequest;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

import java.io.IOException;

public class BaseDataDao extends NetWorkRequest {

    //获取基础数据信息
    public void getBaseDataInfo(final Handler handler) {
        // An IOException thrown while starting the request is only printed, so the Handler then
        // receives no message at all.
        try {
            getRequestLoadData(Urls.GET_BASE_INFO, new LoadingListener() {
                @Override
                public void onSuccess(String json) {
                    LogUtils.e("json：" + json);
                    parserData(json, handler);
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtils.e("Exception：" + e.toString());
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
                }

                // An empty reply is ignored, which leaves the Handler without any message.
                @Override
                public void onEmpty() {

                }
            });
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private void parserData(String json, Handler handler) {
        Gson gson = new Gson();
        BaseDataResultBean baseDataBean = gson.fromJson(json, BaseDataResultBean.class);
        // A body that parses to nothing is a failed request.
        if (baseDataBean == null) {
            HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
            return;
        }
        //记录基础数据
        Constants.dataBean = baseDataBean.getResult();
        String retCode = baseDataBean.getRetCode();
        // A non-OK retCode, or none, only shows the server message as a toast and sends nothing
        // to the Handler.
        if (Constants.retCode_ok.equals(retCode)) {//数据获取成功
            HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);
        }else{
            ToastUtils.shortShowStr(baseDataBean.getMessage());
        }

    }
}
