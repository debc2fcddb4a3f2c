/*
 * Collects and shows a driver's certification: name, phone and ID number plus up to seven document
 * photos. If Constants.certifyInfoBean is set, refreshSuccessView fills the form from it and locks
 * it, and the title's right text unlocks it again. Tapping a photo slot records the slot in
 * selectIndex and offers gallery or camera. The picture then goes through onActivityResult,
 * startPhotoZoom and ClipViewActivity, and disPlayImg uploads it. mHandler stores the returned URL
 * in the field that selectIndex picks, and submit checks the required fields before
 * saveCertifyInfo sends them all.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.activitys.ClipViewActivity;
import com.selrarix.DCBDriver.bean.CertifyInfoBean;
import com.selrarix.DCBDriver.bean.CommonResultBean;
import com.selrarix.DCBDriver.bean.UpLoadImgResult;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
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
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CretifyInfoActivity extends BaseActivty implements View.OnClickListener{

    /**
     * Root of the inflated layout; setPhoto also passes it to the popup helper.
     */
    private View mCretifyInfoView;
    /**
     * Placeholder "add" rows that are shown while a slot has no picture; they are hidden once an
     * image fills the slot.
     */
    private RelativeLayout mFrontIdNumberRl,mSideIdNumberRl,mDriverLicenseRl,mVehicleDriverLicenseRl,mCarInsurerRl,mTaixLicRl,mQualitifyRl;
    private ImageView mFrontIdNumberIV,mSideIdNumberIV; //身份证正反面照
    private ImageView mDriverLicenseIV,mCarInsurerIV;// 驾驶证，车辆保险单

    private ImageView mTaixLicIV;//营运证上传
    private ImageView mQualitifyIV;// 从业资格证上传

    /**
     * Server URLs of the uploaded pictures, filled from the saved bean or from upload results, and
     * sent as they are by saveCertifyInfo.
     */
    private String mVehicleLicPic,mCarPic,mIdCardFront,mIdCardBack,mDrivingLicPic,mOperationLicPic,mPractiseLicPic;// 机动车辆行驶证 // 车辆保险单 //身份证正面//身份证反面//驾驶证照片//营运证//从业资格证
    private ImageView mVehicleDriverLicenseIV;// 机动车行驶证上传

    /**
     * Photo slot picked by the last tap, from 1 to 7, mapped in onClick; it is read only when an
     * upload result arrives.
     */
    private int selectIndex;
    private EditText mDriverName,mTelNumber,mIdNumber;// 司机姓名，手机号码，身份证号码

    /**
     * Trimmed form values, taken from certifyInfoBean when it is shown and from the EditTexts on
     * submit.
     */
    private String mGetDriverName,mGetIdNumber,mGetTelNumber;

    private SelectPopupHelper mPopupHelper;
    private Uri mHeadImageUri;
    /**
     * Picture URI kept by startPhotoZoom so that readTheContacts can still reach it after the
     * permission step.
     */
    private Uri mUri;
    private String mUrl;
    /**
     * Holds the local cropped path until an upload succeeds, then the server URL that mHandler
     * copies into a slot field.
     */
    private String mLogo;
    /**
     * Created in loadData; disPlayImg and mHandler use it without a null check, so loadData must
     * have run before any upload.
     */
    private CustomProgressDialog mDialog;
    private Gson mGson = new Gson();
    private TextView mEnsureCommit;// 确认提交

    private DriverInfoDao mInfoDao = new DriverInfoDao();


    /**
     * Inflates the form and looks up every row, image and input; click listeners are attached
     * later by setClickEvent.
     */
    @Override
    protected View initSuccessView() {
        mCretifyInfoView = View.inflate(this, R.layout.mine_activity_certify_info, null);
        //init title
        initTitle(mCretifyInfoView);
        //find rl,iv and tv
        mFrontIdNumberRl = (RelativeLayout) mCretifyInfoView.findViewById(R.id.certifyinfo_add_front_id_number_rl);
        mSideIdNumberRl = (RelativeLayout) mCretifyInfoView.findViewById(R.id.certifyinfo_add_side_id_number_rl);
        //驾驶证
        mDriverLicenseRl = (RelativeLayout) mCretifyInfoView.findViewById(R.id.certifyinfo_add_drivers_license_rl);
        //营运证
        mTaixLicRl = (RelativeLayout) mCretifyInfoView.findViewById(R.id.certifyinfo_add_taix_license_rl);
        //从业资格证
        mQualitifyRl= (RelativeLayout) mCretifyInfoView.findViewById(R.id.certifyinfo_add_qualitify_rl);
        //车辆行驶证
        mVehicleDriverLicenseRl = (RelativeLayout) mCretifyInfoView.findViewById(R.id.certifyinfo_add_vehicle_drivers_license_rl);
        // 车辆保险单
        mCarInsurerRl = (RelativeLayout) mCretifyInfoView.findViewById(R.id.certifyinfo_add_car_insurer_rl);
        //正反面身份证
        mFrontIdNumberIV = (ImageView) mCretifyInfoView.findViewById(R.id.certifyinfo_id_number_front_photo_iv);
        mSideIdNumberIV = (ImageView) mCretifyInfoView.findViewById(R.id.certifyinfo_add_id_number_side_photo_iv);
        //驾驶证
        mDriverLicenseIV = (ImageView) mCretifyInfoView.findViewById(R.id.certifyinfo_drivers_license_iv);
        //营运证
        mTaixLicIV = (ImageView) mCretifyInfoView.findViewById(R.id.certifyinfo_taix_license_iv);
        // 从业资格证
        mQualitifyIV= (ImageView) mCretifyInfoView.findViewById(R.id.certifyinfo_qualitify_iv);

        // 行驶证
        mVehicleDriverLicenseIV = (ImageView) mCretifyInfoView.findViewById(R.id.certifyinfo_vehicle_drivers_license_iv);
        // 车辆保险单
        mCarInsurerIV = (ImageView) mCretifyInfoView.findViewById(R.id.certifyinfo_car_insurer_iv);
        mEnsureCommit = (TextView) mCretifyInfoView.findViewById(R.id.certifyinfo_ensure_commit);

        //司机姓名，手机号码,身份证号码
        mDriverName = (EditText) mCretifyInfoView.findViewById(R.id.certifyinfo_driver_name_et);
        mTelNumber = (EditText) mCretifyInfoView.findViewById(R.id.certifyinfo_tel_et);
        mIdNumber = (EditText) mCretifyInfoView.findViewById(R.id.certifyinfo_id_number_et);
        return mCretifyInfoView;

    }

    /**
     * The left image and right text report to onClick, whose title_left_imageview case closes the
     * screen and whose title_right_textview case unlocks the form for editing.
     */
    private void initTitle(View cretifyInfoView) {
        TitleBarUtils titleBarUtils = new TitleBarUtils(cretifyInfoView);
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("认证信息")
                .setRightText("编辑")
                .setRightTextListener(this);

    }

    /**
     * Nothing is fetched here: success is reported at once with null, and the form data comes from
     * Constants.certifyInfoBean instead.
     */
    @Override
    protected void loadData(LoadingListener listener) {
        listener.onSuccess(null);
        //init dialog when call success
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(CretifyInfoActivity.this);
        }
    }

    @Override
    protected void refreshSuccessView() {

        // A saved certification opens the screen read-only: the submit button turns gray and
        // disabled, the text fields stop taking focus and the image views stop taking clicks.
        if (Constants.certifyInfoBean!=null){
            mEnsureCommit.setBackgroundResource(R.drawable.common_corner_bg_gray);
            mEnsureCommit.setEnabled(false);
            //禁止获取焦点
            mDriverName.setFocusable(false);
            mTelNumber.setFocusable(false);
            mIdNumber.setFocusable(false);
            mFrontIdNumberIV.setEnabled(false);
            mSideIdNumberIV.setEnabled(false);
            mCarInsurerIV.setEnabled(false);
            mVehicleDriverLicenseIV.setEnabled(false);
            mDriverLicenseIV.setEnabled(false);
            mTaixLicIV.setEnabled(false);
            mQualitifyIV.setEnabled(false);

            initData();
        }

        // Listeners are attached in both modes; in read-only mode the disabled views ignore taps
        // until the right title text re-enables them.
        setClickEvent();
    }

    // show cetify info
    private void initData() {
        // Copies the bean into the fields so that a later submit resends the same URLs unless a
        // slot is replaced.
        if (Constants.certifyInfoBean!=null){
            CertifyInfoBean certifyInfoBean = Constants.certifyInfoBean;
            mGetDriverName = certifyInfoBean.name;
            mGetIdNumber = certifyInfoBean.idCard;
            mGetTelNumber = certifyInfoBean.mobilePhone;

            mVehicleLicPic = certifyInfoBean.vehicleLicPic;
            mDrivingLicPic = certifyInfoBean.drivingLicPic;
            mIdCardFront = certifyInfoBean.idCardFront;
            mIdCardBack = certifyInfoBean.idCardBack;
            mCarPic = certifyInfoBean.carPolicyPic;
            mOperationLicPic = certifyInfoBean.operationLicPic;
            mPractiseLicPic = certifyInfoBean.practiseLicPic;

            mDriverName.setText(mGetDriverName);
            mTelNumber.setText(mGetTelNumber);
            mIdNumber.setText(mGetIdNumber);

            // The five always-required slots swap their add rows for image views here, so a
            // missing URL still leaves an image view with the placeholder.
            mFrontIdNumberRl.setVisibility(View.GONE);
            mSideIdNumberRl.setVisibility(View.GONE);
            mDriverLicenseRl.setVisibility(View.GONE);
            mVehicleDriverLicenseRl.setVisibility(View.GONE);
            mCarInsurerRl.setVisibility(View.GONE);
            mFrontIdNumberIV.setVisibility(View.VISIBLE);
            mSideIdNumberIV.setVisibility(View.VISIBLE);
            mCarInsurerIV.setVisibility(View.VISIBLE);
            mVehicleDriverLicenseIV.setVisibility(View.VISIBLE);
            mDriverLicenseIV.setVisibility(View.VISIBLE);

            Picasso.with(this).load(mIdCardFront).placeholder(R.mipmap.gerenxinxi_touxiang).into(mFrontIdNumberIV);
            Picasso.with(this).load(mIdCardBack).placeholder(R.mipmap.gerenxinxi_touxiang).into(mSideIdNumberIV);
            // An empty insurance URL loads the placeholder resource directly instead of requesting
            // a URL.
            if (TextUtils.isEmpty(mCarPic)){
                Picasso.with(this).load(R.mipmap.gerenxinxi_touxiang).into(mCarInsurerIV);
            }else {
                Picasso.with(this).load(mCarPic).placeholder(R.mipmap.gerenxinxi_touxiang).into(mCarInsurerIV);
            }

            Picasso.with(this).load(mVehicleLicPic).placeholder(R.mipmap.gerenxinxi_touxiang).into(mVehicleDriverLicenseIV);
            Picasso.with(this).load(mDrivingLicPic).placeholder(R.mipmap.gerenxinxi_touxiang).into(mDriverLicenseIV);

            // The operation and qualification licenses are optional, so their add rows are hidden
            // only when a URL exists.
            if (!TextUtils.isEmpty(mOperationLicPic)){
                mTaixLicRl.setVisibility(View.GONE);
                mTaixLicIV.setVisibility(View.VISIBLE);
                Picasso.with(this).load(mOperationLicPic).placeholder(R.mipmap.gerenxinxi_touxiang).into(mTaixLicIV);
            }

            if (!TextUtils.isEmpty(mPractiseLicPic)){
                mQualitifyRl.setVisibility(View.GONE);
                mQualitifyIV.setVisibility(View.VISIBLE);
                Picasso.with(this).load(mPractiseLicPic).placeholder(R.mipmap.gerenxinxi_touxiang).into(mQualitifyIV);
            }

            mEnsureCommit.setEnabled(false);
        }
    }

    private void setClickEvent() {
        // Each slot's add row and its image view share one index in onClick, so tapping a picture
        // that is already shown replaces it.
        mFrontIdNumberRl.setOnClickListener(this);
        mSideIdNumberRl.setOnClickListener(this);
        mDriverLicenseRl.setOnClickListener(this);
        mVehicleDriverLicenseRl.setOnClickListener(this);
        mCarInsurerRl.setOnClickListener(this);
        mFrontIdNumberIV.setOnClickListener(this);
        mSideIdNumberIV.setOnClickListener(this);
        mDriverLicenseIV.setOnClickListener(this);
        mVehicleDriverLicenseIV.setOnClickListener(this);
        mCarInsurerIV.setOnClickListener(this);
        mEnsureCommit.setOnClickListener(this);
        mTaixLicRl.setOnClickListener(this);
        mTaixLicIV.setOnClickListener(this);
        mQualitifyRl.setOnClickListener(this);
        mQualitifyIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Slot indexes: 1 vehicle license, 2 ID front, 3 ID back, 4 driving license, 5 car
            // insurance, 6 mTaixLic, 7 mQualitify; mHandler uses the same numbering.
            case R.id.certifyinfo_vehicle_drivers_license_iv:
                selectIndex = 1;
                setPhoto();
                break;
            case R.id.certifyinfo_add_vehicle_drivers_license_rl:
                selectIndex = 1;
                setPhoto();
                break;
            case R.id.certifyinfo_id_number_front_photo_iv:
                selectIndex = 2;
                setPhoto();
                break;
            case R.id.certifyinfo_add_front_id_number_rl:
                selectIndex = 2;
                setPhoto();
                break;
            case R.id.certifyinfo_add_id_number_side_photo_iv:
                selectIndex = 3;
                setPhoto();
                break;
            case R.id.certifyinfo_add_side_id_number_rl:
                selectIndex = 3;
                setPhoto();
                break;
            case R.id.certifyinfo_drivers_license_iv:
                selectIndex = 4;
                setPhoto();
                break;
            case R.id.certifyinfo_add_drivers_license_rl:
                selectIndex = 4;
                setPhoto();
                break;
            case R.id.certifyinfo_car_insurer_iv:
                selectIndex = 5;
                setPhoto();
                break;
            case R.id.certifyinfo_add_car_insurer_rl:
                selectIndex = 5;
                setPhoto();
                break;
            case R.id.certifyinfo_taix_license_iv:
                selectIndex = 6;
                setPhoto();
                break;
            case R.id.certifyinfo_add_taix_license_rl:
                selectIndex = 6;
                setPhoto();
                break;
            case R.id.certifyinfo_qualitify_iv:
                selectIndex = 7;
                setPhoto();
                break;
            case R.id.certifyinfo_add_qualitify_rl:
                selectIndex = 7;
                setPhoto();
                break;
            case R.id.certifyinfo_ensure_commit:

                // Checks run in order and stop at the first gap with a toast. For example, an
                // empty phone number is reported even when the name is set and every picture is
                // missing. Only the operation and qualification photos may stay empty.
                mGetDriverName = mDriverName.getText().toString().trim();
                mGetTelNumber = mTelNumber.getText().toString().trim();
                mGetIdNumber = mIdNumber.getText().toString().trim();

                if (TextUtils.isEmpty(mGetDriverName)){
                    ToastUtils.shortShowStr(this,"请输入司机的姓名");
                    return;
                }
                if (TextUtils.isEmpty(mGetTelNumber)){
                    ToastUtils.shortShowStr(this,"请输入号码");
                    return;
                }
                if (TextUtils.isEmpty(mGetIdNumber)){
                    ToastUtils.shortShowStr(this,"请输入身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(mCarPic)){
                    ToastUtils.shortShowStr(this,"请上传车辆保险单");
                    return;
                }
                if (TextUtils.isEmpty(mVehicleLicPic)){
                    ToastUtils.shortShowStr(this,"请上传机动车行驶证");
                    return;
                }
                if (TextUtils.isEmpty(mDrivingLicPic)){
                    ToastUtils.shortShowStr(this,"请上传驾驶证");
                    return;
                }
                if (TextUtils.isEmpty(mIdCardFront)){
                    ToastUtils.shortShowStr(this,"请上传身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(mIdCardBack)){
                    ToastUtils.shortShowStr(this,"请上传身份证反面");
                    return;
                }

                saveCertifyInfo();
                break;
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                // Unlocks the form. Each requestFocus moves the focus on, so after the three calls
                // the ID number field holds it.
                mEnsureCommit.setBackgroundResource(R.drawable.common_corner_bg_green);
                mEnsureCommit.setEnabled(true);
                //获取焦点
                mDriverName.setFocusable(true);
                mDriverName.setFocusableInTouchMode(true);
                mDriverName.requestFocus();

                mTelNumber.setFocusable(true);
                mTelNumber.setFocusableInTouchMode(true);
                mTelNumber.requestFocus();

                mIdNumber.setFocusable(true);
                mIdNumber.setFocusableInTouchMode(true);
                mIdNumber.requestFocus();
                mFrontIdNumberIV.setEnabled(true);
                mSideIdNumberIV.setEnabled(true);
                mCarInsurerIV.setEnabled(true);
                mVehicleDriverLicenseIV.setEnabled(true);
                mDriverLicenseIV.setEnabled(true);
                mEnsureCommit.setEnabled(true);

                mTaixLicIV.setEnabled(true);
                mQualitifyIV.setEnabled(true);

                break;
        }

    }

    /**
     *
     * 选择相册路径或者直接去拍照
     */
    private void setPhoto() {
        //初始化弹出popupwindow
        mPopupHelper = new SelectPopupHelper(this,mCretifyInfoView,
                R.string.pictrue,R.string.camera,R.string.cancel,0);
        // Choice 1 opens the gallery and 2 the camera, each closing the popup first; 3 only closes
        // it, and only if it is still showing.
        mPopupHelper.setCallBack(new PhotoCallBack() {
            @Override
            public void photoValue(int choice) {
                switch (choice) {
                    //相册
                    case 1:
                        getPhotoByLocal();
                        mPopupHelper.dismiss();
                        break;
                    //拍照
                    case 2:
                        createPicture();
                        mPopupHelper.dismiss();
                        break;
                    //取消按钮
                    case 3:
                        if (mPopupHelper.isShowing()){
                            mPopupHelper.dismiss();
                        }
                        break;
                }
            }

        });


    }

    /**
     * 本地选取图片
     *
     */
    protected void getPhotoByLocal() {
        // Also builds mHeadImageUri, although the gallery result comes back through data.getData()
        // in onActivityResult rather than through that URI.
        getRootDir();
        Intent intent=new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");

        startActivityForResult(intent,
                Constants.TAKE_LOCAL_PICTURE);
    }

    /**
     * 获取Photo_Rootdir
     */
    private void getRootDir() {
        // mkdir creates only this one directory level, so the root returned by SDCardUtils must
        // already exist.
        File file=new File(SDCardUtils.getAbsRootDir(this)+
                File.separator+"cretifyImage");
        if(!file.exists()){
            file.mkdir();
        }
        mHeadImageUri = Uri.parse("file://" +SDCardUtils.getAbsRootDir(this)+File.separator+"cretifyImage"
                              +File.separator+"cretify.jpg");
    }

    /**
     * 拍照选取图片
     *
     */
    protected void createPicture() {
        // The camera writes its image to mHeadImageUri, which is why the TAKE_PHOTO branch of
        // onActivityResult crops that URI rather than reading the returned Intent.
        getRootDir();
        Intent camera = new Intent();//new一个Intent对象取名为camera
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);//Intent对象的action设置为static常量ACTION_IMAGE_CAPTURE(启动到照相机应用)，这是安卓内置的一种常量
        camera.putExtra(MediaStore.EXTRA_OUTPUT, mHeadImageUri);//Intent对象的行为设置MediaStore(获取媒体资源)的行为为EXTRA_OUTPUT(指向Uri对象的常量)，OUTPUT输出；mHeadImageUri 为Uri对象
        startActivityForResult(camera,Constants.TAKE_PHOTO);//跳到照相机，并调用onActivityResult（）照相行为
    }

    /**
     * 开始裁剪图片
     *
     * @param uri
     *            要裁剪的图片的Uri
     */
    public void startPhotoZoom(Uri uri) {
        // A null URI is ignored, so no crop and no upload follow.
        if(uri != null){
            mUri = uri;
            // When weHavePermissionToReadContacts returns true, readTheContacts continues at once;
            // otherwise requestReadContactsPermissionFirst is called instead.
            if(weHavePermissionToReadContacts()){
                readTheContacts();
            } else {
                requestReadContactsPermissionFirst();
            }
        }
    }

    @Override
    protected void readTheContacts() {
        // Turns the saved URI into a path string, which the crop screen receives under the "value"
        // extra.
        mUrl = CommonUtils.getPath(this, mUri);
        gotoClipViewActivity(mUrl);
    }

    /**
       * 跳转到ClipViewActivity 裁剪图片
     */
    private void gotoClipViewActivity(String url){
             // The request code CLIP_CODE routes the cropped result back to onActivityResult,
             // which reads the new path from the same "value" key.
             Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value",url);
        startActivityForResult(intent, Constants.CLIP_CODE);
    }



    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Only RESULT_OK results are acted on; a cancelled pick, shot or crop leaves every slot as
        // it was.
        super.onActivityResult(requestcode, resultcode, data);
        //正常回显返回结果
        if (resultcode==RESULT_OK){
            if(requestcode == Constants.TAKE_LOCAL_PICTURE) {
                // Gallery result: the picked content URI goes to cropping.
                startPhotoZoom(data.getData());
            }
            if(requestcode == Constants.TAKE_LOCAL_PICTURE_CROP) {
                 // Uploads the current mLogo again, but only when the network is available;
                 // otherwise only the network error toast appears.
                 if (!Utils.isNetworkAvailable(this)){
                    ToastUtils.shortShowStr(Constants.NET_ERROR);
                }else{
                    disPlayImg(mLogo);
                }
            }
            if(requestcode == Constants.TAKE_PHOTO) {
                startPhotoZoom(mHeadImageUri);
            }
            if(requestcode==Constants.CLIP_CODE){
                // The cropped path is uploaded straight away; the slot is chosen by whatever
                // selectIndex holds when the result comes back.
                mLogo = data.getStringExtra("value");
                disPlayImg(mLogo);
            }
        }
    }

    /**
      * 显示加载框并上传图片
     */
    protected void disPlayImg(String strUrl) {
        // The dialog stays open until mHandler handles the upload result, and each case there
        // dismisses it.
        mDialog.show();
        mDialog.setLoadMessage("加载图片中...");
        upLoadHeadImg(strUrl);
    }

    /**@param path
     * 上传图片
     */
    void upLoadHeadImg(String path){
        // The result arrives through mHandler as a Message whose what value is
        // RESULT_SUC_UPLOAD_CODE or RESULT_EXEPTION_CODE.
        mInfoDao.uploadFile(SesSharedReferences.getUserId(this),"images","company",path,mHandler);
    }

    void saveCertifyInfo(){
        // Sends every stored value, including the optional license URLs, which may be null when
        // they were never uploaded.
        mInfoDao.saveCertifyInfo(SesSharedReferences.getUserId(this), mGetIdNumber, mGetDriverName, mGetTelNumber,
                mIdCardFront, mIdCardBack, mDrivingLicPic, mVehicleLicPic, mCarPic, mOperationLicPic, mPractiseLicPic, mDrivingLicPic, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                CommonResultBean resultBean = mGson.fromJson(json, CommonResultBean.class);
                // Only an OK retCode records the submission and closes the screen. A refusal or a
                // failed request leaves the form open and says why.
                if (resultBean.getRetCode().equals(Constants.retCode_ok)){
                    // The "isCommitCertifyInfo" flag in SharedPreferences records that a
                    // submission was accepted.
                    SPUtils.putBoolean(CretifyInfoActivity.this,"isCommitCertifyInfo",true);
                    finish();
                } else {
                    ToastUtils.shortShowStr(resultBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request keeps the form open and its values in place, so the user can
                // submit again.
                ToastUtils.shortShowStr(Constants.NET_ERROR);
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * The Handler is created when the activity is constructed, on the main thread, so
     * handleMessage may touch views and the dialog directly.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            //关闭dialog，吐司弹出加载结果
            switch (msg.what) {
                // 上传返回结果
                case Constants.RESULT_SUC_UPLOAD_CODE:
                    // The message carries the raw JSON reply, and Gson parses it into
                    // UpLoadImgResult.
                    String data = (String) msg.obj;
                    UpLoadImgResult upLoadImgResult = mGson.fromJson(data, UpLoadImgResult.class);
                    // A null parse or any retCode other than OK takes the "图片上传失败" branch below.
                    if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(Constants.retCode_ok)) {
                        mDialog.dismiss();
                        // mLogo now switches from the local path to the server URL; an empty URL
                        // stores nothing in any slot, while the dialog is already closed.
                        mLogo = upLoadImgResult.getResult().getFileUrl();

                        if (!StringUtils.isEmpty(mLogo)) {
                            // Each slot stores the URL in its field, hides its add row and shows
                            // the picture in its image view; at most one branch matches.
                            if (selectIndex == 1) {
                                mVehicleLicPic = mLogo;
                                mVehicleDriverLicenseRl.setVisibility(View.GONE);
                                mVehicleDriverLicenseIV.setVisibility(View.VISIBLE);
                                DisPlayImgHelper.displayImg(CretifyInfoActivity.this, mVehicleDriverLicenseIV,
                                        mLogo);
                            }
                            if (selectIndex == 2) {
                                mIdCardFront = mLogo;
                                mFrontIdNumberRl.setVisibility(View.GONE);
                                mFrontIdNumberIV.setVisibility(View.VISIBLE);
                                DisPlayImgHelper.displayImg(CretifyInfoActivity.this, mFrontIdNumberIV, mLogo);
                            }
                            if (selectIndex == 3) {
                                mIdCardBack = mLogo;
                                mSideIdNumberRl.setVisibility(View.GONE);
                                mSideIdNumberIV.setVisibility(View.VISIBLE);
                                DisPlayImgHelper.displayImg(CretifyInfoActivity.this, mSideIdNumberIV, mLogo);
                            }
                            if (selectIndex == 4) {
                                mDrivingLicPic = mLogo;
                                mDriverLicenseRl.setVisibility(View.GONE);
                                mDriverLicenseIV.setVisibility(View.VISIBLE);
                                DisPlayImgHelper.displayImg(CretifyInfoActivity.this, mDriverLicenseIV, mLogo);
                            }
                            if (selectIndex == 5) {
                                mCarPic = mLogo;
                                mCarInsurerRl.setVisibility(View.GONE);
                                mCarInsurerIV.setVisibility(View.VISIBLE);
                                DisPlayImgHelper.displayImg(CretifyInfoActivity.this, mCarInsurerIV, mLogo);
                            }
                            if (selectIndex == 6) {
                                mOperationLicPic = mLogo;
                                mTaixLicRl.setVisibility(View.GONE);
                                mTaixLicIV.setVisibility(View.VISIBLE);
                                DisPlayImgHelper.displayImg(CretifyInfoActivity.this, mTaixLicIV, mLogo);
                            }
                            if (selectIndex == 7) {
                                mPractiseLicPic = mLogo;
                                mQualitifyRl.setVisibility(View.GONE);
                                mQualitifyIV.setVisibility(View.VISIBLE);
                                DisPlayImgHelper.displayImg(CretifyInfoActivity.this, mQualitifyIV, mLogo);
                            }

                        }
                    } else {
                        mDialog.dismiss();
                        ToastUtils.shortShowStr(CretifyInfoActivity.this, "图片上传失败");
                    }
                    break;
                // 上传失败
                case Constants.RESULT_EXEPTION_CODE:
                    // An upload exception closes the dialog and leaves every slot field as it was.
                    mDialog.dismiss();
                    ToastUtils.shortShowStr(CretifyInfoActivity.this, "加载失败");
                    break;
            }
        }
    };



}
