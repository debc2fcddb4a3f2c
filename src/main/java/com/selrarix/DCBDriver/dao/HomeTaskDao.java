/*
 * Sends the driver home screen's task requests: overall and ranged task counts, task lists, task
 * detail, taking an order, cancelling, and offering on a task. Each method fills a params object
 * kept in a field, which is created on first use and overwritten on later calls. It turns that
 * object into JSON with the shared Gson and posts it through the inherited postRequestLoadData to
 * a Urls endpoint. Every method except checkRangeTaskCount parses the reply into a result bean and
 * compares its retCode with Constants.retCode_ok. The outcome reaches the caller's Handler as a
 * message code, sometimes with the bean's result or a toast, while checkRangeTaskCount passes the
 * raw reply to the caller's LoadingListener.
 */
package com.selrarix.DCBDriver.dao;

import android.os.Handler;

import com.selrarix.DCBDriver.bean.AllTaskCountResultBean;
import com.selrarix.DCBDriver.bean.AllTaskInfoBean;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.HomeTaskResultBean;
import com.selrarix.DCBDriver.bean.ShipperPriceTaskInfoResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.netprotocal.NetWorkRequest;
import com.selrarix.DCBDriver.params.CancleTaskParams;
import com.selrarix.DCBDriver.params.CheckTaskDetailParams;
import com.selrarix.DCBDriver.params.CheckTaskListParams;
import com.selrarix.DCBDriver.params.ConfirmOrdersTaskParams;
import com.selrarix.DCBDriver.params.DriverOfferParams;
import com.selrarix.DCBDriver.params.NearDriverOfferParams;
import com.selrarix.DCBDriver.params.RangeTaskCountParams;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

/**
 *功能：主页司机任务查询数据请求层
 */

public class HomeTaskDao extends NetWorkRequest
{
    /**
     * One Gson instance both builds every request body and parses every reply in this class's
     * listeners.
     */
    private Gson gson = new Gson();

    /**
     * Uses the postRequestLoadData overload that takes only a URL and a listener, so no params
     * object is built for the whole-task count.
     */
    public void checkTaskCount(final Handler handler)
    {
        this.postRequestLoadData(Urls.CHECK_ALL_TASK_NUMBER, new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                AllTaskCountResultBean allTaskCountResultBean = gson.fromJson(data, AllTaskCountResultBean.class);
                // Only an exact match with Constants.retCode_ok counts as success, and then the
                // AllTaskInfoBean travels with GET_TASK_SUC; any other code, like a failed
                // request, gives GET_TASK_EXC with no data.
                if (allTaskCountResultBean.retCode.equals(Constants.retCode_ok))
                {
                    AllTaskInfoBean allTaskInfoBean = allTaskCountResultBean.result;
                    HandlerMessageUtils.sendSucMsg(handler, Constants.GET_TASK_SUC, allTaskInfoBean);
                } else
                {
                    HandlerMessageUtils.sendNoDataMsg(handler, Constants.GET_TASK_EXC);
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendNoDataMsg(handler, Constants.GET_TASK_EXC);
            }

            // When the request layer reports an empty reply, this listener sends nothing, so the
            // handler gets no message in that case; the same holds for every onEmpty in this
            // class.
            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * Reused for every ranged count request; only lng and lat are set, and each call overwrites
     * both.
     */
    private RangeTaskCountParams mRangeTaskCountParams;

    /**
     * 查询范围内任务类型各种数量
     *
     * @param loadingListener
     */
    public void checkRangeTaskCount(String lng, String lat, LoadingListener loadingListener)
    {
        if (mRangeTaskCountParams == null)
            mRangeTaskCountParams = new RangeTaskCountParams();

        mRangeTaskCountParams.lng = lng;
        mRangeTaskCountParams.lat = lat;

        // The JSON is built before postRequestLoadData is called, so a later call that overwrites
        // the shared params cannot change a body already handed over; the reply goes unparsed to
        // the caller's listener.
        this.postRequestLoadData(Urls.CHECK_RANGE_TASK_COUNT, gson.toJson(mRangeTaskCountParams),
                loadingListener);
    }

    /**
     * Reused request object for task lists; each call rewrites all six fields it sets.
     */
    private CheckTaskListParams mCheckTaskListParams;

    /**
     * 功能：查询某一类型任务列表
     */
    public void checkTaskList(String lng, String lat, int isPush, String driverId, int currentPage, int pageCount, final Handler handler)
    {
        // currentPage and pageCount are passed through as given with no range check here; for
        // example, page 2 with 10 per page sends currentPage 2 and pageCount 10 next to the
        // coordinates, isPush and driverId.
        if (mCheckTaskListParams == null)
            mCheckTaskListParams = new CheckTaskListParams();

        mCheckTaskListParams.lng = lng;
        mCheckTaskListParams.lat = lat;
        mCheckTaskListParams.isPush = isPush;
        mCheckTaskListParams.currentPage = currentPage;
        mCheckTaskListParams.pageCount = pageCount;
        mCheckTaskListParams.driverId = driverId;

        this.postRequestLoadData(Urls.CHECK_TASK_LIST, gson.toJson(mCheckTaskListParams),
                new LoadingListener()
                {
                    @Override
                    public void onSuccess(String data)
                    {
                        HomeTaskResultBean homeTaskResultBean = gson.fromJson(data, HomeTaskResultBean.class);
                        // Gson returns null for an empty reply string, and then no message is sent
                        // at all; only a parsed bean goes on to the retCode check.
                        if (homeTaskResultBean != null)
                        {
                            if (homeTaskResultBean.retCode.equals(Constants.retCode_ok))
                            {
                                // The payload is homeTaskResultBean.result, not the whole bean.
                                HandlerMessageUtils.sendSucMsg(handler, Constants.GET_TASK_INFO_SUC, homeTaskResultBean.result);
                            } else
                            {
                                HandlerMessageUtils.sendErrorMsg(handler, Constants.GET_TASK_INFO_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e)
                    {
                        // A failed request and a non-ok retCode share GET_TASK_INFO_ERROR, so the
                        // handler cannot tell them apart.
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.GET_TASK_INFO_ERROR);
                    }

                    @Override
                    public void onEmpty()
                    {
                    }
                });
    }

    /**
     * 功能：查询任务详细信息
     */
    private CheckTaskDetailParams mCheckTaskDetailParams;

    //查询任务详细信息
    public void checkTaskDetail(String taskId, final Handler handler)
    {
        if (mCheckTaskDetailParams == null)
            mCheckTaskDetailParams = new CheckTaskDetailParams();

        // The driver id comes from the stored user id, not from an argument. When it is null the
        // field is left as it was, so the body carries the id set by an earlier call on this
        // instance, or null before any such call.
        String driverId = SesSharedReferences.getUserId(UIUtils.getContext());
        if(driverId != null)
        mCheckTaskDetailParams.driverId = driverId;
        mCheckTaskDetailParams.taskId = taskId;

        this.postRequestLoadData(Urls.CHECK_TASK_DETAIL, gson.toJson(mCheckTaskDetailParams),
                new LoadingListener()
                {
                    @Override
                    public void onSuccess(String data)
                    {
                        // An ok retCode forwards the bean's result under CHECK_TASK_DETAIL_SUC; a
                        // non-ok code and a failed request both give CHECK_TASK_DETAIL_ERROR.
                        ShipperPriceTaskInfoResultBean shipperPriceTaskInfoResultBean = gson.fromJson(data, ShipperPriceTaskInfoResultBean.class);
                        if (shipperPriceTaskInfoResultBean.retCode.equals(Constants.retCode_ok))
                        {
                            HandlerMessageUtils.sendSucMsg(handler, Constants.CHECK_TASK_DETAIL_SUC, shipperPriceTaskInfoResultBean.result);
                        } else
                        {
                            HandlerMessageUtils.sendErrorMsg(handler, Constants.CHECK_TASK_DETAIL_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Exception e)
                    {
                        HandlerMessageUtils.sendErrorMsg(handler, Constants.CHECK_TASK_DETAIL_ERROR);
                    }

                    @Override
                    public void onEmpty()
                    {
                    }
                });
    }

    /**
     * 功能：确认接单
     */
    private ConfirmOrdersTaskParams mConfirmOrdersTaskParams;

    //确认接单
    public void confirmOrdersTask(String driverId, String taskId, final Handler handler)
    {
        // Taking an order reports through OFFER_SUC and OFFER_ERROR, the same codes as the
        // two-argument driverOffer, so one handler can serve both calls.
        if (mConfirmOrdersTaskParams == null)
            mConfirmOrdersTaskParams = new ConfirmOrdersTaskParams();
        mConfirmOrdersTaskParams.driverId = driverId;
        mConfirmOrdersTaskParams.taskId = taskId;

        this.postRequestLoadData(Urls.CONFIRM_ORDER_TASK, gson.toJson(mConfirmOrdersTaskParams), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.OFFER_SUC);
                    // The server's message is shown in a long toast on both branches, after the
                    // handler message is sent.
                    ToastUtils.longShowStr(commonResultBean.getMessage());
                } else
                {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.OFFER_ERROR);
                    ToastUtils.longShowStr(commonResultBean.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.OFFER_ERROR);
                // On a failed request the exception's text is shown in a short toast instead of a
                // server message.
                ToastUtils.shortShowStr(e.toString());
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * 功能：取消发货任务
     */
    private CancleTaskParams mCancleTaskParams;


    public void cancleTask(String driverId, String taskId, String taskNo, String cancelStep, String cancleReason, final Handler handler)
    {
        if (mCancleTaskParams == null)
            mCancleTaskParams = new CancleTaskParams();
        // The driver id goes into the params' userId field; taskId, taskNo, cancelStep and
        // cancleReason are copied as given.
        mCancleTaskParams.userId = driverId;
        mCancleTaskParams.taskId = taskId;
        mCancleTaskParams.cancelStep = cancelStep;
        mCancleTaskParams.cancleReason = cancleReason;
        mCancleTaskParams.taskNo = taskNo;

        this.postRequestLoadData(Urls.CANCLE_TASK, gson.toJson(mCancleTaskParams), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                // All three outcomes go through sendSucMsg: CANLCE_WAYBILL_SUC for an ok retCode,
                // CANLCE_WAYBILL_ERROR for any other code, and RESULT_EXEPTION_CODE for a failed
                // request, so only the message code tells them apart.
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.CANLCE_WAYBILL_SUC);
                } else
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.CANLCE_WAYBILL_ERROR);
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_EXEPTION_CODE);
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    // 两种方式
    /**
     * 功能：司机抢单和发货人进行比价
     */
    private DriverOfferParams mDriverOfferParams;
    /**
     * Two params types back the two driverOffer overloads; both post to Urls.DRIVER_OFFER, one
     * body with a price and one without.
     */
    private NearDriverOfferParams mNearDriverOfferParams;

    /**
     * The priced offer reports RESULT_SUC_CODE on an ok retCode, and otherwise
     * RESULT_EXEPTION_CODE with the server message in a long toast. A failed request gives
     * RESULT_EXEPTION_CODE and a short toast of the exception. For example, a price of 350.0 is
     * written into the JSON as a number beside driverId and taskId.
     */
    public void driverOffer(String driverId, String taskId, double price, final Handler handler)
    {
        if (mDriverOfferParams == null)
            mDriverOfferParams = new DriverOfferParams();
        mDriverOfferParams.driverId = driverId;
        mDriverOfferParams.taskId = taskId;
        mDriverOfferParams.price = price;

        this.postRequestLoadData(Urls.DRIVER_OFFER, gson.toJson(mDriverOfferParams), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.RESULT_SUC_CODE);
                } else
                {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
                    ToastUtils.longShowStr(commonResultBean.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.RESULT_EXEPTION_CODE);
                ToastUtils.shortShowStr(e.toString());
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }

    /**
     * The offer without a price is built from NearDriverOfferParams; unlike the overload above it
     * reports OFFER_SUC or OFFER_ERROR and shows the server message on success as well.
     */
    public void driverOffer(String driverId, String taskId, final Handler handler)
    {
        if (mNearDriverOfferParams == null)
            mNearDriverOfferParams = new NearDriverOfferParams();
        mNearDriverOfferParams.driverId = driverId;
        mNearDriverOfferParams.taskId = taskId;

        this.postRequestLoadData(Urls.DRIVER_OFFER, gson.toJson(mNearDriverOfferParams), new LoadingListener()
        {
            @Override
            public void onSuccess(String data)
            {
                CommonResultBean commonResultBean = gson.fromJson(data, CommonResultBean.class);
                if (commonResultBean.getRetCode().equals(Constants.retCode_ok))
                {
                    HandlerMessageUtils.sendSucMsg(handler, Constants.OFFER_SUC);
                    ToastUtils.longShowStr(commonResultBean.getMessage());
                } else
                {
                    HandlerMessageUtils.sendErrorMsg(handler, Constants.OFFER_ERROR);
                    ToastUtils.longShowStr(commonResultBean.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e)
            {
                HandlerMessageUtils.sendErrorMsg(handler, Constants.OFFER_ERROR);
                ToastUtils.shortShowStr(e.toString());
            }

            @Override
            public void onEmpty()
            {
            }
        });
    }


}
