package com.selrarix.DCBDriver;

import android.os.Looper;

import org.robolectric.Shadows;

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
