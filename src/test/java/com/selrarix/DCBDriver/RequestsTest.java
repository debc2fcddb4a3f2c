/*
 * Checks what message codes the app's DAO requests post to their Handler when a server route
 * fails, and what a receipt upload stores on the server, running under Robolectric against the
 * DcbServer from Backend. Each failure test swaps a route with Backend.answering inside
 * try-with-resources, so the real route is back once the block ends. It then runs the request
 * through answer and compares the first code that request posted.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.dao.BaseDataDao;
import com.selrarix.DCBDriver.dao.CountsDao;
import com.selrarix.DCBDriver.dao.DriverInfoDao;
import com.selrarix.DCBDriver.dao.GetSignKeyDao;
import com.selrarix.DCBDriver.dao.HomeTaskDao;
import com.selrarix.DCBDriver.dao.TaskDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import dcbserver.DcbServer;

/** What the app's requests tell their callers when the server fails them. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * JUnit builds a new instance for each test method, so this field is set again for every test;
     * the tests read task and driver records through it.
     */
    private final DcbServer server = Backend.start();

    /** The message codes a request hands to its handler, once it has handed one. */
    private static List<Integer> answer(Consumer<Handler> request) {
        List<Integer> codes = new ArrayList<>();
        // The Handler is bound to the main looper, so messages arrive only as that looper runs;
        // the msg.what of each delivered message is appended in arrival order.
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        });
        // Returns once at least one code has arrived, so later messages may be missing from the
        // list; callers only read index 0.
        Backend.waitFor(() -> !codes.isEmpty());
        return codes;
    }

    @Test
    public void aSignKeyThatCannotBeHadIsReportedAsAFailure() throws Exception {
        // Three failures are tried in turn on the sign-key route: Backend.ERROR_STATUS, a route
        // that throws DcbServer.Refusal with a code and message, and one that answers HTML bytes
        // instead of the usual body; each must reach the caller as 502.
        for (DcbServer.Route broken : new DcbServer.Route[]{Backend.ERROR_STATUS,
                req -> { throw new DcbServer.Refusal("100001", "应用未授权"); },
                req -> new DcbServer.Raw("text/html", "<html>维护中</html>".getBytes("UTF-8"))}) {
            // The replacement ignores the real route, and closing down at the end of each pass
            // puts the real route back before the next failure is installed.
            try (AutoCloseable down = Backend.answering(Urls.GETSIGNKEY_URL, real -> broken)) {
                assertEquals(502, (int) answer(h -> new GetSignKeyDao().getSignKey(h)).get(0));
            }
        }
    }

    @Test
    public void anErrorStatusReachesTheCallerOfEveryKindOfRequest() throws Exception {
        // Each test logs in under its own phone number, which keeps its driver record apart from
        // those of the other tests.
        String me = Backend.loggedIn("13900000801");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        // Writes a three-byte file into the app's cache directory, so uploadFile has a real path
        // to send.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // All seven routes fail for the whole block; each assertion waits for its own request's
        // first code before the next request is made, so the requests run one after another.
        try (AutoCloseable counts = Backend.answering(Urls.GET_COUNTS_SUCCESS_URL, real -> Backend.ERROR_STATUS);
             AutoCloseable exceptions = Backend.answering(Urls.GET_COUNTS_EXCEPTION_URL, real -> Backend.ERROR_STATUS);
             AutoCloseable details = Backend.answering(Urls.GET_COUNTS_LIST_URL, real -> Backend.ERROR_STATUS);
             AutoCloseable base = Backend.answering(Urls.GET_BASE_INFO, real -> Backend.ERROR_STATUS);
             AutoCloseable upload = Backend.answering(Urls.UPLOAD_FILE_URL, real -> Backend.ERROR_STATUS);
             AutoCloseable total = Backend.answering(Urls.CHECK_ALL_TASK_NUMBER, real -> Backend.ERROR_STATUS);
             AutoCloseable draw = Backend.answering(Urls.WITHDRAW, real -> Backend.ERROR_STATUS)) {
            assertEquals(502, (int) answer(h -> new CountsDao().getSuccessCounts(me, "day", h)).get(0));
            assertEquals(502, (int) answer(h -> new CountsDao().getExceptionCounts(me, "day", h)).get(0));
            assertEquals(502, (int) answer(h -> new CountsDao().getCountDetail(me, "day", "1", "12", h)).get(0));
            assertEquals(502, (int) answer(h -> new BaseDataDao().getBaseDataInfo(h)).get(0));
            assertEquals(502, (int) answer(h -> new DriverInfoDao().uploadFile(me, "images", "company", photo.getPath(), h)).get(0));
            // checkTaskCount is the one request here whose failure reaches the caller as 508
            // rather than 502.
            assertEquals(508, (int) answer(h -> new HomeTaskDao().checkTaskCount(h)).get(0));
            assertEquals(502, (int) answer(h -> new DriverInfoDao().withDraw(me, "c1", "10", h)).get(0));
        }
    }

    @Test
    public void eachReceiptUploadSendsOnlyItsOwnPhotosInTheFirstSlots() {
        String me = Backend.loggedIn("13900000802");
        TaskDao dao = new TaskDao();
        // The first task is set to status 4 and sent three photos, then set to 6 before a second
        // task is booked; the second upload passes null as the first photo and e.jpg, f.jpg as the
        // others.
        String first = Backend.booked(me);
        server.task(first).addProperty("taskStatus", "4");
        answer(h -> dao.uploadWaybill(first, "KH1", "a.jpg", "b.jpg", "c.jpg", "0", "", "", h));
        server.task(first).addProperty("taskStatus", "6");
        String second = Backend.booked(me);
        server.task(second).addProperty("taskStatus", "4");
        answer(h -> dao.uploadWaybill(second, "KH2", null, "e.jpg", "f.jpg", "0", "", "", h));
        // The second receipt must hold e.jpg in slot 1, f.jpg in slot 2 and nothing in slot 3, so
        // nothing from the first upload carries over and the null first photo leaves no gap.
        JsonObject receipt = server.task(second).getAsJsonObject("receipt");
        assertEquals("e.jpg", receipt.get("receiptPic1").getAsString());
        assertEquals("f.jpg", receipt.get("receiptPic2").getAsString());
        assertFalse(receipt.has("receiptPic3"));
    }
}
