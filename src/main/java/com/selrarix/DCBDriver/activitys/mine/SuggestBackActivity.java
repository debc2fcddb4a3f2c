/*
 * Feedback form with a title field and a content field. The title bar's right text submits: both
 * fields are trimmed and checked, and the pair is then posted with the stored user id. An ok
 * retCode closes the screen and thanks the user.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.text.TextUtils;
import android.view.View;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;
import com.google.gson.Gson;

public class SuggestBackActivity extends BaseActivty implements View.OnClickListener {

	
	private DriverInfoDao mInfoDao = new DriverInfoDao();

	private XClearEditText mTitle;
	private XClearEditText mContent;


	@Override
	protected View initSuccessView() {
		View view = View.inflate(this, R.layout.mine_activity_suggest_back, null);
		initTitle(view);
		mTitle = (XClearEditText) view.findViewById(R.id.suggestback_title_et);
		mContent = (XClearEditText) view.findViewById(R.id.suggestback_content_et);
		return view;
	}

	private void initTitle(View view) {
		new TitleBarUtils(view)
		.setLeftImageRes(R.mipmap.back_left_white)
		.setMiddleTitleText("意见反馈")
		.setLeftImageListener(this)
		.setRightText("提交").setRightTextListener(this);
	}

	@Override
	protected void loadData(LoadingListener listener) {
		listener.onSuccess(null);
	}

	@Override
	protected void refreshSuccessView() {

	}

	@Override
	protected void readTheContacts() {
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_imageview:
			finish();
			break;

		case R.id.title_right_textview:
			String content = mContent.getText().toString().trim();
			String title = mTitle.getText().toString().trim();
			// The title is checked first, so with both fields empty only the title toast appears.
			// A field of only spaces counts as empty after trim.
			if(TextUtils.isEmpty(title)){
				ToastUtils.shortShowStr(this, "您还未填写标题");
				return;
			}else if(TextUtils.isEmpty(content)){
				ToastUtils.shortShowStr(this, "您还未反馈任何意见");
				return;
			}
			
			// Nothing is disabled while the request runs, so each tap of the right text sends
			// another request.
			suggestBack(title,content);

			break;
		}
	}

	void suggestBack(String title, String content) {
		// A failed request tells the user, who stays on the form.
		mInfoDao.suggestBack(SesSharedReferences.getUserId(this), title, content, new LoadingListener() {
			
			@Override
			public void onSuccess(String json) {
				CommonResultBean resultBean = new Gson().fromJson(json, CommonResultBean.class);
				// A reply with any other retCode shows nothing and leaves the form open with its
				// text.
				if (resultBean.getRetCode().equals(Constants.retCode_ok)) {
					SuggestBackActivity.this.finish();
					ToastUtils.shortShowStr("反馈成功，感谢您的建议");
				} 
			}
			
			@Override
			public void onFailure(Exception e) {
				ToastUtils.shortShowStr(Constants.NET_ERROR);
			}
			
			// An empty reply is ignored, and the form stays open.
			@Override
			public void onEmpty() {
				
			}
		});
	}
}
