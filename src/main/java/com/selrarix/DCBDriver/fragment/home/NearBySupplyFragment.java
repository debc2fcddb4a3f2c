/*
 * Shows the driver a paged, pull-to-refresh list of nearby tasks and opens an order-confirm or
 * bidding screen when a row is tapped. Each request goes through HomeTaskDao with the stored
 * location and user id, and the reply comes back to mHandler. The Handler reads the
 * mDropDownRefresh and mLoadMore flags, set by the pull gestures, to decide whether the reply
 * replaces the list, appends to it, or is a full reload. A full reload can switch the page to its
 * empty or failure view. loadData creates the progress dialog and registers the broadcast receiver
 * that reloads page one on offer, confirm and login events, and onDestroy unregisters that
 * receiver.
 */
package com.selrarix.DCBDriver.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.home.ConfirmOrderActivity;
import com.selrarix.DCBDriver.activitys.home.DriverBidsActivity;
import com.selrarix.DCBDriver.adapter.DcbSuperBaseAdapter;
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.bean.HomeTaskResultBean;
import com.selrarix.DCBDriver.bean.HomeTaskResultBean.TaskResultBean;
import com.selrarix.DCBDriver.bean.HomeTaskResultBean.TaskResultBean.TaskInfo;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.holder.BaseHolder;
import com.selrarix.DCBDriver.holder.PushTaskInfoHolder;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshBase;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshListView;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

import java.util.ArrayList;
import java.util.List;

public class NearBySupplyFragment extends BaseFragment implements
		OnItemClickListener, OnRefreshListener<ListView> {

	private HomeTaskDao mTaskDao = new HomeTaskDao();
	private List<HomeTaskResultBean.TaskResultBean.TaskInfo> mTaskInfos;
	private HomeTaskResultBean.TaskResultBean mTaskResultBean;
	private ListView mListView;
	private View mFooterView;
	private PullToRefreshListView mPullLV;
	/**
	 * One-based page number. Full reloads set it back to 1, and a load-more raises it before
	 * sending the request and lowers it again if the request fails.
	 */
	private int mCurrPage = 1;
	/**
	 * The adapter is built over this one list, so replies only clear and refill it and never
	 * replace it.
	 */
	private List<TaskResultBean.TaskInfo> mTaskInfoList = new ArrayList<TaskInfo>();
	private boolean mDropDownRefresh = false;
	private boolean mLoadMore = false;
	private TaskInfoAdapter mTaskInfoAdapter;
	/**
	 * Set once the page has switched to its empty or failure view, so onHiddenChanged does not
	 * reload behind that view.
	 */
	private boolean mIsNotSucView;
	private CustomProgressDialog mLoadingDialog;
	/**
	 * Raised by loadData and by the login broadcast; init rebuilds the adapter whenever it is
	 * above 1.
	 */
	private int count;
	private NearBySupplyReceiver mReceiver;
	private FragmentActivity mActivity;

	public NearBySupplyFragment() {
	}

	@Override
	protected View initSuccessView() {

		View pushView = View.inflate(UIUtils.getContext(),
				R.layout.home_refresh_view, null);
		mPullLV = (PullToRefreshListView) pushView
				.findViewById(R.id.home_refresh_listview);
		return pushView;
	}

	/**
	 * When the fragment becomes visible again with the list showing, reloads from page one; the
	 * Handler's full-reload branch dismisses the dialog shown here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden && !this.mIsNotSucView) {
			if (mCurrPage != 1) {
				mCurrPage = 1;
			}
			checkNearSupply(mCurrPage);
			mLoadingDialog.show();
		}
	}

	private LoadingListener mLoadingListener;

	/**
	 * Reports success at once so the list view is shown while the first page loads; the Handler
	 * later reports empty or failure if needed. Example: the first call raises count to 1, so init
	 * creates the adapter, and a second call raises it to 2, so init rebuilds it.
	 */
	@Override
	protected void loadData(LoadingListener loadingListener) {
		this.mLoadingListener = loadingListener;
		mLoadingListener.onSuccess(null);
		count++;
		mIsNotSucView = false;
		mActivity = getActivity();
		if (Constants.IS_CHECK_ALL_TASK) {
			Intent intent = new Intent(Constants.ALL_TASK_COUNT);
			mActivity.sendBroadcast(intent);
		}

		if (this.mLoadingDialog == null) {
			this.mLoadingDialog = new CustomProgressDialog(mActivity);
		}
		this.mLoadingDialog.show();
		checkNearSupply(mCurrPage);
		registerBroadCastReceiver();
	}

	private void registerBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.NEAR_OFFERS_SUC_ACTION);
		intentFilter.addAction(Constants.NEAR_CONFIRM__TASK_SUC);
		intentFilter.addAction(Constants.LOGIN_SUCCESS);

		if (mReceiver == null) {
			mReceiver = new NearBySupplyReceiver();
		}
		// Registered on the activity, which is the same object onDestroy uses to unregister the
		// receiver.
		this.mActivity.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void refreshSuccessView() {
		mListView = mPullLV.getRefreshableView();
		mPullLV.setPullLoadEnabled(true);
		mPullLV.setOnRefreshListener(this);

		mListView.setOnItemClickListener(this);
	}

	/**
	 * Gets the DAO's replies for every request made by checkNearSupply, whichever path started it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_TASK_INFO_SUC:

				// Pull-down result: replaces the rows with page one, shows a toast for an empty
				// page while staying on the list, and re-enables both gestures. It also removes
				// the "no more" footer, since later pages may exist again.
				if (mDropDownRefresh) {
					if (mCurrPage != 1) {
						mCurrPage = 1;
					}
					mTaskResultBean = (TaskResultBean) msg.obj;
					List<TaskInfo> refreshList = mTaskResultBean.list;
					mTaskInfoList.clear();
					if (refreshList.size() < 1) {
						ToastUtils.shortShowStr(UIUtils.getContext(), "附近没有货源");
					}
					mTaskInfoList.addAll(refreshList);
					mTaskInfoAdapter.notifyDataSetChanged();
					mPullLV.onPullDownRefreshComplete();
					mDropDownRefresh = false;
					mPullLV.setPullLoadEnabled(true);
					mPullLV.setPullRefreshEnabled(true);
					// -->移除footerview
					if (mFooterView != null) {
						mListView.removeFooterView(mFooterView);
					}
				} else if (mLoadMore) {
					// Load-more result: appends the page after the rows already shown.
					mTaskResultBean = (TaskResultBean) msg.obj;
					if (null != mTaskResultBean) {
						List<TaskInfo> moreTaskInfos = mTaskResultBean.list;
						mTaskInfoList.addAll(moreTaskInfos);
						mTaskInfoAdapter.notifyDataSetChanged();
						mPullLV.onPullUpRefreshComplete();
						mLoadMore = false;
						mPullLV.setPullLoadEnabled(true);
						mPullLV.setPullRefreshEnabled(true);
					}
				} else {
					// Full reload (first load, return to the fragment, or a broadcast): clears old
					// rows and the footer, then either shows the new rows through init or switches
					// to the empty view.
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					mTaskResultBean = (TaskResultBean) msg.obj;
					mTaskInfos = mTaskResultBean.list;
					if (mTaskInfoList.size() > 0) {
						mTaskInfoList.clear();
						if (mFooterView != null) {
							mPullLV.setPullLoadEnabled(true);
							mListView.removeFooterView(mFooterView);
						}
					}
					if (mTaskInfos.size() > 0) {
						mTaskInfoList.addAll(mTaskInfos);
						init();
					} else {
						mIsNotSucView = true;
						mLoadingListener.onEmpty();
					}
				}
				break;
			case Constants.GET_TASK_INFO_ERROR:
				// A failed refresh or load-more clears its flag, so a later reload takes the
				// full-reload branch; a failed page is asked for again on the next pull-up.
				if (mDropDownRefresh) {
					ToastUtils.shortShowStr(UIUtils.getContext(),"刷新失败，请检查网络...");
					mPullLV.onPullDownRefreshComplete();
					mPullLV.setPullLoadEnabled(true);
					mPullLV.setPullRefreshEnabled(true);
					mDropDownRefresh = false;
				} else if (mLoadMore) {
					ToastUtils.shortShowStr(UIUtils.getContext(),"加载异常，请检查网络...");
					mPullLV.onPullUpRefreshComplete();
					mPullLV.setPullLoadEnabled(true);
					mPullLV.setPullRefreshEnabled(true);
					mLoadMore = false;
					mCurrPage--;
				} else {
					// A failed full reload switches to the failure view; mIsNotSucView keeps
					// onHiddenChanged from reloading behind it.
					mIsNotSucView = true;
					mLoadingListener.onFailure(null);
					mLoadingDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Creates the adapter on first use. When count is above 1, builds a fresh adapter over the
	 * same list, sets it on the list view and puts count back to 1. Otherwise it only redraws the
	 * rows.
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

	@Override
	protected boolean isHideRadioGroup() {
		return false;
	}

	/**
	 * Asks for the given page, ten rows at a time; the answer arrives later on mHandler as
	 * GET_TASK_INFO_SUC or GET_TASK_INFO_ERROR.
	 */
	private void checkNearSupply(int currPage) {
		LogUtils.e("Constants.LONGITUDE:" + Constants.LONGITUDE);
		this.mTaskDao.checkTaskList(Constants.LONGITUDE, Constants.LATIDUTE, 0,
				SesSharedReferences.getUserId(UIUtils.getContext()), currPage,
				10, mHandler);
	}

	private class TaskInfoAdapter extends
			DcbSuperBaseAdapter<TaskResultBean.TaskInfo> {

		public TaskInfoAdapter(List datas) {
			super(datas);
		}

		@Override
		protected BaseHolder getSpecialHolder() {
			return new PushTaskInfoHolder();
		}
	}

	/**
	 * A position equal to the row count falls on the row after the last task, such as the "no
	 * more" footer, and is ignored. offerType 0 opens ConfirmOrderActivity, and any other value
	 * opens DriverBidsActivity; both get the task id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mTaskInfoList.size() != position) {
			TaskInfo taskInfo = mTaskInfoList.get(position);
			if (taskInfo.offerType == 0) {
				Intent intent = new Intent(UIUtils.getContext(),
						ConfirmOrderActivity.class);
				intent.putExtra("taskid", taskInfo.id);
				intent.putExtra("nearShipper", true);
				startActivity(intent);

			} else {
				Intent intent = new Intent(UIUtils.getContext(),
						DriverBidsActivity.class);
				intent.putExtra("taskid", taskInfo.id);
				intent.putExtra("nearShipper", true);
				startActivity(intent);
			}
		}
	}

	/**
	 * Turns off both gestures until the reply arrives, so a refresh and a load-more cannot
	 * overlap. It asks for page 1 directly, and the Handler resets mCurrPage when the reply
	 * succeeds.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullLV.setPullLoadEnabled(false);
		mPullLV.setPullRefreshEnabled(false);
		mDropDownRefresh = true;
		mLoadMore = false;
		checkNearSupply(1);
	}

	/**
	 * mTaskResultBean.count is compared with the rows loaded so far. Example: with 25 in total and
	 * 20 shown, mCurrPage goes from 2 to 3 and page 3 is requested. When nothing is left, adds a
	 * "no more supply" footer and turns off pull-up; pull-down stays on, and its success removes
	 * the footer.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullLV.setPullRefreshEnabled(false);

		if (mTaskResultBean.count > mTaskInfoList.size()) {
			mLoadMore = true;
			mDropDownRefresh = false;
			checkNearSupply(++mCurrPage);
		} else {
			mFooterView = View.inflate(UIUtils.getContext(),
					R.layout.footer_view, null);
			TextView footerView = (TextView) mFooterView
					.findViewById(R.id.footer_tv);
			footerView.setText("没有更多货源了");
			mPullLV.onPullUpRefreshComplete();
			mListView.addFooterView(mFooterView);
			mPullLV.setPullRefreshEnabled(true);
			mPullLV.setPullLoadEnabled(false);
		}

	}

	/**
	 * Each of the three actions restarts from page one. The login case also switches back to the
	 * list view first and raises count, as loadData does.
	 */
	private class NearBySupplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.NEAR_OFFERS_SUC_ACTION)) {
				if (mCurrPage != 1) {
					mCurrPage = 1;
				}
				checkNearSupply(mCurrPage);
			} else if (intent.getAction().equals(Constants.NEAR_CONFIRM__TASK_SUC)) {
				if (mCurrPage != 1) {
					mCurrPage = 1;
				}
				checkNearSupply(mCurrPage);
			} else if (intent.getAction().equals(Constants.LOGIN_SUCCESS)) {
				if (mCurrPage != 1) {
					mCurrPage = 1;
				}
				// 登录前显示的可能是空页面或失败页面,同loadData一样先换回列表
				mLoadingListener.onSuccess(null);
				count++;
				mIsNotSucView = false;
				checkNearSupply(mCurrPage);
			}
		}
	}

	/**
	 * Unregisters from mActivity, the activity loadData registered the receiver on.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 解绑广播接收者
		mActivity.unregisterReceiver(mReceiver);
	}
}
