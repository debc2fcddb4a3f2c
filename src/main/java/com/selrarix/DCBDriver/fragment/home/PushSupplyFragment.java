/*
 * Shows a pull-to-refresh list of pushed freight tasks and opens a confirm-order screen or a
 * bidding screen for a tapped task. Every fetch goes through checkPushSupply, which asks
 * HomeTaskDao for one page of ten tasks and gets the reply on mHandler. The handler chooses its
 * branch from the mDropDownRefresh and mLoadMore flags set by the pull gestures; when neither is
 * set, it treats the reply as a full reload. loadData starts the first load and registers a
 * receiver whose broadcasts reset to page one and load again. The gesture callbacks, the handler
 * and the receiver all share mCurrPage, mTaskInfoList and mTaskResultBean.
 */
package com.selrarix.DCBDriver.fragment.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.home.ConfirmOrderActivity;
import com.selrarix.DCBDriver.activitys.home.DriverBidsActivity;
import com.selrarix.DCBDriver.adapter.DcbSuperBaseAdapter;
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.bean.HomeTaskResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.holder.BaseHolder;
import com.selrarix.DCBDriver.holder.PushTaskInfoHolder;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshBase;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshListView;
import com.selrarix.DCBDriver.utils.DialogHelper;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 首页推送货源的页面
 */
public class PushSupplyFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView mPullLV;
    private ListView mListView;
    private HomeTaskDao mTaskDao = new HomeTaskDao();
    /**
     * Page number of the last request, starting at 1. Load-more raises it before asking. A
     * successful pull-down refresh sets it back to 1, and a failed load-more lowers it again.
     */
    private int mCurrPage = 1;
    private HomeTaskResultBean.TaskResultBean mTaskResultBean;
    private List<HomeTaskResultBean.TaskResultBean.TaskInfo> mTaskInfoList = new ArrayList<>();
    private TaskInfoAdapter mTaskInfoAdapter;
    /**
     * When a reply arrives, these two flags tell the handler whether it answers a pull-down or a
     * pull-up. When both are false, the reply is handled as a full reload.
     */
    private boolean mDropDownRefresh = false;
    private boolean mLoadMore = false;
    /**
     * Makes the handler run the GPS check only for the first reply that reaches its full-reload or
     * failure branch.
     */
    private boolean mIsFirstShow = true;
    private PushSupplyReceiver mReceiver;
    private FragmentActivity mActivity;
    private List<HomeTaskResultBean.TaskResultBean.TaskInfo> mTaskInfos;
    /**
     * Raised by loadData and by the login broadcast. When it is above 1, init builds a new adapter
     * instead of only notifying the old one, then sets it back to 1.
     */
    private int count;
    private Dialog mDialog;
    /**
     * True once the page has switched to its empty or failure state. While it is set,
     * onHiddenChanged does not reload.
     */
    private boolean mIsNotSucView;
    private Dialog mLoadingDialog;
    private LoadingListener mLoadingListener;
    /**
     * Inflated only when the list is exhausted. Later successful reloads remove it from the list
     * again.
     */
    private View mFooterView;

    /**
     * 当调用FragmentManager的hide(),show()匹配的方法时回调此方法
     */
    @Override public void onHiddenChanged(boolean hidden) {
        //当有缓存数据时或者显示此fragment时;回调此方法
        if (hidden || mIsNotSucView) {
            // Returns when the fragment is being hidden or the empty or failure view is showing,
            // so showing the fragment again does not fetch in those cases.
            return;
        }
        if (mCurrPage != 1) {
            mCurrPage = 1;
        }
        // With neither pull flag set, the reply takes the handler's full-reload branch, which
        // dismisses the dialog shown on the next line.
        checkPushSupply(mCurrPage);
        mLoadingDialog.show();
    }

    @Override protected View initSuccessView() {
        View pushView = View.inflate(UIUtils.getContext(), R.layout.home_refresh_view, null);
        mPullLV = (PullToRefreshListView) pushView.findViewById(R.id.home_refresh_listview);
        return pushView;
    }

    @Override protected void loadData(LoadingListener listener) {

        //给当前界面设置LoadingPager的加载状态数据
        mLoadingListener = listener;
        // Puts the loading pager into its success state before any data arrives, so the list is
        // visible while the request runs. An empty or failed reply later switches it with onEmpty
        // or onFailure.
        mLoadingListener.onSuccess(null);

        count++;
        mIsNotSucView = false;
        mActivity = getActivity();
        if (Constants.IS_CHECK_ALL_TASK) {
            Intent intent = new Intent(Constants.ALL_TASK_COUNT);
            mActivity.sendBroadcast(intent);
        }
        // Creates the dialog once and reuses it for later loads and for onHiddenChanged.
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog(mActivity);
        }
        mLoadingDialog.show();
        // mCurrPage is 1 on the first call, so the first page is requested.
        checkPushSupply(mCurrPage);
        //注册广播
        registerBroadCastReceiver();
    }

    //广播接收器
    private void registerBroadCastReceiver() {
        // Listens for the offer-success, task-confirm-success and login-success actions;
        // PushSupplyReceiver handles all three.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.PUSH_OFFERS_SUC_ACTION);
        filter.addAction(Constants.PUSH_COMFIRM_TASK_SUC);
        filter.addAction(Constants.LOGIN_SUCCESS);
        // The receiver object is created once, and onDestroy unregisters that same instance.
        if (mReceiver == null) {
            mReceiver = new PushSupplyReceiver();
        }
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override protected void refreshSuccessView() {
        // Wires the pull gestures and row clicks to this fragment. Pull-up loading starts out
        // enabled.
        mListView = mPullLV.getRefreshableView();
        //设置刷新模式
        mPullLV.setPullLoadEnabled(true);
        //设置刷新监听事件
        mPullLV.setOnRefreshListener(this);
        //设置item的点击事件
        mListView.setOnItemClickListener(this);
    }

    /**
     * On the first reply with data, creates the adapter over mTaskInfoList. Example: after one
     * loadData, count is 1, so later reloads only call notifyDataSetChanged; after a login
     * broadcast, count is 2, so the next reload sets a new adapter and count goes back to 1.
     */
    private void init() {
        if (mTaskInfoAdapter == null) {
            mTaskInfoAdapter = new TaskInfoAdapter(mTaskInfoList);
            mListView.setAdapter(mTaskInfoAdapter);
        } else if (count > 1) {
            mTaskInfoAdapter = new TaskInfoAdapter(mTaskInfoList);
            mListView.setAdapter(mTaskInfoAdapter);
            count = 1;
        } else {
            mTaskInfoAdapter.notifyDataSetChanged();
            LogUtils.e("刷新");
        }
    }

    @Override protected boolean isHideRadioGroup() {
        return false;
    }

    /**
     * 访问网络接口,获取货源列表
     */
    private void checkPushSupply(int currPage) {
        // Sends the stored coordinates from Constants, the user id from shared preferences, the
        // page, and a page size of 10. The reply comes back as a message on mHandler.
        mTaskDao.checkTaskList(Constants.LONGITUDE, Constants.LATIDUTE, 1, SesSharedReferences
                .getUserId(UIUtils.getContext()), currPage, 10, mHandler);

    }

    /**
     * Builds each row with PushTaskInfoHolder.
     */
    private class TaskInfoAdapter extends DcbSuperBaseAdapter<HomeTaskResultBean.TaskResultBean.TaskInfo> {

        public TaskInfoAdapter(List datas) {
            super(datas);
        }

        @Override protected BaseHolder getSpecialHolder() {
            return new PushTaskInfoHolder();
        }
    }

    /**
     * 为item设置点击事件
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A position equal to the list size is one past the last task; it is ignored instead of
        // indexing out of range.
        if (mTaskInfoList.size() != position) {
            HomeTaskResultBean.TaskResultBean.TaskInfo taskInfo = mTaskInfoList.get(position);
            // An offerType of 0 opens the direct-order screen, and any other value opens bidding.
            // Both screens get the task id under the key "taskid".
            if (taskInfo.offerType == 0) {
                //直接接单
                Intent intent = new Intent(UIUtils.getContext(), ConfirmOrderActivity.class);
                intent.putExtra("taskid", taskInfo.id);
                startActivity(intent);
            } else {
                //竞价
                Intent intent = new Intent(UIUtils.getContext(), DriverBidsActivity.class);
                intent.putExtra("taskid", taskInfo.id);
                startActivity(intent);
            }
        }

    }

    /**
     * 刷新
     */
    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pulls are disabled until the handler's success or error branch turns them back on,
        // so no second request can overlap this one.
        mPullLV.setPullLoadEnabled(false);
        mPullLV.setPullRefreshEnabled(false);
        mDropDownRefresh = true;
        mLoadMore = false;
        // Asks for page 1 directly. mCurrPage itself is reset only when the reply succeeds.
        checkPushSupply(1);
    }

    /**
     * 加载更多
     */
    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPullLV.setPullRefreshEnabled(false);
        // Needs an earlier successful reply to have set mTaskResultBean. Example: with a total of
        // 25 and 20 tasks loaded, page 3 is requested; with 25 loaded, the footer is shown
        // instead.
        if (mTaskResultBean.count > mTaskInfoList.size()) {
            mLoadMore = true;
            mDropDownRefresh = false;
            mCurrPage++;
            checkPushSupply(mCurrPage);
        } else {
            // Adds the "no more supply" footer and turns pull-up off, so repeated pulls cannot add
            // it again. Pull-down is turned back on.
            mFooterView = View.inflate(UIUtils.getContext(), R.layout.footer_view, null);
            TextView tvFooter = (TextView) mFooterView.findViewById(R.id.footer_tv);
            tvFooter.setText("没有更多货源了");
            mPullLV.onPullUpRefreshComplete();
            mListView.addFooterView(mFooterView);
            mPullLV.setPullRefreshEnabled(true);
            mPullLV.setPullLoadEnabled(false);
        }
    }

    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GET_TASK_INFO_SUC:
                    if (mDropDownRefresh) {
                        if (mCurrPage != 1) {
                            mCurrPage = 1;
                        }
                        // A refresh replaces the whole list with page 1 instead of appending to
                        // it.
                        mTaskResultBean = (HomeTaskResultBean.TaskResultBean) msg.obj;
                        List<HomeTaskResultBean.TaskResultBean.TaskInfo> refreshList = mTaskResultBean.list;
                        // An empty page only shows a toast. The list is still cleared, so old
                        // tasks disappear.
                        if (refreshList.size() < 1) {
                            ToastUtils.shortShowStr(UIUtils.getContext(), "没有推送货源");
                        }
                        mTaskInfoList.clear();
                        mTaskInfoList.addAll(refreshList);
                        mTaskInfoAdapter.notifyDataSetChanged();
                        mPullLV.onPullDownRefreshComplete();
                        mDropDownRefresh = false;
                        mPullLV.setPullLoadEnabled(true);
                        mPullLV.setPullRefreshEnabled(true);
                        // A successful refresh removes the end-of-list footer, since more pages
                        // may now exist.
                        if (mFooterView != null) {
                            mListView.removeFooterView(mFooterView);
                        }
                    } else if (mLoadMore) {
                        mTaskResultBean = (HomeTaskResultBean.TaskResultBean) msg.obj;
                        if (mTaskResultBean != null) {
                            // Appends the new page after the tasks already loaded.
                            List<HomeTaskResultBean.TaskResultBean.TaskInfo> moreTaskInfos = mTaskResultBean.list;
                            mTaskInfoList.addAll(moreTaskInfos);
                            mTaskInfoAdapter.notifyDataSetChanged();
                            mPullLV.onPullUpRefreshComplete();
                            mLoadMore = false;
                            mPullLV.setPullLoadEnabled(true);
                            mPullLV.setPullRefreshEnabled(true);
                        }
                    } else {
                        // Full-reload branch, reached from loadData, onHiddenChanged or a
                        // broadcast.
                        mLoadingDialog.dismiss();

                        //判断gps是否开启,若没有开启,弹窗提示
                        if (mIsFirstShow) {
                            checkIsOpenGps();
                            mIsFirstShow = false;
                        }
                        mTaskResultBean = (HomeTaskResultBean.TaskResultBean) msg.obj;
                        if (mTaskResultBean != null) {

                            //返回数据正确,服务器给的，待处理的任务列表
                            mTaskInfos = mTaskResultBean.list;
                            //判断自己的list集合有没有值,如果有值,清空集合和清空缓存
                            if (mTaskInfoList.size() > 0) {
                                mTaskInfoList.clear();
                                if (mFooterView != null) {
                                    //设置为可以上拉
                                    mPullLV.setPullLoadEnabled(true);
                                    mListView.removeFooterView(mFooterView);
                                }
                            }
                            //判断taskinfos集合是否有值
                            if (mTaskInfos.size()>0){
                                //把服务器的数据集合放到自己的集合中
                                mTaskInfoList.addAll(mTaskInfos);
                                //初始化适配器中的数据
                                init();
                            }else {
                                //没有数据,显示空页面
                                mIsNotSucView = true;
                                // With no tasks, the pager shows its empty state, and
                                // mIsNotSucView stops onHiddenChanged from reloading until
                                // loadData or login clears it.
                                mLoadingListener.onEmpty();
                            }
                        }
                    }
                    break;
                case Constants.GET_TASK_INFO_ERROR:
                    // A failed refresh or load-more clears its flag, so a later reload takes the
                    // full-reload branch; a failed page is asked for again on the next pull-up.
                    if (mDropDownRefresh) {
                        ToastUtils.shortShowStr(UIUtils.getContext(), "刷新失败，请检查网络...");
                        mPullLV.onPullDownRefreshComplete();
                        mPullLV.setPullLoadEnabled(true);
                        mPullLV.setPullRefreshEnabled(true);
                        mDropDownRefresh = false;
                    } else if (mLoadMore) {
                        ToastUtils.shortShowStr(UIUtils.getContext(), "加载异常，请检查网络...");
                        mPullLV.onPullUpRefreshComplete();
                        mPullLV.setPullLoadEnabled(true);
                        mPullLV.setPullRefreshEnabled(true);
                        mLoadMore = false;
                        mCurrPage--;
                    } else {
                        // A failed full reload switches the pager to its failure state and blocks
                        // onHiddenChanged reloads, the same as an empty result does.
                        mIsNotSucView = true;
                        //设置状态为失败
                        mLoadingListener.onFailure(null);
                        mLoadingDialog.dismiss();
                        //判断gps是否开启,若没有开启,弹窗提示
                        if (mIsFirstShow) {
                            checkIsOpenGps();
                            mIsFirstShow = false;
                        }
                    }
                    break;

            }
        }
    };

    private class PushSupplyReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // The offer-success and confirm-success actions both reset to page 1 and fetch again.
            // With no pull in progress, the reply replaces the list through the full-reload
            // branch.
            if (intent.getAction().equals(Constants.PUSH_OFFERS_SUC_ACTION)) {
                //获取货源页重新刷新获取货源
                if (mCurrPage != 1) {
                    mCurrPage = 1;
                }
                checkPushSupply(mCurrPage);
            } else if (intent.getAction().equals(Constants.PUSH_COMFIRM_TASK_SUC)) {
                if (mCurrPage != 1) {
                    mCurrPage = 1;
                }
                checkPushSupply(mCurrPage);
            }else if (intent.getAction().equals(Constants.LOGIN_SUCCESS)){
                if (mCurrPage != 1) {
                    mCurrPage = 1;
                }
                // 登录前显示的可能是空页面或失败页面,同loadData一样先换回列表
                mLoadingListener.onSuccess(null);
                // Raising count makes the next init set a new adapter on the list.
                count++;
                mIsNotSucView = false;
                checkPushSupply(mCurrPage);
            }
        }
    }

    /**
     * Shows a prompt only when GPS is off. The left button just closes it; the right button opens
     * the system location settings and then closes it.
     */
    private void checkIsOpenGps() {
        if (!isOPen(mActivity)) {
            mDialog = DialogHelper.creatDialog(mActivity, "无法精准定位您的位置信息,请到设置中开启GPS定位服务", "打开设置", "下次再说",
                    new DialogCallBack() {
                        @Override public void opType(int opType) {
                            switch (opType) {
                                case Constants.DIALOG_OP_TYPE.LEFT:
                                    mDialog.dismiss();
                                    break;
                                case Constants.DIALOG_OP_TYPE.RIGHT:
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 0);
                                    mDialog.dismiss();
                                    break;
                            }
                        }
                    });
            mDialog.show();
        }
    }

    /**
     * 验证GPS定位是否开启
     *
     * @param context 上下文
     * @return true：已开启，false：未开启
     */
    public static final boolean isOPen(final Context context) {
        // Checks only the GPS provider, so network-based location being on still counts as off
        // here.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Uses the activity saved in loadData to unregister the receiver that
        // registerBroadCastReceiver registered.
        mActivity.unregisterReceiver(mReceiver);
    }
}
