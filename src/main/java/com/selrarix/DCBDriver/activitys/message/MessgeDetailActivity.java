/*
 * Shows one message passed in by the list screen under the extra key message. onCreate reads the
 * bean before building the views, so initView can fill the title, date and content text; if the
 * extra is absent the views stay empty. The title-bar back icon and the system back key both set
 * RESULT_OK before closing, which lets the list screen save the message as read.
 */
package com.selrarix.DCBDriver.activitys.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.message.bean.MessageBean;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

/**
 * 消息详细
 *
 */
public class MessgeDetailActivity extends BaseActivty {
	
	private TitleBarUtils titleBarUtils;
	private MessageBean bean;
	private TextView msgTitle;
	private TextView msgDate;
	private TextView msgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messsge_detail);
		init();
		getPreData();
		initTitle();
		initView();
		setEventClick();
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
	
	private void init(){
		titleBarUtils = new TitleBarUtils(this);
	}

	private void getPreData(){
		// Cast to MessageBean; null when the intent has no such extra.
		bean = (MessageBean) getIntent().getSerializableExtra("message");
	}
	private void initTitle() {
		titleBarUtils.setMiddleTitleText("消息");
		titleBarUtils.setLeftImageRes(R.mipmap.back_left_white);
	}
	
	private void initView(){
		msgTitle = (TextView)findViewById(R.id.msg_detail_title);
		msgDate = (TextView)findViewById(R.id.msg_detail_date);
		msgContent = (TextView)findViewById(R.id.msg_detail_content);
		if(null != bean){
			// The title and the body both show the message content, and the date view shows
			// msg_date.
			msgTitle.setText(bean.getMsg_content());
			msgDate.setText(bean.getMsg_date());
			msgContent.setText(bean.getMsg_content());
		}
	}
	
	private void setEventClick(){
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
}
