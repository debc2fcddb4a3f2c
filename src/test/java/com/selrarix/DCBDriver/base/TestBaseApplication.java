package com.selrarix.DCBDriver.base;

import com.selrarix.DCBDriver.Backend;

/**
 * The application of every test (robolectric.properties): the replacement server starts and the app
 * is pointed at it before the app's own classes read their settings.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        Backend.start();
        super.onCreate();
    }
}
