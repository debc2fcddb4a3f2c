/*
 * Lets a driver rate the shipper of a finished task. loadData reads the shipper id, task id and
 * list position from the launching Intent and asks TaskDao for the shipper's details. TaskDao
 * reports back through mHandler, which stores the detail bean, tells the stored LoadingListener
 * and fills the shipper card. refreshSuccessView wires the click and text listeners. Tapping a
 * star sets the level, the summary text and six tag labels, and clears any tag selection; tapping
 * a tag toggles it. Submit joins the chosen tags with commas and sends everything through TaskDao;
 * on success the position is returned to the caller with RESULT_OK.
 */
package com.selrarix.DCBDriver.activitys.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.ShipperDetailResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.TaskDao;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.ShipperInfoView;

/**
 * 评价
 */
public class AssessActivity extends BaseActivty implements View.OnClickListener,TextWatcher {

    private ShipperInfoView mShipperInfoView; //货源公司的view

    /**
     * Shipper details delivered by mHandler on GET_SHIPERR_DETAIL_SUC; it stays null until then,
     * which is why initShipperInfo checks it before use.
     */
    private ShipperDetailResultBean.ShipperDetailInfoBean mShipperDetailInfoBean;

    /**
     * First of five star images; every star click resets the images of all five, so the filled
     * stars always run from the first up to the tapped one.
     */
    private ImageView mStarOne;

    private ImageView mStarTwo;

    private ImageView mStarThree;

    private ImageView mStarFour;

    private ImageView mStarFive;

    /**
     * Summary line for the chosen star level; star clicks rewrite it, and its current text is what
     * submit sends as commentShort.
     */
    private TextView mAssessDes;

    /**
     * First of six tag labels; star clicks swap their wording and submit reads the text of
     * whichever ones are selected.
     */
    private TextView mLabelOne;

    private TextView mLabelTwo;

    private TextView mLabelThree;

    private TextView mLabelFour;

    private TextView mLabelFive;

    private TextView mLabelSix;

    /**
     * Free-text suggestion box; its trimmed text becomes commentDesc, and the TextWatcher keeps
     * the counter below it current.
     */
    private EditText mSuggestDes;

    private TextView mSubmitAssess;

    /**
     * Counter in the form "length/500", updated in afterTextChanged.
     */
    private TextView mSuggestNumber;

    /**
     * Selection flags for the six tags, one per label; each must match its label's background, so
     * every change sets the flag and the drawable together.
     */
    private boolean isSelectOne = false;

    private boolean isSelectTwo = false;

    private boolean isSelectThree = false;

    private boolean isSelectFour = false;

    private boolean isSelectFive = false;

    private boolean isSelectSix = false;

    /**
     * Star level sent on submit, kept as a string; it stays "1" if the user never taps a star.
     */
    private String mStarLevel = "1";

    /**
     * Data access object whose requests report results as Message codes to mHandler.
     */
    private TaskDao mDao = new TaskDao();

    /**
     * Shipper id from the Intent, used both for the detail request and the rating submission.
     */
    private String mShipperId;

    /**
     * Task id from the Intent, sent with the rating.
     */
    private String mTaskId;

    /**
     * List position from the Intent, -1 when absent, handed back unchanged in the result Intent so
     * the caller can tell which row was rated.
     */
    private int mPosition;

    /**
     * Loading callback kept from loadData so the handler can report the detail request's success
     * or failure.
     */
    private LoadingListener mListener;

    @Override
    protected View initSuccessView() {
        // Only inflates the layout and looks up views; listeners are attached later in
        // refreshSuccessView.
        View assessView = View.inflate(this, R.layout.task_activity_assess, null);
        initTitle(assessView);
        mShipperInfoView = (ShipperInfoView) assessView.findViewById(R.id.assess_shipper_info_view);
        mStarOne = (ImageView) assessView.findViewById(R.id.assess_star_one);
        mStarTwo = (ImageView) assessView.findViewById(R.id.assess_star_two);
        mStarThree = (ImageView) assessView.findViewById(R.id.assess_star_three);
        mStarFour = (ImageView) assessView.findViewById(R.id.assess_star_four);
        mStarFive = (ImageView) assessView.findViewById(R.id.assess_star_five);
        mAssessDes = (TextView) assessView.findViewById(R.id.assess_des_tv);
        mLabelOne = (TextView) assessView.findViewById(R.id.assess_label_one);
        mLabelTwo = (TextView) assessView.findViewById(R.id.assess_label_two);
        mLabelThree = (TextView) assessView.findViewById(R.id.assess_label_three);
        mLabelFour = (TextView) assessView.findViewById(R.id.assess_label_four);
        mLabelFive = (TextView) assessView.findViewById(R.id.assess_label_five);
        mLabelSix = (TextView) assessView.findViewById(R.id.assess_label_six);
        mSuggestDes = (EditText) assessView.findViewById(R.id.assess_suggestdes_et);
        mSubmitAssess = (TextView) assessView.findViewById(R.id.assess_submit_tv);
        mSuggestNumber = (TextView) assessView.findViewById(R.id.assess_suggest_number_tv);
        return assessView;
    }

    /**
     * 初始化标题
     * @param assessView
     */
    private void initTitle(View assessView) {
        // The back image's listener is this activity, so its clicks arrive in onClick alongside
        // the stars, tags and submit button.
        new TitleBarUtils(assessView)
                .setLeftImageRes(R.mipmap.back_left_white)
                .setLeftImageListener(this)
                .setMiddleTitleText("评价");
    }

    /**
     * 加载数据
     * @param listener the listener
     */
    @Override
    protected void loadData(LoadingListener listener) {
        // The listener is stored before the request starts, because the handler calls onSuccess or
        // onFailure on it when the reply arrives.
        mListener = listener;
        getShipperDetail();
    }

    /**
     * 查看货主的信息
     */
    private void getShipperDetail() {
        Intent intent = getIntent();
        // Missing string extras come back as null and are passed on as-is to both TaskDao calls.
        mShipperId = intent.getStringExtra("shipperId");
        mTaskId = intent.getStringExtra("taskId");
        // Defaults to -1 when the caller did not supply a position.
        mPosition = intent.getIntExtra("position",-1);
        LogUtils.e("position::"+mPosition);
        // Asynchronous; the reply arrives in mHandler as GET_SHIPERR_DETAIL_SUC with the bean in
        // msg.obj, or as GET_SHIPERR_DETAIL_ERROR.
        mDao.getShipperDetail(mShipperId,mHandler);
    }

    /**
     * Required by the base activity; this screen has nothing to do here.
     */
    @Override
    protected void readTheContacts() {

    }

    /**
     * 刷新布局,添加点击事件
     */
    @Override
    protected void refreshSuccessView() {
        // Clicks and the text watcher are attached here rather than in initSuccessView, so they
        // are set up in this refresh step.
        setClickEvent();
        mSuggestDes.addTextChangedListener(this);
    }

    /**
     * 初始化货源信息
     */
    private void initShipperInfo() {
        // Skips the whole card when no detail bean has arrived.
        if (mShipperDetailInfoBean != null) {
            mShipperInfoView.setCarImage(this, mShipperDetailInfoBean.logo); //初始化照片
            // Audit status "1" or "2" shows the uncertified badge and "3" the certified one; any
            // other value leaves the badge the view already had.
            if (mShipperDetailInfoBean.shipperAudit.equals("1") || mShipperDetailInfoBean.shipperAudit.equals("2")) {
                mShipperInfoView.setAuthImage(R.mipmap.shouye_weirenzheng);
            } else if (mShipperDetailInfoBean.shipperAudit.equals("3")) {
                mShipperInfoView.setAuthImage(R.mipmap.shouye_renzheng);
            }
            mShipperInfoView.setLocation(mShipperDetailInfoBean.companyAddr);
            mShipperInfoView.setSendCargoCompany(mShipperDetailInfoBean.carCompany);
            mShipperInfoView.setShipperName(mShipperDetailInfoBean.linkMan);
            mShipperInfoView.setPhoneNumber(mShipperDetailInfoBean.mobilePhone);
            mShipperInfoView.setTelNumber(mShipperDetailInfoBean.telephone);
        }
    }

    /**
     * 设置点击事件
     */
    private void setClickEvent() {
        // All twelve clickable views share this activity as listener and are told apart by view id
        // in onClick.
        mStarOne.setOnClickListener(this);
        mStarTwo.setOnClickListener(this);
        mStarThree.setOnClickListener(this);
        mStarFour.setOnClickListener(this);
        mStarFive.setOnClickListener(this);
        mLabelOne.setOnClickListener(this);
        mLabelTwo.setOnClickListener(this);
        mLabelThree.setOnClickListener(this);
        mLabelFour.setOnClickListener(this);
        mLabelFive.setOnClickListener(this);
        mLabelSix.setOnClickListener(this);
        mSubmitAssess.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: star cases reset the form for a new level, tag cases toggle one tag,
        // the submit case builds and sends the rating, and the title case closes the screen.
        switch (v.getId()) {
            // Example: tapping the first star sets level "1", fills only the first star, shows the
            // strongest negative summary, and loads the six negative tag wordings.
            case R.id.assess_star_one:
                //根据星级显示不一样的星星显示和不一样的标签
                mStarLevel = "1";
                mStarOne.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarTwo.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mStarThree.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mStarFour.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mStarFive.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mAssessDes.setText("非常不满意,各方面都很差");
                mLabelOne.setText("付款不及时");
                mLabelTwo.setText("卸货不及时");
                mLabelThree.setText("额外要求多");
                mLabelFour.setText("装车不及时");
                mLabelFive.setText("货主态度差");
                mLabelSix.setText("指令不清晰");
                //把选择的显示清空
                mLabelOne.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectOne = false;
                mLabelTwo.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectTwo = false;
                mLabelThree.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectThree = false;
                mLabelFour.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFour = false;
                mLabelFive.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFive = false;
                mLabelSix.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectSix = false;
                break;
            // Levels one to three all load the same negative tag wordings and differ only in the
            // number of filled stars and the summary text.
            case R.id.assess_star_two:
                mStarLevel = "2";
                mStarOne.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarTwo.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarThree.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mStarFour.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mStarFive.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mAssessDes.setText("不满意,比较差");
                mLabelOne.setText("付款不及时");
                mLabelTwo.setText("卸货不及时");
                mLabelThree.setText("额外要求多");
                mLabelFour.setText("装车不及时");
                mLabelFive.setText("货主态度差");
                mLabelSix.setText("指令不清晰");
                //把选择的显示清空
                mLabelOne.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectOne = false;
                mLabelTwo.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectTwo = false;
                mLabelThree.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectThree = false;
                mLabelFour.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFour = false;
                mLabelFive.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFive = false;
                mLabelSix.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectSix = false;
                break;
            case R.id.assess_star_three:
                mStarLevel = "3";
                mStarOne.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarTwo.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarThree.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarFour.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mStarFive.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mAssessDes.setText("一般,需要改善");
                mLabelOne.setText("付款不及时");
                mLabelTwo.setText("卸货不及时");
                mLabelThree.setText("额外要求多");
                mLabelFour.setText("装车不及时");
                mLabelFive.setText("货主态度差");
                mLabelSix.setText("指令不清晰");
                //把选择的显示清空
                mLabelOne.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectOne = false;
                mLabelTwo.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectTwo = false;
                mLabelThree.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectThree = false;
                mLabelFour.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFour = false;
                mLabelFive.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFive = false;
                mLabelSix.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectSix = false;
                break;
            // Levels four and five load the positive tag wordings instead of the negative ones.
            case R.id.assess_star_four:
                mStarLevel = "4";
                mStarOne.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarTwo.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarThree.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarFour.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarFive.setImageResource(R.mipmap.pingjia_xingxing_weixuan);
                mAssessDes.setText("比较满意,但仍可改善");
                mLabelOne.setText("付款及时");
                mLabelTwo.setText("卸货及时");
                mLabelThree.setText("要求规范");
                mLabelFour.setText("装车及时");
                mLabelFive.setText("货主态度好");
                mLabelSix.setText("指令清晰");
                //把选择的显示清空
                mLabelOne.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectOne = false;
                mLabelTwo.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectTwo = false;
                mLabelThree.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectThree = false;
                mLabelFour.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFour = false;
                mLabelFive.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFive = false;
                mLabelSix.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectSix = false;
                break;
            case R.id.assess_star_five:
                mStarLevel = "5";
                mStarOne.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarTwo.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarThree.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarFour.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mStarFive.setImageResource(R.mipmap.pingjia_xingxing_yixuan);
                mAssessDes.setText("非常满意,无可挑剔");
                mLabelOne.setText("付款及时");
                mLabelTwo.setText("卸货及时");
                mLabelThree.setText("要求规范");
                mLabelFour.setText("装车及时");
                mLabelFive.setText("货主态度好");
                mLabelSix.setText("指令清晰");
                //把选择的显示清空
                mLabelOne.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectOne = false;
                mLabelTwo.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectTwo = false;
                mLabelThree.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectThree = false;
                mLabelFour.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFour = false;
                mLabelFive.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectFive = false;
                mLabelSix.setBackgroundResource(R.drawable.shape_assess_normal);
                isSelectSix = false;
                break;
            // Each tag case flips its own flag and swaps its background between the normal and
            // selected drawables, so tapping twice restores the original state.
            case R.id.assess_label_one:
                if (isSelectOne) {
                    mLabelOne.setBackgroundResource(R.drawable.shape_assess_normal);
                    isSelectOne = false;
                } else {
                    mLabelOne.setBackgroundResource(R.drawable.shape_assess_select);
                    isSelectOne = true;
                }
                break;
            case R.id.assess_label_two:
                if (isSelectTwo) {
                    mLabelTwo.setBackgroundResource(R.drawable.shape_assess_normal);
                    isSelectTwo = false;
                } else {
                    mLabelTwo.setBackgroundResource(R.drawable.shape_assess_select);
                    isSelectTwo = true;
                }
                break;
            case R.id.assess_label_three:
                if (isSelectThree) {
                    mLabelThree.setBackgroundResource(R.drawable.shape_assess_normal);
                    isSelectThree = false;
                } else {
                    mLabelThree.setBackgroundResource(R.drawable.shape_assess_select);
                    isSelectThree = true;
                }
                break;
            case R.id.assess_label_four:
                if (isSelectFour) {
                    mLabelFour.setBackgroundResource(R.drawable.shape_assess_normal);
                    isSelectFour = false;
                } else {
                    mLabelFour.setBackgroundResource(R.drawable.shape_assess_select);
                    isSelectFour = true;
                }
                break;
            case R.id.assess_label_five:
                if (isSelectFive) {
                    mLabelFive.setBackgroundResource(R.drawable.shape_assess_normal);
                    isSelectFive = false;
                } else {
                    mLabelFive.setBackgroundResource(R.drawable.shape_assess_select);
                    isSelectFive = true;
                }
                break;
            case R.id.assess_label_six:
                if (isSelectSix) {
                    mLabelSix.setBackgroundResource(R.drawable.shape_assess_normal);
                    isSelectSix = false;
                } else {
                    mLabelSix.setBackgroundResource(R.drawable.shape_assess_select);
                    isSelectSix = true;
                }
                break;
            // Submit builds commentTitle from the selected tags in label order, one to six,
            // separated by commas.
            case R.id.assess_submit_tv:
                StringBuilder builder = new StringBuilder();
                // Unselected tags stay null, and TextUtils.isEmpty treats null as empty, so the
                // join logic below skips them.
                String labelOneStr = null;
                String labelTwoStr = null;
                String labelThreeStr = null;
                String labelFourStr = null;
                String labelFiveStr = null;
                String labelSixStr = null;

                if (isSelectOne) {
                    labelOneStr = mLabelOne.getText().toString();
                }
                if (isSelectTwo) {
                    labelTwoStr = mLabelTwo.getText().toString();
                }
                if (isSelectThree) {
                    labelThreeStr = mLabelThree.getText().toString();
                }
                if (isSelectFour) {
                    labelFourStr = mLabelFour.getText().toString();
                }
                if (isSelectFive) {
                    labelFiveStr = mLabelFive.getText().toString();
                }
                if (isSelectSix) {
                    labelSixStr = mLabelSix.getText().toString();
                }

                // A tag gets a trailing comma only when at least one later tag is selected.
                // Example: with tags two and five selected, tag two sees five after it and appends
                // "two,", and five has nothing after it and appends "five", giving "two,five".
                // With no tags selected the result is an empty string.
                if (!TextUtils.isEmpty(labelOneStr) && (!TextUtils.isEmpty(labelTwoStr) || !TextUtils.isEmpty(labelThreeStr) || !TextUtils.isEmpty(labelFourStr) || !TextUtils.isEmpty(labelFiveStr) || !TextUtils.isEmpty(labelSixStr))) {
                    builder.append(labelOneStr).append(",");
                } else if (!TextUtils.isEmpty(labelOneStr)) {
                    builder.append(labelOneStr);
                }

                // Same rule for tag two, checking only tags three to six.
                if (!TextUtils.isEmpty(labelTwoStr) && (!TextUtils.isEmpty(labelThreeStr) || !TextUtils.isEmpty(labelFourStr) || !TextUtils.isEmpty(labelFiveStr) || !TextUtils.isEmpty(labelSixStr))) {
                    builder.append(labelTwoStr).append(",");
                } else if (!TextUtils.isEmpty(labelTwoStr)) {
                    builder.append(labelTwoStr);
                }

                if (!TextUtils.isEmpty(labelThreeStr) && (!TextUtils.isEmpty(labelFourStr) || !TextUtils.isEmpty(labelFiveStr) || !TextUtils.isEmpty(labelSixStr))) {
                    builder.append(labelThreeStr).append(",");
                } else if (!TextUtils.isEmpty(labelThreeStr)) {
                    builder.append(labelThreeStr);
                }

                if (!TextUtils.isEmpty(labelFourStr) && (!TextUtils.isEmpty(labelFiveStr) || !TextUtils.isEmpty(labelSixStr))) {
                    builder.append(labelFourStr).append(",");
                } else if (!TextUtils.isEmpty(labelFourStr)) {
                    builder.append(labelFourStr);
                }

                // Tag five needs a comma only if tag six is selected.
                if (!TextUtils.isEmpty(labelFiveStr) && (!TextUtils.isEmpty(labelSixStr))) {
                    builder.append(labelFiveStr).append(",");
                } else if (!TextUtils.isEmpty(labelFiveStr)) {
                    builder.append(labelFiveStr);
                }

                // Tag six is last, so it never takes a comma.
                if (!TextUtils.isEmpty(labelSixStr)) {
                    builder.append(labelSixStr);
                }

                // Trimmed, and sent even when empty; the star level and tags are also sent with no
                // requirement that any be chosen.
                String commentDesc = mSuggestDes.getText().toString().trim();
                String commentTitle = builder.toString();
                // The summary text of the current star level doubles as the short comment.
                String commentShort = mAssessDes.getText().toString();
                assess(mStarLevel, commentDesc, commentShort, commentTitle);
                break;
            // Back arrow in the title bar closes the screen without submitting.
            case R.id.title_left_imageview:
                finish();
                break;
        }
    }

    /**
     * 提交评价
     *
     * @param starLevel    星级
     * @param commentDesc  评论
     * @param commentShort 星级对应的评价描述
     * @param commentTitle 选中的标签,以逗号分隔
     */
    private void assess(String starLevel, String commentDesc, String commentShort, String commentTitle) {
        // Sends the task id, the user id read from shared preferences, the shipper id and the four
        // rating fields; the outcome comes back to mHandler as RESULT_SUC_CODE or
        // RESULT_EXEPTION_CODE.
        mDao.assess(mTaskId, SesSharedReferences.getUserId(this), mShipperId, starLevel, commentDesc, commentShort, commentTitle, mHandler);
    }

    /**
     * Only afterTextChanged is needed for the counter, so this TextWatcher callback is left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Left empty for the same reason; the counter updates once the edit is complete.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length out of 500. For example, 37 characters displays "37/500".
        // Nothing here stops input past 500.
        mSuggestNumber.setText(s.length() + "/500");
    }

    /**
     * Created at field initialisation with the no-argument constructor, so it binds to the Looper
     * of the thread building the activity. That lets the cases below update views and finish the
     * activity directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stores the bean first so initShipperInfo, called after the loading listener is
                // told of success, finds it set.
                case Constants.GET_SHIPERR_DETAIL_SUC:
                    mShipperDetailInfoBean = (ShipperDetailResultBean.ShipperDetailInfoBean) msg.obj;
                    mListener.onSuccess(null);
                    initShipperInfo();
                    break;
                case Constants.GET_SHIPERR_DETAIL_ERROR:
                    // Only the loading listener is notified; the shipper card is left unfilled.
                    mListener.onFailure(null);
                    break;
                case Constants.RESULT_SUC_CODE:
                    // Returns the original position with RESULT_OK and closes, so the caller can
                    // update the matching row.
                    Intent intent = new Intent();
                    intent.putExtra("position",mPosition);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case Constants.RESULT_EXEPTION_CODE:
                    // On failure the screen stays open with the user's choices intact, so submit
                    // can be tapped again.
                    ToastUtils.shortShowStr(AssessActivity.this,"评价失败");
                    break;
            }
        }
    };
}
