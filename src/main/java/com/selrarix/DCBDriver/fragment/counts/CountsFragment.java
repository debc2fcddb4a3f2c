/*
 * The statistics tab: a header with two labels switches a child container between a normal and an
 * exception counts fragment. Each sub-fragment is created and added the first time its tab is
 * chosen, then only hidden and shown, so it keeps its state across switches. There is nothing to
 * fetch, so loadData reports success at once and refreshSuccessView selects the first tab.
 */
package com.selrarix.DCBDriver.fragment.counts;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

public class CountsFragment extends BaseFragment implements View.OnClickListener {

    private TextView mNormalCounts;
    private TextView mExceptionCounts;
    private NormalCountFragment mNormalFragment;
    private ExceptionCountFragment mExceptionCountFragment;
    private LinearLayout mCountsLL;
    /**
     * Index of the sub-tab last shown; it starts at 0, which matches the tab picked in
     * refreshSuccessView.
     */
    private int fragmentPosition = 0;

    @Override
    protected View initSuccessView() {
        View countView = View.inflate(UIUtils.getContext(), R.layout.countfragment_layout, null);
        mCountsLL = (LinearLayout) countView.findViewById(R.id.countfragment_counts_ll);
        mNormalCounts = (TextView) countView.findViewById(R.id.countfragment_normal_counts);
        mExceptionCounts = (TextView) countView.findViewById(R.id.countfragment_exception_counts);

        return countView;
    }

    @Override
    protected void loadData(LoadingListener loadingListener) {
        loadingListener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        setTabSelection(0);
        mNormalCounts.setOnClickListener(this);
        mExceptionCounts.setOnClickListener(this);
    }

    @Override
    protected boolean isHideRadioGroup() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.countfragment_normal_counts:
                // The header background image and the two text colours mark the chosen tab; the
                // fragment swap itself is left to setTabSelection.
                mCountsLL.setBackgroundResource(R.mipmap.tongji_zhengchangtongji);
                mNormalCounts.setTextColor(UIUtils.getColor(R.color.tx_green));
                mExceptionCounts.setTextColor(UIUtils.getColor(R.color.white));
                setTabSelection(0);
                break;
            case R.id.countfragment_exception_counts:
                mCountsLL.setBackgroundResource(R.mipmap.tongji_yichangtongji);
                mExceptionCounts.setTextColor(UIUtils.getColor(R.color.tx_green));
                mNormalCounts.setTextColor(UIUtils.getColor(R.color.white));
                setTabSelection(1);
                break;
            default:
                break;
        }
    }

    /**
     * Takes index 0 for the normal counts and 1 for the exception counts; any other index hides
     * both and shows nothing.
     */
    private void setTabSelection(int index){
        FragmentManager manager = getFragmentManager();
        // Animations must be set before the hide, add and show operations, as setCustomAnimations
        // only affects operations added after it; hiding both first leaves at most one
        // sub-fragment visible.
        FragmentTransaction transaction = manager.beginTransaction();
        // 开启动画
        setAnimation(index, transaction);
        //隐藏所有fragment
        hideFragments(transaction);
        switch (index) {
            case 0:
                if(mNormalFragment == null){
                    mNormalFragment = new NormalCountFragment();
                    transaction.add(R.id.countfragment_container_fl,mNormalFragment);
                }else{
                    transaction.show(mNormalFragment);
                }
                break;
            case 1:
                if (mExceptionCountFragment == null) {
                    mExceptionCountFragment = new ExceptionCountFragment();
                    transaction.add(R.id.countfragment_container_fl, mExceptionCountFragment);
                } else {
                    transaction.show(mExceptionCountFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved, at the cost that such a change can be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mNormalFragment != null)
            transaction.hide(mNormalFragment);
        if (mExceptionCountFragment != null)
            transaction.hide(mExceptionCountFragment);
    }

    /**
     * Moving to a higher index slides in from the left, to a lower one from the right, and the
     * same index sets no custom animation. Example: 0 to 1 gives slide_in_from_left, then 1 to 0
     * gives slide_in_from_right, and the first call with 0 from refreshSuccessView gives none.
     */
    private void setAnimation(int index, FragmentTransaction transaction) {
        if(index > fragmentPosition) {
            transaction.setCustomAnimations(R.anim.slide_in_from_left,
                    R.anim.abc_fade_out);
        } else if (index < fragmentPosition) {
            transaction.setCustomAnimations(R.anim.slide_in_from_right,
                    R.anim.abc_fade_out);
        }
        fragmentPosition = index;
    }
}
