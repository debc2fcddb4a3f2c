/*
 * Hosts four bottom tabs. Checking a radio button maps its id to a position in TAB_IDS, and
 * showTab hides the current fragment and shows, or lazily adds, the one for that position in
 * main_container. On create it stores IS_OPEN_MAIN as true (set back to false in onDestroy),
 * starts LocationService, selects the first tab, and opens LoginActivity on top when no user id is
 * stored. Back is intercepted so that two presses within two seconds shut the app down through
 * BaseApplication.
 */
package com.selrarix.DCBDriver.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.RegisterLogin.LoginActivity;
import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.factory.FragmentFactory;
import com.selrarix.DCBDriver.fragment.EmptyFragment;
import com.selrarix.DCBDriver.service.LocationService;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

/**
 * 主页面:底部四个标签(首页、任务、统计、我的),每个标签是一个EmptyFragment容器。
 * 打开时记下IS_OPEN_MAIN,启动定位上传服务;没有登录时在上面打开登录页。
 */
public class MainActivity extends BaseActivty implements RadioGroup.OnCheckedChangeListener {

    /**
     * Order matters: a button's index here is the position passed to EmptyFragment.newInstance and
     * its slot in mTabs.
     */
    private static final int[] TAB_IDS = {R.id.main_home_rb, R.id.main_task_rb, R.id.main_counts_rb, R.id.main_mine_rb};

    private RadioGroup mRadioGroup;
    /**
     * Indexed by TAB_IDS positions 0 to 3, so FragmentFactory.MAX_FRAGMENT_COUNT must be at least
     * four.
     */
    private final Fragment[] mTabs = new Fragment[FragmentFactory.MAX_FRAGMENT_COUNT];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the loading view set by the base onCreate, which is why the loading hooks below
        // do nothing.
        setContentView(R.layout.activity_main);
        SPUtils.putBoolean(this, Constants.IS_OPEN_MAIN, true);
        startService(new Intent(this, LocationService.class));
        mRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Checking fires onCheckedChanged, which shows tab 0; the listener must be set first, or
        // no fragment would be added.
        mRadioGroup.check(R.id.main_home_rb);
        if (StringUtils.isEmpty(SesSharedReferences.getUserId(this))) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not in TAB_IDS matches nothing and leaves the current tab as it is.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int position) {
        // Re-selecting the tab already shown does nothing.
        if (position == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            transaction.hide(mTabs[mCurrent]);
        }
        // Each tab's fragment is created once and after that only hidden and shown, so it keeps
        // its state while other tabs are open.
        if (mTabs[position] == null) {
            mTabs[position] = EmptyFragment.newInstance(position);
            transaction.add(R.id.main_container, mTabs[position]);
        } else {
            transaction.show(mTabs[position]);
        }
        transaction.commit();
        mCurrent = position;
    }

    /**
     * Hides the bottom bar; setShowRadioGroup brings it back.
     */
    public void setHideRadioGroup() {
        mRadioGroup.setVisibility(View.GONE);
    }

    public void setShowRadioGroup() {
        mRadioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 同登录页:返回键不直接关闭主页面,两次返回退出程序,缓存的标签页不会留给下一个主页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime;

    /**
     * 退出应用程序
     */
    public void exit() {
        // exitTime starts at 0, so the first press always shows the toast. A second press within
        // 2000 ms exits: presses at t and t+1500 exit, while presses at t and t+2500 just show the
        // toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            LogUtils.e(BaseApplication.activitys.toString());
            BaseApplication.getInstance().destory();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the true written in onCreate.
        SPUtils.putBoolean(this, Constants.IS_OPEN_MAIN, false);
        super.onDestroy();
    }

    @Override
    protected View initSuccessView() {
        return null;
    }

    @Override
    protected void loadData(LoadingListener listener) {
    }

    @Override
    protected void refreshSuccessView() {
    }

    @Override
    protected void readTheContacts() {
    }
}
