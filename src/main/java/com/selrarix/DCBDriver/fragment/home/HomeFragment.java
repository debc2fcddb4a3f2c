/*
 * Shows a task count banner, a title bar with a message button, and two switchable child lists for
 * pushed and nearby supply. loadData reports success at once and requests driver info, while
 * refreshSuccessView requests the task counts, wires the tab buttons, animates the banner and
 * shows the first tab. Both requests answer through mHandler, which fills the counts, stores
 * driver info in a static field, and on an exception result registers a receiver whose
 * ALL_TASK_COUNT broadcasts trigger a fresh count request. onDestroyView stops the animation and
 * unregisters that receiver.
 */
package com.selrarix.DCBDriver.fragment.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.message.MessageListActivity;
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.bean.AllTaskInfoBean;
import com.selrarix.DCBDriver.bean.DriverInfoBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView mNearbySupplyTv;
    private TextView mSendSupplyTv;
    /**
     * Reused for every count request, including those triggered by the broadcast receiver.
     */
    private HomeTaskDao mDao = new HomeTaskDao();
    private TextView mNoOfferTaskTV;
    private TextView mAllTaskCountTV;
    private Gson mGson = new Gson();
    private Animation mAnimation;
    private LinearLayout mTaskcountRl;
    private LinearLayout mSupplyLl;
    private FragmentActivity mActivity;
    private HomeBroadCastReceiver mReceiver;

    /**
     * The child lists are created on first selection and are then only hidden and shown, so each
     * keeps its state while the other is visible.
     */
    private PushSupplyFragment mPushSupplyFragment;
    private NearBySupplyFragment mNearBySupplyFragment;
    /**
     * Index of the last selected tab; it starts at 0 to match the push tab shown first, so the
     * first selection plays no custom animation.
     */
    private int fragmentPosition = 0;
    /**
     * Limits receiver registration to the first exception result in each view lifetime;
     * onDestroyView resets it.
     */
    private boolean mIsFirst = true;

    @Override
    protected View initSuccessView() {
        // This method only inflates and looks up views; listeners and data come later in
        // refreshSuccessView, which needs these fields set first.
        View homeView = View.inflate(UIUtils.getContext(), R.layout.homefragment_layout, null);
        initTitle(homeView);
        mTaskcountRl = (LinearLayout) homeView.findViewById(R.id.homefragment_taskcount_rl);
        mAllTaskCountTV = (TextView) homeView.findViewById(R.id.homefragment_tv_taskcount);
        mNoOfferTaskTV = (TextView) homeView.findViewById(R.id.homefragment_tv_tasknumber);
        mSendSupplyTv = (TextView) homeView.findViewById(R.id.homefragment_send_supply_tv);
        mNearbySupplyTv = (TextView) homeView.findViewById(R.id.homefragment_nearby_supply_tv);
        mSupplyLl = (LinearLayout) homeView.findViewById(R.id.homefragment_supply_ll);
        return homeView;
    }


    private void initTitle(View homeView) {
        // Taps on the right title image go to this fragment's onClick, which opens
        // MessageListActivity.
        TitleBarUtils titleBarUtils = new TitleBarUtils(homeView);
        titleBarUtils.setMiddleImageRes(R.mipmap.logo)
                .setRightImageRes(R.mipmap.shouye_xiaoxi)
                .setRightMsgIamge(R.mipmap.shouye_hongdian);
        titleBarUtils.setRightImageListener(this);
    }


    @Override
    protected void loadData(LoadingListener listener) {
        // Success is reported with no data before the driver info request is even sent; that
        // result reaches mHandler later and is only stored in Constants.driverInfoBean.
        listener.onSuccess(null);
        getData(); //获取司机信息

    }

    @Override
    protected void refreshSuccessView() {
        // Each call re-sends the count request, restarts the banner animation and reselects the
        // push tab, without resetting the button colours or background that onClick sets.
        checkAllTaskCount();
        mSendSupplyTv.setOnClickListener(this);
        mNearbySupplyTv.setOnClickListener(this);
        mAnimation = AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.slide_in);
        mTaskcountRl.startAnimation(mAnimation);
        setTabSelection(0);
    }

    private void checkAllTaskCount() {
        mDao.checkTaskCount(mHandler);
    }


    @Override
    protected boolean isHideRadioGroup() {
        return false;
    }

    /**
     * TargetApi covers View.setBackground, which needs API 16 (Jelly Bean).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //监听点击切换推送物流或附近物流事件
            case R.id.homefragment_send_supply_tv: //点击推送物流
                mSendSupplyTv.setTextColor(UIUtils.getColor(R.color.white));
                mNearbySupplyTv.setTextColor(UIUtils.getColor(R.color.tv_black));
                mSupplyLl.setBackground(UIUtils.getResources().getDrawable(R.mipmap.shouye_tuisong_left));
                setTabSelection(0);
                break;
            //附近物流
            case R.id.homefragment_nearby_supply_tv:
                mSendSupplyTv.setTextColor(UIUtils.getColor(R.color.tv_black));
                mNearbySupplyTv.setTextColor(UIUtils.getColor(R.color.white));
                mSupplyLl.setBackground(UIUtils.getResources().getDrawable(R.mipmap.shouye_tuisong_right));
                setTabSelection(1);
                break;
            case R.id.title_right_imageview: //消息信息
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The animation is set first so it applies to the operations that follow, then all existing
     * children are hidden, then the chosen one is added or shown. For example, going from tab 0 to
     * 1 picks slide_in_from_left, hides both lists, and adds the nearby list on the first visit
     * but only shows it later.
     */
    private void setTabSelection(int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        setAnimation(position, transaction);
        hideFragments(transaction);
        switch (position) {
            case 0://推送物流
                if (null == mPushSupplyFragment) {
                    mPushSupplyFragment = new PushSupplyFragment();
                    transaction.add(R.id.homefragment_container_fl, mPushSupplyFragment);
                } else {
                    transaction.show(mPushSupplyFragment);
                }
                break;
            case 1://附近物流
                if (null == mNearBySupplyFragment) {
                    mNearBySupplyFragment = new NearBySupplyFragment();
                    transaction.add(R.id.homefragment_container_fl, mNearBySupplyFragment);
                } else {
                    transaction.show(mNearBySupplyFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, though the change is then lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides whichever children exist; the caller shows the chosen one again in the same
     * transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (null != mNearBySupplyFragment) {
            transaction.hide(mNearBySupplyFragment);
        }
        if (null != mPushSupplyFragment) {
            transaction.hide(mPushSupplyFragment);
        }
    }

    /**
     * Moving right (0 to 1) uses slide_in_from_left, moving left (1 to 0) uses
     * slide_in_from_right, and reselecting the same tab sets no custom animation; the position is
     * recorded in every case.
     */
    private void setAnimation(int position, FragmentTransaction transaction) {
        if (position > fragmentPosition) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_left,
                    R.anim.abc_fade_out);
        } else if (position < fragmentPosition) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_right,
                    R.anim.abc_fade_out);
        }
        fragmentPosition = position;
    }


    /**
     * No-argument Handler, bound to the looper of the thread that constructs the fragment; it
     * receives the results of both the count request and the driver info request.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GET_TASK_SUC:
                    AllTaskInfoBean taskInfoBean = (AllTaskInfoBean) msg.obj;
                    mAllTaskCountTV.setText(taskInfoBean.totalTask);
                    mNoOfferTaskTV.setText(taskInfoBean.todoTask);
                    break;
                case Constants.GET_DATA_SUC://获取司机信息
                    // Stored in a static field on Constants, so the driver info is reachable from
                    // other classes and outlives this fragment.
                    Constants.driverInfoBean = (DriverInfoBean) msg.obj;
                    break;
                case Constants.GET_TASK_EXC:
                    // 首次收到时注册任务数量广播
                    if (mIsFirst) {
                        registerBroadCastReceiver();
                        mIsFirst = false;
                    }
                    break;
            }
        }
    };

    private void getData() {
        // A new DriverInfoDao is made per call, and the user id is read at call time.
        DriverInfoDao dao = new DriverInfoDao();
        dao.getDriverInfo(SesSharedReferences.getUserId(UIUtils.getContext()), mHandler);
    }

    /**
     * 注册给订单广播
     */
    private void registerBroadCastReceiver() {
        // mReceiver is non-null exactly while it is registered on mActivity, which the null check
        // in onDestroyView relies on.
        mActivity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ALL_TASK_COUNT);
        if (null == mReceiver)
            mReceiver = new HomeBroadCastReceiver();
        mActivity.registerReceiver(mReceiver, filter);
    }


    /**
     * Each ALL_TASK_COUNT broadcast re-sends the count request, and its result updates the banner
     * through mHandler.
     */
    private class HomeBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ALL_TASK_COUNT)) {
                checkAllTaskCount();
            }
        }
    }

    /**
     * 当fragment界面销毁的时候，清空动画
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner animation started in refreshSuccessView.
        mTaskcountRl.clearAnimation();
        // Once unregistered, the receiver is dropped and mIsFirst set again, so a recreated view
        // registers it anew and a second onDestroyView unregisters nothing twice.
        if (null != mReceiver) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
            mIsFirst = true;
        }
    }

}
