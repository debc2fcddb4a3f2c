/*
 * Shows locally stored messages newest first, ten at a time, in a swipe-to-delete list. Each page
 * is read from the message DAO at the offset held in limitCount. The result goes through the
 * handler, which advances the offset and hands the whole accumulated list to the adapter.
 * Scrolling to the bottom while idle appends the next page, and swiping shows a delete button that
 * removes the row after confirmation. Tapping a row marks it read and opens the detail screen, and
 * the read flag is written to the database when that screen returns RESULT_OK.
 */
package com.selrarix.DCBDriver.activitys.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.adapter.CommonAdapter;
import com.selrarix.DCBDriver.adapter.ViewHolder;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;
import com.selrarix.DCBDriver.message.bean.MessageBean;
import com.selrarix.DCBDriver.message.dao.MessageDao;
import com.selrarix.DCBDriver.utils.DialogHelper;
import com.selrarix.DCBDriver.utils.HandlerMessageUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 *
 */
public class MessageListActivity extends BaseActivty implements AbsListView.OnScrollListener{

	private TitleBarUtils titleBarUtils;
	private SwipeMenuListView listview;
	/**
	 * Message code the handler checks before applying a loaded page.
	 */
	private final int CODE = 100;
	/**
	 * Request code for the detail screen; onActivityResult acts only on results carrying it.
	 */
	private final int UPDATE_CODE = 200;
	private List<MessageBean> msgList;
	private MessageDao db_dao; 
	private CommonAdapter<MessageBean> adapter;
	/**
	 * Message opened from the list, kept so onActivityResult can save its read flag after the
	 * detail screen returns.
	 */
	private MessageBean update_bean;
	/**
	 * Held in a field so the dialog callback can dismiss the dialog it belongs to.
	 */
	private Dialog lDialog;
	/**
	 * Offset of the next page to query; it rises by 10 per delivered page and falls by one per
	 * deleted row, e.g. two pages loaded and one row deleted gives 19.
	 */
	private int limitCount = 0;		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		// init must run first because getPageData uses db_dao, and initView must set listview
		// before displayData uses it.
		init();
		initTitle();
		initView();
		getData();
		setEventClick();
	}
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Only CODE messages carry a page; the object is the full list to show, not just the
			// new rows.
			if (msg.what == CODE) {
				limitCount += 10; //将下一次的起始位置进行处理
				displayData((ArrayList<MessageBean>) msg.obj);
			}
		}
	};
	
	SwipeMenuCreator creater = new SwipeMenuCreator() {
		
		@Override
		public void create(SwipeMenu menu) {
				// Each row's swipe menu gets one red delete item, 80dp wide, with an icon and a
				// white title color.
				SwipeMenuItem item = new SwipeMenuItem(MessageListActivity.this);
				item.setBackground(R.color.tv_red);
				item.setIcon(R.mipmap.wode_qingchu);
				item.setTitleColor(getResources().getColor(R.color.white));
				item.setWidth(UIUtils.dp2px(80));
				menu.addMenuItem(item);	
		}
	};
	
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
	
	private void init(){
		titleBarUtils = new TitleBarUtils(this);
		msgList = new ArrayList<MessageBean>();
		db_dao = new MessageDao(this);
	}
	
	private void initTitle() {
		titleBarUtils.setMiddleTitleText("消息列表");
		titleBarUtils.setLeftImageRes(R.mipmap.back_left_white);
	}
	
	private void initView(){
		listview = (SwipeMenuListView)findViewById(R.id.message_list);
		listview.setOnScrollListener(this);
	}
	
	private void getData(){
		LogUtils.e("起始位置：" + limitCount);
		// The first page replaces msgList, so the list and the offset start from zero together.
		msgList = getPageData(limitCount);
		HandlerMessageUtils.sendSucMsg(handler, CODE, msgList);
	}
	
	private void setEventClick(){
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void displayData(ArrayList<MessageBean> list){

		// The first call builds the adapter on the list it is given; later calls pass that list to
		// setData instead.
		if(adapter == null){
			adapter = new CommonAdapter<MessageBean>(MessageListActivity.this,list, R.layout.item_message_list) {
				@Override
				public void convert(ViewHolder helper, MessageBean item, int position) {
					helper.setText(R.id.msg_title, item.getMsg_content());
					helper.setText(R.id.msg_date, item.getMsg_date());
					TextView read = helper.getView(R.id.msg_title);
					// Read messages get a gray title and unread ones a black title; setting the
					// color in both branches keeps recycled rows from showing a stale color.
					if(item.is_read()){
						read.setTextColor(getResources().getColor(R.color.txt_gray_bit));
					}else{
						read.setTextColor(getResources().getColor(R.color.black));
					}
				}
			};
			listview.setAdapter(adapter);
		}else{
			adapter.setData(list);
		}
		
		// The menu creator and both listeners are set again on each call; they look up rows in
		// msgList by position, the same list handed to the adapter.
		listview.setMenuCreator(creater);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				int id = msgList.get(position).getId();
				showCustomMessage(id, position);
				return false;
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The message is marked read in memory before details open; the database copy
				// changes only in onActivityResult.
				update_bean = msgList.get(position);
				update_bean.setIs_read(true);
				msgList.get(position).setIs_read(true);
				Intent intent = new Intent(MessageListActivity.this, MessgeDetailActivity.class);
				// The bean goes as an extra under the key message, which the detail screen reads
				// back with getSerializableExtra.
				intent.putExtra("message", msgList.get(position));
				startActivityForResult(intent, UPDATE_CODE);
			}
		});
	}
	
	private void showCustomMessage(final int id, final int position){
		lDialog = DialogHelper.creatDialog(this, "是否删除消息？","确定","取消" ,new DialogCallBack(){

			@Override
			public void opType(int opType) {
				switch (opType) {
				case Constants.DIALOG_OP_TYPE.LEFT:
					lDialog.dismiss();
					break;
				case Constants.DIALOG_OP_TYPE.RIGHT:
					lDialog.dismiss();
					// The row is deleted from the database by id first, then from the in-memory
					// list, and then the adapter redraws.
					db_dao.del(id);
					// the rows after it move up by one, so the next page starts one earlier
					limitCount--;
					msgList.remove(msgList.get(position));
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});
		lDialog.show();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动停止且已到底部时加载下一页
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() -1){
			// Reached only when scrolling has stopped on the last row; e.g. with 10 rows loaded,
			// last visible position 9 triggers a query at offset 10.
			List<MessageBean> list = getPageData(limitCount);
			// An empty page means every stored message is already shown, so only a toast appears
			// and the offset stays the same.
			if(list.size() == 0){
				ToastUtils.shortShowStr(this,"已经没有数据了");
			}else{
				for(int i = 0 ; i < list.size(); i ++){
					msgList.add(list.get(i)); //将新的数据条记添加到集合中,然后刷新集合数据
				}
				// The merged list is sent through the handler, which adds 10 to limitCount and
				// refreshes the adapter.
				HandlerMessageUtils.sendSucMsg(handler, CODE, msgList);
			}
		}
	}
	
	private List<MessageBean> getPageData(int startIndex){
		// Stays null if the query throws SQLException; otherwise it holds at most 10 rows.
		List<MessageBean> list = null;
		try {
			QueryBuilder<MessageBean, Integer> build = db_dao.queryBuilder();
			// Rows are sorted by msg_date descending, then offset and limit cut one page; e.g.
			// startIndex 20 returns the 21st to 30th newest rows.
			build.orderBy("msg_date", false);
			build.offset(startIndex);
			build.limit(10);
			list = build.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen sets RESULT_OK on both of its back paths, so returning from it saves
		// update_bean's read flag and redraws the list.
		if(resultCode == RESULT_OK && requestCode == UPDATE_CODE){
			db_dao.update(update_bean);
			adapter.notifyDataSetChanged();
		}
	}
}
