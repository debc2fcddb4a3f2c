/*
 * Retrofit callback that saves a downloaded body to destFileDir/destFileName and reports progress.
 * The constructor stores itself in a static field, so the static progress method reaches the most
 * recently created callback, on the main thread. onResponse turns an unsuccessful or empty
 * response, or an IOException while saving, into onFailure; on success, onSuccess receives the
 * written file.
 */
package com.selrarix.DCBDriver.fileload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下载文件的回调:把返回的内容存到destFileDir/destFileName,下载进度由FileResponseBody报给onLoading
 */
public abstract class FileCallback implements Callback<ResponseBody> {

    /** 正在下载的回调,FileResponseBody读数据时把进度报给它 */
    private static FileCallback sLoading;
    /**
     * Bound to the main looper, so onLoading runs on the UI thread whichever thread reports
     * progress.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        // Only one download is tracked: a newer callback replaces this one as the target of
        // progress.
        sLoading = this;
    }

    public abstract void onSuccess(File file);

    public abstract void onLoading(long progress, long total);

    /**
     * 下载进度,在主线程交给正在下载的回调
     */
    static void progress(final long progress, final long total) {
        // Read into a local once, so the posted runnable uses the callback that was current when
        // progress was reported.
        final FileCallback callback = sLoading;
        // An unknown or empty total, such as -1 or 0, reports nothing.
        if (callback != null && total > 0) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoading(progress, total);
                }
            });
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Non-2xx codes such as 404 go to onFailure with the code in the message.
        if (!response.isSuccessful() || response.body() == null) {
            onFailure(call, new IOException("下载失败:" + response.code()));
            return;
        }
        try {
            // The file is written inside onResponse, on whatever thread Retrofit delivers
            // callbacks to, which on Android is the main thread by default.
            onSuccess(saveFile(response.body()));
        } catch (IOException e) {
            onFailure(call, e);
        }
    }

    private File saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            // The mkdirs result is not checked; a failure shows up as an IOException from
            // FileOutputStream.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // Both streams close even on error; an existing file with the same name is overwritten.
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            int len;
            // Copies up to 4096 bytes at a time until read returns -1.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        return file;
    }
}
