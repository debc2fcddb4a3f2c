/*
 * Lets a driver attach up to three receipt photos to a task, enter the customer order number,
 * optionally pick an exception type and submit the result. A photo comes from the gallery or the
 * camera, passes the permission check and ClipViewActivity for cropping, and the cropped path is
 * uploaded through DriverInfoDao. The upload result returns to mHandler, which stores the server
 * URL in the slot named by selectIndex. onClick, onActivityResult and mHandler share the three
 * click flags and selectIndex to decide whether a photo replaces a tapped thumbnail or fills the
 * next free slot. Submitting calls TaskDao.uploadWaybill; its success message triggers
 * ensureArrived, whose success message opens AssessActivity and finishes this screen.
 */
package com.selrarix.DCBDriver.activitys.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.ClipViewActivity;
import com.selrarix.DCBDriver.bean.UpLoadImgResult;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.interfaces.PhotoCallBack;
import com.selrarix.DCBDriver.utils.CommonUtils;
import com.selrarix.DCBDriver.utils.DisPlayImgHelper;
import com.selrarix.DCBDriver.utils.SDCardUtils;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SelectPopupHelper;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.CustomPopupWindow;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传回单
 */
public class UploadWaybillActivity extends BaseActivty implements
        View.OnClickListener, TextWatcher {

    private LinearLayout mContainer;
    private ImageView mUploadIV;
    private RelativeLayout mExceptionInfoRl;
    private TextView mExceptionInfoTV;
    private CustomPopupWindow mPopupWindow;
    private TextView mExceptionDesNumTV;
    private EditText mExceptionDesEt;
    private TextView mSubmitTV;
    private GeocodeSearch mGeocodeSearch;

    /**
     * Holds the cropped local path after CLIP_CODE, then the server file URL once an upload
     * succeeds in mHandler.
     */
    private String mLogo;
    /**
     * Picked image URI, kept in a field so readTheContacts can still read it after a permission
     * request.
     */
    private Uri mUri;
    private CustomProgressDialog mLoadingDialog;
    private String mUrl;
    /**
     * File URI the camera writes into, set by getRootDir before either picker starts.
     */
    private Uri mHeadImageUri;
    private SelectPopupHelper mPopupHelper;
    private View mUploadView;
    private ImageView mExceptionPicOne;
    private ImageView mExceptionPicTwo;
    private ImageView mExceptionPicThree;
    private EditText mWaybillNumEt;

    /**
     * A flag is true while a photo for a tapped thumbnail is in progress; any true flag stops
     * onActivityResult from moving selectIndex to the next free slot. Flags are cleared on cancel,
     * on a failed upload, or when their slot is filled.
     */
    private boolean mIsClickOne;
    private boolean mIsClickTwo;
    private boolean mIsClickThree;

    /**
     * Slot 1 to 3 that the next successful upload fills; 0 before any slot is used or after slot
     * one's upload fails.
     */
    private int selectIndex;
    /**
     * Server URLs of the three receipt slots, null until filled; submit requires receiptPic1.
     */
    private String receiptPic1;
    private String receiptPic2;
    private String receiptPic3;
    private String mExceptionType;
    private String mShipperId;
    private String mTaskId;

    private DriverInfoDao mInfoDao = new DriverInfoDao();
    private Gson mGson = new Gson();
    /**
     * Exception labels for the popup; their order matches the type codes "1" to "4" assigned in
     * onClick.
     */
    private List<String> mList = new ArrayList<String>();
    private TaskDao mDao = new TaskDao();

    @Override
    protected View initSuccessView() {
        mUploadView = View.inflate(UploadWaybillActivity.this,
                R.layout.task_activity_uploadwaybill, null);
        initTitle(mUploadView);
        mWaybillNumEt = (EditText) mUploadView.findViewById(R.id.uploadwaybill_number_et);
        mExceptionDesEt = (EditText) mUploadView.findViewById(R.id.uploadwaybill_detaildes_et);
        mContainer = (LinearLayout) mUploadView.findViewById(R.id.uploadwaybill_container_ll);
        mExceptionInfoRl = (RelativeLayout) mUploadView
                .findViewById(R.id.uploadwaybill_exceptioninfo_rl);
        mExceptionInfoTV = (TextView) mUploadView.findViewById(R.id.uploadwaybill_exceptioninfo_tv);
        mExceptionDesNumTV = (TextView) mUploadView
                .findViewById(R.id.uploadwaybill_exception_number_tv);
        mSubmitTV = (TextView) mUploadView.findViewById(R.id.uploadwaybill_submit_tv);
        mUploadIV = (ImageView) mUploadView.findViewById(R.id.uploadwaybill_upload_iv);
        mExceptionPicOne = (ImageView) mUploadView.findViewById(R.id.uploadwaybill_exception_pic_one);
        mExceptionPicTwo = (ImageView) mUploadView.findViewById(R.id.uploadwaybill_exception_pic_two);
        mExceptionPicThree = (ImageView) mUploadView.findViewById(R.id.uploadwaybill_exception_pic_three);
        return mUploadView;
    }

    private void initTitle(View view) {
        new TitleBarUtils(view)
                .setLeftImageRes(R.mipmap.back_left_white).setMiddleTitleText("上传回单")
                .setLeftImageListener(this);
    }

    @Override
    protected void loadData(LoadingListener listener) {
        // Added in the same order as the codes used on submit, so position 1 ("货物损坏") maps to type
        // "2".
        mList.add("包装破损");
        mList.add("货物损坏");
        mList.add("单据丢失");
        mList.add("货物短少");
        Intent intent = getIntent();
        mShipperId = intent.getStringExtra("shipperId");
        mTaskId = intent.getStringExtra("taskId");
        // Nothing is fetched here; success is reported at once with no data.
        listener.onSuccess(null);
    }

    // 成功的ui
    @Override
    protected void refreshSuccessView() {
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        setClickEvent();
        // Only builds the popup; it is shown from onClick when the exception row is tapped.
        showPopupWindow();
    }

    private void showPopupWindow() {
        mPopupWindow = new CustomPopupWindow(this, mList) {

            @Override
            protected void getData(int position) {
                // The label set here is the text the submit branch later compares to choose the
                // exception type.
                mExceptionInfoTV.setText(UploadWaybillActivity.this.mList.get(position));
                mExceptionInfoTV.setTextColor(UIUtils.getResources().getColor(R.color.tv_black));
            }
        };
    }

    private void setClickEvent() {
        mUploadIV.setOnClickListener(this);
        mExceptionInfoRl.setOnClickListener(this);
        mExceptionDesEt.addTextChangedListener(this);
        mSubmitTV.setOnClickListener(this);
        mExceptionPicOne.setOnClickListener(this);
        mExceptionPicTwo.setOnClickListener(this);
        mExceptionPicThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploadwaybill_exception_pic_one: //第一张上传回单
                mIsClickOne = true;
                // Tapping a thumbnail fixes the target slot and sets its flag, so the next photo
                // replaces that slot instead of filling the next free one.
                selectIndex = 1;
                setPhoto();
                break;
            case R.id.uploadwaybill_exception_pic_two: //第二张上传回单
                mIsClickTwo = true;
                selectIndex = 2;
                setPhoto();
                break;
            case R.id.uploadwaybill_exception_pic_three: //第三张上传回单
                mIsClickThree = true;
                selectIndex = 3;
                setPhoto();
                break;
            // The upload button changes neither selectIndex nor the flags; the slot is picked in
            // onActivityResult after cropping.
            case R.id.uploadwaybill_upload_iv: // 上传回单
                setPhoto();
                break;
            case R.id.uploadwaybill_exceptioninfo_rl: // 异常说明
                mPopupWindow.showAtLocation(mExceptionInfoRl, Gravity.BOTTOM,
                        0, 0);
                break;
            case R.id.uploadwaybill_submit_tv: // 提交

                String customNum = mWaybillNumEt.getText().toString().trim();
                if (TextUtils.isEmpty(customNum)) {
                    ToastUtils.shortShowStr(this, "客户单号不能为空");
                    break;
                }
                String exceptionContent = mExceptionInfoTV.getText().toString();
                if (exceptionContent.equals("包装破损")) {
                    mExceptionType = "1";
                } else if (exceptionContent.equals("货物损坏")) {
                    mExceptionType = "2";
                } else if (exceptionContent.equals("单据丢失")) {
                    mExceptionType = "3";
                } else if (exceptionContent.equals("货物短少")) {
                    mExceptionType = "4";
                }
                //第一张必传
                if (receiptPic1 == null) {
                    ToastUtils.shortShowStr(this, "请至少上传一张回单");
                    break;
                }
                String exceptionDes = mExceptionDesEt.getText().toString()
                        .trim();
                // While the row still shows "请选择", the waybill goes up as non-exceptional ("0")
                // with an empty type; otherwise it is sent as "1" with the mapped code, e.g.
                // "单据丢失" gives "3".
                if (exceptionContent.equals("请选择")) {
                    uploadWaybill("0", customNum, "", exceptionDes);
                } else {
                    uploadWaybill("1", customNum, mExceptionType, exceptionDes);
                }
                break;
            case R.id.title_left_imageview:
                finish();
                break;
        }
    }

    private void setPhoto() {
        mPopupHelper = new SelectPopupHelper(this, mUploadView,
                R.string.pictrue, R.string.camera, R.string.cancel, 0);
        mPopupHelper.setCallBack(new PhotoCallBack() {
            @Override
            public void photoValue(int choice) {
                // 1 is the gallery, 2 the camera and 3 cancel.
                switch (choice) {
                    case 1:
                        getPhotoByLocal();
                        mPopupHelper.dismiss();
                        break;
                    case 2:
                        createPicture();
                        mPopupHelper.dismiss();
                        break;
                    case 3:
                        // Cancel clears the flags so a later photo from the upload button goes to
                        // the next free slot; selectIndex itself is left as it is.
                        mIsClickOne = mIsClickTwo = mIsClickThree = false;
                        if (mPopupHelper.isShowing()) {
                            mPopupHelper.dismiss();
                        }
                        break;
                }
            }
        });
    }

    protected void getPhotoByLocal() {
        // Called for the gallery too, so the directory exists; the URI it sets is only used on the
        // camera path.
        getRootDir();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.TAKE_LOCAL_PICTURE);
    }

    private void getRootDir() {
        // mkdir creates one level only, so the root directory returned by SDCardUtils must already
        // exist.
        File file = new File(SDCardUtils.getAbsRootDir(this) + File.separator
                + "waybillImage");
        if (!file.exists()) {
            file.mkdir();
        }
        // Every camera shot uses the same waybill.jpg, so each new photo overwrites the previous
        // one.
        mHeadImageUri = Uri.parse("file://"
                + SDCardUtils.getAbsRootDir(this) + File.separator + "waybillImage" + File.separator
                + "waybill.jpg");
    }

    protected void createPicture() {
        getRootDir();
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes into mHeadImageUri, so the TAKE_PHOTO result reads
        // that URI rather than the returned intent.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, mHeadImageUri);
        startActivityForResult(camera, Constants.TAKE_PHOTO);
    }

    public void startPhotoZoom(Uri uri) {
        // A null URI returns silently and leaves any click flag as it was.
        if (uri != null) {
            mUri = uri;
        } else {
            return;
        }
        // mUri is stored first so readTheContacts works both when called here and after permission
        // is granted.
        if (weHavePermissionToReadContacts()) {
            readTheContacts();
        } else {
            requestReadContactsPermissionFirst();
        }
    }

    @Override
    protected void readTheContacts() {
        // CommonUtils.getPath turns the picked URI into a path string, which ClipViewActivity
        // receives under the key "value".
        mUrl = CommonUtils.getPath(this, mUri);
        gotoClipViewActivity(mUrl);
    }

    private void gotoClipViewActivity(String uri) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", uri);
        startActivityForResult(intent, Constants.CLIP_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result clears the slot flags a thumbnail tap set, so the next photo goes to
        // the next free slot again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.TAKE_LOCAL_PICTURE) {
                // The gallery returns the chosen item in data.getData().
                Uri currImageURI = data.getData();
                startPhotoZoom(currImageURI);
            }
            if (requestCode == Constants.TAKE_LOCAL_PICTURE_CROP) {
                // Without a network the upload is skipped with a toast and the slot is not
                // advanced.
                if (!Utils.isNetworkAvailable(UploadWaybillActivity.this)) {
                    ToastUtils.shortShowStr(Constants.NET_ERROR);
                } else {
                    disPlayImg(mLogo);
                    if (!(mIsClickOne || mIsClickTwo || mIsClickThree)) {
                        //未点选图片时,放到下一个空位
                        if (receiptPic1 != null && receiptPic2 != null) {
                            selectIndex = 2;
                        } else if (receiptPic1 != null) {
                            selectIndex = 1;
                        }
                        selectIndex++;
                    }
                }
            }
            if (requestCode == Constants.TAKE_PHOTO) {
                startPhotoZoom(mHeadImageUri);
            }
            if (requestCode == Constants.CLIP_CODE) {
                // ClipViewActivity hands back the cropped path under "value"; disPlayImg starts
                // the upload, and the slot chosen below is read once the upload result message is
                // handled.
                mLogo = data.getStringExtra("value");
                disPlayImg(mLogo);
                if (!(mIsClickOne || mIsClickTwo || mIsClickThree)) {
                    if (!(mIsClickOne || mIsClickTwo || mIsClickThree)) {
                        //未点选图片时,放到下一个空位
                        if (receiptPic1 != null && receiptPic2 != null) {
                            selectIndex = 2;
                        } else if (receiptPic1 != null) {
                            selectIndex = 1;
                        }
                        selectIndex++;
                    }
                }
            }
        } else {
            mIsClickOne = mIsClickTwo = mIsClickThree = false;
        }
    }

    protected void disPlayImg(String strUrl) {
        // Created lazily on the first picture and reused for later uploads.
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog(this);
        }
        mLoadingDialog.show();
        mLoadingDialog.setLoadMessage("加载图片中...");
        // Nothing is shown on screen yet; the thumbnail appears only when the server URL comes
        // back through mHandler.
        upLoadHeadImg(strUrl);
    }

    void upLoadHeadImg(String imagePath) {
        String userId = SesSharedReferences.getUserId(this);
        // The result, success or failure, arrives as a message on mHandler.
        mInfoDao.uploadFile(userId, "images", "company", imagePath, mHandler);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only updates the counter, e.g. 12 characters shows "12/500"; no limit is enforced here.
        mExceptionDesNumTV.setText(s.length() + "/500");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void uploadWaybill(String isException, String customNum, String exceptionType, String exceptionDes) {
        mDao.uploadWaybill(mTaskId, customNum, receiptPic1, receiptPic2, receiptPic3,
                isException, exceptionType, exceptionDes, mHandler);
    }

    private void ensureArrived() {
        String driverId = SesSharedReferences.getUserId(this);
        // Called only after the waybill upload has succeeded, so arrival is confirmed after the
        // receipt is stored.
        mDao.ensureArrived(driverId, mTaskId, mHandler);
    }

    /**
     * Created by a field initializer, so it binds to the thread that constructs the activity, and
     * handleMessage runs there and can touch the views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESULT_EMPTY_CODE:
                    // An empty result only closes the dialog; the slot and the flags are left
                    // unchanged.
                    mLoadingDialog.dismiss();
                    break;
                case Constants.RESULT_EXEPTION_CODE: // 加载失败,回退选中位置
                    // Rolls the slot back by one and clears its flag; e.g. a first upload that
                    // fails takes selectIndex from 1 to 0, so the next photo again goes to slot
                    // one.
                    if (selectIndex == 1) {
                        mIsClickOne = false;
                        selectIndex = 0;
                    } else if (selectIndex == 2) {
                        mIsClickTwo = false;
                        selectIndex = 1;
                    } else if (selectIndex == 3) {
                        mIsClickThree = false;
                        selectIndex = 2;
                    }

                    mLoadingDialog.dismiss();
                    ToastUtils.shortShowStr(UploadWaybillActivity.this, "加载失败");
                    break;
                case Constants.RESULT_SUC_UPLOAD_CODE: // 图片上传结果
                    UpLoadImgResult upLoadImgResult = mGson
                            .fromJson((String) msg.obj, UpLoadImgResult.class);
                    if (upLoadImgResult != null
                            && upLoadImgResult.getRetCode().equals(
                            Constants.retCode_ok)) {
                        mLoadingDialog.dismiss();

                        // From here on mLogo holds the server URL rather than the local path.
                        mLogo = upLoadImgResult.getResult().getFileUrl();
                        // An empty URL stores nothing and shows no toast; the dialog is already
                        // closed.
                        if (!StringUtils.isEmpty(mLogo)) {
                            //第一张
                            if (selectIndex == 1) {
                                mExceptionPicOne.setVisibility(View.VISIBLE);
                                receiptPic1 = mLogo;
                                DisPlayImgHelper.displayImg(UploadWaybillActivity.this,
                                        mExceptionPicOne, mLogo);
                                mIsClickOne = false;
                            }
                            //第二张
                            if (selectIndex == 2) {
                                mExceptionPicTwo.setVisibility(View.VISIBLE);
                                receiptPic2 = mLogo;
                                DisPlayImgHelper.displayImg(UploadWaybillActivity.this,
                                        mExceptionPicTwo, mLogo);
                                mIsClickTwo = false;
                            }
                            //第三张
                            if (selectIndex == 3) {
                                // Filling slot three hides the upload button, so further photos
                                // can only replace a tapped thumbnail.
                                mUploadIV.setVisibility(View.GONE);
                                mExceptionPicThree.setVisibility(View.VISIBLE);
                                receiptPic3 = mLogo;
                                DisPlayImgHelper.displayImg(UploadWaybillActivity.this,
                                        mExceptionPicThree, mLogo);
                                mIsClickThree = false;
                            }
                        }
                    } else {
                        // A rejected or unparsable response rolls back the slot the same way as a
                        // load failure.
                        if (selectIndex == 1) {
                            mIsClickOne = false;
                            selectIndex = 0;
                        } else if (selectIndex == 2) {
                            mIsClickTwo = false;
                            selectIndex = 1;
                        } else if (selectIndex == 3) {
                            mIsClickThree = false;
                            selectIndex = 2;
                        }
                        mLoadingDialog.dismiss();
                        ToastUtils.shortShowStr(UploadWaybillActivity.this, "图片上传失败");
                    }
                    break;
                // Message 525 ends this screen: it clears the value stored under the user id,
                // resets the upload count to 0, broadcasts Constants.ENSURE_ARRIVERD and opens the
                // assessment screen with the same shipper and task ids.
                case Constants.ENSURE_ARRIVERD_SUC_CODE:
                    // Writes null under the current user id as the key.
                    SPUtils.putString(UploadWaybillActivity.this,
                            SesSharedReferences.getUserId(UploadWaybillActivity.this), null);
                    SesSharedReferences
                            .setUploadExpRouteCount(UploadWaybillActivity.this, 0);
                    Intent arrivedIntent = new Intent(
                            Constants.ENSURE_ARRIVERD);
                    sendBroadcast(arrivedIntent);
                    Intent intent = new Intent(UploadWaybillActivity.this,
                            AssessActivity.class);
                    intent.putExtra("shipperId", mShipperId);
                    intent.putExtra("taskId", mTaskId);
                    startActivity(intent);
                    finish();
                    break;
                case Constants.UPLOAD_WAYBILL_SUC_CODE:
                    // A stored waybill is followed by the arrival confirmation, whose success
                    // message ends this screen.
                    ensureArrived();
                    break;
            }
        }
    };
}
