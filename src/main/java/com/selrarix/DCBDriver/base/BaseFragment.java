/*
 * Base class for fragments hosted by MainActivity and nested under an EmptyFragment parent.
 * onCreateView wraps the subclass in a LoadingDiffStateView and forwards its loadData,
 * initSuccessView and refreshSuccessView hooks to this fragment's abstract methods, so a subclass
 * supplies only data loading and the success layout. onResume tells MainActivity to hide or show
 * its bottom radio group. goBack and goForward hand navigation to the EmptyFragment parent.
 */
package com.selrarix.DCBDriver.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.GetSignKeyDao;
import com.selrarix.DCBDriver.fragment.EmptyFragment;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingDiffStateView;
import com.selrarix.DCBDriver.view.LoadingListener;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires MainActivity as the host; under any other activity it throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (isHideRadioGroup()) {
            mainActivity.setHideRadioGroup();
        } else {
            mainActivity.setShowRadioGroup();
        }
    }

    //是否隐藏底部RadioGroup的方法
    protected boolean isHideRadioGroup() {
        return true;//默认为true--子类可覆盖
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //1. singkey为空且有网络时请求网络获取 singkey
        if (StringUtils.isEmpty(Constants.singkey) && Utils.isNetworkAvailable(UIUtils.getContext())) {
            // The key is only fetched when none is cached and the network is up; the view is built
            // at once without waiting for the reply.
            new GetSignKeyDao().getSignKey(null); //这里没传过来回调
            LogUtils.e("获取signkey");
        }

        // The anonymous subclass sends each loading state back to this fragment, and the fragment
        // returns the root view of this wrapper.
        LoadingDiffStateView loadingDiffStateView = new LoadingDiffStateView(UIUtils.getContext()) {  //传过来一个上下文
            //3重写父类不同状态的回调
            @Override
           protected void loadData(LoadingListener listener) {
                //5.执行子类传递过来的加载数据方法
                BaseFragment.this.loadData(listener);
           }

            @Override
            protected View initSuccessView() {//4.创建成功布局
                return BaseFragment.this.initSuccessView();
            }

            @Override
            protected void refreshSuccessView() {
                BaseFragment.this.refreshSuccessView();
            }
        };
        return loadingDiffStateView.getRootView();//返回子类布局
    }

    //3.1子类的加载数据是抽象的--回到LoadingDiffStateView
    protected abstract void loadData(LoadingListener listListener);

    //4.1创建成功布局方法--抽象
    protected abstract View initSuccessView();

    //4.2刷新成功布局
    protected abstract void refreshSuccessView();

    /*写一个后退函数*/
    public void goBack() {
        // A subclass can block the back step by overriding preGoBack to return false; by default
        // the step always goes ahead.
        if (preGoBack()) {
            EmptyFragment parentFragment = (EmptyFragment) getParentFragment();
            parentFragment.goBack();
        }
    }

    public boolean preGoBack() {
        return true;//表示能执行
    }


    /*写一个前进函数*/
    public void goForward(int resId, BaseFragment baseFragment) {
        // Passes the target container id and the new fragment to the parent EmptyFragment;
        // preGoForward is not checked here.
        EmptyFragment parentFragment = (EmptyFragment) getParentFragment();
        parentFragment.goForward(resId, baseFragment);
    }

    /**
     * Returns true by default; goForward in this class never calls it.
     */
    public boolean preGoForward() {

        return true;
    }

}
