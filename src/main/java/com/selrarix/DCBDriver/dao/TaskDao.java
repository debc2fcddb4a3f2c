/*
 * Wraps the driver app's task-related server calls: each public method copies its arguments into a
 * params object kept in a field and created on first use, serializes it to JSON with the shared
 * Gson instance, and posts it to one Urls endpoint through the inherited postRequestLoadData. The
 * LoadingListener callback parses the reply into a result bean and compares its retCode with
 * Constants.retCode_ok. It then reports to the caller's Handler through HandlerMessageUtils with a
 * per-operation success or error code, sometimes with the bean's result as payload. Some non-ok
 * replies only raise a toast and send the Handler nothing. Params objects are reused, so each call
 * overwrites what the previous call set.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;

import com.selrarix.DCBDriver.bean.CheckOpeTaskResultBean;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.OfferRangResultBean;
import com.selrarix.DCBDriver.bean.RunningTraceResultBean;
import com.selrarix.DCBDriver.bean.ShipperDetailResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.netprotocal.NetWorkRequest;
import com.selrarix.DCBDriver.params.AssrssParams;
import com.selrarix.DCBDriver.params.CancleOfferParams;
import com.selrarix.DCBDriver.params.CheckOfferRankParams;
import com.selrarix.DCBDriver.params.CheckOpeTaskParams;
import com.selrarix.DCBDriver.params.CheckRunningTraceParams;
import com.selrarix.DCBDriver.params.ExceptionRouteParams;
import com.selrarix.DCBDriver.params.ShipperDetailParams;
import com.selrarix.DCBDriver.params.TaskDiffStateParams;
import com.selrarix.DCBDriver.params.UploadWaybillParams;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

/**
 * 描述：任务相关接口<br/>
 */
public class TaskDao extends NetWorkRequest {

    /**
     * Created on the first checkOpeTaskList call and refilled in place on every later call; each
     * params field below follows the same pattern for its own method.
     */
    private CheckOpeTaskParams mCheckOpeTaskParams;
    /**
     * Shared by wareHouse, startShipment and ensureArrived, which all set only driverId and id, so
     * whichever of them runs last decides what the object holds; each serializes it right after
     * filling it.
     */
    private TaskDiffStateParams mTaskDiffStateParams;
    /**
     * One Gson instance serves both directions: it serializes the params before posting and,
     * inside every listener, parses the reply JSON into its bean.
     */
    private Gson gson = new Gson();
    private ExceptionRouteParams mExceptionRouteParams;
    private UploadWaybillParams mUploadWaybillParams;
    private AssrssParams mAssrssParams;
    private ShipperDetailParams mShipperDetailParams;
    private CheckOfferRankParams mCheckOfferRankParams;
    private CheckRunningTraceParams mCheckRunningTraceParams;
    private CancleOfferParams mCancleOfferParams;

    /**
     * 查看待操作任务列表
     */
    public void checkOpeTaskList(String driverId, int currentPage, int count, final Handler handler) {
        if (mCheckOpeTaskParams == null) {
            mCheckOpeTaskParams = new CheckOpeTaskParams();
        }
        mCheckOpeTaskParams.driverId = driverId;
        // currentPage and count pass through unchecked, so a zero or negative page or count
        // reaches the server as given.
        mCheckOpeTaskParams.currentPage = currentPage;
        mCheckOpeTaskParams.count = count;

        // toJson produces the body string at call time, so a later call that refills the same
        // params object cannot change the body of a request already built here.
        postRequestLoadData(Urls.CHECK_OPE_TASK_LIST,
                gson.toJson(mCheckOpeTaskParams), new LoadingListener() {
                    @Override
                    public void onSuccess(String resultJson) {
                        CheckOpeTaskResultBean checkOpeTaskResultBean = gson.fromJson(resultJson,
                                CheckOpeTaskResultBean.class);
                        // Only an exact match with retCode_ok counts as success; the bean's result
                        // then travels to the handler as the message payload under
                        // RESULT_SUC_CODE.
                        if (checkOpeTaskResultBean.retCode.equals(Constants.retCode_ok)) {
                            HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE,
                                    checkOpeTaskResultBean.result);
                        } else {
                            // A non-ok reply only shows the server's message as a short toast and
                            // sends no handler message, so the caller hears through
                            // RESULT_ERROR_CODE only about failures reported to onFailure.
                            ToastUtils.shortShowStr(checkOpeTaskResultBean.message);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_ERROR_CODE);
                    }

                    // Left empty, as in every method below, so on this path the handler receives
                    // no message at all.
                    @Override
                    public void onEmpty() {

                    }
                });
    }

    /**
     *
     * @param driverId 司机id
     * @param taskId 任务id
     * @param handler handler
     */

    public void wareHouse(String driverId, String taskId, final Handler handler) {
        // The driverId and id written below overwrite whatever startShipment or ensureArrived left
        // in the shared object, so nothing from an earlier call leaks into this body.
        if (mTaskDiffStateParams == null) {
            mTaskDiffStateParams = new TaskDiffStateParams();
        }

        mTaskDiffStateParams.driverId = driverId;
        mTaskDiffStateParams.id = taskId;
        postRequestLoadData(Urls.WARE_HOUSE, gson.toJson(
                mTaskDiffStateParams), new LoadingListener() {
            @Override
            public void onSuccess(String resultJson) {

                CommonResultBean commonResultBean = gson.fromJson(resultJson,
                        CommonResultBean.class);

                // Success sends WAREHOUSE_SUC with no payload.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.WAREHOUSE_SUC);
                } else {
                    // The check uses contains, not equals, so any retCode that includes
                    // retCode_exc_03 sends WAREHOUSE_ERROR with the text that the shipper has
                    // cancelled the task; every other non-ok code sends WAREHOUSE_ERROR with no
                    // text, the same as a transport failure in onFailure.
                    if (commonResultBean.getRetCode().contains(Constants.retCode_exc_03)) {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.WAREHOUSE_ERROR, "货主已取消该任务");
                    } else {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.WAREHOUSE_ERROR);
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.WAREHOUSE_ERROR);
            }

            @Override
            public void onEmpty() {

            }
        });

    }

    /**
     * 开始发运
     *
     * @param driverId
     * @param taskId
     * @param handler
     */
    public void startShipment(String driverId, String taskId, final Handler handler) {
        if (mTaskDiffStateParams == null) {
            mTaskDiffStateParams = new TaskDiffStateParams();
        }
        mTaskDiffStateParams.driverId = driverId;
        mTaskDiffStateParams.id = taskId;
        // Same flow as wareHouse but against START_SHIPMENT: ok gives START_SHIPPMENT_SUC, a
        // retCode containing retCode_exc_03 adds the shipper-cancelled text, and every other
        // reply, and onFailure, gives START_SHIPPMENT_ERROR.
        postRequestLoadData(Urls.START_SHIPMENT, gson.toJson(
                mTaskDiffStateParams), new LoadingListener() {
            @Override
            public void onSuccess(String resultJson) {
                CommonResultBean commonResultBean = gson.fromJson(resultJson,
                        CommonResultBean.class);
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.START_SHIPPMENT_SUC);
                } else {
                    if (commonResultBean.getRetCode().contains(Constants.retCode_exc_03)) {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.START_SHIPPMENT_ERROR, "货主已取消该任务");
                    } else {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.START_SHIPPMENT_ERROR);
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.START_SHIPPMENT_ERROR);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 确认送达
     *
     * @param driverId
     * @param taskId
     * @param handler
     */

    public void ensureArrived(String driverId, String taskId, final Handler handler) {
        if (mTaskDiffStateParams == null) {
            mTaskDiffStateParams = new TaskDiffStateParams();
        }

        mTaskDiffStateParams.driverId = driverId;
        mTaskDiffStateParams.id = taskId;
        // Fills the same shared params object as wareHouse and startShipment before serializing
        // it.
        postRequestLoadData(Urls.ENSURE_ARRIVED, gson.toJson(
                mTaskDiffStateParams), new LoadingListener() {
            @Override
            public void onSuccess(String resultJson) {
                CommonResultBean commonResultBean = gson.fromJson(resultJson,
                        CommonResultBean.class);
                // Unlike wareHouse and startShipment there is no retCode_exc_03 check: every
                // non-ok reply and every failure yield the same ENSURE_ARRIVERD_ERROR_CODE, so the
                // caller cannot tell a refused request from a lost connection.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.ENSURE_ARRIVERD_SUC_CODE);
                } else {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.ENSURE_ARRIVERD_ERROR_CODE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.ENSURE_ARRIVERD_ERROR_CODE);
            }

            @Override
            public void onEmpty() {

            }
        });

    }

    /**
     * 查看运输轨迹
     *
     * @param taskId
     * @param handler
     */
    public void checkRunningTrace(String taskId, final Handler handler) {
        if (mCheckRunningTraceParams == null) {
            mCheckRunningTraceParams = new CheckRunningTraceParams();
        }
        // Only taskId is sent; this request carries no driver id.
        mCheckRunningTraceParams.taskId = taskId;

        postRequestLoadData(Urls.RUNNING_TRACE, gson.toJson(
                mCheckRunningTraceParams), new LoadingListener() {
            @Override
            public void onSuccess(String resultJson) {
                RunningTraceResultBean runningTraceResultBean = gson.fromJson(resultJson,
                        RunningTraceResultBean.class);
                // On ok the trace data in the bean's result becomes the payload of
                // RUNNING_TRACE_SUC_CODE; a non-ok reply only toasts the server message, and
                // RUNNING_TRACE_ERROR_CODE comes only from onFailure.
                if (runningTraceResultBean.retCode.equals(Constants.retCode_ok)) {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.RUNNING_TRACE_SUC_CODE, runningTraceResultBean.result);
                } else {
                    ToastUtils.shortShowStr(runningTraceResultBean.message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.RUNNING_TRACE_ERROR_CODE);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /***
     * 异常录入接口
     *
     * @param taskId
     * @param abnormalDesc
     * @param situationPic
     */
    public void exceptionRoute(String taskId, String abnormalDesc, String situationPic, final
    Handler handler) {
        if (mExceptionRouteParams == null) {
            mExceptionRouteParams = new ExceptionRouteParams();
        }
        mExceptionRouteParams.taskId = taskId;
        mExceptionRouteParams.abnormalDesc = abnormalDesc;
        // situationPic goes into the JSON body as a string like the other two fields; this method
        // attaches no file of its own.
        mExceptionRouteParams.situationPic = situationPic;

        postRequestLoadData(Urls.EXCEPTION_ROUTE, gson.toJson(
                mExceptionRouteParams), new LoadingListener() {
            @Override
            public void onSuccess(String resultJson) {
                CommonResultBean commonResultBean = gson.fromJson(resultJson, CommonResultBean
                        .class);
                // Success sends UPLOAD_ROUTE_SUC with no payload; a non-ok reply only toasts the
                // server message and leaves the handler without a message.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.UPLOAD_ROUTE_SUC);
                } else {
                    ToastUtils.shortShowStr(commonResultBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendSucMsg(handler, Constants.UPLOAD_ROUTE_ERROR);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Posts a task's waybill data to UPLOAD_WAYBILL: the customer number, up to three receipt
     * photo strings compacted into the leading slots, and the abnormal flag, type and description.
     */
    public void uploadWaybill(String taskId, String customerNumber, String receiptPic1,
                              String receiptPic2, String receiptPic3, String isAbnormal,
                              String abnormalType, String abnormalDesc, final Handler handler) {
        if (mUploadWaybillParams == null) {
            mUploadWaybillParams = new UploadWaybillParams();
        }

        // This params object is kept across calls and filled in place before serializing it, so
        // the photo slots are emptied first: a slot this upload leaves unset sends nothing.
        mUploadWaybillParams.taskId = taskId;
        mUploadWaybillParams.customerNumber = customerNumber;
        mUploadWaybillParams.receiptPic1 = null;
        mUploadWaybillParams.receiptPic2 = null;
        mUploadWaybillParams.receiptPic3 = null;

        // 将非空的回单图片依次放入靠前的位置
        if (receiptPic1 != null) {
            // Traced through the branches: photos (a, null, c) give slots a, c, null; (a, b, null)
            // give a, b, null; (a, b, c) keep their order. In every case the filled slots form a
            // prefix of the three, with no gap before a set slot.
            mUploadWaybillParams.receiptPic1 = receiptPic1;
            if (receiptPic2 != null) {
                mUploadWaybillParams.receiptPic2 = receiptPic2;
                if (receiptPic3 != null) {
                    mUploadWaybillParams.receiptPic3 = receiptPic3;
                }
            } else {
                if (receiptPic3 != null) {
                    mUploadWaybillParams.receiptPic2 = receiptPic3;
                }
            }
        } else {
            // With no first photo, the second or else the third photo goes into receiptPic1, so a
            // single photo always lands in the first slot; a third photo beside the second follows
            // it in receiptPic2.
            if (receiptPic2 != null) {
                mUploadWaybillParams.receiptPic1 = receiptPic2;
                if (receiptPic3 != null) {
                    mUploadWaybillParams.receiptPic2 = receiptPic3;
                }
            } else {
                if (receiptPic3 != null) {
                    mUploadWaybillParams.receiptPic1 = receiptPic3;
                }
            }
        }

        // The abnormal fields are copied as given, with no check that isAbnormal agrees with
        // abnormalType or abnormalDesc.
        mUploadWaybillParams.isAbnormal = isAbnormal;
        mUploadWaybillParams.abnormalType = abnormalType;
        mUploadWaybillParams.abnormalDesc = abnormalDesc;

        postRequestLoadData(Urls.UPLOAD_WAYBILL, gson.toJson(
                mUploadWaybillParams), new LoadingListener() {
            @Override
            public void onSuccess(String resultJson) {
                CommonResultBean commonResultBean = gson.fromJson(resultJson, CommonResultBean
                        .class);
                // Three separate codes reach the handler: UPLOAD_WAYBILL_SUC_CODE for an ok reply,
                // UPLOAD_WAYBILL_EXCE_CODE for a non-ok reply and UPLOAD_WAYBILL_ERROR_CODE from
                // onFailure, so the caller can tell a refusal from a transport failure.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.UPLOAD_WAYBILL_SUC_CODE);
                } else {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.UPLOAD_WAYBILL_EXCE_CODE);

                }
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendSucMsg(handler, Constants.UPLOAD_WAYBILL_ERROR_CODE);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Posts a star level and three comment texts for the given task, driver and shipper to
     * DRIVER_ASSESS.
     */
    public void assess(String taskId, String driverId, String shipperId, String starLevel,
                       String commentDesc, String commentShort, String commentTitle, final Handler
                               handler) {
        if (mAssrssParams == null) {
            mAssrssParams = new AssrssParams();
        }
        // All seven fields are overwritten on every call, so an argument passed as null is left
        // out of the JSON by Gson's default settings rather than keeping the previous call's
        // value.
        mAssrssParams.taskId = taskId;
        mAssrssParams.driverId = driverId;
        mAssrssParams.shipperId = shipperId;
        mAssrssParams.starLevel = starLevel;
        mAssrssParams.commentDesc = commentDesc;
        mAssrssParams.commentShort = commentShort;
        mAssrssParams.commentTitle = commentTitle;

        postRequestLoadData(Urls.DRIVER_ASSESS, gson.toJson(
                mAssrssParams), new LoadingListener() {
            @Override
            public void onSuccess(String resultJson) {
                CommonResultBean commonResultBean = gson.fromJson(resultJson, CommonResultBean
                        .class);
                // ok sends RESULT_SUC_CODE, the same code checkOpeTaskList uses for its result, so
                // a Handler shared by both must tell them apart by context; non-ok replies and
                // failures share RESULT_EXEPTION_CODE.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);

                } else {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * 获取货主详细信息
     */
    public void getShipperDetail(String shipperId, final Handler handler) {
        if (mShipperDetailParams == null) {
            mShipperDetailParams = new ShipperDetailParams();
        }

        // The shipper id is written into the params' id field; no other field is set.
        mShipperDetailParams.id = shipperId;
        postRequestLoadData(Urls.GET_SHIPPER_DETAIL,
                gson.toJson(mShipperDetailParams), new LoadingListener() {
                    @Override
                    public void onSuccess(String resultJson) {
                        ShipperDetailResultBean shipperDetailResultBean = gson.fromJson(resultJson,
                                ShipperDetailResultBean.class);
                        // On ok the bean's result is the payload of GET_SHIPERR_DETAIL_SUC; non-ok
                        // replies and failures both send GET_SHIPERR_DETAIL_ERROR with no payload.
                        if (shipperDetailResultBean.retCode.equals(Constants.retCode_ok)) {
                            HandlerMessageUtils.sendSucMsg(handler, Constants.GET_SHIPERR_DETAIL_SUC, shipperDetailResultBean
                                    .result);
                        } else {
                            HandlerMessageUtils.sendErrorMsg(handler, Constants.GET_SHIPERR_DETAIL_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.GET_SHIPERR_DETAIL_ERROR);
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }

    /***
     * 司机查看自己对待该订单的投标排名
     * @param driverId
     * @param taskId
     * @param handler
     */

    public void checkDriverOfferRank(String driverId, String taskId, final Handler handler) {
        if (mCheckOfferRankParams == null) {
            mCheckOfferRankParams = new CheckOfferRankParams();
        }
        mCheckOfferRankParams.driverId = driverId;
        mCheckOfferRankParams.taskId = taskId;

        postRequestLoadData(Urls.CHECK_DRIVER_OFFER_RANK,
                gson.toJson(mCheckOfferRankParams), new LoadingListener() {
                    @Override
                    public void onSuccess(String resultJson) {
                        OfferRangResultBean offerRangResultBean = gson.fromJson(resultJson,
                                OfferRangResultBean.class);
                        // Gson returns null when the reply string is empty, so this guard sends
                        // OFFER_RANK_ERROR_CODE in that case instead of dereferencing a null bean;
                        // an ok reply passes the rank result as payload.
                        if (offerRangResultBean != null && offerRangResultBean.retCode.equals
                                (Constants.retCode_ok)) {
                            HandlerMessageUtils.sendSucMsg(handler, Constants.OFFER_RANK_SUC_CODE, offerRangResultBean.result);
                        } else {
                            HandlerMessageUtils.sendErrorMsg(handler, Constants.OFFER_RANK_ERROR_CODE);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.OFFER_RANK_ERROR_CODE);
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }

    /***
     * 取消投标
     *
     * @param driverId
     * @param taskId
     * @param handler
     */

    public void cancleOffer(String driverId, String taskId, final Handler handler) {
        if (mCancleOfferParams == null) {
            mCancleOfferParams = new CancleOfferParams();
        }
        mCancleOfferParams.driverId = driverId;
        mCancleOfferParams.taskId = taskId;

        postRequestLoadData(Urls.CANCLE_OFFER,
                gson.toJson(mCancleOfferParams), new LoadingListener() {
                    @Override
                    public void onSuccess(String resultJson) {
                        CommonResultBean commonResultBean = gson.fromJson(resultJson,
                                CommonResultBean.class);
                        // Success sends CANCLE_OFFER_SUC_CODE; a non-ok reply only toasts the
                        // server message, so CANCLE_OFFER_ERROR_CODE reaches the handler only from
                        // onFailure.
                        if (commonResultBean.getRetCode().equals(Constants.retCode_ok)) {
                            HandlerMessageUtils.sendSucMsg(handler, Constants.CANCLE_OFFER_SUC_CODE);
                        } else {
                            ToastUtils.shortShowStr(commonResultBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.CANCLE_OFFER_ERROR_CODE);
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
    }
}
