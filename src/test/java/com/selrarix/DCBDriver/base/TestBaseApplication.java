package com.selrarix.DCBDriver.base;

import com.selrarix.DCBDriver.Backend;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.factory.FragmentFactory;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application of every test (robolectric.properties): the replacement server starts and the app
 * is pointed at it before the app's own classes read their settings.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        Backend.start();
        // Robolectric keeps classes loaded between tests, so statics set by an earlier test would
        // still be there.
        newProcess();
        super.onCreate();
    }

    /** Each test is a new start of the app: what the app keeps in statics begins as it does in a new process. */
    private static void newProcess() {
        Constants.singkey = "";
        Constants.dataBean = null;
        Constants.driverInfoBean = null;
        Constants.certifyInfoBean = null;
        Constants.LATIDUTE = null;
        Constants.LONGITUDE = null;
        try {
            // Cached tab fragments would belong to an earlier test's activity.
            Field tabs = FragmentFactory.class.getDeclaredField("sFragmentMap");
            tabs.setAccessible(true);
            ((Map<?, ?>) tabs.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed field fails every test here rather than leaving old fragments.
            throw new IllegalStateException(e);
        }
    }
}
