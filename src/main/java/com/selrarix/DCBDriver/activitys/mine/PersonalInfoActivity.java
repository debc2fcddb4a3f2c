/*
 * Shows and edits the signed-in driver's profile. It fetches the driver record through
 * DriverInfoDao on create, fills the form in updateView, and sends each change back to the server.
 * Sex and age come from DataPicker dialogs, and company details come back from
 * CompanyInfoActivity. A new head photo goes from the gallery or camera to the ClipViewActivity
 * crop, then to upload, then to a profile update. DAO replies arrive either on mHandler, keyed by
 * Constants codes, or through a LoadingListener for profile saves; the changed nickname and logo
 * URL collect in mIntent and are returned as the result when the screen closes.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.selrarix.DCBDriver.picker.DataPicker;
import com.selrarix.DCBDriver.utils.CommonUtils;
import com.selrarix.DCBDriver.utils.DisPlayImgHelper;
import com.selrarix.DCBDriver.utils.SDCardUtils;
import com.selrarix.DCBDriver.utils.SelectPopupHelper;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.utils.Utils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends BaseActivty implements View.OnClickListener, TextView.OnEditorActionListener{

    private TitleBarUtils titleBarUtils;
    private View mPInfoView;
    private SelectPopupHelper mPopupHelper;
    private RelativeLayout mCompanyInfoRl;

    /**
     * Choice lists for the DataPicker dialogs, filled once in initData and emptied and released in
     * onDestroy.
     */
    private List<String> ageList = new ArrayList<String>();
    private List<String> sexList = new ArrayList<String>();

    private RelativeLayout mHeadPhotoRl;
    private RelativeLayout mAgeRl;
    private RelativeLayout mSexRl;
    private RelativeLayout mCarInfoRl;
    private EditText mNickNameEt;
    private TextView mPhoneTv;
    private TextView mAgeSelectTV;
    private TextView mSexSelectTV;
    private TextView mCarInfoSelectTv;
    private TextView mCompanySelectTV;

    /**
     * Current values sent by every updateDriverInfo call. updateView overwrites sex and age from
     * the server record and onActivityResult overwrites the company strings, so any save carries
     * the latest of all of them.
     */
    public String sex = "";
    public String age = "";
    public String companyName = "";
    public String companyAddr = "";
    public String  bizLicPic = "";
    public String  taxRegCertPic = "";
    /**
     * Head photo reference: it holds the cropped local file path after CLIP_CODE, then the
     * uploaded file URL once RESULT_SUC_UPLOAD_CODE parses it, and that URL is what
     * updateDriverInfo sends.
     */
    private String logo = "";
    /**
     * Nickname last loaded from the server or last saved, which is handed back to the caller
     * through mIntent.
     */
    private String mNickName;
    private CustomProgressDialog mDialog;
    // 参数
    private Uri mHeadImageUri;
    /**
     * Image picked for cropping, kept in a field so readTheContacts can still reach it after a
     * permission request returns.
     */
    private Uri mUri;
    private String mUrl;
    /**
     * Latest server record, also passed to CarInfoActivity and CompanyInfoActivity; it stays null
     * until the first GET_DATA_SUC reply arrives.
     */
    private DriverInfoBean mDriverInfoBean;
    Gson gson = new Gson();
    private DriverInfoDao mInfoDao = new DriverInfoDao();
    private ImageView mHeadPhotoIV;
    /**
     * Result intent built up over the session with nickName and logoUrl extras, handed back by the
     * title back button and onBackPressed.
     */
    private Intent mIntent;
    private boolean mUpdateSuc;


    /**
     * Created during construction, so it runs DAO replies on the main thread. msg.what selects the
     * reply kind, and msg.obj carries raw JSON, or a parsed DriverInfoBean for GET_DATA_SUC.
     */
    Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what){
                case Constants.RESULT_SUC_CODE:
                    CommonResultBean commonResultBean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    // Only a failure is reported here, since a success needs no change to the
                    // form.
                    if (commonResultBean == null || !commonResultBean.getRetCode().equals(Constants.retCode_ok)){
                        ToastUtils.shortShowStr("修改失败");
                    }

                    break;

                case Constants.RESULT_EXEPTION_CODE:
                    mDialog.dismiss();
                    break;

                case Constants.RESULT_SUC_UPLOAD_CODE:
                    // On an unparseable or non-ok upload reply, the spinner closes and the photo
                    // flow stops. Logo then still holds the local path and nothing is saved.
                    UpLoadImgResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgResult.class);
                    if (upLoadImgResult == null || !upLoadImgResult.getRetCode().equals(Constants.retCode_ok)){
                        mDialog.dismiss();
                        ToastUtils.shortShowStr(PersonalInfoActivity.this, "图片上传失败");
                        return;
                    }
                    mDialog.dismiss();
                    // The returned URL replaces the local path, is shown at 120x120 and is then
                    // saved with the rest of the profile.
                    logo = upLoadImgResult.getResult().getFileUrl();
                    // An empty URL skips the save, so the profile keeps its previous logo.
                    if (!StringUtils.isEmpty(logo)){

                        mIntent.putExtra("logoUrl", logo);
                        Picasso.with(PersonalInfoActivity.this).load(logo).resize(120,120).into(mHeadPhotoIV);
                        updateDriverInfo();
                    }
                    break;

                case Constants.GET_DATA_SUC:
                    mDriverInfoBean = (DriverInfoBean) msg.obj;
                    // Caches the server logo in shared preferences before the form is refreshed.
                    SesSharedReferences.setUserLogo(PersonalInfoActivity.this, mDriverInfoBean.getLogo());
                    updateView();
                    break;
                    
                case Constants.UPDATE_NICKNAME_SUC_CODE:
                    ToastUtils.shortShowStr(PersonalInfoActivity.this, "修改昵称成功");
                    // The reply carries no name, so the field text is read again; this is the
                    // value returned to the caller.
                    mNickName = mNickNameEt.getText().toString().trim();
                    mIntent.putExtra("nickName", mNickName);
                    break;
                    
                case Constants.UPDATE_NICKNAME_ERROR_CODE:
                    ToastUtils.shortShowStr(PersonalInfoActivity.this, "修改昵称失败");
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be found before setClickEvent attaches listeners, and getData
        // runs last so its reply fills views that are already bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_personal_info);

        init();
        initTitle();

        initView();
        initData();
        setClickEvent();
        getData();
    }

    private void initData() {
        ageList.add("60后");
        ageList.add("70后");
        ageList.add("80后");
        ageList.add("90后");
        ageList.add("00后");

        sexList.add("男");
        sexList.add("女");
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        mIntent = new Intent();
    }

    private void initTitle() {
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white).setLeftImageListener(this).setMiddleTitleText("个人信息");
    }

    private void initView() {
        mPInfoView = findViewById(R.id.parent);
        mCompanyInfoRl = (RelativeLayout) findViewById(R.id.personalinfo_company_info_rl);

        mHeadPhotoRl = (RelativeLayout) findViewById(R.id.personalinfo_head_photo_rl);
        mHeadPhotoIV = (ImageView) findViewById(R.id.personalinfo_head_photo_iv);
        mAgeRl = (RelativeLayout) findViewById(R.id.personalinfo_age_rl) ;
        mSexRl = (RelativeLayout) findViewById(R.id.personalinfo_sex_rl) ;
        mCarInfoRl = (RelativeLayout) findViewById(R.id.personalinfo_carinfo_rl) ;
        mNickNameEt = (EditText) findViewById(R.id.personalinfo_nickname_et) ;
        mPhoneTv = (TextView) findViewById(R.id.personalinfo_phone_tv) ;
        mAgeSelectTV = (TextView) findViewById(R.id.personalinfo_age_select_tv) ;
        mSexSelectTV = (TextView) findViewById(R.id.personalinfo_sex_select_tv) ;
        mCarInfoSelectTv = (TextView) findViewById(R.id.personalinfo_carinfo_select_tv) ;
        mCompanySelectTV = (TextView) findViewById(R.id.personalinfo_company_info_select_tv) ;
    }

    @Override
    protected View initSuccessView() {
        return null;
    }

    /**
     * The reply arrives on mHandler as GET_DATA_SUC. This runs on create, after a car info change
     * and after every successful profile save, so the form shows what the server holds.
     */
    private void getData() {
        mInfoDao.getDriverInfo(SesSharedReferences.getUserId(this), mHandler);
    }

    @Override
    protected void loadData(LoadingListener loadingListener) {

    }

    @Override
    protected void refreshSuccessView() {

    }

    private void setClickEvent(){
        mHeadPhotoRl.setOnClickListener(this);
        mCompanyInfoRl.setOnClickListener(this);
        mCarInfoRl.setOnClickListener(this);
        mSexRl.setOnClickListener(this);
        mAgeRl.setOnClickListener(this);
        mNickNameEt.setOnEditorActionListener(this);
    }

    /**
     * 通过控件id设置控件监听事件
     */
    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        // Each row opens its editor: a photo source popup, a sex or age picker, or the car and
        // company screens, whose results come back in onActivityResult.
        switch (v.getId()) {
            case R.id.personalinfo_head_photo_rl:
                // The popup callback maps choice 1 to the gallery, 2 to the camera and 3 to
                // cancel.
                mPopupHelper = new SelectPopupHelper(this, mPInfoView, R.string.pictrue, R.string.camera, R.string.cancel, 0);
                mPopupHelper.setCallBack(new PhotoCallBack() {

                    @Override
                    public void photoValue(int choice) {
                        switch (choice) {
                            // 本地照片
                            case 1:
                                getPhotoByLocal();
                                mPopupHelper.dismiss();
                                break;
                            // 拍照
                            case 2:
                                createPicture();
                                mPopupHelper.dismiss();
                                break;
                            // 取消
                            case 3:
                                if (mPopupHelper.isShowing()) {
                                    mPopupHelper.dismiss();
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.personalinfo_sex_rl:
                showSexPick(sexList, mSexSelectTV);
                break;
            case R.id.personalinfo_age_rl:
                showAgePick(ageList, mAgeSelectTV);
                break;
                
            case R.id.personalinfo_carinfo_rl:
                Intent carInfoIntent = new Intent(this, CarInfoActivity.class);
                carInfoIntent.putExtra("car_info",mDriverInfoBean);
                startActivityForResult(carInfoIntent, Constants.CAR_INFO);
                break;

            case R.id.personalinfo_company_info_rl:
                Intent companyInfoIntent = new Intent(this, CompanyInfoActivity.class);
                companyInfoIntent.putExtra("company_info",mDriverInfoBean);
                startActivityForResult(companyInfoIntent, Constants.COMPANY_INFO);
                break;

            case R.id.title_left_imageview:
                // Sets the collected nickname and logo extras as the result before closing, the
                // same way as onBackPressed.
                if (mNickName !=  null | logo != null)
                    setResult(RESULT_OK, mIntent);
                finish();
                break;
        }
    }

    /**
     * 手机获取图像
     */
    protected void getPhotoByLocal() {
        // Called for its side effect of making the ImageHead directory and setting mHeadImageUri.
        getRootDir();
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The picked content URI returns under TAKE_LOCAL_PICTURE and goes to startPhotoZoom.
        startActivityForResult(intent, Constants.TAKE_LOCAL_PICTURE);
    }

    /**
     * 创建头像目录并设置头像文件的Uri
     */
    private void getRootDir() {
        // mkdir creates only the last level, so the root directory from SDCardUtils must already
        // exist.
        File dirFile = new File(SDCardUtils.getAbsRootDir(this) + File.separator + "ImageHead");// 自定义文件保存路径
        if (!dirFile.exists()) {
            dirFile.mkdir();// 创建文件夹
        }
        mHeadImageUri = Uri.parse("file://" + SDCardUtils.getAbsRootDir(this)
                + File.separator + "ImageHead" + File.separator + "head.jpg");
    }

    /**
     * 拍照获取图像
     */
    protected void createPicture() {
        // Must run before the intent is built, because EXTRA_OUTPUT reads mHeadImageUri.
        getRootDir();
        // Intent实现跳转
        Intent intent = new Intent();
        // 执行动作
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // 指定拍照结果的存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mHeadImageUri);
        // With EXTRA_OUTPUT set, the photo is written to head.jpg, so onActivityResult crops
        // mHeadImageUri rather than reading the returned data.
        startActivityForResult(intent, Constants.TAKE_PHOTO);
    }

    /**
     * 启动裁图
     */
    public void startPhotoZoom(Uri uri) {
        // A null URI does nothing.
        if (uri != null) {
            mUri = uri;
            // Goes straight to readTheContacts when the base class check passes. Otherwise
            // requestReadContactsPermissionFirst asks first, with mUri kept for later.
            if (weHavePermissionToReadContacts()) {
                readTheContacts();
            } else {
                requestReadContactsPermissionFirst();
            }
        }
    }

    @Override
    protected void readTheContacts() {
        // Turns the content or file URI into a file path that the crop screen can open.
        mUrl = CommonUtils.getPath(this, mUri);// 图片路径

        // 把路径传入自定义的裁图类，实现裁剪
        gotoClipViewActivity(mUrl);
    }

    /**
     * 显示加载框并上传图片
     */
    protected void disPlayImg(String strUrl) {
        // The dialog is made once and reused. It is dismissed by the upload reply or by
        // RESULT_EXEPTION_CODE.
        if(mDialog == null)
            mDialog = new CustomProgressDialog(this);
        mDialog.show();
        mDialog.setLoadMessage("加载图片中...");
       upLoadHeadImg(strUrl);
    }
    
    void upLoadHeadImg(String path){

        // The reply lands on mHandler as RESULT_SUC_UPLOAD_CODE or RESULT_EXEPTION_CODE.
        mInfoDao.uploadFile(SesSharedReferences.getUserId(this), "images", "company", path, mHandler);
    }

    /**
     * 跳转裁图页面
     */
    private void gotoClipViewActivity(String imgUrl) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        // ClipViewActivity reads the source path from the value extra and returns the clipped path
        // under the same key.
        intent.putExtra("value", imgUrl);
        // ClipViewActivity裁图完毕后会返回一个路径，在onActivityResult里执行显示图片的逻辑
        startActivityForResult(intent, Constants.CLIP_CODE);
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        // Every branch needs RESULT_OK, so a cancelled child screen changes nothing. Child screens
        // that return OK must supply data for the branches that read it.
        if (resultcode == Activity.RESULT_OK) {
            
            // The company screen returns four strings. They replace the fields and are saved
            // together with the current sex, age and logo.
            if (requestcode==Constants.COMPANY_INFO){
                companyName = data.getStringExtra("companyName");
                companyAddr = data.getStringExtra("address");
                taxRegCertPic = data.getStringExtra("permitPic");
                bizLicPic = data.getStringExtra("licPic");
                updateDriverInfo();
            }
            
            // After a car change only a refetch runs, because car data is not part of
            // updateDriverInfo.
            if (resultcode == Activity.RESULT_OK && requestcode == Constants.CAR_INFO)
            {getData();}
            // 得到本地图片后，用它来实现裁剪功能
            if (requestcode == Constants.TAKE_LOCAL_PICTURE) {
                startPhotoZoom(data.getData());
            }

            // 图片裁剪后上传图片
            if (requestcode == Constants.TAKE_LOCAL_PICTURE_CROP) {
                if (!Utils.isNetworkAvailable(this)) {
                    ToastUtils.shortShowStr(Constants.NET_ERROR);
                } else {
                    disPlayImg(logo);
                }
            }
            // The camera has already written head.jpg, so cropping starts from the fixed URI.
            if (requestcode == Constants.TAKE_PHOTO) {
                startPhotoZoom(mHeadImageUri);
            }
            // The clipped image path replaces logo and starts the upload; the upload reply later
            // swaps it for the server URL.
            if (requestcode == Constants.CLIP_CODE) {
                logo = data.getStringExtra("value");
                disPlayImg(logo);
            }
        }
    }

    /**
     * 性别
     *
     * @param data 数据源
     * @param textView 填充控件
     */
    private final void showSexPick(List<String> data,final TextView textView) {
        // The picker opens on the first item. A choice sets sex and the label, turns the label
        // black and saves the whole profile at once.
        DataPicker.Builder builder = new DataPicker.Builder(this);

        DataPicker dialog = builder.setData(data).setSelection(0)
                .setOnDataSelectedListener(new DataPicker.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String itemValue) {
                        sex = itemValue;
                        textView.setText(itemValue);
                        textView.setTextColor(UIUtils.getResources().getColor(R.color.tv_black));
                        updateDriverInfo();

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 年龄
     * 
     * @param data 数据源
     * @param textView 填充控件
     */
    private final void showAgePick(List<String> data,final TextView textView) {
        // Works like showSexPick, but the choice goes into age, which is sent as the label text
        // itself.
        DataPicker.Builder builder = new DataPicker.Builder(this);

        DataPicker dialog = builder.setData(data).setSelection(0)
                .setOnDataSelectedListener(new DataPicker.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String itemValue) {
                        age = itemValue;
                        textView.setText(itemValue);
                        textView.setTextColor(UIUtils.getResources().getColor(R.color.tv_black));
                        updateDriverInfo();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 提交属性数据
     */
    void updateDriverInfo(){
        // Maps the display label to the server code. 女 gives 0, any other non-empty label gives 1,
        // and an empty sex sends an empty code; for example, sex 男 sends 1.
        String sexCode = "";
        if (!StringUtils.isEmpty(sex)){
            if (sex.equals("女")){
                sexCode = "0";
            }else {
                sexCode = "1";
            }
        }
        // Sends all profile fields in one call, so each value is the field's current content, not
        // only the one just edited.
        mInfoDao.updateDriverInfo(SesSharedReferences.getUserId(this), sexCode, age, logo,companyName,companyAddr,bizLicPic,taxRegCertPic, new LoadingListener() {
            @Override
            public void onSuccess(String json) {
                CommonResultBean resultBean = gson.fromJson(json, CommonResultBean.class);
                // On success the profile is fetched again so the form shows what the server
                // stored; otherwise the server's message is shown.
                if (resultBean.getRetCode().equals(Constants.retCode_ok)){

                    getData();
                    ToastUtils.shortShowStr("修改成功");
                }else {
                    ToastUtils.shortShowStr( resultBean.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.shortShowStr("修改失败");
            }

            @Override
            public void onEmpty() {

            }
        });
    }

    private void updateView() {
        // Nothing changes if the fetch produced no record.
        if (mDriverInfoBean != null){
            age = mDriverInfoBean.getAge();
            mNickName = mDriverInfoBean.getNickName();
            // Code 0 shows as 女 and every other code as 男; updateDriverInfo later maps this label
            // back to a code.
            sex = mDriverInfoBean.getSex().equals("0") ? "女" :"男";
            mNickNameEt.setText(mNickName);
            mPhoneTv.setText(mDriverInfoBean.getMobilePhone());
            mSexSelectTV.setText(sex);
            mAgeSelectTV.setText(age);
            mCarInfoSelectTv.setText(mDriverInfoBean.getCarClassifyName());
            mCompanySelectTV.setText(mDriverInfoBean.getCompanyName());

            String userLogo = mDriverInfoBean.getLogo();
            // An empty logo leaves the current image in place.
            if (!TextUtils.isEmpty(userLogo))
                DisPlayImgHelper.displayImg(this,mHeadPhotoIV,userLogo);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //隐藏软盘
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //对文本内容进行处理
            String nickName = mNickNameEt.getText().toString().trim();
            mInfoDao.updateNickName(SesSharedReferences.getUserId(this), nickName, mHandler);
            
            handled = true;
        }
        return handled;
    }
    
    @Override
    protected void onDestroy() {
        // The lists are emptied and released after the base class teardown.
        super.onDestroy();
        ageList.clear();
        sexList.clear();
        ageList = null;
        sexList = null;
    }
    @Override
    public void onBackPressed() {
        // finish is called directly instead of the default back handling, so the result is set
        // first.
        if (mNickName !=  null | logo != null)
            setResult(RESULT_OK, mIntent);
        finish();

    }

}
