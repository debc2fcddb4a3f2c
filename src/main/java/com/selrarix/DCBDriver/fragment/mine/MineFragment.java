/*
 * Builds the driver's profile screen: it fills the name, phone and avatar from a driver record and
 * turns each row into a launch of another screen. The record comes from the shared
 * Constants.driverInfoBean when that is set. Otherwise a DriverInfoDao request fetches it, and the
 * result arrives as a message on mHandler. A LOGIN_SUCCESS broadcast repeats that request. The
 * certification row also goes through the DAO and the handler, which then picks between a dialog
 * and the certification screen. loadData and refreshSuccessView use the views found in
 * initSuccessView, so that method must have run first.
 */
package com.selrarix.DCBDriver.fragment.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.mine.CretifyInfoActivity;
import com.selrarix.DCBDriver.activitys.mine.MyPurseActivity;
import com.selrarix.DCBDriver.activitys.mine.NotAssessWaybillActivity;
import com.selrarix.DCBDriver.activitys.mine.OnlineTraningActivity;
import com.selrarix.DCBDriver.activitys.mine.PersonalInfoActivity;
import com.selrarix.DCBDriver.activitys.mine.RemoteEmptyCarActivity;
import com.selrarix.DCBDriver.activitys.mine.RunCityActivity;
import com.selrarix.DCBDriver.activitys.mine.SettingActivity;
import com.selrarix.DCBDriver.activitys.mine.ToolActivity;
import com.selrarix.DCBDriver.base.BaseFragment;
import com.selrarix.DCBDriver.bean.CertifyInfoBean;
import com.selrarix.DCBDriver.bean.DriverInfoBean;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dialog.CustomSelectDialog;
import com.selrarix.DCBDriver.share.Share;
import com.selrarix.DCBDriver.utils.DisPlayImgHelper;
import com.selrarix.DCBDriver.utils.ImageUtils;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;
import com.selrarix.DCBDriver.view.CircleImageView;
import com.selrarix.DCBDriver.view.LoadingListener;
import com.squareup.picasso.Picasso;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mShareIV;
    private CircleImageView mHeadIV;
    private RelativeLayout mCertifyInfo;
    private RelativeLayout mMyPurse;
    private RelativeLayout mRunCity;
    private RelativeLayout mRemoteEmptyCar;
    private RelativeLayout mOnlineTraning;
    private RelativeLayout mTool;
    private RelativeLayout mNotAssessWaybillRl;
    private RelativeLayout mSetting;
    /**
     * Kept from loadData; it is told of success once, with no payload, before any driver data is
     * known.
     */
    private LoadingListener mListener;
    private Context mContext;
    /**
     * Driver record currently on screen; it stays null until Constants or the handler supply one.
     */
    private DriverInfoBean mInfoBean;
    /**
     * Both requests report back through mHandler: the driver fetch as GET_DATA_SUC and the
     * certification check as RESULT_SUC_CODE.
     */
    private DriverInfoDao mInfoDao = new DriverInfoDao();
    /**
     * Set in loadData; the receiver is registered on it there and unregistered from it in
     * onDestroy, so both calls use the same activity.
     */
    private FragmentActivity mActivity;
    /**
     * Created on the first under-review result and reused for later ones.
     */
    private CustomSelectDialog mDialog;
    private TextView userName;
    private TextView userPhone;
    private MineBroadCastReceiver mReceiver;

    @Override
    protected View initSuccessView() {
        mContext = UIUtils.getContext();
        // Inflated with no parent; the returned view becomes the fragment's success view.
        View mineView = View.inflate(mContext, R.layout.minefargment_layout, null);
        mShareIV = (ImageView) mineView.findViewById(R.id.minefragment_share_iv);
        mHeadIV = (CircleImageView) mineView.findViewById(R.id.minefragment_head_iv);
        mCertifyInfo = (RelativeLayout) mineView.findViewById(R.id.minefragment_certify_info_rl);
        mMyPurse = (RelativeLayout) mineView.findViewById(R.id.minefragment_my_purse_rl);
        mRunCity = (RelativeLayout) mineView.findViewById(R.id.minefragment_run_city_rl);
        mRemoteEmptyCar = (RelativeLayout) mineView.findViewById(R.id.minefragment_remote_empty_car_rl);
        mOnlineTraning = (RelativeLayout) mineView.findViewById(R.id.minefragment_online_traning_rl);
        mTool = (RelativeLayout) mineView.findViewById(R.id.minefragment_tool_rl);
        mNotAssessWaybillRl = (RelativeLayout) mineView.findViewById(R.id.minefragment_not_assess_rl);
        mSetting = (RelativeLayout) mineView.findViewById(R.id.minefragment_setting_rl);

        userName = (TextView) mineView.findViewById(R.id.minefragment_username);
        userPhone = (TextView) mineView.findViewById(R.id.minefragment_phone);
        return mineView;
    }

    @Override
    protected void loadData(LoadingListener listener) {
        mListener = listener;
        // Success is reported at once, so the screen does not wait for the network; the name,
        // phone and avatar are filled in below or later by the handler.
        mListener.onSuccess(null);
        mActivity = getActivity();
        // A cached record is shown directly. A null one triggers getData, whose GET_DATA_SUC
        // message fills the same fields.
        DriverInfoBean driverInfoBean = Constants.driverInfoBean;
        if (driverInfoBean == null) {
            getData();
        } else {
            mInfoBean = driverInfoBean;
            userName.setText(mInfoBean.nickName);
            userPhone.setText(mInfoBean.mobilePhone);
            String logo = mInfoBean.logo;
            // With an empty logo the avatar is left as it is, whereas the handler path loads the
            // default picture.
            if (!TextUtils.isEmpty(logo)) {
                DisPlayImgHelper.displayImg(getActivity(), mHeadIV, logo);
            }
        }

        // Registered after the first display, so a later login fetches the record again.
        registerBroadCastReceiver();
    }

    /**
     * Listens only for Constants.LOGIN_SUCCESS; the null check keeps a single receiver instance
     * across calls.
     */
    private void registerBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.LOGIN_SUCCESS);
        if (mReceiver == null)
            mReceiver = new MineBroadCastReceiver();
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void refreshSuccessView() {
        // ShareSDK is initialised before any listener is attached, so a tap on the share icon
        // always comes after initialisation.
        ShareSDK.initSDK(UIUtils.getContext());
        mHeadIV.setOnClickListener(this);
        mShareIV.setOnClickListener(this);
        mCertifyInfo.setOnClickListener(this);
        mMyPurse.setOnClickListener(this);
        mRunCity.setOnClickListener(this);
        mRemoteEmptyCar.setOnClickListener(this);
        mOnlineTraning.setOnClickListener(this);
        mTool.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mNotAssessWaybillRl.setOnClickListener(this);
    }


    @Override
    protected boolean isHideRadioGroup() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minefragment_share_iv:
                Share.showSShare();
                break;
            case R.id.minefragment_head_iv:
                Intent pInfoIntent = new Intent(mContext, PersonalInfoActivity.class);
                // Passes the current record as "driver_info"; it is still null if the fetch has
                // not returned yet.
                pInfoIntent.putExtra("driver_info", mInfoBean);
                startActivityForResult(pInfoIntent, 1);
                break;
            case R.id.minefragment_certify_info_rl:
                // Nothing opens here; the screen to show is chosen when RESULT_SUC_CODE reaches
                // mHandler.
                mInfoDao.checkCertifyInfo(SesSharedReferences.getUserId(UIUtils.getContext()), mHandler);
                break;
            case R.id.minefragment_my_purse_rl:
                Intent purseIntent = new Intent(mContext, MyPurseActivity.class);
                startActivity(purseIntent);
                break;
            case R.id.minefragment_not_assess_rl:
                Intent notAssessIntent = new Intent(mContext, NotAssessWaybillActivity.class);
                startActivity(notAssessIntent);
                break;
            case R.id.minefragment_run_city_rl:
                Intent rcIntent = new Intent(mContext, RunCityActivity.class);
                startActivity(rcIntent);
                break;
            case R.id.minefragment_remote_empty_car_rl:
                Intent rECIntent = new Intent(mContext, RemoteEmptyCarActivity.class);
                startActivity(rECIntent);
                break;
            case R.id.minefragment_online_traning_rl:
                Intent oTIntent = new Intent(mContext, OnlineTraningActivity.class);
                startActivity(oTIntent);
                break;
            case R.id.minefragment_tool_rl:
                Intent toolIntent = new Intent(mContext, ToolActivity.class);
                startActivity(toolIntent);
                break;
            case R.id.minefragment_setting_rl:
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                startActivity(settingIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 from the personal-info screen is handled. RESULT_OK updates the
        // avatar and the name from whichever of logoUrl and nickName is non-null.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String logoUrl = data.getStringExtra("logoUrl");
            String nickName = data.getStringExtra("nickName");
            if (logoUrl != null) {
                ImageUtils.setImageView(UIUtils.getContext(), logoUrl, mHeadIV);
            }
            if (nickName != null) {
                userName.setText(nickName);
            }
        }

        // Result code 6 carries only a name change and sets it without a null check; TextView
        // shows a null text as empty.
        if (requestCode == 1 && resultCode == 6) {
            String nickName = data.getStringExtra("nickName");
            userName.setText(nickName);
        }
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * fragment, and messages are handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // driver info loaded
                case Constants.GET_DATA_SUC:
                    // A null payload leaves the views unchanged but clears mInfoBean.
                    mInfoBean = (DriverInfoBean) msg.obj;
                    if (mInfoBean != null) {
                        userName.setText(mInfoBean.nickName);
                        userPhone.setText(mInfoBean.mobilePhone);

                        String logo = mInfoBean.logo;
                        if (!TextUtils.isEmpty(logo)) {
                            DisPlayImgHelper.displayImg(getActivity(), mHeadIV, logo);
                        } else {
                            // With no logo the bundled default head image is loaded, which also
                            // replaces any earlier avatar.
                            Picasso.with(UIUtils.getContext()).load(R.mipmap.img_head_portrait_default).into(mHeadIV);
                        }
                    }
                    break;
                // certification status checked
                case Constants.RESULT_SUC_CODE:
                    // The status is read from the shared Constants.certifyInfoBean, not from
                    // msg.obj, so this branch relies on the DAO having stored it there.
                    CertifyInfoBean certifyInfoBean = Constants.certifyInfoBean;
                    if (certifyInfoBean != null) {
                        String auditState = certifyInfoBean.status;
                        // Statuses "1" and "2" only show the under-review dialog. Any other status
                        // opens CretifyInfoActivity. For example, "3" first shows a short toast
                        // and then opens the screen, while "0" or a null status opens it directly.
                        if ("1".equals(auditState) || "2".equals(auditState)) {
                            if (mDialog == null) {
                                mDialog = new CustomSelectDialog(getActivity());
                            }
                            mDialog.show();
                            mDialog.setCenterShow();
                            mDialog.setCenterParams("认证信息正在审核中", "关闭");
                            // The listener is set again on every show and replaces the earlier
                            // one; it only dismisses the dialog.
                            mDialog.setOnCenterClickListener(new CustomSelectDialog.onCenterClickListener() {
                                @Override
                                public void clickCenter() {
                                    mDialog.dismiss();
                                }
                            });
                        } else {
                            if ("3".equals(auditState)) {
                                ToastUtils.shortShowStr(UIUtils.getContext(), "已认证成功");
                            }
                            Intent cretifyIntent = new Intent(mContext, CretifyInfoActivity.class);
                            startActivity(cretifyIntent);
                        }
                    } else {
                        // A missing certification record is logged and still leads to the
                        // certification screen.
                        LogUtils.e("空");
                        Intent cretifyIntent = new Intent(mContext, CretifyInfoActivity.class);
                        startActivity(cretifyIntent);
                    }
                    break;
            }
        }
    };

    /**
     * Fetches by the stored user id; the result comes back as GET_DATA_SUC on mHandler. It is
     * called from loadData and from the login receiver.
     */
    private void getData() {
        mInfoDao.getDriverInfo(SesSharedReferences.getUserId(UIUtils.getContext()),mHandler);
    }

    /**
     * Inner, non-static class, so it can call the fragment's getData; it stays registered until
     * onDestroy.
     */
    private class MineBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only LOGIN_SUCCESS, so this check passes for every broadcast this
            // receiver gets.
            if (intent.getAction().equals(Constants.LOGIN_SUCCESS)) {
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that registerBroadCastReceiver used.
        mActivity.unregisterReceiver(mReceiver);
    }
}
