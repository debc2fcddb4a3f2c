/*
 * Posts count queries for a user and period as JSON bodies and reports the results to the caller's
 * Handler. The two count methods share one lazily created GetCountsParam and one Gson. Each fills
 * the param, serializes it, and then parses the reply into a success or exception result bean in
 * its listener. The detail method instead passes its Handler straight to the base-class post. The
 * callbacks only send messages; none of them returns a value.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;

import com.selrarix.DCBDriver.bean.ExceptionTaskResultBean;
import com.selrarix.DCBDriver.bean.SuccessTaskResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.netprotocal.NetWorkRequest;
import com.selrarix.DCBDriver.params.GetCountsExcDetailParam;
import com.selrarix.DCBDriver.params.GetCountsParam;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

public class CountsDao extends NetWorkRequest{

    /**
     * The param is reused across calls rather than rebuilt, and each call overwrites period and
     * userId. gson.toJson turns it into a string before the request is posted, so a later call
     * does not change a body that is already built.
     */
    GetCountsParam getCountsParam;
    GetCountsExcDetailParam getCountsExcDetailParam;

    Gson gson = new Gson();

    public void getSuccessCounts(String userid,String period, final Handler handler) {
        if(getCountsParam == null){
            getCountsParam = new GetCountsParam();
        }
        getCountsParam.setPeriod(period);
        getCountsParam.setUserId(userid);
        postRequestLoadData(Urls.GET_COUNTS_SUCCESS_URL, gson.toJson(getCountsParam), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                SuccessTaskResultBean resultBean = gson.fromJson(json,SuccessTaskResultBean.class);
                // Success needs a parsed bean, an OK retCode and a non-null result. The result
                // object travels with the success message, while any other case sends the error
                // code with no payload.
                if(resultBean!=null && resultBean.getRetCode().equals(Constants.retCode_ok)&&resultBean.getResult()!=null){
                    HandlerMessageUtils.sendSucMsg(handler,Constants.RESULT_SUC_CODE,resultBean.getResult());
                }else{
                    HandlerMessageUtils.sendErrorMsg(handler,Constants.RESULT_EXEPTION_CODE);
                }

            }

            // A network failure sends 502 as well.
            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler,Constants.RESULT_EXEPTION_CODE);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getExceptionCounts(String userid,String period, final Handler handler) {
        if(getCountsParam == null){
            getCountsParam = new GetCountsParam();
        }
        getCountsParam.setPeriod(period);
        getCountsParam.setUserId(userid);
        postRequestLoadData(Urls.GET_COUNTS_EXCEPTION_URL, gson.toJson(getCountsParam), new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                ExceptionTaskResultBean resultBean = gson.fromJson(json,ExceptionTaskResultBean.class);
                if(resultBean!=null && resultBean.getRetCode().equals(Constants.retCode_ok)&&
                        resultBean.getResult()!=null){
                    HandlerMessageUtils.sendSucMsg(handler,Constants.RESULT_SUC_CODE,resultBean.getResult());
                }else{
                    // Unlike getSuccessCounts, a non-OK reply still goes through sendSucMsg,
                    // carrying the exception code and whatever result was parsed, or null when the
                    // body parsed to nothing.
                    HandlerMessageUtils.sendSucMsg(handler,Constants.RESULT_EXEPTION_CODE,resultBean == null ? null : resultBean.getResult());
                }

            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler,Constants.RESULT_EXEPTION_CODE);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    public void getCountDetail(String userId,String period,String currentPage,String pageCount,Handler handler){
        if(getCountsExcDetailParam == null){
            getCountsExcDetailParam = new GetCountsExcDetailParam();
        }
        getCountsExcDetailParam.setPeriod(period);
        getCountsExcDetailParam.setUserId(userId);
        getCountsExcDetailParam.setCurrentPage(currentPage);
        getCountsExcDetailParam.setPageCount(pageCount);

        // Here the Handler itself goes to the base-class overload, so this class parses no bean
        // for the detail list.
        postRequestLoadData(Urls.GET_COUNTS_LIST_URL,gson.toJson(getCountsExcDetailParam),handler);
    }


}
