/*
 * Shows a driver's order statistics (total money, order count, finished and closed counts, finish
 * rate) for a day, week or month period chosen by three tabs. onCreateView builds the views, wires
 * the tabs, starts a fetch for the day period and registers a receiver on the host activity. Each
 * fetch passes the user id, the current type string and the handler to CountsDao, and the handler
 * writes a successful result into the text views. The type field is shared state: every tab tap
 * and every login broadcast sets it before calling getCounts, and onDestroy unregisters the
 * receiver.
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
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.bean.SuccessTaskInfoBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.CountsDao;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

/**
 * 普通订单的界面展示
 */
public class NormalCountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab labels; the selected one is tinted tx_green and the other two count_tv_color.
     */
    private TextView mDayEndTV;
    private TextView mWeekEndTV;
    private TextView mMonthEndTV;

    /**
     * Indicator views under the tabs; only the selected tab's indicator is VISIBLE, the others are
     * GONE.
     */
    private View mDayEndView;
    private View mWeekEndView;
    private View mMonthEndView;

    /**
     * Result fields, written only from the handler when a fetch succeeds.
     */
    private TextView countTotalMoney;
    private TextView countOrderNum;
    private TextView countFinishNum;
    private TextView countOffNum;
    private TextView finishRate;

    /**
     * Host activity captured at registration, so onDestroy unregisters from the same activity it
     * registered on.
     */
    private FragmentActivity mActivity;
    private CountNormalReceiver mReceiver;

    private CountsDao dao = new CountsDao();
    /**
     * Period sent with each fetch: "day", "week" or "month", always set just before getCounts is
     * called.
     */
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View nCView = View.inflate(UIUtils.getContext(), R.layout.count_fragment_normal_count, null);
        // The order matters: setEventClick and the handler need the views found by initView, and
        // onDestroy needs the mActivity set by registerBroadCastReceiver.
        initView(nCView);
        setEventClick();
        getData();
        registerBroadCastReceiver();
        return nCView;
    }


    private void initView(View nCView) {

        mDayEndView = nCView.findViewById(R.id.normalcount_day_end_view);
        mWeekEndView = nCView.findViewById(R.id.normalcount_week_end_view);
        mMonthEndView = nCView.findViewById(R.id.normalcount_month_end_view);

        mDayEndTV = (TextView) nCView.findViewById(R.id.normalcount_day_end_tv);
        mWeekEndTV = (TextView) nCView.findViewById(R.id.normalcount_week_end_tv);
        mMonthEndTV = (TextView) nCView.findViewById(R.id.normalcount_month_end_tv);


        countTotalMoney = (TextView) nCView.findViewById(R.id.normalcount_total_money);
        countOrderNum = (TextView) nCView.findViewById(R.id.normalcount_total_order);
        countFinishNum = (TextView) nCView.findViewById(R.id.normalcount_finish_order);
        countOffNum = (TextView) nCView.findViewById(R.id.normalcount_close_order);
        finishRate = (TextView) nCView.findViewById(R.id.normalcount_finish_rate);

    }

    private void setEventClick() {
        mDayEndTV.setOnClickListener(this);
        mWeekEndTV.setOnClickListener(this);
        mMonthEndTV.setOnClickListener(this);
    }

    /**
     * The first fetch uses the day period but leaves the tab colours and indicators as the layout
     * defines them until a tab is tapped.
     */
    private void getData() {
        type = "day";
        getCounts();
    }

    private void registerBroadCastReceiver() {
        mActivity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.LOGIN_SUCCESS);
        // The receiver object is created once and reused if registration runs again.
        if (null == mReceiver)
            mReceiver = new CountNormalReceiver();
        mActivity.registerReceiver(mReceiver, filter);
    }


    /**
     * The base class hooks stay empty because this fragment builds its view and starts its fetch
     * in onCreateView.
     */
    @Override
    protected void loadData(final LoadingListener listener) {

    }

    @Override
    protected View initSuccessView() {
        return null;
    }

    @Override
    protected void refreshSuccessView() {

    }

    @Override
    protected boolean isHideRadioGroup() {
        return false;
    }

    /**
     * Each case tints the tapped tab, shows only its indicator, stores its period and refetches;
     * tapping the tab that is already selected still sends a new fetch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normalcount_day_end_tv:
                mDayEndTV.setTextColor(UIUtils.getColor(R.color.tx_green));
                mMonthEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mWeekEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mDayEndView.setVisibility(View.VISIBLE);
                mWeekEndView.setVisibility(View.GONE);
                mMonthEndView.setVisibility(View.GONE);
                type = "day";
                getCounts();
                break;
            case R.id.normalcount_week_end_tv:
                mWeekEndTV.setTextColor(UIUtils.getColor(R.color.tx_green));
                mDayEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mMonthEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mWeekEndView.setVisibility(View.VISIBLE);
                mDayEndView.setVisibility(View.GONE);
                mMonthEndView.setVisibility(View.GONE);
                type = "week";
                getCounts();
                break;
            case R.id.normalcount_month_end_tv:
                mMonthEndTV.setTextColor(UIUtils.getColor(R.color.tx_green));
                mDayEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mWeekEndTV.setTextColor(UIUtils.getColor(R.color.count_tv_color));
                mMonthEndView.setVisibility(View.VISIBLE);
                mDayEndView.setVisibility(View.GONE);
                mWeekEndView.setVisibility(View.GONE);
                type = "month";
                getCounts();
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that constructs the fragment; only RESULT_SUC_CODE is handled, and any other code
     * leaves the views unchanged.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constants.RESULT_SUC_CODE:
                    SuccessTaskInfoBean successTaskInfoBean = (SuccessTaskInfoBean) msg.obj;
                    String amountMoney = successTaskInfoBean.getAmountMoney();
                    // An amount of exactly "0" is shown as ￥0.00, and any other string is shown as
                    // given after the sign, e.g. "12.5" becomes ￥12.5.
                    if (amountMoney.equals("0")) {
                        countTotalMoney.setText("￥0.00");
                    } else {
                        countTotalMoney.setText("￥" + amountMoney);
                    }
                    countOrderNum.setText(successTaskInfoBean.getTaskCount());
                    countFinishNum.setText(successTaskInfoBean.getFinishCount());
                    countOffNum.setText(successTaskInfoBean.getCloseCount());
                    String successRatio = successTaskInfoBean.getSuccessRatio();
                    // The ratio is a fraction turned into a whole percentage by truncation:
                    // "0.857" gives 85.7, cast to 85, shown as 85%.
                    float ratio = Float.parseFloat(successRatio);
                    int percentage = (int) (ratio * 100);
                    finishRate.setText(percentage + "%");
                    break;
            }
        }
    };

    /**
     * The user id is read at call time, so each fetch uses whatever id is stored when it is sent.
     */
    void getCounts() {
        dao.getSuccessCounts(SesSharedReferences.getUserId(getActivity()), type, handler);
    }


    private class CountNormalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login goes back to the day tab, as a tap on it does: colours, underline, period
            // and the fetch.
            if (intent.getAction().equals(Constants.LOGIN_SUCCESS)) {
                onClick(mDayEndTV);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity captured at registration, which relies on
        // registerBroadCastReceiver having run in onCreateView.
        mActivity.unregisterReceiver(mReceiver);
    }

}
