/*
 * Lists the user's bank cards, lets the user add a card, delete one by long-press, and, unless the
 * launch intent's "bank" flag is true, pick one to return to the caller. onCreate sets the layout
 * itself, builds the title bar, wires the list and fetches the cards through DriverInfoDao. The
 * fetch and the delete both reply through the single mHandler, which either rebuilds the adapter's
 * data or removes one row. The add button opens UserBindBankCardActivity for a result, and a
 * RESULT_OK return triggers a fresh fetch.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.adapter.CommonAdapter;
import com.selrarix.DCBDriver.adapter.ViewHolder;
import com.selrarix.DCBDriver.bean.UserBankCardBean;
import com.selrarix.DCBDriver.bean.UserBankCardsReultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dialog.CustomSelectDialog;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.CircleImageView;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserBankCardListActivity extends BaseActivty implements
		AdapterView.OnItemLongClickListener {
	TitleBarUtils titleBarUtils;
	private ListView mListView;
	private CustomSelectDialog mDialog;
	/**
	 * Row index captured when the user confirms a delete; the delete-success message removes
	 * exactly this index from list.
	 */
	private int mDeletePosition;
	/**
	 * Read from the "bank" extra; when false, tapping a row returns the chosen card to the caller
	 * and closes this screen.
	 */
	private boolean mIsFromBank;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bank_card_list);	
		initTitle();
		initView();
		getData();
		
	}

	private void initTitle() {
		titleBarUtils = new TitleBarUtils(this);
		titleBarUtils.setMiddleTitleText("银行卡");
		titleBarUtils.setLeftImageRes(R.mipmap.back_left_white);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarUtils.setRightImageRes(R.mipmap.tianjia_2x);
		titleBarUtils.setRightImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_card = new Intent(
						UserBankCardListActivity.this,
						UserBindBankCardActivity.class);
				// Request code 100 is not checked in onActivityResult; any RESULT_OK return
				// reloads the list.
				startActivityForResult(intent_card, 100);
			}
		});

	}

	void initView(){
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemLongClickListener(this);
	}

	private void getData(){
		mIsFromBank = getIntent().getBooleanExtra("bank", false);
		getUserBankCardList();
	}

	/**
	 * The content view is set directly in onCreate, so this hook returns null and loadData loads
	 * nothing.
	 */
	@Override
	protected View initSuccessView() {
		return null;
	}
	
	@Override
	protected void readTheContacts() {
		
	}
	
	/**
	 * Serves two requests: GET_DATA_SUC and GET_DATA_EXC answer the list fetch, RESULT_SUC_CODE
	 * and RESULT_EXEPTION_CODE answer a delete. A fetch failure only shows a toast and leaves
	 * current rows in place; a delete failure shows a toast and keeps the confirm dialog open.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_DATA_SUC:
				UserBankCardsReultBean reultBean = (UserBankCardsReultBean) msg.obj;
				list = reultBean
						.getResult();
				displayAdapter();
				break;
			case Constants.GET_DATA_EXC:
				// 请求失败
				ToastUtils.shortShowStr(UserBankCardListActivity.this, "暂无数据");
				break;

				case Constants.RESULT_SUC_CODE:
				// mDialog is non-null here because a delete can only start from the long-press
				// dialog.
				mDialog.dismiss();
				// Removes the row from list, the object last handed to the adapter, then asks the
				// adapter to redraw.
				list.remove(mDeletePosition);
				adapter.notifyDataSetChanged();
				break;

			case Constants.RESULT_EXEPTION_CODE:
				ToastUtils.shortShowStr(UserBankCardListActivity.this, "删除失败");
				break;
			}
		}
	};
	private CommonAdapter<UserBankCardBean> adapter;
	List<UserBankCardBean> list;

	private void displayAdapter() {
		// The first reply creates and attaches the adapter; later replies, such as the reload
		// after adding a card, pass the new list through setData instead.
		if (adapter == null) {

			adapter = new CommonAdapter<UserBankCardBean>(UserBankCardListActivity.this,
					list, R.layout.item_bank_card) {

				@Override
				public void convert(ViewHolder helper, UserBankCardBean item,final int position) {

					// A known bank name gets its bundled logo through Picasso; a null name leaves
					// both the name text and the logo as the reused row had them.
					String bankName = list.get(position).getBankName();

						if (bankName != null) {
							helper.setText(R.id.tv_bank_name, list.get(position).getBankName());
							CircleImageView imageView = (CircleImageView) helper.getView(R.id.img_logo);
								if (bankName.equals("中国工商银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_gs)
											.into(imageView);
								} else if (bankName.equals("中国建设银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_js)
											.into(imageView);
								} else if (bankName.equals("中国银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_zg)
											.into(imageView);

								} else if (bankName.equals("交通银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_jt)
											.into(imageView);
								} else if (bankName.equals("中国农业银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_ny)
											.into(imageView);
								} else if (bankName.equals("招商银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_zs)
											.into(imageView);
								} else if (bankName.equals("中国邮政储蓄银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_yz)
											.into(imageView);
								} else if (bankName.equals("中国光大银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_gd)
											.into(imageView);
								} else if (bankName.equals("中国民生银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_ms)
											.into(imageView);
								} else if (bankName.equals("浦发银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_pf)
											.into(imageView);
								} else if (bankName.equals("平安银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_pa)
											.into(imageView);
								} else if (bankName.equals("中信银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_zx)
											.into(imageView);
								} else if (bankName.equals("兴业银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_xy)
											.into(imageView);
								} else if (bankName.equals("华夏银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_hx)
											.into(imageView);

								} else if (bankName.equals("广发银行")) {
									Picasso.with(UserBankCardListActivity.this)
											.load(R.mipmap.icon_bank_gf)
											.into(imageView);
								} else {
									// a bank with no logo clears the one a reused row still shows
									Picasso.with(UserBankCardListActivity.this).cancelRequest(imageView);
									imageView.setImageDrawable(null);
								}
						}

						// Shows only the last four digits: substring(length - 4, length) of
						// "1234567890123456" is "3456", giving "**** **** **** 3456".
						if (list.get(position).getCardNo() !=null ) {
							helper.setText(
									R.id.tv_card_num,
									"**** **** **** "
											+list.get(position)
													.getCardNo().substring(
													list.get(position)
															.getCardNo()
															.length() - 4,
													list.get(position)
															.getCardNo()
															.length()));
						}

					// No row listener is set when opened with "bank" true, so rows there only
					// react to long-press.
					if (!mIsFromBank) {
						helper.getView(R.id.iMain)
								.setOnClickListener(new View.OnClickListener() {


									@Override
									public void onClick(View v) {
										if (list.get(position) != null) {
											Intent intent = new Intent();
											// The result joins the name with the last four digits
											// in brackets, e.g. name N and a number ending 3456
											// give "N(3456)", and adds the card id under "cardId".
											intent.putExtra(
													"bankName",
													list.get(position)
															.getBankName()
															+ "("
															+ list.get(position)
																	.getCardNo()
																	.substring(
																			list.get(
																					position)
																					.getCardNo()
																					.length() - 4,
																			list.get(
																					position)
																					.getCardNo()
																					.length())
															+ ")");
											intent.putExtra("cardId",
													list.get(position).getId());
											setResult(RESULT_OK, intent);
											finish();
										}
									}
								});
					}
				}
			};
			mListView.setAdapter(adapter);
		} else {
			adapter.setData(list);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			//完成添加银行卡操作后,需要重新加载列表,同时显示添加的卡片
			getUserBankCardList();
		}
	}

	@Override
	protected void refreshSuccessView() {

	}

	@Override
	protected void loadData(LoadingListener listener) {

	}

	/**
	 * 获取当前用户的银行账号列表
	 */
	DriverInfoDao dao = new DriverInfoDao();

	void getUserBankCardList() {
		LogUtils.e("===run===");
		// Fetch keyed by the stored user id; the reply arrives as GET_DATA_SUC or GET_DATA_EXC on
		// mHandler.
		dao.checkBankCard(SesSharedReferences.getUserId(this), mHandler);
	}

	void deleteBankCard(String id) {
		dao.deleteBankCard(SesSharedReferences.getUserId(this), id, mHandler);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			final int position, long l) {
		// Created once and reused for every long-press.
		if(mDialog == null){
			mDialog = new CustomSelectDialog(this);
		}
		mDialog.show();
		// Text is set after show(); the listener is replaced on each long-press so clickEnsure
		// uses this press's position.
		mDialog.setBothParams("是否确认删除?", "是", "否");
		mDialog.setOnDialogClickListener(new CustomSelectDialog.OnDialogClickListener() {
			@Override
			public void clickEnsure() {
				// Stored before the request so the success message knows which row to drop.
				mDeletePosition = position;
				deleteBankCard(list.get(position).getId());
			}

			@Override
			public void clickCancle() {
				mDialog.dismiss();
			}
		});
		// Returning true consumes the long-press so it is not also delivered as a normal click.
		return true;
	}
}
