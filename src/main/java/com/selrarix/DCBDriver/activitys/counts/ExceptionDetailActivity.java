/*
 * Shows a paged list of exception statistics for one period chosen by the caller's "period" extra.
 * onCreate builds the grid and its pull-to-refresh listener, reads the period and fetches page
 * one. CountsDao answers through mHandler, which parses the JSON, appends rows to eList, advances
 * index or stops scroll loading, and hands the list to the adapter. eList, index and period are
 * shared between the refresh callbacks, the request and the handler, so a pull-down resets index
 * and clears eList before asking again.
 */
package com.selrarix.DCBDriver.activitys.counts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.adapter.CommonAdapter;
import com.selrarix.DCBDriver.adapter.ViewHolder;
import com.selrarix.DCBDriver.bean.CountExcDetailInfo2Bean;
import com.selrarix.DCBDriver.bean.CountExcDetailInfoBean;
import com.selrarix.DCBDriver.bean.CountExcDetailResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.CountsDao;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshBase;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshGridView;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class ExceptionDetailActivity extends BaseActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_activity_exceptiondetail);
        // init must run before initTitle and setEventClick, since it creates titleBarUtils, which
        // both of them use.
        init();
        initTitle();
        setEventClick();
    }

    /**
     * The base-class hooks are left empty; this screen builds its view in onCreate instead.
     */
    @Override
    protected View initSuccessView() {
        return null;
    }

    @Override
    protected void loadData(LoadingListener callback) {

    }

    @Override
    protected void refreshSuccessView() {

    }

    @Override
    protected void readTheContacts() {

    }

    private PullToRefreshGridView pull_list;
    private GridView gridMain;
    private TitleBarUtils titleBarUtils;
    /**
     * Accumulates rows across pages; the adapter is bound to this same list, so clearing or
     * appending here changes what the grid shows.
     */
    private List<CountExcDetailInfoBean> eList = new ArrayList<CountExcDetailInfoBean>();
    private CommonAdapter<CountExcDetailInfoBean> adapter;
    Gson gson = new Gson();
    CountsDao dao = new CountsDao();
    /**
     * index is the page number to request next, starting at 1, and pageCount is the page size;
     * both are sent as strings.
     */
    String index = "1";
    String pageCount = "12";
    String period;

    private void init() {

        pull_list = (PullToRefreshGridView) findViewById(R.id.pull_list);
        gridMain = pull_list.getRefreshableView();

        // A single-column grid with 1dp spacing and a transparent selector, so it lays out as a
        // plain list without a press highlight.
        gridMain.setNumColumns(1);

        gridMain.setVerticalSpacing(UIUtils.dp2px(1));
        gridMain.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridMain.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pull_list.setPullLoadEnabled(false);
        pull_list.setScrollLoadEnabled(true);
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // A pull-down starts over with page 1 and an empty list, and it switches scroll
                // loading back on in case the last page had turned it off.
                index = "1";
                eList.clear();
                pull_list.setScrollLoadEnabled(true);
                getCountsDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Loads the page held in index, which the handler set after the previous response.
                getCountsDetail();
            }
        });
        titleBarUtils = new TitleBarUtils(ExceptionDetailActivity.this);

        // period must be read before the first fetch below, because getCountsDetail calls equals
        // on it; the intent must therefore carry a "period" extra.
        period = getIntent().getStringExtra("period");

        getCountsDetail();
    }

    private void initTitle() {
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white);
        titleBarUtils.setMiddleTitleText("异常统计明细");
    }

    /**
     * 事件回调
     */
    private void setEventClick() {
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 获取统计明细数据
     */
    void getCountsDetail() {
//		1：日统计，2：周统计，3：月统计

        if (period.equals("1")){
            period = "day";
        }else if (period.equals("2")) {
            period = "week";
        }else if (period.equals("3")){
            period = "month";
        }

        // The response arrives later on mHandler; nothing is shown until then.
        dao.getCountDetail(SesSharedReferences.getUserId(this), period, index, pageCount, mHandler);
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Only message code 500 carries the response body, as a JSON string in msg.obj;
                // 502, a failed request, only stops the refresh indicators.
                case Constants.RESULT_SUC_CODE:
                    CountExcDetailResultBean detailResultBean = null;
                    try {
                        detailResultBean = gson.fromJson((String) msg.obj,
                                CountExcDetailResultBean.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.e("统计明细解析失败:" + e);
                    }
                    // Any failure (unparsable body, non-OK code or no result) shows a toast and
                    // stops the refresh indicators; the list is left unchanged.
                    if (detailResultBean != null && Constants.retCode_ok.equals(detailResultBean.getRetCode()) &&
                            detailResultBean.getResult() != null) {

                        CountExcDetailInfo2Bean detailInfo = detailResultBean.getResult();
                        // New rows are appended after those already loaded, so pages pile up until
                        // a pull-down clears the list.
                        eList.addAll(detailInfo.getList());

                        // With a total count of 30 and 12 rows per page, page 1 leaves 12 < 30, so
                        // index becomes 2, and page 2 leaves 24 < 30, so index becomes 3; after
                        // page 3 the list holds 30, which is not less than the total, so scroll
                        // loading stops.
                        if (Integer.parseInt(detailInfo.getCount()) > eList.size()) {
                            index = (Integer.parseInt(detailInfo.getCurrentpage()) + 1) + "";
                        } else {
                            pull_list.setScrollLoadEnabled(false);
                        }
                        displayDriverAdapter();
                    } else {
                        pull_list.onPullUpRefreshComplete();
                        pull_list.onPullDownRefreshComplete();
                        ToastUtils.shortShowStr(ExceptionDetailActivity.this, "暂无统计详情记录");
                    }
                    break;
                case Constants.RESULT_EXEPTION_CODE:
                    pull_list.onPullUpRefreshComplete();
                    pull_list.onPullDownRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示数据
     */
    private void displayDriverAdapter() {
        // 停止刷新动作
        pull_list.onPullUpRefreshComplete();
        pull_list.onPullDownRefreshComplete();

        // The adapter is created once and bound to eList; later responses only pass the same list
        // back through setData.
        if (adapter == null) {
            adapter = new CommonAdapter<CountExcDetailInfoBean>(this,
                    eList, R.layout.item_exc) {

                @Override
                public void convert(ViewHolder helper,
                                    CountExcDetailInfoBean item, int position) {

                    // A null field empties its view, so a reused row shows nothing of the record
                    // it held before.
                    if (eList.get(position).getTaskTime() != null) {
                        // Fields are read from eList by position rather than from the item
                        // argument.
                        helper.setText(R.id.tv_date,
                                eList.get(position).getTaskTime());
                    } else {
                        helper.setText(R.id.tv_date, "");
                    }

                    if (eList.get(position).getDriverName() != null) {
                        helper.setText(R.id.tv_name,
                                eList.get(position).getDriverName());
                    } else {
                        helper.setText(R.id.tv_name, "");
                    }
                    if (eList.get(position).getExceptionDesc() != null) {
                        helper.setText(R.id.tv_why,
                                eList.get(position).getExceptionDesc());
                    } else {
                        helper.setText(R.id.tv_why, "");
                    }
                    if (eList.get(position).getAmountMoney() != null) {
                        // The amount is shown after a yuan sign exactly as returned, without
                        // formatting.
                        helper.setText(R.id.tv_money, "¥" + eList.get(position).getAmountMoney());
                    } else {
                        helper.setText(R.id.tv_money, "");
                    }
                }
            };
            gridMain.setAdapter(adapter);
        } else {
            adapter.setData(eList);
        }
    }
}
