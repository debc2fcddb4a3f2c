/*
 * Lets a driver enter a price for one transport task and submit it after a confirmation dialog.
 * loadData copies the task id, the serialized task bean and display extras from the launching
 * Intent into fields. refreshSuccessView then fills the transport and cargo views from those
 * fields and wires the click listeners. A submit click checks the typed price, asks for
 * confirmation on mDialog, and hands the task id and price to HomeTaskDao together with mHandler.
 * mHandler reacts to the result code by reusing the same dialog, and on success sends one of two
 * broadcasts, chosen by mNearShipper, before closing the screen.
 */
package com.selrarix.DCBDriver.activitys.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.bean.ShipperPriceTaskInfoResultBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.dialog.CustomSelectDialog;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.StringUtils;
import com.selrarix.DCBDriver.utils.TextUtil;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.view.CargoInfoView;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.selrarix.DCBDriver.view.TransportInfoView;

/**
 * 功能: 提交报价
 */
public class SubmitBidsActivity extends BaseActivty implements View.OnClickListener {
    private EditText mMoneyEt;
    private TransportInfoView mTransportInfoView;
    private CargoInfoView mCargoInfoView;
    private TextView mSubmitBids;
    private String mTaskId;
    /**
     * Read from the "taskInfoBean" extra and may be null, in which case initData leaves every view
     * unfilled.
     */
    private ShipperPriceTaskInfoResultBean.TaskInfoBean mTaskInfoBean;
    /**
     * One dialog instance serves both the confirm prompt and the result message, switched between
     * its two-button and single-button modes.
     */
    private CustomSelectDialog mDialog;
    /**
     * Defaults to false when the extra is absent; its only use is picking which broadcast action
     * is sent after a successful bid.
     */
    private boolean mNearShipper;
    /**
     * mLogo and mCarCompany are passed to the transport view unchanged, with no null check here.
     */
    private String mLogo;
    private String mCarCompany;

    @Override
    protected View initSuccessView() {
        View bidsView = View.inflate(this, R.layout.home_activity_bids, null);
        initTitle(bidsView);
        mMoneyEt = (EditText) bidsView.findViewById(R.id.bids_inputmoney_et);
        mTransportInfoView = (TransportInfoView) bidsView.findViewById(R.id.bids_transportinfoview);
        mCargoInfoView = (CargoInfoView) bidsView.findViewById(R.id.bids_cargoinfoview);
        mSubmitBids = (TextView) bidsView.findViewById(R.id.bids_submit_price_tv);
        return bidsView;
    }

    private void initTitle(View bidsView) {
        // Registers this activity as the back image's click listener, which is why onClick handles
        // title_left_imageview.
        new TitleBarUtils(bidsView).setLeftImageRes(R.mipmap.back_left_white).
                setLeftImageListener(this).setMiddleTitleText("报价");
    }

    @Override
    protected void loadData(LoadingListener listener) {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mTaskInfoBean = (ShipperPriceTaskInfoResultBean.TaskInfoBean) intent.getSerializableExtra("taskInfoBean");
        //任务是否离货主近
        mNearShipper = intent.getBooleanExtra("nearShipper", false);
        mLogo = intent.getStringExtra("logo");
        mCarCompany = intent.getStringExtra("carCompany");
        // Reports success immediately with no request of its own; every value this screen shows
        // comes from the Intent.
        listener.onSuccess(null);

        // onClick and mHandler both dereference this dialog, so it must exist before the submit
        // button is pressed.
        mDialog = new CustomSelectDialog(this);
    }

    @Override
    protected void refreshSuccessView() {
        // Reads the fields loadData set, so it depends on loadData having run first.
        initData();

        mSubmitBids.setOnClickListener(this);
        // Tapping the transport summary opens the waybill detail screen, as handled in onClick.
        mTransportInfoView.setOnClickListener(this);
    }

    @Override
    protected void readTheContacts() {

    }

    /**
     * For each end of the route, the manually entered address wins when its province is non-empty,
     * otherwise the standard fields are used, and when both provinces are empty that end is left
     * blank. The route label joins only city and district, while the cargo location puts the
     * province first and appends the detail address when present; for province "A", city "B",
     * district "C" and an empty detail, the route reads "BC" and the location "ABC".
     */
    private void initData() {
        //任务对象不为空，填充数据
        if (mTaskInfoBean != null) {
            //运单号
            mTransportInfoView.setWaybillNumber(mTaskInfoBean.taskNo);
            //货主名称
            mTransportInfoView.setSendGoodsCustom(mTaskInfoBean.companyName);
            //车公司图片
            mTransportInfoView.setCarImage(this, mLogo);
            //车公司
            mTransportInfoView.setOrderCarCompany(mCarCompany);
            //装、卸货路线
            //拿到起始地与目的地信息
            if(!TextUtil.isEmptyAndNull((mTaskInfoBean.fromManualProvince))){
                //起始地(手动输入数据)
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);
                //起始地详细地址
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromManualDetailAddr)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict);
                else //否则用省市区详细地址组合
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromManualProvince + mTaskInfoBean.fromManualCity + mTaskInfoBean.fromManualDistrict + mTaskInfoBean.fromManualDetailAddr);
            }else if(!TextUtil.isEmptyAndNull(mTaskInfoBean.fromProvince)){
                //起始地
                mTransportInfoView.setStartRoutes(mTaskInfoBean.fromCity+mTaskInfoBean.fromDistrict);
                //起始地详细地址
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.fromDetailAddr)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict);
                else //否则用省市区详细地址组合
                    mCargoInfoView.setStartLocation(mTaskInfoBean.fromProvince + mTaskInfoBean.fromCity + mTaskInfoBean.fromDistrict + mTaskInfoBean.fromDetailAddr);
            }

            // Same precedence and concatenation as the start point, applied to the destination
            // fields.
            if(!TextUtil.isEmptyAndNull(mTaskInfoBean.toManualProvince)){
                //目的地(手动输入数据)
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);
                //目的地详细地址(手动输入数据)
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toManualDetailAddr)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict);
                else //否则用省市区详细地址组合
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toManualProvince + mTaskInfoBean.toManualCity + mTaskInfoBean.toManualDistrict + mTaskInfoBean.toManualDetailAddr);
            }else if(!TextUtil.isEmptyAndNull(mTaskInfoBean.toProvince)){
                //目的地
                mTransportInfoView.setEndRoutes(mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                //目的地详细地址
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.toDetailAddr)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict);
                else //否则用省市区详细地址组合
                    mCargoInfoView.setEndLocation(mTaskInfoBean.toProvince + mTaskInfoBean.toCity + mTaskInfoBean.toDistrict + mTaskInfoBean.toDetailAddr);
            }

            //过路途径节点1(手动输入数据)
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince1)) {
                // The first waypoint row is only revealed when one of the two node-1 provinces is
                // non-empty; otherwise it keeps the visibility the layout gives it.
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail1)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1);
                else
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeManualProvince1 + mTaskInfoBean.nodeManualCity1 + mTaskInfoBean.nodeManualDistrict1 + mTaskInfoBean.nodeManualDetail1);
            } else if(!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince1)){
                //过路途径节点1
                mCargoInfoView.setPathWayLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail1)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 + mTaskInfoBean.nodeDistrict1);
                else
                    mCargoInfoView.setPathWayLocation(mTaskInfoBean.nodeProvince1 + mTaskInfoBean.nodeCity1 + mTaskInfoBean.nodeDistrict1 + mTaskInfoBean.nodeDetail1);
            }

            //过路途经节点2(手动输入数据)
            if (!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualProvince2)) {
                // Node 2 is checked independently of node 1, so the second waypoint row can show
                // even when the first stays hidden.
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeManualDetail2)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2);
                else
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeManualProvince2 + mTaskInfoBean.nodeManualCity2 + mTaskInfoBean.nodeManualDistrict2 + mTaskInfoBean.nodeManualDetail2);
            } else if(!TextUtil.isEmptyAndNull(mTaskInfoBean.nodeProvince2)){
                //过路途经节点2
                mCargoInfoView.setPathWayTwoLlShow();
                if (TextUtil.isEmptyAndNull(mTaskInfoBean.nodeDetail2)) //如果详细地址为空，就用省市区组合
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2);
                else
                    mCargoInfoView.setPathWayTwoLocation(mTaskInfoBean.nodeProvince2 + mTaskInfoBean.nodeCity2 + mTaskInfoBean.nodeDistrict2 + mTaskInfoBean.nodeDetail2);
            }

            //隐藏报价方式
            mCargoInfoView.setOfferTypeHide();
            //货物类型
            mCargoInfoView.setCargoModel(mTaskInfoBean.goodsName);
            //回单要求
            if (mTaskInfoBean.returnBill == 0)
                mCargoInfoView.setCallbackWaybill("否");
            else if (mTaskInfoBean.returnBill == 1)
                mCargoInfoView.setCallbackWaybill("是");
            //是否卸货
            if (mTaskInfoBean.stevedore == 0)
                mCargoInfoView.setSteveDoring("否");
            else if (mTaskInfoBean.stevedore == 1)
                mCargoInfoView.setSteveDoring("是");
            //结款方式
            if (mTaskInfoBean.acType == 1)
                mCargoInfoView.setAccountMethod("现付");
            else if (mTaskInfoBean.acType == 2)
                mCargoInfoView.setAccountMethod("到付");
            else if (mTaskInfoBean.acType == 3)
                mCargoInfoView.setAccountMethod("回单付");
            else if (mTaskInfoBean.acType == 4)
                mCargoInfoView.setAccountMethod("月结");
            //货物描述
            String goodsDesc = mTaskInfoBean.goodsDesc;
            // The description row is hidden when StringUtils.isEmpty reports the text empty. In
            // the branches above, returnBill and stevedore map 0 to "否" and 1 to "是", acType maps
            // 1 to 4 to four settlement labels, and any other code leaves that field as it was.
            if (StringUtils.isEmpty(goodsDesc))
                mCargoInfoView.setCargoDesHide();
            else
                mCargoInfoView.setCargoDes(goodsDesc);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the handled ids are the transport view, the title
        // back image and the submit button.
        switch (v.getId()) {
            case R.id.bids_transportinfoview:
                Intent detailIntent = new Intent(this, WaybillDetailActivity.class);
                detailIntent.putExtra("taskId", mTaskId);
                // The detail screen gets a fixed waybill_state of "100" rather than a state taken
                // from the task bean.
                detailIntent.putExtra("waybill_state", "100");
                startActivity(detailIntent);
                break;
            case R.id.title_left_imageview:
                finish();
                break;
            case R.id.bids_submit_price_tv:
                // Trimmed first, so input made only of spaces counts as empty.
                String priceStr = mMoneyEt.getText().toString().trim();
                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtils.shortShowStr(this, "请输入价格");
                    return;
                }
                // Text that is not a number, such as a lone ".", is refused like an empty field.
                double price;
                try {
                    // Accepts any form Double.parseDouble allows, so "1.5" and "2e1" both pass,
                    // the latter as 20.0.
                    price = Double.parseDouble(priceStr);
                } catch (NumberFormatException e) {
                    ToastUtils.shortShowStr(this, "请输入正确的价格");
                    return;
                }
                // Only a value above 1 passes, as the toast says.
                if (price <= 1) {
                    // For example "1" and "0.5" stop here, while "1.01" continues to the confirm
                    // dialog.
                    ToastUtils.shortShowStr(this, "报价金额必须大于1元");
                    return;
                }
                // The dialog is shown before its mode and texts are set, and a new click listener
                // is set on every submit.
                mDialog.show();
                mDialog.setBothShow();
                mDialog.setBothParams("确认提交报价?", "确定", "取消");
                mDialog.setOnDialogClickListener(new CustomSelectDialog.OnDialogClickListener() {
                    @Override
                    public void clickEnsure() {
                        // The prompt is not dismissed here; it stays open until mHandler receives
                        // a result code and closes it.
                        driverOffer(mTaskId, price);
                    }

                    @Override
                    public void clickCancle() {
                        // Cancelling only closes the prompt; the typed price stays in the field.
                        mDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it handles messages
     * on the looper of the thread that creates the activity. It is handed to
     * HomeTaskDao.driverOffer as the recipient of the bid result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESULT_SUC_CODE: //报价成功
                    // Closes the confirm prompt, then reopens the same dialog in single-button
                    // mode to show the success message.
                    mDialog.dismiss();
                    mDialog.show();
                    mDialog.setCenterShow();
                    mDialog.setCenterParams("恭喜您报价成功!", "OK");
                    mDialog.setOnCenterClickListener(new CustomSelectDialog.onCenterClickListener() {
                        @Override
                        public void clickCenter() {
                            // Both actions are "offers_suc", so mNearShipper does not change the
                            // outcome here.
                            if(mNearShipper){//任务离货主近时
                                SubmitBidsActivity.this.sendBroadcast(new Intent(Constants.NEAR_OFFERS_SUC_ACTION));
                            }else{
                                SubmitBidsActivity.this.sendBroadcast(new Intent(Constants.PUSH_OFFERS_SUC_ACTION));
                            }
                            // The broadcast is sent before finish(), so it goes out on every OK
                            // tap.
                            finish();
                        }
                    });
                    break;
                case Constants.RESULT_EXEPTION_CODE: //报价失败
                    // On failure the dialog just closes and no message is shown here; the price
                    // stays in the field, so the driver can press submit again.
                    mDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 司机对任务提交报价
     */
    private void driverOffer(String taskId, double price) {
        // The user id is read from SesSharedReferences at call time, and the price goes out as the
        // double parsed in onClick.
        new HomeTaskDao().driverOffer(SesSharedReferences.getUserId(this), taskId, price, mHandler);
    }
}
