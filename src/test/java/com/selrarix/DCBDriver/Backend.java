package com.selrarix.DCBDriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import dcbserver.DcbServer;

/**
 * The replacement server for the tests: started once on 127.0.0.1 and a free port, with the app
 * pointed at it (dcb.api.host, dcb.rsa.key) before the app's classes read those settings.
 */
public final class Backend {

    public static DcbServer server;

    public interface Condition {
        boolean holds();
    }

    public static synchronized DcbServer start() {
        if (System.getProperty("dcb.log") != null) {
            ShadowLog.stream = System.out;
        }
        if (server == null) {
            try {
                server = new DcbServer();
                server.start("127.0.0.1", 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("dcb.api.host", server.baseUrl());
            System.setProperty("dcb.rsa.key", server.publicKeyBase64());
        }
        return server;
    }

    /** Builds and shows the screen that this one started last (Robolectric starts none itself). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing listens to " + activity.getResources().getResourceEntryName(id));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: network answers come from other threads. */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
