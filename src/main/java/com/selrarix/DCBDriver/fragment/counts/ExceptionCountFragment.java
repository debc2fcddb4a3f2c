/*
 * Shows exception statistics for one period at a time, day, week or month, held as a string in
 * type. Each query goes through CountsDao.getExceptionCounts with the stored user id, the period
 * and the handler, and the result comes back later as a Message that the handler turns into the
 * money, order count, exception count and rate texts. The period tabs, the login-success broadcast
 * and the first view creation all end in getCounts, while the detail link passes the current
 * period to ExceptionDetailActivity. The receiver registered in onCreateView is unregistered in
 * onDestroy from the same activity.
 */
package com.selrarix.DCBDriver.fragment.counts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.counts.ExceptionDetailActivity;
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.bean.ExceptionTaskInfoBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.CountsDao;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

public class ExceptionCountFragment extends BaseFragment implements View.OnClickListener {

    private CountExceptionReceiver mReceiver;
    private FragmentActivity mActivity;
    private TextView mDayEndTV;
    private TextView mWeekEndTV;
    private TextView mMonthEndTV;
    private View mDayEndView;
    private View mWeekEndView;
    private View mMonthEndView;
    private TextView exceptionDetail;
    private TextView countTotalMoney;
    private TextView countFinishNum;
    private TextView countOffNum;
    private TextView finishRate;

    /**
     * Current period sent with every query and with the detail intent; only "day", "week" and
     * "month" are ever assigned.
     */
    String type;
    CountsDao dao = new CountsDao();
    /**
     * The no-argument Handler binds to the looper of the thread that creates this fragment, and
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // msg.obj is cast to ExceptionTaskInfoBean, so the dao must send one with this
                // code.
                case Constants.RESULT_SUC_CODE:
                    //赋值
                    ExceptionTaskInfoBean exceptionTaskInfoBean = (ExceptionTaskInfoBean) msg.obj;
                    String amountMoney = exceptionTaskInfoBean.getAmountMoney();

                    // Only the exact string "0" is widened to two decimals; any other amount is
                    // shown as received after the ￥ sign, so "12.5" becomes "￥12.5".
                    if (amountMoney.equals("0")) {
                        countTotalMoney.setText("￥0.00");
                    } else {
                        countTotalMoney.setText("￥" + amountMoney);
                    }

                    countFinishNum.setText(exceptionTaskInfoBean.getTaskCount());
                    countOffNum.setText(exceptionTaskInfoBean.getExceptionCount());
                    String exceptionRatio = exceptionTaskInfoBean.getExceptionRatio();
                    // The ratio is a fraction; multiplying by 100 and casting truncates toward
                    // zero, so "0.256" gives 25.6 and then "25%".
                    float ratio = Float.parseFloat(exceptionRatio);
                    int percentage = (int)(ratio*100);
                    finishRate.setText(percentage+"%");

                    break;
                // On the error code only a short toast appears and the previous figures stay on
                // screen.
                case Constants.RESULT_EXEPTION_CODE:
                    ToastUtils.shortShowStr(getActivity() , "暂无数据");
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View eCView = View.inflate(UIUtils.getContext(), R.layout.count_fragment_exception_count, null);
        // Views are bound before listeners are attached, and the first query, for "day", starts
        // before the view is even returned.
        initView(eCView);
        setEventClick();
        getData();
        registerBroadCastReceiver();
        return eCView;
    }

    private void initView(View eCView) {
        mDayEndView = eCView.findViewById(R.id.exceptioncount_day_end_view);
        mWeekEndView = eCView.findViewById(R.id.exceptioncount_week_end_view);
        mMonthEndView = eCView.findViewById(R.id.exceptioncount_month_end_view);
        mDayEndTV = (TextView) eCView.findViewById(R.id.exceptioncount_day_end_tv);
        mWeekEndTV = (TextView) eCView.findViewById(R.id.exceptioncount_week_end_tv);
        mMonthEndTV = (TextView) eCView.findViewById(R.id.exceptioncount_month_end_tv);
        exceptionDetail = (TextView) eCView.findViewById(R.id.exceptioncount_check_detail);
        countTotalMoney = (TextView) eCView.findViewById(R.id.exceptioncount_total_money);
        countFinishNum = (TextView) eCView.findViewById(R.id.exceptioncount_total_order);
        countOffNum = (TextView) eCView.findViewById(R.id.exceptioncount_exception_order);
        finishRate = (TextView) eCView.findViewById(R.id.exceptioncount_exception_rate);
    }

    private void setEventClick() {
        mDayEndTV.setOnClickListener(this);
        mWeekEndTV.setOnClickListener(this);
        mMonthEndTV.setOnClickListener(this);
        exceptionDetail.setOnClickListener(this);
    }

    private void getData() {

        type = "day";
        getCounts();

    }

    /**
     * The activity is kept in mActivity so onDestroy unregisters from the same one it registered
     * with; the receiver is created once, reused if this runs again, and listens for LOGIN_SUCCESS
     * only.
     */
    private void registerBroadCastReceiver() {
        mActivity = getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.LOGIN_SUCCESS);
        if (mReceiver == null) {
            mReceiver = new CountExceptionReceiver();
        }
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Returns no view; this fragment's layout comes from onCreateView.
     */
    @Override
    protected View initSuccessView() {
        return null;
    }

    @Override
    protected void loadData(LoadingListener loadingListener) {

    }

    @Override
    protected void refreshSuccessView() {

    }

    @Override
    protected boolean isHideRadioGroup() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each period tab turns its own label green, greys the other two, shows only its own
        // underline view, then stores its period in type and queries again.
        switch (v.getId()) {
            case R.id.exceptioncount_day_end_tv:
                mDayEndTV.setTextColor(UIUtils.getColor(R.color.tx_green));
                mMonthEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mWeekEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mDayEndView.setVisibility(View.VISIBLE);
                mWeekEndView.setVisibility(View.GONE);
                mMonthEndView.setVisibility(View.GONE);

                type = "day";
                getCounts();

                break;
            case R.id.exceptioncount_week_end_tv:
                mWeekEndTV.setTextColor(UIUtils.getColor(R.color.tx_green));
                mDayEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mMonthEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mWeekEndView.setVisibility(View.VISIBLE);
                mDayEndView.setVisibility(View.GONE);
                mMonthEndView.setVisibility(View.GONE);

                type = "week";
                getCounts();

                break;
            case R.id.exceptioncount_month_end_tv:
                mMonthEndTV.setTextColor(UIUtils.getColor(R.color.tx_green));
                mDayEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mWeekEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mMonthEndView.setVisibility(View.VISIBLE);
                mDayEndView.setVisibility(View.GONE);
                mWeekEndView.setVisibility(View.GONE);

                type = "month";
                getCounts();

                break;
            // The detail screen receives the currently selected period under the "period" extra.
            case R.id.exceptioncount_check_detail:
                Intent eDetailIntent = new Intent(UIUtils.getContext(), ExceptionDetailActivity.class);
                eDetailIntent.putExtra("period",type);
                startActivity(eDetailIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the user id from SesSharedReferences through the current activity; nothing is returned
     * here, since the figures arrive later through handler.
     */
    void getCounts() {

        LogUtils.e("====run====");
        dao.getExceptionCounts(SesSharedReferences.getUserId(getActivity()), type, handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * An inner, non-static class, so it can call this fragment's onClick and reach mDayEndTV.
     */
    private class CountExceptionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a login, the view goes back to the day tab, as a tap on it does, and reloads.
            if (intent.getAction().equals(Constants.LOGIN_SUCCESS)) {
                // Passing mDayEndTV makes onClick match the day-tab id, resetting the highlight,
                // underline and type before querying.
                onClick(mDayEndTV);
            }
        }
    }
}
