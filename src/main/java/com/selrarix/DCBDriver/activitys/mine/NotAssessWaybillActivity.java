/*
 * Lists the driver's waybills that still await an assessment, ten per page, and lets each one be
 * opened for assessing. loadData reports success at once so the screen shows, then asks MineDao
 * for page 1, and the result arrives as a message in mHandler. The first non-empty page fills
 * mList and builds the adapter in initData. Later pages are appended on pull-up while fewer rows
 * are held than the server's count. A returned assessment removes its row and lowers that count,
 * so the paging check stays in step.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.task.AssessActivity;
import com.selrarix.DCBDriver.adapter.DcbSuperBaseAdapter;
import com.selrarix.DCBDriver.bean.NotAssessWaybillResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.MineDao;
import com.selrarix.DCBDriver.holder.BaseHolder;
import com.selrarix.DCBDriver.holder.NotAssessWaybillHolder;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshBase;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshListView;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 待评价运单
 *
 */
public class NotAssessWaybillActivity extends BaseActivty implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener{

    /**
     * Pull-up list showing mList; it only gets a listener and adapter once initData runs.
     */
    private PullToRefreshListView mPullLV;
    private NotAssessAdapter mAdapter;

    private MineDao mMineDao = new MineDao();
    private LoadingListener mListener;
    /**请求成功*/
    private static final int REQUEST_SUC = 1;
    /**服务器返回的数据*/
    private NotAssessWaybillResultBean.NotAssessWaybillListBean mNotAssessWaybillListBean;
    /**待评论运单List集合*/
    private List<NotAssessWaybillResultBean.NotAssessWaybillListBean.NotAssessWaybillInfoBean> mNotAssessList;
    /**是否是加载更多*/
    private boolean isLoadMore;
    /**
     * Holds every page loaded so far; the adapter is built over this same list, so appending or
     * removing and then notifying updates the rows.
     */
    private List<NotAssessWaybillResultBean.NotAssessWaybillListBean.NotAssessWaybillInfoBean> mList = new ArrayList<NotAssessWaybillResultBean.NotAssessWaybillListBean.NotAssessWaybillInfoBean>();
    /**当前的页数*/
    private int mCurrPage = 1;


    /**
     * Created on the thread that builds the activity, so DAO replies are handled there and can
     * touch the views.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Constants.RESULT_SUC_CODE:
                    mNotAssessWaybillListBean = (NotAssessWaybillResultBean.NotAssessWaybillListBean) msg.obj;
                    // A load-more reply is appended to the existing rows, and pull-up is enabled
                    // again for the next page.
                    if(isLoadMore) {
                        mNotAssessList = mNotAssessWaybillListBean.list;
                        mList.addAll(mNotAssessList);
                        mAdapter.notifyDataSetChanged();
                        mPullLV.onPullUpRefreshComplete();
                        isLoadMore = false;
                        mPullLV.setPullLoadEnabled(true);
                    } else{
                        // For the first page the adapter exists only after initData. An empty
                        // first page skips initData, so no adapter or pull listener is ever set
                        // and the list stays blank.
                        if(mNotAssessWaybillListBean != null){
                            mNotAssessList = mNotAssessWaybillListBean.list;
                            if(mNotAssessList.size()>0){
                                mList.addAll(mNotAssessList);
                                initData();
                            }
                        }
                    }
                    break;
                // Failure result. A failed load-more re-enables pull-up so the user can retry;
                // mCurrPage goes back to the page that failed, so the retry asks for it again.
                case Constants.RESULT_EXEPTION_CODE:
                    ToastUtils.shortShowStr(UIUtils.getContext(), "加载异常，请检查网络...");
                    if(isLoadMore) {
                        mCurrPage--;
                        mPullLV.onPullUpRefreshComplete();
                        mPullLV.setPullLoadEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected View initSuccessView() {
        View view = View.inflate(this, R.layout.mine_activity_not_assess_waybill, null);
        initTitle(view);
        mPullLV = (PullToRefreshListView) view.findViewById(R.id.notassess_listview);

        return view;
    }

    private void initTitle(View view) {
        new TitleBarUtils(view).setLeftImageRes(R.mipmap.back_left_white)
                .setMiddleTitleText("待评价运单")
                .setLeftImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void loadData(LoadingListener listener) {
        mListener = listener;
        // Success is reported before the request, so the screen appears empty and the rows come in
        // later through mHandler.
        mListener.onSuccess(null);

        // Page 1 matches the starting value of mCurrPage.
        checkNotAssessWaybill(1);
    }

    @Override
    protected void refreshSuccessView() {
        // Both pulls start off; initData turns pull-up back on once the first page has rows, and
        // pull-down stays off.
        mPullLV.setPullRefreshEnabled(false);
        mPullLV.setPullLoadEnabled(false);
    }

    @Override
    protected void readTheContacts() {

    }

    private void initData() {
        mPullLV.setPullLoadEnabled(true);
        mPullLV.setOnRefreshListener(this);
        ListView listView = mPullLV.getRefreshableView();

        mAdapter = new NotAssessAdapter(mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 查询待评价的运单
     * @param currPage
     */
    private void checkNotAssessWaybill(int currPage) {
        // Asks for page currPage with 10 rows per page; the reply goes to mHandler.
        mMineDao.checkNotAssessWaybill(SesSharedReferences.getUserId(this), currPage, 10, mHandler);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down is switched off again on every pull-up.
        mPullLV.setPullRefreshEnabled(false);
        //当前的运单数小于服务器返回的count值
        if (mList.size() < mNotAssessWaybillListBean.count) {
            // With a count of 25, pull-ups fetch pages 2 and 3. After page 3, mList holds 25 rows,
            // so the next pull-up shows the end toast instead. mCurrPage is raised before the
            // request and the failure branch lowers it again.
            isLoadMore = true;
            checkNotAssessWaybill(++mCurrPage);
        } else {
            isLoadMore = false;
            mPullLV.onPullUpRefreshComplete();
            ToastUtils.shortShowStr(this, "已经到底了");
        }
    }

    /**
     * 点击条目，进行评论
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入评论界面，传入指定的数据
        NotAssessWaybillResultBean.NotAssessWaybillListBean.NotAssessWaybillInfoBean bean = mList.get(position);
        Intent intent = new Intent(this, AssessActivity.class);
        intent.putExtra("taskId", bean.taskId);
        intent.putExtra("shipperId", bean.shipperId);
        // The position travels to AssessActivity and must come back in the result, because
        // onActivityResult removes the row at that index.
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_SUC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_SUC) {
                // The index is the one set in onItemClick, so it points into mList as it was when
                // the row was tapped.
                int pos = data.getIntExtra("position", -1);
                // The assessed waybill leaves the list and the total, so the end of the list is
                // still found by comparing the two.
                mList.remove(pos);
                mNotAssessWaybillListBean.count--;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each row is built by NotAssessWaybillHolder, which getSpecialHolder supplies to the base
     * adapter.
     */
    private class NotAssessAdapter extends DcbSuperBaseAdapter<NotAssessWaybillResultBean.NotAssessWaybillListBean.NotAssessWaybillInfoBean> {
        public NotAssessAdapter(List datas) {
            super(datas);
        }

        @Override
        protected BaseHolder getSpecialHolder() {
            return new NotAssessWaybillHolder();
        }
    }

}
