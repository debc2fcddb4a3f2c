/*
 * Shows campaign details in a web view that loads a base URL plus an id taken from the launching
 * intent. The view is built in initSuccessView, loadData reports success at once, and the page
 * loads in refreshSuccessView, which needs mWebView to be set already. onDestroy clears and
 * destroys the web view.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.view.View;
import android.webkit.WebView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

public class CampaignInfoActivity extends BaseActivty {
    private String path= Urls.CHECK_ACTIVITY_Info;
    private WebView mWebView;
    @Override
    protected View initSuccessView() {
        View view = View.inflate(this, R.layout.mine_activity_campaign_info, null);
        initTitle(view);
        mWebView = (WebView) view.findViewById(R.id.campaign_webview);
        return view;
    }

    private void initTitle(View view) {
        new TitleBarUtils(view).setLeftImageRes(R.mipmap.back_left_white).setMiddleTitleText("活动详情").setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void loadData(LoadingListener listener) {
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        initData();
    }
    private void initData(){
        String id = getIntent().getStringExtra("id");
       // The id extra is appended after a slash, e.g. id 7 gives the base URL followed by /7; a
       // missing extra appends the text null.
       String url=path+"/"+id;
        // JavaScript is enabled before loadUrl so the page's scripts can run on the first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }

    @Override
    protected void readTheContacts() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base onDestroy runs first, then child views are removed before the web view is
        // destroyed.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
