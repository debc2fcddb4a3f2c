/*
 * Shows a fixed normal-count layout with nothing to load: initSuccessView inflates it, and
 * loadData reports success at once with null data.
 */
package com.selrarix.DCBDriver.activitys.counts;

import android.view.View;

import com.selrarix.DCBDriver.R;
import com.selrarix.DCBDriver.activitys.BaseActivty;
import com.selrarix.DCBDriver.view.LoadingListener;

public class NormalCountActivity extends BaseActivty {

    @Override
    protected View initSuccessView() {
        View normalCountView = View.inflate(this, R.layout.count_fragment_normal_count,null);
        return normalCountView;
    }

    @Override
    protected void loadData(LoadingListener callback) {
        // No request is made; success is reported immediately.
        callback.onSuccess(null);
    }

    @Override
    protected void refreshSuccessView() {

    }

    @Override
    protected void readTheContacts() {

    }

}
