/*
 * Checks what the application sets up when Robolectric creates it, and how GetSignKeyDao fetches a
 * sign key from the local server. A handler on the main looper records every message code the DAO
 * sends, so a test can wait for a reply or see that none came. Before each test the stored key is
 * emptied and the server's expected app key is set again, because both outlive a single test.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrarix.DCBDriver.base.BaseApplication;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.crash.CrashHandler;
import com.selrarix.DCBDriver.dao.GetSignKeyDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final DcbServer server = Backend.start();
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Bound to the main looper, which Backend.waitFor idles, so handleMessage runs on the test
     * thread while the test waits.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            codes.add(msg.what);
        }
    };

    @Before
    public void resetKey() {
        // Empty key, so the refusal test can prove that no key was stored.
        Constants.singkey = "";
        server.appKey = "YOUR_APP_KEY";
    }

    @Test
    public void applicationStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertNotNull(BaseApplication.getContext());
        assertNotNull(Constants.ROOT_DIR);
        assertFalse(Constants.JPUSH_REGISTER_ID.isEmpty());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void signKeyIsIssuedAndStored() {
        new GetSignKeyDao().getSignKey(handler);
        Backend.waitFor(() -> !codes.isEmpty());
        // 500 is the code the DAO sends once the key is stored; the key must be one the server
        // actually issued.
        assertEquals(Integer.valueOf(500), codes.get(0));
        assertTrue(server.issuedKeys.contains(Constants.singkey));
    }

    @Test
    public void wrongAppCredentialsGetNoKey() {
        // The server refuses a request carrying the other app key; no message reaches the handler
        // then, so the wait watches the server's refusals list instead.
        server.appKey = "another app";
        int before = server.issuedKeys.size();
        new GetSignKeyDao().getSignKey(handler);
        Backend.waitFor(() -> server.refusals.contains("/dcbuif/client/base/sys/getsignkey"));
        assertEquals(before, server.issuedKeys.size());
        assertEquals("", Constants.singkey);
        assertTrue(codes.isEmpty());
    }
}
