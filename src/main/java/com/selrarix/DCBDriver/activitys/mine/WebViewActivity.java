/*
 * Shows a web page in a WebView. initSuccessView builds a title bar whose left image finishes the
 * page and whose title is the "title" extra. loadData reports success at once, and
 * refreshSuccessView enables JavaScript and loads the "url" extra.
 */
package com.selrarix.DCBDriver.activitys.mine;

import android.view.View;
import android.webkit.WebView;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.utils.TitleBarUtils;
import com.selrarix.DCBDriver.view.LoadingListener;

/**
 * 显示一个网页:extra "url"是地址,"title"是标题
 */
public class WebViewActivity extends BaseActivty {

    private WebView mWebView;

    @Override
    protected View initSuccessView() {
        View view = View.inflate(this, R.layout.activity_webview, null);
        new TitleBarUtils(view).setLeftImageRes(R.mipmap.back_left_white)
                .setMiddleTitleText(getIntent().getStringExtra("title"))
                .setLeftImageListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        mWebView = (WebView) view.findViewById(R.id.webview);
        return view;
    }

    @Override
    protected void loadData(LoadingListener listener) {
        listener.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {
        // JavaScript is switched on before loadUrl so the page's scripts run from the first load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void readTheContacts() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView; both steps run after the
        // base class has unregistered the activity.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
