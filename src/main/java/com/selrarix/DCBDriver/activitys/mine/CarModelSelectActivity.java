/*
 * Lets a driver pick a vehicle classification, enter load weight, volume and box dimensions, and
 * choose extra functions, then hands all of it back to the calling activity as a result intent.
 * Starting values come from intent extras or from a serialized driver bean and are written into
 * the views by initView. initData then matches the shown model name against the classification
 * list held in Constants.dataBean, fetching that list through BaseDataDao and the handler when it
 * is absent. Picking a model in the popup refreshes the classification id and the extra-function
 * name and id lists, and the extra-function popup reports its choices back through setData.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.CarModelBean;
import com.selrarix.DCBDriver.bean.DriverInfoBean;
import com.selrarix.DCBDriver.bean.ExtraFuncBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.BaseDataDao;
import com.selrarix.DCBDriver.textwatcher.ETTextWatcher;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.CustomPopupWindow;
import com.selrarix.DCBDriver.view.GVPopupWindowSelected;
import com.selrarix.DCBDriver.view.LoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择界面
 */
public class CarModelSelectActivity extends BaseActivty implements View.OnClickListener, GVPopupWindowSelected.OnEnsureClickListener {
    private TitleBarUtils titleBarUtils;
    private BaseDataDao baseDao;
    private DriverInfoBean bean;

    //异步的信息
    private ArrayList<CarModelBean> carInfoList = new ArrayList<CarModelBean>();
    /**
     * Names in the same order as carInfoList, so a popup position indexes both lists; getData in
     * onClick relies on this alignment.
     */
    private ArrayList<String> mCarModels = new ArrayList<String>();
    private ArrayList<ExtraFuncBean> extarInfoList = new ArrayList<ExtraFuncBean>();
    /**
     * Function names and ids kept as parallel lists (same index, same function), rebuilt by
     * getExtraIdList for the current classification.
     */
    private ArrayList<String> mExtraList = new ArrayList<String>();
    private ArrayList<String> extraIdList = new ArrayList<String>();

    private RelativeLayout mCarModelSelectRl;
    private EditText mLoadWeight;
    private EditText mBaleSize;
    private RelativeLayout mExtralAbilityRl;
    private TextView mCarModelTV;
    private EditText mBoxSizeLenght;
    private EditText mBoxSizeWidth;
    private EditText mBoxSizeHeight;
    private TextView mExtraAbilityTV;

    /**
     * Model text read back from mCarModelTV in initData and used by both the synchronous match and
     * the handler match.
     */
    private String mShowCarModel;
    private String mCarModel;
    /**
     * Model name passed by the caller; when non-null it takes precedence over the bean's
     * classification name in initView.
     */
    private String mGetCarModel;

    /**
     * Starts as the caller's id and is overwritten when the shown name matches a classification or
     * the user picks a model.
     */
    private String mCarModelId;
    //获取额外能力
    private String mExtraAbility = "";
    /**
     * Comma-joined ids of the chosen extra functions, built by setData and reset whenever the
     * model changes; mExtraAbility holds the matching names joined with "、".
     */
    private String extraFucId = "";
    //选择的额外功能
    private GVPopupWindowSelected mSelected;
    private String mGetLoadWeight;
    private String mGetBaleSize;
    /**
     * Box dimensions default to 0 when the extra is missing, and initView treats 0 as not
     * supplied.
     */
    private float mGetBoxLenght;
    private float mGetBoxWidth;
    private float mGetBoxHeight;
    private String mGetExtraAbility;
    private boolean isSelect;
    private boolean isChangeType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_carmodel_select);
        init();
        // getPreData must run before initView, which reads bean and the mGet fields, and initView
        // before initData, which reads the model label initView sets.
        getPreData();
        initTitle();
        initView();
        initData();
        setClickEvent();
        setTextChangListener();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        baseDao = new BaseDataDao();
    }

    private void getPreData() {
        Intent intent = getIntent();
        // Null when the caller sends no "car_info"; initView checks for this before using it.
        bean = (DriverInfoBean) intent.getSerializableExtra("car_info");

        mGetCarModel = intent.getStringExtra("carModel");
        mGetLoadWeight = intent.getStringExtra("loadWeight");
        mGetBaleSize = intent.getStringExtra("baleSize");
        mGetBoxLenght = intent.getFloatExtra("boxLenght", 0);
        mGetBoxWidth = intent.getFloatExtra("boxWidth", 0);
        mGetBoxHeight = intent.getFloatExtra("boxHeight", 0);
        mGetExtraAbility = intent.getStringExtra("extraAbility");
        mCarModelId = intent.getStringExtra("car_classify_id");
        extraFucId = intent.getStringExtra("extar_id");
        LogUtils.e("extraFucId::" + extraFucId);

    }


    private void initTitle() {
        // Both the back image and the right-hand confirm text route to this activity's onClick,
        // handled as title_left_imageview and title_right_textview.
        titleBarUtils.setLeftImageRes(R.mipmap.back_left_white).setLeftImageListener(this)
                .setMiddleTitleText("车型选择")
                .setRightText("确定").setRightTextListener(this);
    }

    protected View initSuccessView() {
        return null;
    }

    protected void refreshSuccessView() {

    }

    protected void loadData(LoadingListener listener) {

    }

    protected void readTheContacts() {

    }

    private void initView() {
        mCarModelSelectRl = (RelativeLayout) findViewById(R.id.carmodel_selected_rl);
        mExtralAbilityRl = (RelativeLayout) findViewById(R.id.carmodel_extra_ability_selected_rl);

        mCarModelTV = (TextView) findViewById(R.id.carmodel_selected_tv);
        mExtraAbilityTV = (TextView) findViewById(R.id.carmodel_extra_ability_tv);

        mLoadWeight = (EditText) findViewById(R.id.carmodel_loadWeight_et);
        mBaleSize = (EditText) findViewById(R.id.carmodel_balesize_et);
        mBoxSizeLenght = (EditText) findViewById(R.id.boxsize_length_et);

        mBoxSizeWidth = (EditText) findViewById(R.id.boxsize_width_et);
        mBoxSizeHeight = (EditText) findViewById(R.id.boxsize_height_et);


        // The bean is used only when no carModel extra came in: its classification name is shown
        // and showContainer fills the fields, with the four container models also locked. Other
        // models are filled but stay editable.
        if (bean != null) {
            if (mGetCarModel == null) {
                String carModel = bean.getCarClassifyName();
                mCarModelTV.setText(carModel);
                if ("集装箱20R".equals(carModel)) {
                    selectHide();
                    showContainer();
                } else if ("集装箱40GP".equals(carModel)) {
                    selectHide();
                    showContainer();

                } else if ("集装箱40HQ".equals(carModel)) {
                    selectHide();
                    showContainer();
                } else if ("集装箱405R".equals(carModel)) {
                    selectHide();
                    showContainer();
                } else {
                    showContainer();
                }
            }
        }

        // With a carModel extra only the label and the locked state come from it; the field values
        // come from the separate extras below.
        if (mGetCarModel != null) {
            mCarModelTV.setText(mGetCarModel);
            LogUtils.e("mGetCarModel:" + mGetCarModel);
            if (mGetCarModel.equals("集装箱20R")) {
                selectHide();
            } else if (mGetCarModel.equals("集装箱40GP")) {
                selectHide();
            } else if (mGetCarModel.equals("集装箱40HQ")) {
                selectHide();
            } else if (mGetCarModel.equals("集装箱405R")) {
                selectHide();
            }
        }

        // Each extra overwrites a field only when it is non-empty or non-zero, so a value
        // showContainer set survives a missing extra.
        if (!StringUtils.isEmpty(mGetLoadWeight)) mLoadWeight.setText(mGetLoadWeight);
        if (!StringUtils.isEmpty(mGetBaleSize)) mBaleSize.setText(mGetBaleSize);

        // Float concatenation formats the text, so 6f shows as "6.0" and 12.5f as "12.5".
        if (mGetBoxLenght != 0) {
            mBoxSizeLenght.setText(mGetBoxLenght + "");
        }
        if (mGetBoxWidth != 0) {
            mBoxSizeWidth.setText(mGetBoxWidth + "");
        }

        if (mGetBoxHeight != 0) {
            mBoxSizeHeight.setText(mGetBoxHeight + "");
        }

        if (mGetExtraAbility != null) {
            mExtraAbilityTV.setText(mGetExtraAbility);
        }


    }

    /**
     * Copies the bean's sizes into the fields, treating the string "0.0" and zero floats as unset
     * so the field stays empty. The bean's load and volume strings must be non-null because equals
     * is called on them.
     */
    private void showContainer() {
        String carLoad = bean.getCarLoad();
        String carVolume = bean.getCarVolume();
        float carLength = bean.getCarLength();
        float carWidth = bean.getCarWidth();
        float carHeight = bean.getCarHeight();

        if (!carLoad.equals("0.0")) mLoadWeight.setText(carLoad);
        if (!carVolume.equals("0.0")) mBaleSize.setText(carVolume);
        if (!(carLength == 0)) mBoxSizeLenght.setText(carLength + "");
        if (!(carWidth == 0)) mBoxSizeWidth.setText(carWidth + "");
        if (!(carHeight == 0)) mBoxSizeHeight.setText(carHeight + "");

        mExtraAbilityTV.setText(bean.getCarFunc());
    }


    /**
     * Only disables the five size fields; their text is left as it is.
     */
    private void selectHide() {            //集装箱信息不可编辑
        mLoadWeight.setEnabled(false);
        mBoxSizeLenght.setEnabled(false);
        mBoxSizeWidth.setEnabled(false);
        mBaleSize.setEnabled(false);
        mBoxSizeHeight.setEnabled(false);
    }

    private void initData() {
        // Uses whatever label initView left, which is the layout's own text when neither the bean
        // nor the extra set one.
        mShowCarModel = mCarModelTV.getText().toString();
        if (Constants.dataBean != null) {
            carInfoList = Constants.dataBean.getCarClassifyList();
            int count = carInfoList.size();
            // Every name is appended to mCarModels in list order so indices stay aligned with
            // carInfoList. The entry whose name equals the label supplies the id and rebuilds the
            // extra-function lists.
            for (int i = 0; i < count; i++) {
                String classifyName = carInfoList.get(i).getClassifyName();
                if (mShowCarModel != null) {
                    if (mShowCarModel.equals(classifyName)) {
                        CarModelBean carModelBean = carInfoList.get(i);
                        mCarModelId = carModelBean.getId();
                        LogUtils.e("carModelId" + mCarModelId);
                        extarInfoList = carModelBean.getExtFunList();
                        getExtraIdList(extarInfoList);
                    }
                }
                mCarModels.add(classifyName);
            }
        } else {
            // With no cached data, the list is requested asynchronously. The handler reads
            // Constants.dataBean, so it depends on the DAO storing the result there before sending
            // RESULT_SUC_CODE.
            baseDao.getBaseDataInfo(handler);
        }
    }

    /**
     * Created without a Looper argument, this handler binds to the thread that builds the
     * activity, so handleMessage runs on that thread; message codes other than RESULT_SUC_CODE are
     * ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constants.RESULT_SUC_CODE:
                    carInfoList = Constants.dataBean.getCarClassifyList();
                    int count = carInfoList.size();
                    for (int i = 0; i < count; i++) {
                        String classifyName = carInfoList.get(i).getClassifyName();
                        // Unlike initData, an empty label is skipped here by TextUtils.isEmpty, so
                        // it matches no classification.
                        if (!TextUtils.isEmpty(mShowCarModel)) {
                            LogUtils.e("showModel");
                            if (mShowCarModel.equals(classifyName)) {
                                CarModelBean carModelBean = carInfoList.get(i);
                                mCarModelId = carModelBean.getId();
                                extarInfoList = carModelBean.getExtFunList();
                                getExtraIdList(extarInfoList);
                            }
                        }
                        mCarModels.add(classifyName);
                    }
                    break;
            }
        }
    };

    private void setClickEvent() {
        mCarModelSelectRl.setOnClickListener(this);
        mExtralAbilityRl.setOnClickListener(this);
    }

    private void setTextChangListener() {
        // All five size fields get an ETTextWatcher with the same argument, 2.
        mLoadWeight.addTextChangedListener(new ETTextWatcher(mLoadWeight, 2));
        mBaleSize.addTextChangedListener(new ETTextWatcher(mBaleSize, 2));
        mBoxSizeLenght.addTextChangedListener(new ETTextWatcher(mBoxSizeLenght, 2));

        mBoxSizeHeight.addTextChangedListener(new ETTextWatcher(mBoxSizeHeight, 2));
        mBoxSizeWidth.addTextChangedListener(new ETTextWatcher(mBoxSizeWidth, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carmodel_selected_rl:
                // The popup subclass calls getData with the chosen position, which indexes both
                // mCarModels and carInfoList.
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(this, mCarModels) {
                    protected void getData(int itemPosition) {
                        mCarModel = mCarModels.get(itemPosition);
                        CarModelBean carModelBean = carInfoList.get(itemPosition);
                        LogUtils.e("carModelBean" + carModelBean);
                        mCarModelId = carModelBean.getId();

                        mCarModelTV.setText(mCarModel);
                        // Switching models clears the previous extra-function text and ids, since
                        // those ids belong to the old classification's function list.
                        mExtraAbilityTV.setText("");
                        mExtraAbility = "";
                        extraFucId = "";
                        extarInfoList = carModelBean.getExtFunList();
                        //获取额外功能
                        getExtraIdList(extarInfoList);

                        // The four container models get their sizes from the classification and
                        // are locked. Any other model unlocks the fields and clears them for
                        // manual entry.
                        if ("集装箱20R".equals(mCarModel)) {
                            selectContainer(carModelBean);

                        } else if ("集装箱40GP".equals(mCarModel)) {
                            selectContainer(carModelBean);
                        } else if ("集装箱40HQ".equals(mCarModel)) {
                            selectContainer(carModelBean);
                        } else if ("集装箱405R".equals(mCarModel)) {
                            selectContainer(carModelBean);
                        } else {
                            mLoadWeight.setEnabled(true);
                            mBoxSizeLenght.setEnabled(true);
                            mBoxSizeWidth.setEnabled(true);
                            mBaleSize.setEnabled(true);
                            mBoxSizeHeight.setEnabled(true);

                            mLoadWeight.setText("");
                            mBaleSize.setText("");
                            mBoxSizeLenght.setText("");
                            mBoxSizeWidth.setText("");
                            mBoxSizeHeight.setText("");
                        }
                    }
                };
                customPopupWindow.showAtLocation(mCarModelSelectRl, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.carmodel_extra_ability_selected_rl:
                // The popup gets the current name and id lists, and the chosen entries come back
                // through setData once the listener fires.
                mSelected = new GVPopupWindowSelected(this, mExtraList, extraIdList);
                mSelected.showAtLocation(mExtralAbilityRl, Gravity.BOTTOM, 0, 0);
                mSelected.setOnEnsureClickListener(this);
                break;
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                isSelect = true;
                String getCarModel = mCarModelTV.getText().toString().trim();
                String getLoadWeight = mLoadWeight.getText().toString().trim();
                String getBaleSize = mBaleSize.getText().toString().trim();

                String getBoxLenght = mBoxSizeLenght.getText().toString().trim();
                String getBoxWidth = mBoxSizeWidth.getText().toString().trim();
                String getBoxHeight = mBoxSizeHeight.getText().toString().trim();
                String getExtralAbility = mExtraAbilityTV.getText().toString().trim();

                // Only the exact placeholder text "请选择" blocks confirmation; an empty label passes
                // through.
                if ((!TextUtils.isEmpty(getCarModel)) && getCarModel.equals("请选择")) {
                    ToastUtils.shortShowStr(this, "请选择车型");
                    return;
                }
                Intent intent = new Intent();

                intent.putExtra("carModel", getCarModel);
                intent.putExtra("loadWeight", getLoadWeight);
                intent.putExtra("baleSize", getBaleSize);

                // An empty dimension is sent as 0, otherwise it is parsed, so "2.5" becomes 2.5f.
                // Text that is not a number makes Float.parseFloat throw NumberFormatException.
                if (TextUtils.isEmpty(getBoxLenght)) {
                    intent.putExtra("boxLenght", 0);
                } else {
                    intent.putExtra("boxLenght", Float.parseFloat(getBoxLenght));
                }

                if (TextUtils.isEmpty(getBoxHeight)) {
                    intent.putExtra("boxHeight", 0);
                } else {
                    intent.putExtra("boxHeight", Float.parseFloat(getBoxHeight));
                }

                if (TextUtils.isEmpty(getBoxWidth)) {
                    intent.putExtra("boxWidth", 0);
                } else {
                    intent.putExtra("boxWidth", Float.parseFloat(getBoxWidth));
                }
                intent.putExtra("extraAbility", getExtralAbility);
                LogUtils.e(extraFucId + ".............");
                intent.putExtra("extar_id", extraFucId);
                intent.putExtra("car_classify_id", mCarModelId);
                // Alongside the chosen names and ids, the current classification's full function
                // name and id lists are returned.
                intent.putStringArrayListExtra("extraList", mExtraList);
                intent.putStringArrayListExtra("extraIdList", extraIdList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }

    /**
     * Fills the size fields from the chosen classification's values, then disables them so they
     * cannot be edited.
     */
    private void selectContainer(CarModelBean carModelBean) {
        mLoadWeight.setText(carModelBean.getCarLoad());
        mBaleSize.setText(carModelBean.getCarVolume());
        mBoxSizeLenght.setText(carModelBean.getCarLength());
        mBoxSizeWidth.setText(carModelBean.getCarWidth());
        mBoxSizeHeight.setText(carModelBean.getCarHeight());

        //集装箱信息不可编辑
        mLoadWeight.setEnabled(false);
        mBoxSizeLenght.setEnabled(false);
        mBoxSizeWidth.setEnabled(false);
        mBaleSize.setEnabled(false);
        mBoxSizeHeight.setEnabled(false);
    }

    /**
     * Both lists are cleared and refilled together, so index j in mExtraList and extraIdList
     * refers to the same function. The argument must be non-null.
     */
    private void getExtraIdList(ArrayList<ExtraFuncBean> extarInfoList) {
        if (extraIdList != null) {
            extraIdList.clear();
        }
        if (mExtraList.size() > 0) {
            mExtraList.clear();
        }

        for (int j = 0; j < extarInfoList.size(); j++) {
            String id = extarInfoList.get(j).getId();
            mExtraList.add(extarInfoList.get(j).getFunctionName());
            extraIdList.add(id);
        }

    }

    @Override
    public void setData(List<String> extraAbilities, List<String> extraIdListS) {
        // Rebuilds both strings from scratch. Names are joined with "、" and ids with "," with no
        // trailing separator, so ["A","B"] with ids ["3","7"] gives "A、B" and "3,7". extraIdListS
        // must be at least as long as extraAbilities and in the same order. When extraAbilities is
        // null both strings end empty and the label keeps its old text.
        mExtraAbility = "";
        extraFucId = "";
        if (extraAbilities != null) {
            for (int i = 0; i < extraAbilities.size(); i++) {
                String function = extraAbilities.get(i);
                if (i == extraAbilities.size() - 1) mExtraAbility += function;
                else mExtraAbility += function + "、";

                String extraId = extraIdListS.get(i);
                if (i == extraAbilities.size() - 1) {
                    extraFucId += extraId;
                } else extraFucId += extraId + ",";
            }
            mExtraAbilityTV.setText(mExtraAbility);
        }
        LogUtils.e("extraId::" + extraFucId);
    }
}
