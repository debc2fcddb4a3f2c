/*
 * Offers an app upgrade and, if the user accepts, downloads the APK and hands it to the system
 * installer. The dialog's right button dismisses it and calls loadFile. loadFile shows the shared
 * progress dialog, builds a Retrofit service on the given base URL with an OkHttp client whose
 * network interceptor wraps each body in FileResponseBody, and enqueues the GET. The FileCallback
 * updates the progress and passes the saved file to installApk.
 */
package com.selrarix.DCBDriver.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.fileload.FileCallback;
import com.selrarix.DCBDriver.fileload.FileResponseBody;
import com.selrarix.DCBDriver.interfaces.DialogCallBack;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class FileLoadUtils {
    private Context mContext;
    /**
     * Files are saved as DCB_DEFAULT_DIR/dcb.apk under the external storage root, whatever the
     * server names the file.
     */
    private String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCB_DEFAULT_DIR";
    private String destFileName = "dcb.apk";
    /**
     * The builder is kept between downloads, and baseUrl is set again on each call, so the latest
     * URL wins.
     */
    private Retrofit.Builder retrofit;
    ProgressDialog dialog;
    private Dialog lDialog;

    public FileLoadUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 自定义样式Dialog
     */
    public void showCustomMessage(final String loadUrl) {
        lDialog = DialogHelper.creatDialog(mContext, "发现有新版本,是否要升级？", "马上升级", "下次再说", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                switch (opType) {
                    case Constants.DIALOG_OP_TYPE.LEFT:
                        lDialog.dismiss();
                        break;
                    case Constants.DIALOG_OP_TYPE.RIGHT:
                        lDialog.dismiss();
                        loadFile(loadUrl);
                        break;
                    default:
                        break;
                }
            }
        });
        lDialog.show();
    }

    /**
     * Retrofit resolves DCBDriver.apk against loadURL, which must end in "/" or baseUrl throws
     * IllegalArgumentException. For example, a base ending in /app/ fetches /app/DCBDriver.apk.
     */
    private void loadFile(String loadURL) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder();
        }
        showLoadPross();
        retrofit.baseUrl(loadURL)
                .client(initOkHttpClient())
                .build()
                .create(IFileLoad.class)
                .loadFile()
                .enqueue(new FileCallback(destFileDir, destFileName) {
                    @Override
                    public void onSuccess(File file) {
                        Log.e("zs", "请求成功");
                        installApk(file);
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoading(long progress, long total) {
                        // Converts bytes to 0–100 to match setMax(100). For example, 512 of 2048
                        // bytes gives 512 * 100 / 2048 = 25; multiplying first avoids integer
                        // truncation to 0.
                        dialog.setProgress((int) (progress * 100 / total));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("zs", "请求失败");
                        dialog.dismiss();
                    }
                });
    }

    private OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The connect timeout is 100000 ms, which is 100 seconds.
        builder.connectTimeout(100000, TimeUnit.MILLISECONDS);

        //拦截器----处理有关下载回调
        builder.networkInterceptors().add(new Interceptor
                () {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new FileResponseBody(originalResponse)).build();
            }
        });
        return builder.build();
    }

    /* 安装应用 */
    private void installApk(File file) {
        Uri uri = Uri.fromFile(file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The new-task flag is required when mContext is not an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }

    void showLoadPross() {
        // Created once and reused, so each call resets its style, texts and progress to 0.
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
        }
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载中");
        dialog.setMessage("下载进度");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMax(100);
        // Back press cannot close it; only the download callbacks dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setProgress(0);
    }

    public interface IFileLoad {
        @GET("DCBDriver.apk")
        Call<ResponseBody> loadFile();
    }

}
