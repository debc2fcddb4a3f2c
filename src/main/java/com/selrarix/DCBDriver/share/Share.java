/*
 * Opens the ShareSDK one-key share dialog with a fixed title, text, logo and download page link,
 * and reacts to the result from the chosen platform. When a share completes, the user id from
 * shared preferences is sent to DriverInfoDao with a share reward key. An error shows a short
 * toast, and a cancel does nothing.
 */
package com.selrarix.DCBDriver.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.utils.LogUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;
import com.selrarix.DCBDriver.utils.ToastUtils;
import com.selrarix.DCBDriver.utils.UIUtils;

import java.util.HashMap;

public class Share {

    private static final String SHARE_COUPON = "分享成功";

    /**
     * 弹出一键分享
     */
    public static void showSShare() {
        //  初始ShareSDK
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("快运通司机端");
        //  设置对话框模式
        oks.setDialogMode();
        //  关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl("http://www.share-app.example/app.html");
        //  text是分享文本
        oks.setText("一款珠三角最大的短途司机创富移动平台，让司机赚更多的钱。");
        // imagePath是图片的本地路径
        oks.setImagePath(UIUtils.getAssetsResource(UIUtils.getContext(), "logo_driver.png", R.raw.logo_driver));
        oks.setImageUrl(UIUtils.getAssetsResource(UIUtils.getContext(), "logo_driver.png", R.raw.logo_driver));
        oks.setUrl("http://www.share-app.example/app.html");
        //  comment是我对这条分享的评论
        oks.setComment("很棒");
        //  site是分享此内容的网站名称
        oks.setSite(UIUtils.getContext().getString(R.string.app_name));
        //  siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.share-app.example/app.html");
        // None of the callbacks use the int argument or the result map.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.e("成功");
                // This request is sent on every completed share, with no check here for earlier
                // shares.
                new DriverInfoDao().shareSucGetDcbMoney(SesSharedReferences.getUserId(UIUtils.getContext()), "SHARE_COUPON");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.shortShowStr("失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        //  启动分享GUI
        oks.show(UIUtils.getContext());
    }
}
