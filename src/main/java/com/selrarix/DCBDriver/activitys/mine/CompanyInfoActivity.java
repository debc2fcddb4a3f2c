/*
 * Edits a driver's company details: the company name, the address and two document photos, a road
 * permit and a business licence. The fields start from a DriverInfoBean passed in the
 * "company_info" extra. Tapping either photo slot records which slot is active in selectIndex and
 * lets the user pick a gallery image or take a camera shot. The chosen file goes to
 * ClipViewActivity for cropping, then DriverInfoDao uploads the cropped file, and mHandler stores
 * the returned URL in the active slot. The confirm button hands all four values back to the caller
 * as the activity result.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.content.Intent;
import android.net.Uri;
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
import com.selrarix.DCBDriver.bean.DriverInfoBean;
import com.selrarix.DCBDriver.bean.UpLoadImgResult;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dialog.CustomProgressDialog;
import com.selrarix.DCBDriver.interfaces.PhotoCallBack;
import com.selrarix.DCBDriver.utils.CommonUtils;
import com.selrarix.DCBDriver.utils.DisPlayImgHelper;
import com.selrarix.DCBDriver.utils.SDCardUtils;
import com.selrarix.DCBDriver.utils.SelectPopupHelper;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.XClearEditText;
import com.google.gson.Gson;

import java.io.File;

public class CompanyInfoActivity extends BaseActivty implements View.OnClickListener{

    /**所属公司名称*/
    private XClearEditText mCompanyName;
    /**所属公司地址*/
    private XClearEditText mAddress;
    /**上传道路许可证位置*/
    private RelativeLayout mPermitRl;
    /** 上传道路许可证*/
    private ImageView mPermitIV;
    /**上传营业执照位置*/
    private RelativeLayout mLicenceRl;
    /**上传营业执照*/
    private ImageView mLicenceIV;
    /**确定*/
    private TextView mEnsure;
    private View mCompanyInfoView;
    private SelectPopupHelper mPopupHelper;
    /**选择相片*/
    private int selectIndex ;
    /**
     * Fixed file that the camera writes into, companyImage/company.jpg under the SDCardUtils root
     * dir. getRootDir sets it before either picker starts, so every capture replaces the previous
     * one.
     */
    private Uri mHeadImageUri ;
    /**
     * Uri of the picked or captured image, kept so readTheContacts can turn it into a file path
     * after the permission step.
     */
    private Uri mUri ;
    private CustomProgressDialog mLoadingDialog ;
    private String mUrl ;
    /**
     * Holds the cropped file path while the upload runs, then is overwritten with the server file
     * URL when the upload succeeds.
     */
    private String mLogo ;
    Gson gson = new Gson();
    /**道路经营许可证*/
    private String mPermitUrl;
    /**营业执照*/
    private String mLicPicUrl;

    /**
     * Company data passed in by the caller. When the "company_info" extra is absent this is null,
     * the fields start empty and both photo slots keep their layout visibility.
     */
    private DriverInfoBean bean;
    private DriverInfoDao mInfoDao = new DriverInfoDao();

    /**
     * Receives the upload outcome from DriverInfoDao.uploadFile and ignores other message codes.
     * selectIndex is read when the reply arrives, not when the upload started, so the URL goes to
     * whichever slot was tapped last.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESULT_EXEPTION_CODE:
                    // 上传图片失败
                    mLoadingDialog.dismiss();
                    ToastUtils.shortShowStr(CompanyInfoActivity.this, "加载失败");
                    break;
                case Constants.RESULT_SUC_UPLOAD_CODE:
                    // 上传图片成功
                    UpLoadImgResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgResult.class);
                    if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(Constants.retCode_ok)) {
                        mLoadingDialog.dismiss();
                        mLogo = upLoadImgResult.getResult().getFileUrl();
                        // A successful reply with an empty file URL leaves both slots unchanged
                        // and shows no message.
                        if (!StringUtils.isEmpty(mLogo)){
                            // Slot 1 is the road permit and slot 2 the business licence. Hiding
                            // the placeholder and showing the image marks the slot as filled, and
                            // the image view keeps its own click listener, so tapping it replaces
                            // the photo.
                            if (selectIndex ==1){
                                mPermitUrl = mLogo;
                                mPermitIV.setVisibility(View.VISIBLE);
                                mPermitRl.setVisibility(View.GONE);
                                DisPlayImgHelper.displayImg(CompanyInfoActivity.this , mPermitIV ,mLogo);
                            }
                            if (selectIndex ==2){
                                mLicPicUrl = mLogo;
                                mLicenceIV.setVisibility(View.VISIBLE);
                                mLicenceRl.setVisibility(View.GONE);
                                DisPlayImgHelper.displayImg(CompanyInfoActivity.this , mLicenceIV ,mLogo);
                            }
                        }
                    } else {
                        mLoadingDialog.dismiss();
                        ToastUtils.shortShowStr(CompanyInfoActivity.this, "图片上传失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected View initSuccessView() {
        mCompanyInfoView = View.inflate(this , R.layout.mine_activity_company_info , null);
        initTitle(mCompanyInfoView);
        // Must run before the prefill block below, because it is what sets bean.
        getPreData();
        mCompanyName = (XClearEditText) mCompanyInfoView.findViewById(R.id.companyinfo_company_name_et);
        mAddress = (XClearEditText) mCompanyInfoView.findViewById(R.id.companyinfo_address_et);
        mPermitRl = (RelativeLayout) mCompanyInfoView.findViewById(R.id.companyinfo_permit_rl);
        mLicenceRl = (RelativeLayout) mCompanyInfoView.findViewById(R.id.companyinfo_business_licence_rl);
        mPermitIV = (ImageView) mCompanyInfoView.findViewById(R.id.companyinfo_permit_iv);
        mLicenceIV = (ImageView) mCompanyInfoView.findViewById(R.id.companyinfo_business_licence_iv);
        mEnsure = (TextView) mCompanyInfoView.findViewById(R.id.companyinfo_ensure);
        
        // Each photo slot shows either the image view with its stored URL or the empty placeholder
        // layout. An empty URL keeps the placeholder, and the confirm check rejects it until an
        // upload succeeds.
        if (bean!=null){
            mCompanyName.setText(bean.getCompanyName());
            mAddress.setText(bean.getCompanyAddr());
            DisPlayImgHelper.displayImg(this,mPermitIV,bean.getTaxRegCertPic());
            DisPlayImgHelper.displayImg(this,mLicenceIV,bean.getBizLicPic());
            mPermitUrl = bean.getTaxRegCertPic();
            if (!TextUtils.isEmpty(mPermitUrl)){
                mPermitRl.setVisibility(View.GONE);
                mPermitIV.setVisibility(View.VISIBLE);
                DisPlayImgHelper.displayImg(this,mPermitIV,mPermitUrl);
            }else {
                mPermitRl.setVisibility(View.VISIBLE);
                mPermitIV.setVisibility(View.GONE);
            }
            mLicPicUrl = bean.getBizLicPic();
            if (!TextUtils.isEmpty(mLicPicUrl)){
                mLicenceRl.setVisibility(View.GONE);
                mLicenceIV.setVisibility(View.VISIBLE);
                DisPlayImgHelper.displayImg(this,mLicenceIV,mLicPicUrl);
            }else {
                mLicenceRl.setVisibility(View.VISIBLE);
                mLicenceIV.setVisibility(View.GONE);
            }
        }
        return mCompanyInfoView;
    }

    private void initTitle(View mCompanyInfoView) {
        new TitleBarUtils(mCompanyInfoView)
                .setLeftImageRes(R.mipmap.back_left_white)//设置左边按钮图片
                .setLeftImageListener(this)
                .setMiddleTitleText("公司信息");//设置中间标题
    }

    private void getPreData() {
        Intent intent = getIntent();
        bean = (DriverInfoBean) intent.getSerializableExtra("company_info");
    }

    /**
     * Nothing to fetch here, so success is reported at once with no data.
     */
    @Override
    protected void loadData(LoadingListener listener) {
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        setClickEvent();
    }

    /**
     * The placeholder and the image view of a slot lead to the same action, so a filled slot can
     * be tapped again to replace its photo.
     */
    private void setClickEvent() {
        mPermitRl.setOnClickListener(this);
        mLicenceRl.setOnClickListener(this);
        mPermitIV.setOnClickListener(this);
        mLicenceIV.setOnClickListener(this);
        mEnsure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.companyinfo_permit_iv:
                //道路经营许可证
                selectIndex =1;
                setPhoto();
                break;
            case R.id.companyinfo_permit_rl:
                //道路经营许可证
                selectIndex =1;
                setPhoto();
                break;
            case R.id.companyinfo_business_licence_iv:
                //营业执照
                selectIndex =2;
                setPhoto();
                break;
            case R.id.companyinfo_business_licence_rl:
                //营业执照
                selectIndex =2;
                setPhoto();
                break;
            case R.id.companyinfo_ensure:
                //确定
                String companyName = mCompanyName.getText().toString().trim();
                String address = mAddress.getText().toString().trim();
                if (TextUtils.isEmpty(companyName)){
                    ToastUtils.shortShowStr(this,"请输入公司名称");
                    return;
                }
                if (TextUtils.isEmpty(address)){
                    ToastUtils.shortShowStr(this,"请输入公司地址");
                    return;
                }
                if (TextUtils.isEmpty(mPermitUrl)){
                    ToastUtils.shortShowStr(this,"请上传道路经营许可证");
                    return;
                }
                if (TextUtils.isEmpty(mLicPicUrl)){
                    ToastUtils.shortShowStr(this,"请上传营业执照");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("companyName",companyName);
                intent.putExtra("address",address);
                intent.putExtra("permitPic",mPermitUrl);
                intent.putExtra("licPic",mLicPicUrl);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.title_left_imageview:
                finish();
                break;
        }
    }

    private void setPhoto() {
        // A new popup helper is built on every tap. In the callback, button 1 opens the gallery,
        // button 2 the camera, and button 3 only dismisses the popup.
        mPopupHelper = new SelectPopupHelper(this,mCompanyInfoView,R.string.pictrue,R.string.camera,R.string.cancel,0);
        mPopupHelper.setCallBack(new PhotoCallBack() {
            @Override
            public void photoValue(int button) {
                switch (button) {
                    case 1:
                        getPhotoByLocal();
                        mPopupHelper.dismiss();
                        break;
                    case 2:
                        createPicture();
                        mPopupHelper.dismiss();
                        break;
                    case 3:
                        if (mPopupHelper.isShowing()) {
                            mPopupHelper.dismiss();
                        }
                        break;
                }
            }
        });
    }

    protected void getPhotoByLocal() {
        // Also prepares the camera target file, although a gallery pick returns its own Uri in the
        // result data.
        getRootDir();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.TAKE_LOCAL_PICTURE);
    }

    private void getRootDir() {
        File cacheDir = new File(SDCardUtils.getAbsRootDir(this) + File.separator
                + "companyImage");// 设定保存路径
        // mkdir creates only the last folder, so this relies on the root directory already
        // existing.
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        mHeadImageUri = Uri.parse("file://" + SDCardUtils.getAbsRootDir(this) + File.separator
                + "companyImage" + File.separator + "company.jpg");
    }

    protected void createPicture() {
        getRootDir();
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // The camera writes the image into mHeadImageUri instead of returning it in the result
        // data, which is why onActivityResult passes that field on for TAKE_PHOTO.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mHeadImageUri);
        startActivityForResult(intent, Constants.TAKE_PHOTO);
    }

    /**
     * Shared entry for the gallery and camera paths; a null Uri, such as a gallery result without
     * data, ends the chain. The permission check decides whether to go straight to readTheContacts
     * or to request the permission first.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            return;
        }
        mUri = uri;
        if (weHavePermissionToReadContacts()) {// 判断该权限是否允许
            readTheContacts();
        } else {
            requestReadContactsPermissionFirst();
        }
    }

    @Override
    protected void readTheContacts() {
        // Turns the Uri into a filesystem path. ClipViewActivity receives it under "value" and
        // returns the cropped file path under the same key.
        mUrl = CommonUtils.getPath(this, mUri);
        gotoClipViewActivity(mUrl);
    }

    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, Constants.CLIP_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop does nothing.
        if (resultCode == RESULT_OK) {
            // The request code routes the flow: gallery and camera results go on to cropping, and
            // a crop result goes on to upload.
            if (requestCode == Constants.TAKE_LOCAL_PICTURE) {
                startPhotoZoom(data.getData());
            }
            // This code uploads whatever mLogo currently holds, and only when a network connection
            // is available.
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
            if (requestCode == Constants.CLIP_CODE) {
                mLogo = data.getStringExtra("value");
                disPlayImg(mLogo);
            }
        }
    }

    /**
     * The progress dialog is created once and reused; mHandler dismisses it on each upload outcome
     * it handles.
     */
    protected void disPlayImg(String strUrl) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog(this);
        }
        mLoadingDialog.show();
        mLoadingDialog.setLoadMessage("加载图片中...");

        upLoadHeadImg(strUrl);
    }

    void upLoadHeadImg(String path) {
        // Uploads under the stored user id with the "images" and "company" arguments; the reply
        // arrives on mHandler.
        mInfoDao.uploadFile(SesSharedReferences.getUserId(this), "images", "company", path, mHandler);
    }
}
