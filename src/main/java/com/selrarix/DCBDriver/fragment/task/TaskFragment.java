/*
 * Shows a driver's tasks in a pull-to-refresh list. A header card holds an offer or an accepted
 * task that is not final yet, and the rows below list tasks, which are the finished ones whenever
 * the page is split by status. loadData, the pull callbacks, onHiddenChanged and the broadcasts
 * all ask TaskDao for a page of ten through checkOpeTask, and mHandler takes the answer. When the
 * answer carries offer tasks, initData builds the screen at once; otherwise TaskRunnable splits
 * the page on a pool thread and posts initData back. The flags mDropDownRefresh and isLoadMore,
 * set by the pull callbacks, tell the handler whether to replace the rows or append to them, and
 * mCurrPage tracks the page last asked for.
 */
package com.selrarix.DCBDriver.fragment.task;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.home.AlreadyBidsActivity;
import com.selrarix.DCBDriver.activitys.home.CancleWaybillActivity;
import com.selrarix.DCBDriver.activitys.home.WaybillDetailActivity;
import com.selrarix.DCBDriver.adapter.DcbSuperBaseAdapter;
import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.bean.CheckOpeTaskResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.factory.ThreadPoolProxyFactory;
import com.selrarix.DCBDriver.holder.BaseHolder;
import com.selrarix.DCBDriver.holder.TaskHolder;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshBase;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshListView;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.StateInfoView;
import com.selrarix.DCBDriver.view.TaskInfoView;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Header rows holding the start card and the delivery card; each branch of initData that sets
     * them shows one and hides the other, or hides both.
     */
    private LinearLayout mConfirmStartLL;
    private LinearLayout mConfirmDeliveryLL;
    /**
     * Card for an offer task or an accepted task of status 2 or 3, filled by setData.
     */
    private TaskInfoView mConfirmStart;
    /**
     * Card for an accepted task of status 4, filled directly inside initData.
     */
    private TaskInfoView mConfirmDelivery;
    /**
     * Header label above the rows, visible only while mList has items.
     */
    private StateInfoView mEndState;
    private PullToRefreshListView mPullLV;
    /**
     * Built once in refreshSuccessView and reused for every details screen; the taskId and
     * waybill_state extras are overwritten before each start.
     */
    private Intent mDetailIntent;
    private TaskDao mDao = new TaskDao();
    /**
     * Set by onPullDownToRefresh so the handler resets the page and the rows; cleared when the
     * answer arrives, whether it succeeded or failed.
     */
    private boolean mDropDownRefresh;
    /**
     * Set by onPullUpToRefresh so the handler appends the answer instead of replacing the rows.
     */
    private boolean isLoadMore;
    /**
     * Latest successful answer; its count is the total that onPullUpToRefresh compares with the
     * rows held.
     */
    private CheckOpeTaskResultBean.ResultBean mResultBean;
    private ListView mListView;
    /**
     * Rows shown in the list and the data each TaskAdapter is built on. It is cleared and
     * refilled, never reassigned, so notifying the adapter is enough to show changes.
     */
    private List<CheckOpeTaskResultBean.ResultBean.TaskInfoBean> mList = new
            ArrayList<>();
    /**
     * The raw task list of the latest page, before any split by status.
     */
    private List<CheckOpeTaskResultBean.ResultBean.TaskInfoBean> mTaskInfoList;
    /**
     * The accepted task shown in the header; the broadcasts and the pull-down path set it to null
     * before reloading.
     */
    private CheckOpeTaskResultBean.ResultBean.TaskInfoBean mTaskInfoBean;
    private TaskAdapter mTaskAdapter;
    private Dialog mLoadingDialog;
    /**
     * Status of the header task, passed to the details screen as waybill_state.
     */
    private String mWaybillState;
    /**
     * True while the header shows an offer or a task of status 2 or 3; onHiddenChanged reloads
     * only then.
     */
    private boolean mIsWaitState;
    private LoadingListener mLoadingListener;
    private FragmentActivity mActivity;
    private TaskBroadCastReceiver mReceiver;
    /**
     * Offer tasks from the latest answer; initData reads only the first one.
     */
    private List<CheckOpeTaskResultBean.ResultBean.TaskInfoBean> mOfferTaskList;
    private CheckOpeTaskResultBean.ResultBean.TaskInfoBean mOfferTask;
    /**
     * Footer added when a pull-up finds no more rows; the pull-down success path removes it again.
     */
    private View mFooterView;
    /**
     * False while the fragment is hidden; TASK_PUSH broadcasts are ignored then.
     */
    private boolean mIsShowCurrFragment = true;

    @Override
    protected View initSuccessView() {
        View taskView = View.inflate(UIUtils.getContext(), R.layout
                .taskfragment_layout, null);
        initTitle(taskView);
        mPullLV = (PullToRefreshListView) taskView.findViewById(R.id.taskfragment_listview);
        initHeaderView();
        return taskView;
    }

    private void initHeaderView() {
        // The header is added here, before initData sets any adapter, and it takes list position
        // 0, which is why onItemClick subtracts one.
        mListView = mPullLV.getRefreshableView();
        View headerView = View.inflate(UIUtils.getContext(), R.layout
                        .taskfragment_header_layout,
                null);
        mConfirmStartLL = (LinearLayout) headerView.findViewById(R.id.taskfragment_confirm_start_ll);
        mConfirmDeliveryLL = (LinearLayout) headerView.findViewById(R.id.taskfragment_confirm_delivery_ll);
        mConfirmStart = (TaskInfoView) headerView.findViewById(R.id.taskfragment_confirm_start);
        mConfirmDelivery = (TaskInfoView) headerView.findViewById(R.id.taskfragment_confirm_delivery);
        mEndState = (StateInfoView) headerView.findViewById(R.id.taskfragment_end_state);
        mListView.addHeaderView(headerView);
    }

    private void initTitle(View taskView) {
        new TitleBarUtils(taskView).setMiddleTitleText("任务");
    }

    @Override
    protected void loadData(LoadingListener listener) {
        mLoadingListener = listener;
        mActivity = getActivity();
        mLoadingListener.onSuccess(null);
        //发送广播获取未开始任务的数量
        if (Constants.IS_CHECK_ALL_TASK) {
            Intent intent = new Intent(Constants.ALL_TASK_COUNT);
            mActivity.sendBroadcast(intent);
        }
        // The dialog is made once and reused; mHandler dismisses it on each answer, and
        // onHiddenChanged shows it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog
                    (mActivity);
        }
        mLoadingDialog.show();
        checkOpeTask(1);
    }

    @Override
    protected void refreshSuccessView() {
        mDetailIntent = new Intent(UIUtils.getContext(), WaybillDetailActivity
                .class);
        registerBroadCastReceriver();
    }

    /**
     * Runs after every normal load, so the listeners are set again each time; setting one replaces
     * the one before.
     */
    private void setClickEvent() {
        mConfirmStart.setOnClickListener(this);
        mConfirmDelivery.setOnClickListener(this);
        mPullLV.setOnRefreshListener(this);
    }

    /**
     * Chooses the header card, then binds mList to the list. An offer task takes the header even
     * when an accepted task is also held; otherwise the status of mTaskInfoBean picks the card,
     * and with neither, both rows are hidden. It changes views, so it runs on the UI thread.
     */
    private void initData() {
        if (mOfferTaskList != null) {
            mOfferTask = mOfferTaskList.get(0);
            if (mOfferTask != null) {
                mIsWaitState = true;
                mConfirmStartLL.setVisibility(View.VISIBLE);
                mConfirmDeliveryLL.setVisibility(View.GONE);
                setData(mOfferTask, R.mipmap.task_yuyuezhong);
            }
        } else if (mTaskInfoBean != null) {
            // Statuses 2 and 3 use the same start card and differ only in the badge image passed
            // to setData.
            if (mTaskInfoBean.taskStatus.equals("2")) {
                mIsWaitState = true;
                mConfirmStartLL.setVisibility(View.VISIBLE);
                mConfirmDeliveryLL.setVisibility(View.GONE);
                setData(mTaskInfoBean, R.mipmap.renwu_yidingche);
            } else if (mTaskInfoBean.taskStatus.equals("3")) {
                mIsWaitState = true;
                mConfirmStartLL.setVisibility(View.VISIBLE);
                mConfirmDeliveryLL.setVisibility(View.GONE);
                setData(mTaskInfoBean, R.mipmap.task_warehouse);
            } else if (mTaskInfoBean.taskStatus.equals("4")) {
                // Stores the task id under a key equal to the user id, and only when nothing is
                // stored there yet, so the first status-4 task seen for that user is kept and
                // later ones do not overwrite it.
                Context applicationContext = UIUtils.getContext();
                if (SPUtils.getString(applicationContext,SesSharedReferences.getUserId(applicationContext),null)==null){
                    SPUtils.putString(applicationContext,SesSharedReferences.getUserId(UIUtils.getContext()),mTaskInfoBean.id);
                }
                mIsWaitState = false;
                mConfirmDeliveryLL.setVisibility(View.VISIBLE);
                mConfirmStartLL.setVisibility(View.GONE);

                //显示从哪去到哪的具体信息
                mConfirmDelivery.setBoxLength(mTaskInfoBean.boxcarLength +
                        "");
                mConfirmDelivery.setCarModel(mTaskInfoBean.carClassifyName);
                mConfirmDelivery.setExtraAbility(mTaskInfoBean.carFunc);
                // The province and city from the picker win; the manual pair is used only when the
                // picked city is empty, and when both cities are empty the card keeps its earlier
                // text.
                if (!TextUtil.isEmptyAndNull(mTaskInfoBean.fromCity)) {
                    mConfirmDelivery.setTaskStartLocation(mTaskInfoBean
                            .fromProvince + mTaskInfoBean.fromCity);
                } else {
                    if (!TextUtil.isEmptyAndNull(mTaskInfoBean
                            .fromManualCity)) {
                        mConfirmDelivery.setTaskStartLocation(mTaskInfoBean
                                .fromManualProvince + mTaskInfoBean
                                .fromManualCity);
                    }
                }
                if (!TextUtil.isEmptyAndNull(mTaskInfoBean.toCity)) {
                    mConfirmDelivery.setTaskEndLocation(mTaskInfoBean
                            .toProvince + mTaskInfoBean.toCity);
                } else {
                    if (!TextUtil.isEmptyAndNull(mTaskInfoBean
                            .toManualCity)) {
                        mConfirmDelivery.setTaskEndLocation(mTaskInfoBean
                                .toManualProvince + mTaskInfoBean
                                .toManualCity);
                    }
                }

                mConfirmDelivery.setTaskPhoto(mTaskInfoBean.shipperLogo);
                mConfirmDelivery.setWaybillState(R.mipmap.renwu_yiqiyun);
                mWaybillState = mTaskInfoBean.taskStatus;
            }

        } else {
            mIsWaitState = false;
            mConfirmStartLL.setVisibility(View.GONE);
            mConfirmDeliveryLL.setVisibility(View.GONE);
        }

        // During a pull-down the existing adapter still wraps mList, so notifying it is enough;
        // any other load builds a new adapter on mList and sets the item listener.
        if (mList != null && mDropDownRefresh) {
            if (mList.size() > 0) {
                mEndState.setVisibility(View.VISIBLE);
                mPullLV.setPullLoadEnabled(true);
                mTaskAdapter.notifyDataSetChanged();
            } else {
                // no finished tasks are left: the header goes and the list is told it is empty
                mEndState.setVisibility(View.GONE);
                mTaskAdapter.notifyDataSetChanged();
            }
        } else {
            // With rows present pull-up is turned on; with none, the label is hidden and the empty
            // adapter is still set, so the list stays bound.
            if (mList.size() > 0) {
                mEndState.setVisibility(View.VISIBLE);
                mPullLV.setPullLoadEnabled(true);
                mTaskAdapter = new TaskAdapter(mList);
                mListView.setAdapter(mTaskAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                mEndState.setVisibility(View.GONE);
                mTaskAdapter = new TaskAdapter(mList);
                mListView.setAdapter(mTaskAdapter);
                mListView.setOnItemClickListener(this);
            }
        }
        // The header rows themselves are disabled; taps reach the two cards through the listeners
        // that setClickEvent sets.
        mConfirmStartLL.setEnabled(false);
        mConfirmDeliveryLL.setEnabled(false);
        mEndState.setEnabled(false);
    }

    private void setData(CheckOpeTaskResultBean.ResultBean.TaskInfoBean
                                 taskInfoBean, int resId) {
        mConfirmStart.setBoxLength(taskInfoBean.boxcarLength + "");
        mConfirmStart.setCarModel(taskInfoBean.carClassifyName);
        mConfirmStart.setExtraAbility(taskInfoBean.carFunc);
        if (!TextUtil.isEmptyAndNull(taskInfoBean.fromCity)) {
            mConfirmStart.setTaskStartLocation(taskInfoBean
                    .fromProvince + taskInfoBean.fromCity);
        } else {
            if (!TextUtil.isEmptyAndNull(taskInfoBean
                    .fromManualCity)) {
                mConfirmStart.setTaskStartLocation(taskInfoBean
                        .fromManualProvince + taskInfoBean
                        .fromManualCity);
            }
        }
        // The end place is written as province, a space, then city: province "A" and city "B" give
        // "A B".
        if (!TextUtil.isEmptyAndNull(taskInfoBean.toCity)) {
            mConfirmStart.setTaskEndLocation(taskInfoBean
                    .toProvince + " " + taskInfoBean.toCity);
        } else {
            if (!TextUtil.isEmptyAndNull(taskInfoBean
                    .toManualCity)) {
                mConfirmStart.setTaskEndLocation(taskInfoBean
                        .toManualProvince + " " + taskInfoBean
                        .toManualCity);
            }
        }
        mConfirmStart.setTaskPhoto(taskInfoBean.shipperLogo);
        mConfirmStart.setWaybillState(resId);
        mWaybillState = taskInfoBean.taskStatus;
    }

    @Override
    protected boolean isHideRadioGroup() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsShowCurrFragment = !hidden;
        if (!hidden && mIsWaitState && mIsShowCurrFragment) {
            // Resetting the page makes the reload start from the first ten tasks; the handler's
            // normal path then clears mList before refilling it.
            if (mCurrPage!=1){
                mCurrPage=1;
            }
            checkOpeTask(mCurrPage);
            mLoadingDialog.show();
            LogUtils.e("显示,请求网络刷新界面");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taskfragment_confirm_start:

                if (mOfferTask != null) {
                    // offerType "0" opens CancleWaybillActivity; any other value opens
                    // AlreadyBidsActivity, and both receive the offer id as taskId.
                    if (mOfferTask.offerType.equals("0")) {
                        Intent intent = new Intent(UIUtils.getContext(),
                                CancleWaybillActivity.class);
                        intent.putExtra("taskId", mOfferTask.id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(UIUtils.getContext(),
                                AlreadyBidsActivity.class);
                        intent.putExtra("taskId", mOfferTask.id);
                        startActivity(intent);
                    }
                } else if (mTaskInfoBean != null) {
                    // For an accepted task, only statuses 2 and 3 open the details screen from the
                    // start card. Status 4 uses the delivery card instead. A broadcast may have
                    // cleared the task before the reload answers; then the tap does nothing.
                    if ("2".equals(mTaskInfoBean.taskStatus)) {
                        mDetailIntent.putExtra("taskId", mTaskInfoBean.id);
                        mDetailIntent.putExtra("waybill_state", mWaybillState);
                        startActivity(mDetailIntent);
                    } else if ("3".equals(mTaskInfoBean.taskStatus)) {
                        mDetailIntent.putExtra("taskId", mTaskInfoBean.id);
                        mDetailIntent.putExtra("waybill_state", mWaybillState);
                        startActivity(mDetailIntent);
                    }
                }
                break;
            case R.id.taskfragment_confirm_delivery:
                String taskId = mTaskInfoBean.id;
                mDetailIntent.putExtra("taskId", taskId);
                mDetailIntent.putExtra("waybill_state", mWaybillState);
                startActivity(mDetailIntent);
                break;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the fragment. A RESULT_SUC_CODE message carries a ResultBean in obj, handled in one
     * of three ways chosen by the pull flags.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESULT_SUC_CODE:
                    mResultBean = (CheckOpeTaskResultBean.ResultBean) msg.obj;
                    mLoadingDialog.dismiss();
                    if (mResultBean != null) {
                        // A pull-down replaces everything: the page goes back to 1, the rows are
                        // cleared, the footer is removed so a later pull-up can add it again, and
                        // the offer and header task are dropped.
                        if (mDropDownRefresh){
                            mPullLV.onPullDownRefreshComplete();
                            mPullLV.setPullLoadEnabled(true);
                            mPullLV.setPullRefreshEnabled(true);
                            mListView.removeFooterView(mFooterView);
                            if (mCurrPage!=1){
                                mCurrPage=1;
                            }
                            if (mList!=null){
                                mList.clear();
                            }
                            mOfferTaskList = null;
                            mOfferTask = null;
                            // as the broadcasts do, so a task that has become final leaves the header
                            mTaskInfoBean = null;
                            // With offer tasks the whole page goes into mList without a split by
                            // status, and initData runs at once; without them TaskRunnable does
                            // the split.
                            if (mResultBean.offerTask != null) {
                                mTaskInfoList = mResultBean.list;
                                mList.addAll(mTaskInfoList);
                                mOfferTaskList = mResultBean.offerTask;
                                initData();
                            } else {
                                mTaskInfoList = mResultBean.list;
                                ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new TaskRunnable());
                            }
                            mDropDownRefresh=false;
                        }else if (isLoadMore){
                            mTaskInfoList = mResultBean.list;
                            mList.addAll(mTaskInfoList);
                            mTaskAdapter.notifyDataSetChanged();
                            mPullLV.onPullUpRefreshComplete();
                            isLoadMore=false;
                            mPullLV.setPullLoadEnabled(true);
                            mPullLV.setPullRefreshEnabled(true);
                        }else {
                            if (mList != null) {
                                mList.clear();
                            }
                            mOfferTaskList = null;
                            mOfferTask = null;
                            if (mResultBean.offerTask != null) {
                                mTaskInfoList = mResultBean.list;
                                mList.addAll(mTaskInfoList);
                                mOfferTaskList = mResultBean.offerTask;
                                initData();
                            } else {
                                mTaskInfoList = mResultBean.list;
                                ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new TaskRunnable());
                            }
                            setClickEvent();
                        }
                        // Shows a toast when the page has no tasks and there is no offer.
                        if (mTaskInfoList.size() < 1 && mOfferTaskList == null) {
                            ToastUtils.shortShowStr(UIUtils.getContext(), "您还没有接任何货源");
                        }
                    }
                    break;
                case Constants.RESULT_ERROR_CODE:
                    LogUtils.e("error:::::");
                    // A failed refresh or load-more clears its flag, so a later answer is taken as
                    // a normal load; a failed page is asked for again on the next pull-up.
                    if (mDropDownRefresh) {
                        ToastUtils.shortShowStr(UIUtils.getContext(), "刷新失败，请检查网络...");
                        mPullLV.onPullDownRefreshComplete();
                        mPullLV.setPullLoadEnabled(true);
                        mPullLV.setPullRefreshEnabled(true);
                        mDropDownRefresh = false;
                    } else if (isLoadMore) {
                        ToastUtils.shortShowStr(UIUtils.getContext(), "加载异常，请检查网络...");
                        mPullLV.onPullUpRefreshComplete();
                        mPullLV.setPullLoadEnabled(true);
                        mPullLV.setPullRefreshEnabled(true);
                        isLoadMore = false;
                        mCurrPage--;
                    } else {
                        // The first load failed, so the failure goes to the listener given to
                        // loadData.
                        mLoadingDialog.dismiss();
                        mLoadingListener.onFailure(null);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Asks for one page of ten tasks for the stored user id; the DAO answers through mHandler,
     * whose handling the pull flags steer.
     */
    private void checkOpeTask(int currPage) {
        mDao.checkOpeTaskList(SesSharedReferences.getUserId(UIUtils
                .getContext()), currPage, 10, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int
            position, long id) {
        // position 0 is the header, position size + 1 the footer
        if (mList.size() != position - 1 && position != 0) {
            CheckOpeTaskResultBean.ResultBean.TaskInfoBean infoBean =
                    mList.get(position - 1);
            String taskStatus = infoBean.taskStatus;
            String taskId = infoBean.id;
            mDetailIntent.putExtra("taskId", taskId);
            mDetailIntent.putExtra("waybill_state", taskStatus);
            startActivity(mDetailIntent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPullLV.setPullLoadEnabled(false);
        mPullLV.setPullRefreshEnabled(false);
        mDropDownRefresh = true;
        isLoadMore=false;
        checkOpeTask(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPullLV.setPullRefreshEnabled(false);
        if (mList.size()<mResultBean.count){
            isLoadMore = true;
            checkOpeTask(++mCurrPage);
        }else {
            isLoadMore = false;
            mFooterView = View.inflate(UIUtils.getContext(),R.layout.footer_view,null);
            TextView tv = (TextView) mFooterView.findViewById(R.id.footer_tv);
            tv.setText("已经到底了");
            mListView.addFooterView(mFooterView);
            mPullLV.onPullUpRefreshComplete();
            mPullLV.setPullLoadEnabled(false);
            mPullLV.setPullRefreshEnabled(true);
        }
    }

    /**
     * Binds task rows to views made by TaskHolder.
     */
    private class TaskAdapter extends DcbSuperBaseAdapter<CheckOpeTaskResultBean.ResultBean.TaskInfoBean> {

        public TaskAdapter(List datas) {
            super(datas);
        }

        @Override
        protected BaseHolder getSpecialHolder() {

            return new TaskHolder();
        }
    }

    /**
     * Used only when the answer carries no offer task.
     */
    private class TaskRunnable implements Runnable {


        @Override
        public void run() {
            // Runs on a pool thread. It splits the page: tasks whose status is 5, 6, 7 or 8 are
            // final and go to mList. Any other task becomes mTaskInfoBean, and when several are
            // not final, the last one wins. The split is kept aside here, because the list on
            // screen reads mList and mTaskInfoBean: they are changed on the main thread, just
            // before the header is built there through the posted initData().
            final List<CheckOpeTaskResultBean.ResultBean.TaskInfoBean> finished = new ArrayList<>();
            CheckOpeTaskResultBean.ResultBean.TaskInfoBean current = null;
            for (int i = 0; i < mTaskInfoList.size(); i++) {
                CheckOpeTaskResultBean.ResultBean.TaskInfoBean taskInfoBean =
                        mTaskInfoList.get(i);
                if (!taskInfoBean.taskStatus.equals("8") && !taskInfoBean
                        .taskStatus.equals("7") && !taskInfoBean.taskStatus
                        .equals("6") && !taskInfoBean.taskStatus.equals("5")
                        ) {
                    //不是最终态
                    LogUtils.e(taskInfoBean.toString());
                    current = taskInfoBean;
                } else {
                    //最终态
                    finished.add(taskInfoBean);
                }
            }
            final CheckOpeTaskResultBean.ResultBean.TaskInfoBean last = current;
            // initData() touches views, so it must run on the UI thread. It also reads mList and
            // mTaskInfoBean, so it is posted only after the loop has finished splitting the page.
            BaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // When the page has no non-final task, mTaskInfoBean keeps what it held; the
                    // pull-down path and the broadcasts set it to null first, so it then stays
                    // empty.
                    if (last != null) {
                        mTaskInfoBean = last;
                    }
                    mList.addAll(finished);
                    initData();
                }
            });
        }
    }

    /**
     * Listens for eleven actions; the receiver object is made once and reused, and it is
     * registered with the activity stored in loadData.
     */
    private void registerBroadCastReceriver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.WAREHOUSE_SUC_ACTION);
        filter.addAction(Constants.START_SHIPPMENT_SUC_ACTION);
        filter.addAction(Constants.CANCLE_TASK_SUC);
        filter.addAction(Constants.ENSURE_ARRIVERD);
        filter.addAction(Constants.NEAR_CONFIRM__TASK_SUC);
        filter.addAction(Constants.PUSH_COMFIRM_TASK_SUC);
        filter.addAction(Constants.PUSH_OFFERS_SUC_ACTION);
        filter.addAction(Constants.NEAR_OFFERS_SUC_ACTION);
        filter.addAction(Constants.REFRESH_TASK_VIEW);
        filter.addAction(Constants.LOGIN_SUCCESS);
        filter.addAction(Constants.TASK_PUSH);
        if (mReceiver == null) {
            mReceiver = new TaskBroadCastReceiver();
        }
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * Page last asked for, starting at 1: a pull-up raises it, a failed pull-up lowers it back,
     * and pull-down answers, broadcasts and onHiddenChanged set it to 1.
     */
    private int mCurrPage = 1;

    private class TaskBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Constants.WAREHOUSE_SUC_ACTION)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(
                    Constants.START_SHIPPMENT_SUC_ACTION)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(
                    Constants.ENSURE_ARRIVERD)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(Constants.CANCLE_TASK_SUC)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(
                    Constants.NEAR_CONFIRM__TASK_SUC)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(
                    Constants.PUSH_COMFIRM_TASK_SUC)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(Constants.PUSH_OFFERS_SUC_ACTION)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(Constants.NEAR_OFFERS_SUC_ACTION)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(Constants.REFRESH_TASK_VIEW)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            } else if (intent.getAction().equals(Constants.TASK_PUSH)) {
                if (mIsShowCurrFragment) {
                    mTaskInfoBean = null;
                    if (mCurrPage!=1){
                        mCurrPage=1;
                    }
                    checkOpeTask(mCurrPage);
                }
            }
            if (intent.getAction().equals(Constants.LOGIN_SUCCESS)) {
                mTaskInfoBean = null;
                if (mCurrPage!=1){
                    mCurrPage=1;
                }
                checkOpeTask(mCurrPage);
            }
        }
    }
}
