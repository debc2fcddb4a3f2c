/*
 * Builds a tools screen with fixed insurance and lookup tiles, nearby-search tiles, and a list of
 * campaigns fetched from the server. loadData keeps the loading listener and asks MineDao for the
 * campaign list. mHandler stores the reply and reports success to that listener, and
 * refreshSuccessView then fills the list and wires the tile clicks. Fixed tiles open web pages
 * through an ACTION_VIEW intent, while search tiles hand a keyword URI to an installed map app or
 * offer its market page when it is missing. Tapping a campaign row opens CampaignInfoActivity with
 * that campaign's id.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.adapter.DcbSuperBaseAdapter;
import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.bean.ActivityResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.MineDao;
import com.selrarix.DCBDriver.holder.ActivityHolder;
import com.selrarix.DCBDriver.holder.BaseHolder;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;
import com.selrarix.DCBDriver.utils.DialogHelper;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.CustomListView;
import com.selrarix.DCBDriver.view.LoadingListener;

import java.util.List;

/** 工具
 * 
 * 包含 中安在线, 平安保险, 中国人保, 进京证查询, 交通违章查询, 
 * 天猫车市, 找停车场, 找4S店, 找修车厂, 找加油站, 找宾馆, 
 * 找钟点房, 找快捷酒店, 找招待所, 等Item
 *
 */
public class ToolActivity extends BaseActivty implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	//中安在线
	private ImageView mCPIC;
	//平安保险
	private ImageView mPingAn;
	//中国人保
	private ImageView mPICC;
	//进京证查询
	private ImageView mTrafficIllegalCheck;
	//交通违章查询
	private ImageView mIllegalCheck;
	//天猫车市
	private ImageView mTmallCar;
	//找停车场
	private TextView mCarPark;
	//找4S店
	private TextView mCarStore;
	//找修车厂
	private TextView mCarRepair;
	//找加油站
	private TextView mGasStation;
	//找宾馆
	private TextView mHotel;
	//找钟点房
	private TextView mHourRoom;
	//找快捷酒店
	private TextView mFastHotel;
	//找招待所
	private TextView mHotels;
	//自定义ListView
	private CustomListView mListView;
	
	/**
	 * Install prompt for the map app, held in a field so the dialog's own callback can dismiss it.
	 */
	private Dialog mDialog;
	/**
	 * Campaigns from the last successful fetch; it stays null if the fetch failed or carried no
	 * result, and onItemClick indexes it by row position.
	 */
	private List<ActivityResultBean.ActivityListBean> mActivityListBean;
	/**
	 * Listener handed in by loadData and used by mHandler; loadData assigns it before sending the
	 * request, so every reply finds it set.
	 */
	private LoadingListener mListener;

	@Override
	protected View initSuccessView() {
		
		// Only inflates the layout and finds views; tile click listeners are attached later in
		// setClickEvent, so tiles do nothing until refreshSuccessView runs.
		View toolView = View.inflate(UIUtils.getContext(), R.layout.mine_activity_tool, null);
		
		initTitle(toolView);
		
		mCPIC = (ImageView) toolView.findViewById(R.id.tool_cpip_iv);
		mPingAn = (ImageView) toolView.findViewById(R.id.tool_pingan_iv);
		mPICC = (ImageView) toolView.findViewById(R.id.tool_picc_iv);
		mTrafficIllegalCheck = (ImageView) toolView.findViewById(R.id.tool_traffic_illegal_check);
		mIllegalCheck = (ImageView) toolView.findViewById(R.id.tool_illegal_check);
		mTmallCar = (ImageView) toolView.findViewById(R.id.tool_tmall_car);
		mCarPark = (TextView) toolView.findViewById(R.id.tool_car_park);
		mCarStore = (TextView) toolView.findViewById(R.id.tool_car_store);
		mCarRepair = (TextView) toolView.findViewById(R.id.tool_car_repair);
		mGasStation = (TextView) toolView.findViewById(R.id.tool_gas_station);
		mHotel = (TextView) toolView.findViewById(R.id.tool_hotel);
		mHourRoom = (TextView) toolView.findViewById(R.id.tool_hour_room);
		mFastHotel = (TextView) toolView.findViewById(R.id.tool_fast_hotel);
		mHotels = (TextView) toolView.findViewById(R.id.tool_hostels);
		mListView = (CustomListView) toolView.findViewById(R.id.tool_listview);
		
		return toolView;
	}

	private void initTitle(View toolView) {
		
		TitleBarUtils titleBar = new TitleBarUtils(toolView);
		
		// Registers this activity as the back-arrow listener; onClick matches it by the id
		// title_left_imageview and finishes.
		titleBar.setLeftImageRes(R.mipmap.back_left_white).setLeftImageListener(this).setMiddleTitleText("工具");
	}
	
	@Override
	protected void loadData(LoadingListener listener) {
		
		mListener = listener;
		
		checkActivityList();
	}
	
	@Override
	protected void readTheContacts() {
		
	}

	@Override
	protected void refreshSuccessView() {
		
		initActivityData();
		
		setClickEvent();
	}

	private void initActivityData() {
		
		// Skipped when no campaigns were stored, leaving the list empty while the tiles still
		// work.
		if(mActivityListBean != null) {
			
			ActivityAdapter adapter = new ActivityAdapter(mActivityListBean);
			mListView.setAdapter(adapter);
			// Row clicks go to onItemClick, which reads the same mActivityListBean the adapter was
			// built from.
			mListView.setOnItemClickListener(this);
		}
	}

	/** 设置点击事件
	 * 
	 */
	private void setClickEvent() {
		
		mCPIC.setOnClickListener(this);
		mPingAn.setOnClickListener(this);
		mPICC.setOnClickListener(this);
		
		mTrafficIllegalCheck.setOnClickListener(this);
		mIllegalCheck.setOnClickListener(this);
		mTmallCar.setOnClickListener(this);
		
		mCarPark.setOnClickListener(this);
		mCarStore.setOnClickListener(this);
		mCarRepair.setOnClickListener(this);
		mGasStation.setOnClickListener(this);
		mHotel.setOnClickListener(this);
		mHourRoom.setOnClickListener(this);
		mFastHotel.setOnClickListener(this);
		mHotels.setOnClickListener(this);
	}
	
	/**
	 * Receives the campaign-list reply from MineDao. Both the success and the exception code call
	 * onSuccess(null), so a failed fetch still ends loading, just with no campaign rows; any other
	 * code is ignored and leaves loading unfinished.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RESULT_SUC_CODE:
				ActivityResultBean resultBean = (ActivityResultBean) msg.obj;
				mActivityListBean = resultBean.result;
				mListener.onSuccess(null);
				break;
			case Constants.RESULT_EXEPTION_CODE:
				mListener.onSuccess(null);
				break;
			}
		}
	};

	
	/** item点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		
		// The first six tiles send an ACTION_VIEW intent for a fixed web page, the eight search
		// tiles pass a keyword URI to jumpNearByService, and the title back arrow closes the
		// screen.
		switch(v.getId()) {
			
			//中安在线
			case R.id.tool_cpip_iv:
				
				Uri cpicUri = Uri.parse("http://www.ecpic.com.cn");
				Intent cpicIntent = new Intent( Intent.ACTION_VIEW, cpicUri);
				startActivity(cpicIntent);
				break;
				
			//平安保险	
			case R.id.tool_pingan_iv:
				
				Uri paUri = Uri.parse("http://www.4008000000.com");
				Intent paIntent = new Intent( Intent.ACTION_VIEW, paUri);
				startActivity(paIntent);
				break;
				
			//中国人保
			case R.id.tool_picc_iv:
				
				Uri piccUri = Uri.parse("http://www.epicc.com.cn");
				Intent piccIntent = new Intent( Intent.ACTION_VIEW, piccUri);
				startActivity(piccIntent);
				break;
				
			//进京证查询
			case R.id.tool_traffic_illegal_check:

				Uri tICUri = Uri.parse("http://chaxun.weizhang8.cn");
				Intent tICIntent = new Intent( Intent.ACTION_VIEW, tICUri);
				startActivity(tICIntent);
				break;
				
			//交通违章查询
			case R.id.tool_illegal_check:
				
				Uri iCuri = Uri.parse("http://hao.360.cn/weizhang.html");
				Intent iCIntent = new Intent( Intent.ACTION_VIEW, iCuri);
				startActivity(iCIntent);
				break;
				
			//天猫车市
			case R.id.tool_tmall_car:

				Uri tCUri = Uri.parse("http://cx.cheduo.cn/wz/");
				Intent tCIntent = new Intent( Intent.ACTION_VIEW, tCUri);
				startActivity(tCIntent);
				break;
				
			//找停车场
			case R.id.tool_car_park:
				
				// Only the keywords parameter differs between the search tiles; the rest of the
				// URI is the same for all eight.
				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=停车场&dev=0");
				break;
				
			//找4s店
			case R.id.tool_car_store:
				
				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=4S店&dev=0");
				break;

			//找修车厂
			case R.id.tool_car_repair:

				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=汽修厂&dev=0");
				break;
				
			//找加油站
			case R.id.tool_gas_station:
				
				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=加油站&dev=0");
				break;
				
			//找宾馆
			case R.id.tool_hotel:
				
				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=宾馆&dev=0");
				break;
				
			//找钟点房
			case R.id.tool_hour_room:
				
				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=钟点房&dev=0");
				break;
				
			//快捷酒店
			case R.id.tool_fast_hotel:
				
				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=快捷酒店&dev=0");
				break;
				
			//招待所
			case R.id.tool_hostels:
				
				jumpNearByService("androidamap://arroundpoi?sourceApplication=dcb&keywords=招待所&dev=0");
				break;
				
			case R.id.title_left_imageview:
				
				finish();
				break;
		}
	}
	
	/** 判断应用是否安装
	 * 例如: 判断app是否有高德地图
	 * @param packageName
	 * @return
	 */
	private boolean checkInstall(String packageName) {

		// getPackageInfo throws NameNotFoundException for a package that is not installed; the
		// empty catch turns that, and any other exception, into false.
		boolean checkResult = false;
		
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo == null) {//没有安装
				checkResult = false;
			} else {//已经安装
				checkResult = true;
			}
		} catch (Exception e) {
		}

		return checkResult;
	}
	
	/** 跳转到高德地图
	 * 
	 * @param url
	 */
	private void jumpNearByService(String url) {
		
		// When installed, the app's launch intent is reused but switched to ACTION_VIEW with the
		// search URI, so the app opens on the nearby results instead of its home screen.
		if(checkInstall("com.autonavi.minimap")) {
			
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.autonavi.minimap");
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			
		} else {
			
			// mDialog is assigned when creatDialog returns, before show(), so the callback can
			// reach it. LEFT only closes the dialog; RIGHT closes it and opens the market details
			// page for the map package.
			mDialog = DialogHelper.creatDialog(this, "未安装高德地图,是否前往下载?", "是", "否", new DialogCallBack() {
				
				@Override
				public void opType(int opType) {
					
					switch (opType) {
					case Constants.DIALOG_OP_TYPE.LEFT:

						mDialog.dismiss();
						break;

					case Constants.DIALOG_OP_TYPE.RIGHT:

						mDialog.dismiss();
						Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						break;
					}
				}
			});
			
			mDialog.show();
		}
	}
	
	/** 获取活动列表
	 * 
	 */
	private void checkActivityList() {
		
		// The result arrives later as a message to mHandler, not as a return value.
		new MineDao().checkActivityList(mHandler);
	}
	
	/**
	 * Row adapter for campaigns; its only override supplies ActivityHolder as the holder for each
	 * row.
	 */
	private class ActivityAdapter extends DcbSuperBaseAdapter<ActivityResultBean.ActivityListBean> {

		public ActivityAdapter(List<ActivityResultBean.ActivityListBean> datas) {
			
			super(datas);

		}

		//返回BaseHolder的子类
		@Override
		protected BaseHolder getSpecialHolder() {
			
			return new ActivityHolder();
		}
	}

	
	/** 点击ListView的item, 跳转到对应的活动详情界面
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		
		// Position maps straight into the fetched list, so rows and list entries must stay in the
		// same order.
		ActivityResultBean.ActivityListBean activityBean = mActivityListBean.get(position);
		
		String id = activityBean.id;
		
		Intent intent = new Intent(this, CampaignInfoActivity.class);
		// The campaign id travels under the key "id" for CampaignInfoActivity to read.
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this instance from the application's shared activitys collection when the screen
		// is destroyed.
		BaseApplication.activitys.remove(this);
	}
}
