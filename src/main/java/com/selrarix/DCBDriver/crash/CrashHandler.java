/*
 * Process-wide uncaught-exception handler. init saves the current default handler and installs the
 * singleton in its place. uncaughtException logs the error, writes the stack trace to a
 * timestamped file under ROOT_DIR/crash, then passes the exception to the saved handler so the
 * usual crash handling still runs.
 */
package com.selrarix.DCBDriver.crash;

import android.content.Context;

import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 能捕获未处理的异常,程序崩溃之前把错误信息写到sd卡的crash目录,再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Saved before replacing; otherwise the chain to the previous handler would be lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e("uncaughtException:" + ex);
        // With no ROOT_DIR, the file step is skipped and only the log line and the saved handler
        // run.
        if (Constants.ROOT_DIR != null) {
            File dir = new File(Constants.ROOT_DIR, "crash");
            dir.mkdirs();
            // Names have one-second resolution, so two crashes within the same second write the
            // same file name.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
            // A failed write is only logged, so the saved handler still receives the exception.
            try (PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
                ex.printStackTrace(pw);
            } catch (Exception e) {
                LogUtils.e("写入崩溃日志失败:" + e);
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
