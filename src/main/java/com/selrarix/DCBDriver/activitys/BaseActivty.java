/*
 * Base for the app's activities. onCreate marks the activity as the static context, registers it
 * with BaseApplication, and makes a LoadingDiffStateView the content view. That view's loadData,
 * initSuccessView and refreshSuccessView all forward to the subclass's abstract hooks. Separately,
 * the class checks and requests read-external-storage permission, and calls readTheContacts once
 * that permission is granted.
 */
package com.selrarix.DCBDriver.activitys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.view.LoadingDiffStateView;
import com.selrarix.DCBDriver.view.LoadingListener;

/**
 * 所有Activity的基类,和BaseFragment一样由LoadingDiffStateView按加载结果显示成功、失败或空的页面;
 * 子类自己setContentView时initSuccessView返回null,loadData什么也不做。
 */
public abstract class BaseActivty extends FragmentActivity {

    /** 当前在前台的Activity */
    public static Context context;

    /**
     * Request code that onRequestPermissionsResult matches; results for any other code are
     * ignored.
     */
    private static final int REQUEST_READ_STORAGE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so context points at the activity created or resumed
        // last; onDestroy does not clear it.
        context = this;
        // onDestroy removes the activity from BaseApplication.activitys again.
        BaseApplication.getInstance().addActivity(this);
        LoadingDiffStateView loadingDiffStateView = new LoadingDiffStateView(this) {
            @Override
            protected void loadData(LoadingListener listener) {
                BaseActivty.this.loadData(listener);
            }

            @Override
            protected View initSuccessView() {
                return BaseActivty.this.initSuccessView();
            }

            @Override
            protected void refreshSuccessView() {
                BaseActivty.this.refreshSuccessView();
            }
        };
        // A subclass that later calls setContentView itself replaces this loading view.
        setContentView(loadingDiffStateView.getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The removal is skipped when the shared list is null.
        if (BaseApplication.activitys != null) {
            BaseApplication.activitys.remove(this);
        }
    }

    protected abstract View initSuccessView();

    protected abstract void loadData(LoadingListener listener);

    protected abstract void refreshSuccessView();

    /**
     * 得到读取权限后调用(选择图片后要读文件)
     */
    protected abstract void readTheContacts();

    public boolean weHavePermissionToReadContacts() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestReadContactsPermissionFirst() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since exactly one permission is requested. An empty
        // array, as on a cancelled request, leaves readTheContacts uncalled.
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readTheContacts();
        }
    }
}
