/*
 * Shows a driver's saved vehicle details, lets the driver change model, plate, purchase date and
 * two vehicle photos, and sends the edited record to the server. The starting values come from a
 * DriverInfoBean passed in the intent, and onCreate fills the screen from it. Each photo goes
 * through picker or camera, then a crop screen, then an upload whose reply arrives on mHandler and
 * is stored as mCarPic1 or mCarPic2. Model data comes back from CarModelSelectActivity through
 * onActivityResult. Saving fills any unchanged fields from the bean, then calls updateCarInfo,
 * which closes the screen on success.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.ClipViewActivity;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.DriverInfoBean;
import com.selrarix.DCBDriver.bean.UpLoadImgResult;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.interfaces.PhotoCallBack;
import com.selrarix.DCBDriver.picker.DatePickerDialog;
import com.selrarix.DCBDriver.utils.CommonUtils;
import com.selrarix.DCBDriver.utils.DisPlayImgHelper;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SDCardUtils;
import com.selrarix.DCBDriver.utils.SelectPopupHelper;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;
import com.google.gson.Gson;

import java.io.File;

/**
 * 车辆信息界面
 * 
 */
public class CarInfoActivity extends BaseActivty implements View.OnClickListener {


	/**
	 * Rebuilt on every photo tap so its callback always acts on the current selctIndex.
	 */
	private SelectPopupHelper mPopupHelper;
	/**
	 * Target file for camera shots, built by getRootDir; the camera result reads it back because
	 * the camera intent returns no data URI.
	 */
	private Uri mHeadImageUri;
	/**
	 * Image URI waiting for cropping; kept in a field so readTheContacts can use it after a
	 * permission check.
	 */
	private Uri mUri;
	private String mUrl;
	/**
	 * 1 means the front photo is being replaced, 2 the side photo; the upload reply uses it to
	 * pick which field and view to update.
	 */
	private int selctIndex;

	/**
	 * 车辆详细信息
	 */
	private DriverInfoBean bean;
	/**
	 * 车牌号
	 */
	private XClearEditText mCarNumber;
	/**
	 * 获取车牌号
	 */
	private String mGetCarNumber;
	/**
	 * 获取车辆长度
	 */
	private float mGetCarLenght;
	/**
	 * 获取车辆宽度
	 */
	private float mGetCarWidth;
	/**
	 * 获取车辆高度
	 */
	private float mGetCarHeight;
	/**
	 * 车型选择
	 */
	private RelativeLayout mCarModelRl;
	/**
	 * 正面照选择
	 */
	private RelativeLayout mFrontPicRl;
	/**
	 * 侧面照选择
	 */
	private RelativeLayout mSidePicRl;
	/**
	 * 正面照的xml
	 */
	private ImageView mFrontPicIV;
	/**
	 * 侧面照的xml
	 */
	private ImageView mSidePicIV;
	/**
	 * 显示车型
	 */
	private TextView mCarModelTV;
	/**
	 * 显示购车时间
	 */
	private TextView mBuyCarTimeTV;
	/**
	 * 购车时间选择
	 */
	private RelativeLayout mBuyCarTimeSelectRl;
	/**
	 * 车辆信息窗体
	 */
	private View mCarInfoView;
	/**
	 * Holds the cropped local path before upload, then the server file URL after a successful
	 * upload.
	 */
	private String mLogo;
	/**
	 * 保存车牌照和侧面照
	 */
	private String mCarPic1, mCarPic2;
	private TitleBarUtils titleBarUtils;
	/**
	 * 保存
	 */
	private TextView mEnsure;
	/**
	 * Created lazily on the first upload and reused afterwards.
	 */
	private CustomProgressDialog mLoadingDialog;
	private XClearEditText mBoxLength;
	/**
	 * 车辆功能id
	 */
	private String mGetExtraId;
	/**
	 * 购车时间
	 */
	private String mGetBuyCarTime;
	/**
	 * 箱长
	 */
	private String mGetBoxLength;
	/**
	 * 获取车型
	 */
	private String mGetCarModel;
	/**
	 * 载重
	 */
	private String mGetLoadWeight;
	/**
	 * This field and the next two are only filled by the model picker result, or for two of them
	 * from the bean on save.
	 */
	private String mGetBaleSize;
	private String mGetExtraAbility;
	private String mGetCarClassityId;
	/**
	 * 用于区分是否更改过车辆信息
	 */
	private boolean mIsUpdate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity_car_info);
		init();
		getPreData();
		initTitle();
		initView();
		setClickEvent();
		
		
	}
	
	/**
	 * Shared by the handler and the save callback to parse server JSON.
	 */
	Gson gson = new Gson();
	/**
	 * Sends both the image upload and the vehicle update.
	 */
	private DriverInfoDao mInfoDao = new DriverInfoDao();



	/**
	 * Receives the upload reply, since upLoadHeadImg passes this handler to the DAO; msg.obj is
	 * the raw JSON string.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.RESULT_SUC_CODE:// 修改
				// A null bean or a non-ok code both give the failure toast.
				CommonResultBean commonResultBean = gson.fromJson((String)msg.obj, CommonResultBean.class);
				if(commonResultBean!=null&&commonResultBean.getRetCode().equals(Constants.retCode_ok)){
					ToastUtils.shortShowStr(CarInfoActivity.this, "修改成功");
				}else{
					ToastUtils.shortShowStr(CarInfoActivity.this, "修改失败");
				}
				break;
			case Constants.RESULT_EXEPTION_CODE:// 加载失败
				mLoadingDialog.dismiss();
				ToastUtils.shortShowStr(CarInfoActivity.this, "加载失败");
				break;

			case Constants.RESULT_SUC_UPLOAD_CODE:// 上传图片
				mLoadingDialog.dismiss();
				// The loading dialog is closed before parsing, so it goes away whatever the
				// result.
				UpLoadImgResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgResult.class);
				if (upLoadImgResult!=null&&upLoadImgResult.getRetCode().equals(Constants.retCode_ok)) {
					// The server URL replaces the local path, so later saves send the uploaded
					// address.
					mLogo = upLoadImgResult.getResult().getFileUrl();
					// An empty URL leaves both photos unchanged without a message.
					if (!StringUtils.isEmpty(mLogo)) {
						// 正面照选择
						if (selctIndex == 1) {
							mCarPic1 = mLogo;
							mFrontPicIV.setVisibility(View.VISIBLE);
							mFrontPicRl.setVisibility(View.GONE);
							DisPlayImgHelper.displayImg(CarInfoActivity.this, mFrontPicIV, mLogo);
						}
						// 侧面照选择
						if (selctIndex == 2) {
							mCarPic2 = mLogo;
							mSidePicIV.setVisibility(View.VISIBLE);
							mSidePicRl.setVisibility(View.GONE);
							DisPlayImgHelper.displayImg(CarInfoActivity.this, mSidePicIV, mLogo);
						}
					}

				} else {
					mLoadingDialog.dismiss();
					ToastUtils.shortShowStr(CarInfoActivity.this, "图片上传失败");
				}
				break;

			}
		}
	};


	private void init() {
		titleBarUtils = new TitleBarUtils(this);
	}

	/**
	 * 获取上一个界面 传递过来的值
	 */
	private void getPreData() {
		// May be null; initView then leaves every field blank.
		bean = (DriverInfoBean) getIntent().getSerializableExtra("car_info");
	}

	private void initView() {
		// The decor view is the anchor the photo popup is shown over.
		mCarInfoView = getWindow().getDecorView();
		mCarModelRl = (RelativeLayout) findViewById(R.id.carinfo_car_model_rl);
		mFrontPicRl = (RelativeLayout) findViewById(R.id.carinfo_add_car_front_photo_rl);
		mSidePicRl = (RelativeLayout) findViewById(R.id.carinfo_car_side_photo_rl);
		mBuyCarTimeSelectRl = (RelativeLayout) findViewById(R.id.carinfo_buy_time_rl);
		mFrontPicIV = (ImageView) findViewById(R.id.carinfo_car_front_photo);
		mSidePicIV = (ImageView) findViewById(R.id.carinfo_car_side_photo);
		mCarModelTV = (TextView) findViewById(R.id.carinfo_car_model_tv);
		mBuyCarTimeTV = (TextView) findViewById(R.id.carinfo_buy_time_tv);
		mBoxLength = (XClearEditText) findViewById(R.id.carinfo_input_box_length_et);
		mEnsure = (TextView) findViewById(R.id.carinfo_ensure);
		mCarNumber = (XClearEditText) findViewById(R.id.caringo_car_number_et);
		if (bean != null) {
			mCarModelTV.setText(bean.getCarClassifyName());
			// Concatenating with an empty string turns the numeric length into text.
			mBoxLength.setText("" + bean.getBoxcarLength());
			mCarNumber.setText(bean.getPlateNo());
			mBuyCarTimeTV.setText(bean.purchaseTime);
			// Kept so the model picker and the save can reuse the existing function ids.
			mGetExtraId = bean.getCarFuncIds();
			mCarPic1 = bean.getCarPic1();
			// A stored photo hides the add-photo row and shows the image; without one, the add row
			// stays tappable.
			if (!TextUtils.isEmpty(mCarPic1)) {
				mFrontPicRl.setVisibility(View.GONE);
				mFrontPicIV.setVisibility(View.VISIBLE);
				DisPlayImgHelper.displayImg(this, mFrontPicIV, mCarPic1);
			} else {
				mFrontPicRl.setVisibility(View.VISIBLE);
				mFrontPicIV.setVisibility(View.GONE);
			}

			mCarPic2 = bean.getCarPic2();
			if (!TextUtils.isEmpty(mCarPic2)) {
				mSidePicRl.setVisibility(View.GONE);
				mSidePicIV.setVisibility(View.VISIBLE);
				DisPlayImgHelper.displayImg(this, mSidePicIV, mCarPic2);
			} else {
				mSidePicRl.setVisibility(View.VISIBLE);
				mSidePicIV.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * This screen sets its own layout in onCreate, so the base class's success-view and loading
	 * hooks are left empty.
	 */
	@Override
	protected View initSuccessView() {
		return null;
	}


	private void initTitle() {
		titleBarUtils.setLeftImageRes(R.mipmap.back_left_white).setLeftImageListener(this).setMiddleTitleText("车辆信息");
	}

	@Override
	protected void loadData(LoadingListener listener) {

	}

	@Override
	protected void refreshSuccessView() {
		
	}

	/**
	 * 设置点击事件
	 */
	private void setClickEvent() {
		mCarModelRl.setOnClickListener(this);
		mFrontPicRl.setOnClickListener(this);
		mSidePicRl.setOnClickListener(this);
		mEnsure.setOnClickListener(this);
		mBuyCarTimeSelectRl.setOnClickListener(this);
		mFrontPicIV.setOnClickListener(this);
		mSidePicIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carinfo_car_model_rl:
			// The current picks are sent back so the picker can start from them; the float sizes
			// are 0 until a pick has been made.
			Intent intent = new Intent(this, CarModelSelectActivity.class);
			intent.putExtra("car_info", bean);
			intent.putExtra("carModel", mGetCarModel);
			intent.putExtra("loadWeight", mGetLoadWeight);
			intent.putExtra("baleSize", mGetBaleSize);
			intent.putExtra("boxLenght", mGetCarLenght);
			intent.putExtra("boxWidth", mGetCarWidth);
			intent.putExtra("boxHeight", mGetCarHeight);
			intent.putExtra("extraAbility", mGetExtraAbility);
			intent.putExtra("car_classify_id", mGetCarClassityId);
			intent.putExtra("extar_id",mGetExtraId);
			startActivityForResult(intent, Constants.CAR_MODEL_SELECT);
			break;
		case R.id.carinfo_buy_time_rl:
			DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
			DatePickerDialog dialog = builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
				@Override
				public void onDateSelected(int[] dates) {
					// The parts are plain ints joined by hyphens, so month and day are not zero
					// padded.
					mBuyCarTimeTV.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
				}
			}).create();
			dialog.show();
			break;
		// Tapping a photo or its add row does the same thing: mark which slot and open the popup.
		case R.id.carinfo_car_front_photo:
			selctIndex = 1;
			setPhoto();
			break;
		case R.id.carinfo_add_car_front_photo_rl:
			selctIndex = 1;
			setPhoto();
			break;
		case R.id.carinfo_car_side_photo:
			selctIndex = 2;
			setPhoto();
			break;
		case R.id.carinfo_car_side_photo_rl:
			selctIndex = 2;
			setPhoto();
			break;
		case R.id.carinfo_ensure:// 保存
			// The purchase time is read from the label, so an untouched screen sends the bean's
			// original value.
			mGetBoxLength = mBoxLength.getText().toString().trim();
			mGetCarNumber = mCarNumber.getText().toString().trim();
			mGetBuyCarTime = mBuyCarTimeTV.getText().toString();

			LogUtils.e("mGetCarNumber::"+mGetCarNumber);
			// The plate is checked only when one is given; an empty plate passes and is sent as an
			// empty string.
			if (!TextUtils.isEmpty(mGetCarNumber) && !Utils.isCarnumberNO(mGetCarNumber)) {
				ToastUtils.shortShowStr(this, "车牌号不合法");
				return;
			}
			if(TextUtil.isEmpty(mGetCarNumber)) {
				mGetCarNumber = "";
			}
			// Without a model pick, empty strings and zero sizes are filled from the bean. For
			// example, if the picker was never opened, mGetCarLenght is still 0 and
			// bean.getCarLength() is sent. After a pick, the values are sent as returned, even
			// zeros.
			if (!mIsUpdate) {// 如果没有更新车辆信息

				if(TextUtils.isEmpty(mGetCarModel)) {//车型
					mGetCarModel=bean.getCarClassifyName();
				}
				if(TextUtils.isEmpty(mGetExtraId)) {// 车辆特色
					mGetExtraId = bean.getCarFuncIds();
				}
				if(mGetCarHeight==0) {//高度
					mGetCarHeight= bean.getCarHeight();
				}
				if(mGetCarLenght==0) {
					mGetCarLenght = bean.getCarLength();
				}
				if(mGetCarWidth==0){
					mGetCarWidth = bean.getCarWidth();
				}
				if(TextUtils.isEmpty(mGetLoadWeight)) {
					mGetLoadWeight= bean.getCarLoad();
				}
				if(TextUtils.isEmpty(mGetBaleSize)) {
					mGetBaleSize = bean.getCarVolume();
				}
				if(TextUtils.isEmpty(mGetCarClassityId)) {
					mGetCarClassityId = bean.getCarClassifyId();
				}
				
			}
			updateCarInfo();
			break;
		case R.id.title_left_imageview:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出图片选择框
	 */
	private void setPhoto() {
		// mCarInfoView, set in initView, is the view the popup is shown over. A new helper is built
		// on every tap.
		mPopupHelper = new SelectPopupHelper(this, mCarInfoView, R.string.pictrue, R.string.camera, R.string.cancel, 0);
		mPopupHelper.setCallBack(new PhotoCallBack() {
			@Override
			public void photoValue(int choice) {
				switch (choice) {
				case 1:// 相册选择
					getPhotoByLocal();
					mPopupHelper.dismiss();
					break;
				case 2:// 拍照
					createPicture();
					mPopupHelper.dismiss();
					break;
				case 3:
					if (mPopupHelper.isShowing()) {
						mPopupHelper.dismiss(); // 取消
					}
					break;
				}
			}
		});
	}

	/**
	 * 获取相册图片
	 */
	protected void getPhotoByLocal() {
		// Also sets mHeadImageUri, though the gallery result uses the returned data URI instead.
		getRootDir();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为TAKE_LOCAL_PICTURE
		startActivityForResult(intent, Constants.TAKE_LOCAL_PICTURE);
	}

	/**
	 * 获取存储到sd的路径
	 */
	private void getRootDir() {
		// mkdir creates only the last folder, so the root directory must already exist.
		File file = new File(SDCardUtils.getAbsRootDir(this) + File.separator + "carImage");
		if (!file.exists()) {
			file.mkdir();
		}
		// The same file name is used each time, so a new camera shot overwrites the last one.
		mHeadImageUri = Uri.parse("file://" + SDCardUtils.getAbsRootDir(this) + File.separator + "carImage"
				+ File.separator + "car.jpg");
	}

	/**
	 * 拍照
	 */
	protected void createPicture() {
		getRootDir();
		Intent camera = new Intent();
		// 跳转到调用系统相机
		camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this URI instead of returning it in the result
		// intent.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, mHeadImageUri);
		startActivityForResult(camera, Constants.TAKE_PHOTO); // 开启另外一个activity
	}

	/**
	 * 截图
	 */
	public void startPhotoZoom(Uri uri) {
		// A null URI, for example an empty gallery result, is ignored and the flow stops here.
		if (uri != null) {
			mUri = uri;
			// 有读取权限时直接处理，否则先申请权限
			if (weHavePermissionToReadContacts()) {
				readTheContacts();
			} else {
				requestReadContactsPermissionFirst();
			}
		}
	}

	/**
	 * Overrides the base activity's hook; startPhotoZoom calls it directly when read permission is
	 * already held.
	 */
	@Override
	protected void readTheContacts() {
		// Turns the content or file URI into a file path that the crop screen can open.
		mUrl = CommonUtils.getPath(this, mUri);
		gotoClipViewActivity(mUrl);
	}

	/**
	 * 调整到截取图片界面
	 * 
	 * @param path
	 *            图片路径
	 */
	private void gotoClipViewActivity(String path) {
		// 跳转到图片裁切界面
		Intent clipIntent = new Intent(this, ClipViewActivity.class);
		// The crop screen receives the path under the key "value" and returns its result under the
		// same key.
		clipIntent.putExtra("value", path);
		startActivityForResult(clipIntent, Constants.CLIP_CODE);
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultcode == RESULT_OK) {// 返回成功时
			// 当选择了车辆信息时
			if(requestcode==Constants.CAR_MODEL_SELECT){
				// Marks that the model fields came from the picker, so saving does not overwrite
				// them from the bean.
				mIsUpdate = true;
				mGetCarModel = data.getStringExtra("carModel");
				mGetLoadWeight = data.getStringExtra("loadWeight");
				mGetBaleSize = data.getStringExtra("baleSize");
				mGetCarLenght = data.getFloatExtra("boxLenght", 0);
				mGetCarWidth = data.getFloatExtra("boxWidth", 0);
				mGetCarHeight = data.getFloatExtra("boxHeight", 0);
				mGetExtraAbility = data.getStringExtra("extraAbility");
				mGetExtraId = data.getStringExtra("extar_id");
				mGetCarClassityId = data.getStringExtra("car_classify_id");
				// An empty model name leaves the label showing the old model.
				if(!TextUtils.isEmpty(mGetCarModel)) {
					mCarModelTV.setText(mGetCarModel);
				}
				LogUtils.e("carinfoOk"+mGetCarModel+mGetLoadWeight+mGetBaleSize);
			}

			// 当选择的是本地图片时
			if (requestcode == Constants.TAKE_LOCAL_PICTURE) {
				startPhotoZoom(data.getData());
			}
			// 本地截图
			if (requestcode == Constants.TAKE_LOCAL_PICTURE_CROP) {
				// For this request code, mLogo is uploaded only when the network is up; otherwise
				// a network error toast is shown.
				if (!Utils.isNetworkAvailable(this)) {
					ToastUtils.shortShowStr(Constants.NET_ERROR);
				} else {
					disPlayImg(mLogo);
				}
			}

			// 拍照后截图
			if (requestcode == Constants.TAKE_PHOTO) {
				// The camera result carries no data, so the saved file URI is cropped instead.
				startPhotoZoom(mHeadImageUri);
			}
			// 大图裁切至图框中
			if (requestcode == Constants.CLIP_CODE) {
				// The crop screen returns the cropped image path, which is uploaded at once.
				mLogo = data.getStringExtra("value");
				disPlayImg(mLogo);
			}
			
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param strUrl
	 */
	protected void disPlayImg(String strUrl) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new CustomProgressDialog(this);
		}
		mLoadingDialog.show();
		// The dialog stays up until mHandler handles the upload reply.
		mLoadingDialog.setLoadMessage("加载图片中...");
		upLoadHeadImg(strUrl);

	}

	/**
	 * 上传图片到服务器
	 */
	void upLoadHeadImg(String path) {
		
		// Uses the bean's id, so an upload needs the vehicle record passed in at start.
		mInfoDao.uploadFile(bean.getId(), "images", "company", path, mHandler);
	}

	void updateCarInfo(){
		LogUtils.e("mGetCarNumber::"+mGetCarNumber);
		// The box length goes as the raw text from the field, while the three sizes go as floats.
		mInfoDao.updateCarInfo(SesSharedReferences.getUserId(this),mGetCarClassityId, mCarPic1,mCarPic2,
				mGetExtraId, mGetCarNumber, mGetBaleSize, mGetCarLenght, mGetCarWidth, mGetCarHeight, mGetBoxLength, mGetLoadWeight, mGetBuyCarTime,new LoadingListener() {
			
			@Override
			public void onSuccess(String json) {
				CommonResultBean resultBean = gson.fromJson(json, CommonResultBean.class);
				// On an ok code the caller gets RESULT_OK and the screen closes; otherwise the
				// server's message is shown and the screen stays open for correction.
				if(resultBean.getRetCode().equals(Constants.retCode_ok)){
					setResult(RESULT_OK);
					CarInfoActivity.this.finish();
				}else{
					ToastUtils.shortShowStr(resultBean.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				// Any network or parse exception reported by the DAO shows the same generic
				// failure toast.
				ToastUtils.shortShowStr("失败");
			}
			
			@Override
			public void onEmpty() {
				
			}
		});
	
	

	}
}
