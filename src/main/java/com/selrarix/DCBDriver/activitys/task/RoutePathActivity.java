/*
 * Shows the driving trace of one task on a map and lets the driver report an abnormal route with a
 * text description and an optional photo. On create, the task id from the intent goes to TaskDao,
 * whose reply arrives on mHandler. The trace's start and end addresses are then geocoded one after
 * the other: the start result creates a map fragment centred on it, and the end result draws the
 * trace on that fragment's map. A photo is taken from the gallery or camera, clipped in
 * ClipViewActivity, and uploaded through DriverInfoDao, and the returned URL is kept for the
 * report. mHandler receives every DAO reply and tells them apart by msg.what. Submitting is
 * refused once the stored count of successful reports exceeds two, and each success increments
 * that count and closes the screen.
 */
package com.selrarix.DCBDriver.activitys.task;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.ClipViewActivity;
import com.selrarix.DCBDriver.bean.RunningTraceResultBean;
import com.selrarix.DCBDriver.bean.UpLoadImgResult;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.interfaces.PhotoCallBack;
import com.selrarix.DCBDriver.utils.AmapUtil;
import com.selrarix.DCBDriver.utils.CommonUtils;
import com.selrarix.DCBDriver.utils.DisPlayImgHelper;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SDCardUtils;
import com.selrarix.DCBDriver.utils.SelectPopupHelper;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

/**
 * The activity is its own click listener, its own text watcher for the description counter, and
 * its own geocode callback; the reverse-geocode callback is left empty.
 */
public class RoutePathActivity extends BaseActivty implements View.OnClickListener, TextWatcher, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Layout map that only receives lifecycle calls; the trace itself is drawn on the fragment
     * map, not here.
     */
    private MapView mMapView;
    private ScrollView mScrollView;
    private EditText mExceptionDesEt;
    private TextView mExceptionDesNumTV;
    private TextView mSubmitTV;
    private AMap mAMap;

    private TaskDao mDao = new TaskDao();
    // 解析服务器返回的json字符串数据
    private Gson mGson = new Gson();
    private String mTaskId;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Set from the trace reply in mHandler; fromAddr and toAddr feed the geocoder and nodeList
     * supplies the intermediate points.
     */
    private RunningTraceResultBean.TraceInfoBean mTraceInfoBean;

    private LatLng mEndLatLng;
    private LatLng mStartLatLng;
    private List<RunningTraceResultBean.TraceInfoBean.LatLngBean> mNodeList;
    /**
     * Cursor pair for initTraceData: oldData is the last drawn point and newData the candidate;
     * after the loop newData is the last node, or null when nodeList is empty.
     */
    private LatLng newData;
    private LatLng oldData;
    /**
     * Number of geocode results handled so far: at 0 the next result is taken as the start, at 1
     * as the end.
     */
    private int checkIndex;
    private SupportMapFragment mAMapFragment;
    /**
     * Map of the fragment added by loadData; every trace polyline is added to it.
     */
    private AMap mAMapFragmentMap;
    private String MAP_FRAGMENT_TAG = "map";
    private boolean isFirst = true;
    private ImageView mUploadIV;
    private SelectPopupHelper mPopupHelper;
    /**
     * Last picked or captured image URI, kept in a field so readTheContacts, which takes no
     * argument, can resolve it into mUrl.
     */
    private Uri mUri;
    private String mUrl;
    /**
     * Fixed file URI set by getRootDir; the camera writes there, so each capture overwrites the
     * previous one.
     */
    private Uri mHeadImageUri;
    /**
     * First holds the clipped image's local path, then the server URL after a successful upload.
     */
    private String mLogo;
    private CustomProgressDialog mLoadingDialog;
    private ImageView mSituationPic;
    private DriverInfoDao mInfoDao = new DriverInfoDao();
    /**
     * Uploaded photo URL sent with the report; it stays null until an upload succeeds.
     */
    private String mExceptionPicOne;
    private int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_route_path);
        initTitle();
        initView();
        initMapView(savedInstanceState);
        // initData only starts the trace request; the geocoding and drawing that follow wait for
        // its reply in mHandler.
        initData();
        setClickEvent();
    }

    private void initTitle() {
        new TitleBarUtils(this).setLeftImageRes(R.mipmap.back_left_white)
                .setMiddleTitleText("行车轨迹")
                .setLeftImageListener(this);
    }

    private void initMapView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.routepath_mapview);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        UiSettings uiSettings=   mAMap.getUiSettings();
        // The layout map stays fixed: no scrolling, no zoom gestures and no zoom buttons.
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.routepath_scrollview);
        mExceptionDesEt = (EditText) findViewById(R.id.routepath_detaildes_et);
        mExceptionDesNumTV = (TextView) findViewById(R.id.routepath_exception_number_tv);
        mSubmitTV = (TextView) findViewById(R.id.routepath_submit_tv);
        mUploadIV = (ImageView) findViewById(R.id.routepath_upload_iv);
        mSituationPic = (ImageView) findViewById(R.id.routepath_situation_pic_iv);

    }

    private void initData() {
        mTaskId = getIntent().getStringExtra("taskId");
        checkRunningTrace();
    }

    /**
     * 初始化地图
     */
    private void loadData(LatLng latLng) {
        // This camera, centred on the start point at zoom 12 with bearing 100 and tilt 30, is only
        // the fragment's initial view; initTraceData later moves it to fit the whole trace.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng).zoom(12).bearing(100).tilt(30).build();
        AMapOptions aMapOptions = new AMapOptions();
        aMapOptions.camera(cameraPosition);
        // The null check keeps a second call from adding another fragment under the same tag;
        // commit is asynchronous, so the fragment is not attached when this returns.
        if (mAMapFragment == null) {
            mAMapFragment = SupportMapFragment.newInstance(aMapOptions);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.routepath_container, mAMapFragment, MAP_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

    }

    private void initGeoCodeSerach() {
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
        // The geocoder has to exist before getLatlng uses it; only the start address is queried
        // here, and the end query is sent from onGeocodeSearched.
        getLatlng(mTraceInfoBean.fromAddr);
    }

    /**
     * This runs only once both ends are resolved and nodeList is non-null. It draws one segment
     * from start through each node, skipping a point equal to the one before, then a closing
     * segment to the end point unless the last point is the end already. It also grows the
     * bounds to cover every point, so the camera fits the whole trace.
     */
    private void initTraceData() {
        // The fragment's map exists only once the fragment has been added and laid out, so it is
        // fetched here rather than when the fragment was created.
        getSupportFragmentManager().executePendingTransactions();
        mAMapFragmentMap = mAMapFragment.getMap();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(mStartLatLng);
        oldData = mStartLatLng;
        // Example: start A, nodes A, B, B, C and end C. The first A and the second B are skipped,
        // so A-B and B-C are drawn, and since C equals the end no closing segment is added: two
        // segments and bounds covering A, B and C.
        for (int i = 0; i < mNodeList.size(); i++) {
            RunningTraceResultBean.TraceInfoBean.LatLngBean  latLngBean = mNodeList.get(i);
            newData = new LatLng(latLngBean.lat, latLngBean.lng);
            if (!newData.equals(oldData)) {
                setUpMap(oldData, newData);
                oldData = newData;
                builder.include(oldData);
            }
        }
        // When nodeList is empty, newData is still null, equals returns false, and a single
        // segment is drawn straight from start to end.
        if (!mEndLatLng.equals(newData)) {
            newData = mEndLatLng;
            setUpMap(oldData, newData);
        }
        builder.include(mEndLatLng);
        LatLngBounds bounds = builder.build();

        // The 5 is the padding in pixels left around the fitted bounds.
        mAMapFragmentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
        UiSettings uiSettings=   mAMapFragmentMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
    }

    /**
     * Each call adds a separate two-point polyline in one fixed colour, so the trace is made of
     * one polyline per pair of consecutive kept points.
     */
    private void setUpMap(LatLng oldLat, LatLng NewLat) {
        mAMapFragmentMap.addPolyline((new PolylineOptions())
                .add(oldLat, NewLat).color(Color.parseColor("#0981F0")));
    }
    private void setClickEvent() {
        mUploadIV.setOnClickListener(this);
        mExceptionDesEt.addTextChangedListener(this);
        mSubmitTV.setOnClickListener(this);
        mSituationPic.setOnClickListener(this);
    }

    @Override
    protected View initSuccessView() {
        return null;
    }

    @Override
    protected void loadData(LoadingListener responseCallback) {

    }

    @Override
    protected void refreshSuccessView() {

    }

    @Override
    public void onClick(View v) {
        // The upload placeholder and the shown photo both open the chooser, so a photo already
        // uploaded can be replaced.
        switch (v.getId()) {
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.routepath_situation_pic_iv:
                setPhoto();
                break;
            case R.id.routepath_upload_iv:
                setPhoto();
                break;
            case R.id.routepath_submit_tv:
                // The stored count is read on every press; with counts 0, 1 and 2 a report is
                // sent, and at 3 or more only the toast is shown.
                if (SesSharedReferences.getUploadExpRouteCount(this)>2) {
                    ToastUtils.shortShowStr(this, "最多只能提交三次");
                    return;
                }else{
                    // The description is trimmed first, so text made only of spaces counts as
                    // empty.
                    String exceptionDes = mExceptionDesEt.getText().toString().trim();
                    if (TextUtils.isEmpty(exceptionDes)) {
                        ToastUtils.shortShowStr(this, "请输入异常描述");
                        return;
                    }else{
                        uploadExceptionRoute(exceptionDes);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询当前任务的行车轨迹
     */
    private void checkRunningTrace() {
        // The reply comes back to mHandler as RUNNING_TRACE_SUC_CODE with a TraceInfoBean in
        // msg.obj.
        mDao.checkRunningTrace(mTaskId, mHandler);
    }
    /**
     * 提交异常路线
     */
    private void uploadExceptionRoute(String description) {
        // mExceptionPicOne is null when no photo was uploaded; success comes back as
        // UPLOAD_ROUTE_SUC.
        mDao.exceptionRoute(mTaskId, description, mExceptionPicOne, mHandler);
    }

    /**
     * 选择图片
     */
    private void setPhoto() {
        // A new helper is built on every call and anchored to the submit view; the callback
        // dismisses it after starting either picker.
        mPopupHelper = new SelectPopupHelper(this, mSubmitTV, R.string.pictrue, R.string.camera, R.string.cancel, 0);// 第0个分隔线
        mPopupHelper.setCallBack(new PhotoCallBack() {
            @Override
            public void photoValue(int choice) {
                switch (choice) {
                    case 1:
                        getPhotoByLocal();// 从相册中选择
                        mPopupHelper.dismiss();
                        break;
                    case 2:
                        createPicture();// 通过系统camera拍摄照片
                        mPopupHelper.dismiss();
                        break;
                    case 3:
                        if (mPopupHelper.isShowing()) {
                            mPopupHelper.dismiss();// 隐藏dialog
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 从本地相册中选择图片进行上传，先裁剪
     */
    protected void getPhotoByLocal() {
        getRootDir();
        // 本地
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.TAKE_LOCAL_PICTURE);
    }
    /**
     * 创建图片存放根目录
     */
    private void getRootDir() {
        // The image folder lives under the app's root directory from SDCardUtils and is created
        // when missing.
        File folder = new File(SDCardUtils.getAbsRootDir(this) + File.separator + "cretifyImage");
        if (!folder.exists()) {
            folder.mkdir();
        }
        mHeadImageUri = Uri.parse("file://" + SDCardUtils.getAbsRootDir(this) + File.separator + "cretifyImage" + File.separator + "cretify" + ".jpg");

    }
    /**
     * 拍照后保存图片至特定路径下
     */
    protected void createPicture() {
        getRootDir();
        // 调用系统相机
        Intent intentFromCapture = new Intent();
        intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the image to mHeadImageUri instead of returning it
        // in the result intent, which is why the TAKE_PHOTO branch reads that URI.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mHeadImageUri);
        startActivityForResult(intentFromCapture, Constants.TAKE_PHOTO);
    }
    public void startPhotoZoom(Uri uri) {
        if (uri != null) {
            mUri = uri;
            // A null URI is ignored; without permission the request is made and the method
            // returns, leaving mUri set for readTheContacts.
            if (!weHavePermissionToReadContacts()) {
                requestReadContactsPermissionFirst();
                return;
            }
            readTheContacts();
        }
    }

    @Override
    protected void readTheContacts() {
        // CommonUtils turns the URI into a file path, which ClipViewActivity receives under the
        // key value.
        mUrl = CommonUtils.getPath(this, mUri);
        gotoClipViewActivity(mUrl);
    }
    /**
     * 跳转到图片裁剪类
     * @param fileName
     */
    private void gotoClipViewActivity(String fileName) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", fileName);
        startActivityForResult(intent, Constants.CLIP_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.TAKE_LOCAL_PICTURE) {
                // A gallery result carries the picked image's URI in the data intent.
                startPhotoZoom(data.getData());
            }

            // Before uploading, this branch checks the network and shows the network-error toast
            // when none is available.
            if (requestCode == Constants.TAKE_LOCAL_PICTURE_CROP) {
                if (!Utils.isNetworkAvailable(this)) {
                    ToastUtils.shortShowStr(Constants.NET_ERROR);
                } else {
                    disPlayImg(mLogo);
                }
            }
            if (requestCode == Constants.TAKE_PHOTO) {
                startPhotoZoom(mHeadImageUri);
            }

            // ClipViewActivity returns the clipped image path under value, and it is uploaded at
            // once.
            if (requestCode == Constants.CLIP_CODE) {
                mLogo = data.getStringExtra("value");
                disPlayImg(mLogo);
            }
        }
    }

    protected void disPlayImg(String path) {
        // 显示加载dialog
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog(this);
        }
        // The dialog is created once and reused; only the reply handlers in mHandler dismiss it.
        mLoadingDialog.show();
        mLoadingDialog.setLoadMessage("加载图片中...");
        upLoadHeadImg(path);
    }

    void upLoadHeadImg(String path) {
        // The reply reaches mHandler as RESULT_SUC_UPLOAD_CODE with JSON text in msg.obj, or as
        // RESULT_EXEPTION_CODE.
        mInfoDao.uploadFile(SesSharedReferences.getUserId(this), "images", "company", path, mHandler);
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            UpLoadImgResult upLoadImgResult;
            // 页面已关闭时不再处理迟到的结果
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                // 图片上传结果
                case Constants.RESULT_SUC_UPLOAD_CODE:
                    // msg.obj is the raw JSON string from the upload, parsed here into
                    // UpLoadImgResult.
                    upLoadImgResult = mGson.fromJson((String) msg.obj, UpLoadImgResult.class);
                    // Only retCode_ok counts as success; any other code dismisses the dialog and
                    // shows the failure toast.
                    if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(Constants.retCode_ok)) {
                        mLoadingDialog.dismiss();
                        mLogo = upLoadImgResult.getResult().getFileUrl();
                        // An empty URL leaves the placeholder visible and mExceptionPicOne
                        // unchanged.
                        if (!StringUtils.isEmpty(mLogo)) {
                            mExceptionPicOne = mLogo;
                            mUploadIV.setVisibility(View.GONE);
                            mSituationPic.setVisibility(View.VISIBLE);
                            DisPlayImgHelper.displayImg(RoutePathActivity.this, mSituationPic, mLogo);

                        }
                    } else {
                        mLoadingDialog.dismiss();
                        ToastUtils.shortShowStr(RoutePathActivity.this, "图片上传失败");
                    }
                    break;

                // 图片上传失败
                case Constants.RESULT_EXEPTION_CODE:
                    mLoadingDialog.dismiss();
                    break;
                // 异常路线提交成功
                case Constants.UPLOAD_ROUTE_SUC:
                    ToastUtils.shortShowStr(RoutePathActivity.this, "上传成功");
                    // The stored count is read back, incremented and saved, so a stored 1 becomes
                    // 2, and then the screen closes.
                    count = SesSharedReferences.getUploadExpRouteCount(RoutePathActivity.this);
                    SesSharedReferences.setUploadExpRouteCount(RoutePathActivity.this,++count);
                    LogUtils.e("count"+count);
                    finish();
                    break;
                // 行车轨迹查询结果
                case Constants.RUNNING_TRACE_SUC_CODE:
                    mTraceInfoBean = (RunningTraceResultBean.TraceInfoBean) msg.obj;
                    if (mTraceInfoBean != null) {
                        // A null bean stops the chain: no geocoding, no map fragment and no trace.
                        initGeoCodeSerach();
                    }
                    break;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts characters as typed; for example, 42 characters shows "42/500".
        mExceptionDesNumTV.setText(s.length() + "/500");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Any code other than 1000, or an empty address list, only shows the code in a toast, and
        // checkIndex does not advance, so after a failed start lookup the end address is never
        // requested.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used, even when the geocoder returns several.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LogUtils.e(address.getFormatAddress());
                LatLonPoint latLonPoint = address.getLatLonPoint();
                if (checkIndex == 0) {
                    mStartLatLng = AmapUtil.convertToLatLng(latLonPoint);
                    loadData(mStartLatLng);
                    LogUtils.e(mStartLatLng.toString());
                } else if (checkIndex == 1) {
                    mEndLatLng = AmapUtil.convertToLatLng(latLonPoint);
                    LogUtils.e(mEndLatLng.toString());
                    mNodeList = mTraceInfoBean.nodeList;
                    if (mNodeList != null) {
                        initTraceData();
                    }
                }
                // The end address is requested only after the start address has been resolved.
                // This ordering guarantees that mStartLatLng and the map fragment exist before
                // initTraceData runs, which then takes the fragment's map. When checkIndex reaches 2
                // or more, no further query is sent.
                checkIndex++;
                if (checkIndex == 1) {
                    getLatlng(mTraceInfoBean.toAddr);
                }
            } else {
                ToastUtils.shortShowStr(this, rCode + "");
            }
        } else {
            ToastUtils.shortShowStr(this, rCode + "");
        }
    }

    public void getLatlng(String address) {
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(address, address);
        // The result is delivered asynchronously to onGeocodeSearched through the listener set in
        // initGeoCodeSerach.
        mGeocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView gets each lifecycle call from the activity, here and in onResume, onPause
        // and onSaveInstanceState, so it can manage its own map resources.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the MapView's state in the bundle that initMapView later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }
}
