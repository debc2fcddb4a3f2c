package com.selrarix.DCBDriver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrarix.DCBDriver.activitys.ClipViewActivity;
import com.selrarix.DCBDriver.utils.SesSharedReferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.imageio.ImageIO;

import dcbserver.DcbServer;

/**
 * The replacement server for the tests: started once on 127.0.0.1 and a free port, with the app
 * pointed at it (dcb.api.host, dcb.rsa.key) before the app's classes read those settings.
 */
public final class Backend {

    /**
     * One server for the whole JVM; every test class gets it through start.
     */
    public static DcbServer server;

    public interface Condition {
        boolean holds();
    }

    /**
     * Synchronized so that only one server is ever created, even if start is called concurrently.
     */
    public static synchronized DcbServer start() {
        // Setting dcb.log sends Robolectric's log output to the console.
        if (System.getProperty("dcb.log") != null) {
            ShadowLog.stream = System.out;
        }
        if (server == null) {
            try {
                server = new DcbServer();
                // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
                server.start("127.0.0.1", 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set only on the first start; the app reads these settings, so start must run before
            // any app class does.
            System.setProperty("dcb.api.host", server.baseUrl());
            System.setProperty("dcb.rsa.key", server.publicKeyBase64());
        }
        return server;
    }

    /**
     * Answers the app's request to this url (one of Urls) with a route made from the server's own one,
     * until closed: the app's error paths.
     */
    public static AutoCloseable answering(String url, java.util.function.UnaryOperator<DcbServer.Route> change) {
        // The url must begin with the server's baseUrl. Only the remaining path is used as the
        // route key.
        String path = url.substring(server.baseUrl().length());
        // route replaces the handler for a path and returns the previous one.
        DcbServer.Route old = server.route(path, null);
        server.route(path, change.apply(old));
        // Closing puts the real route back; use try-with-resources so a failing test does not
        // leave the change behind.
        return () -> server.route(path, old);
    }

    /** A route that answers with an HTTP error status, as a failing server does. */
    public static final DcbServer.Route ERROR_STATUS = req -> {
        // -1 sends the status with no response body.
        req.exchange.sendResponseHeaders(500, -1);
        req.exchange.close();
        // The response has already been sent, so there is nothing to return.
        return null;
    };

    /** Builds and shows the screen that this one started last (Robolectric starts none itself). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the intent in place; getNextStartedActivity below consumes it, so each
        // started screen can be taken only once.
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A driver registered on the server and logged in on this device; answers his id. */
    public static String loggedIn(String phone) {
        // The name uses the number's last four digits, e.g. "13900000101" gives "司机0101".
        String id = server.addDriver(phone, "secret1", "司机" + phone.substring(7)).get("id").getAsString();
        SesSharedReferences.setUserId(RuntimeEnvironment.getApplication(), id);
        return id;
    }

    /** A fixed-price waybill from Tianjin to Beijing (the server's defaults) booked to the driver: reserved as the
     * app does it and accepted by the shipper. */
    public static String booked(String driverId) {
        String task = server.publishTask(new JsonObject());
        // The reservation goes through the same endpoint the app calls, so the server's booking
        // rules apply.
        post(DcbServer.CLIENT + "/driver/task/confirm", "{\"driverId\":\"" + driverId + "\",\"taskId\":\"" + task + "\"}");
        server.acceptOffer(task, driverId);
        return task;
    }

    /** Posts a request as another phone's app would (for what other drivers do). */
    public static String post(String path, String json) {
        return http(server.baseUrl() + path, json);
    }

    /** Gets a page or file the server serves. */
    public static String get(String url) {
        return http(url, null);
    }

    private static String http(String url, String json) {
        try {
            // Without a body this is a GET; setDoOutput turns it into a POST.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (json != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // "\\A" reads the whole body as one token. An empty body throws
                // NoSuchElementException rather than an IOException.
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            // An HTTP error status makes getInputStream throw, so it fails the test here.
            throw new AssertionError(e);
        }
    }

    /** The view with this id that is on screen now (tabs keep hidden copies of the same layout). */
    public static <T extends View> T shown(View root, int id) {
        // Depth-first search: the first match that is shown wins, and null means none is on
        // screen. The cast is unchecked.
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks a photo as a driver would: the trigger opens the chooser, 从相册选择 opens the gallery,
     * which answers with a JPEG made here; the crop screen then returns its square.
     */
    public static void pickPhoto(Activity screen, int trigger) {
        // The permission is granted first so the chooser goes straight to the gallery.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen, trigger);
        popup().getContentView().findViewById(R.id.first).performClick();
        Intent gallery = Shadows.shadowOf(screen).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try {
            // Headless mode lets ImageIO run without a display.
            System.setProperty("java.awt.headless", "true");
            // 64 by 48 is not square, so the crop screen has something to crop.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ClipViewActivity clip = next(screen, ClipViewActivity.class);
        click(clip, R.id.clip_ensure);
        // The crop result is passed back by hand, as with the gallery above.
        Shadows.shadowOf(screen).receiveResult(clip.getIntent(), Shadows.shadowOf(clip).getResultCode(), Shadows.shadowOf(clip).getResultIntent());
    }

    /** The dialog on screen that holds this view, once there is one (a loading dialog may come and go first). */
    public static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The last showing match on a pass wins. Once one has matched it is kept on later
                // passes, even if it closes.
                found[0] = d.isShowing() && d.findViewById(viewId) != null ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails loudly when the view has no click listener, then runs the work the click posted.
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing listens to " + activity.getResources().getResourceEntryName(id));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper a little while, for answers that change nothing a test can wait for. */
    public static void settle() {
        // Gives late answers about 300 ms of looper time.
        long from = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > from + 300);
    }

    /** Runs the main looper until the condition holds: network answers come from other threads. */
    public static void waitFor(Condition condition) {
        // Ten seconds in all, idling the looper about every 20 ms.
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
        // One more idle runs work queued by the answer that satisfied the condition.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
