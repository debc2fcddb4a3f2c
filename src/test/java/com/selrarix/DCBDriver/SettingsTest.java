/*
 * Drives the settings screen, the list of pushed messages and LocationService under Robolectric
 * against the test server. Each test checks what reaches the server, what is stored on the device
 * and what the screen shows. Screens are built with Robolectric.buildActivity(...).setup(), and
 * Backend.waitFor polls for answers that arrive asynchronously. Server state is read through
 * server.driver, server.task and the list of served paths in server.served. The helpers push,
 * title, swipeDelete and fix send a push broadcast, read a row's title, swipe a row and confirm
 * its deletion, and set a GPS fix.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selrarix.DCBDriver.activitys.message.MessageListActivity;
import com.selrarix.DCBDriver.activitys.message.MessgeDetailActivity;
import com.selrarix.DCBDriver.activitys.mine.SettingActivity;
import com.selrarix.DCBDriver.activitys.mine.WebViewActivity;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.message.bean.MessageBean;
import com.selrarix.DCBDriver.message.dao.MessageDao;
import com.selrarix.DCBDriver.service.LocationService;
import com.selrarix.DCBDriver.utils.SPUtils;
import com.selrarix.DCBDriver.utils.SesSharedReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;
import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final DcbServer server = Backend.start();
    /**
     * The application context, used for broadcasts, shared preferences, resources and the message
     * database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theSwitchesShowTheServersStateAndATapTurnsOneOff() {
        String me = Backend.loggedIn("13900000701");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView receive = (ImageView) setting.findViewById(R.id.setting_receive_task_iv);
        // The receive-task switch first shows the on icon once the server's state has loaded. The
        // tap must then clear the stored push flag and set isPush to 0 on the server, while
        // isVoice stays 1.
        Backend.waitFor(() -> Shadows.shadowOf(receive.getDrawable()).getCreatedFromResId() == R.mipmap.wode_shezhi_kai);
        Backend.click(setting, R.id.setting_receive_task_iv);
        Backend.waitFor(() -> SesSharedReferences.getIsPushPlay(app) == 0);
        assertEquals("0", server.driver(me).get("isPush").getAsString());
        assertEquals("1", server.driver(me).get("isVoice").getAsString());

        // two taps before the first answer both ask for "off", and the switch stays off
        ImageView sound = (ImageView) setting.findViewById(R.id.setting_sound_remind_iv);
        // The served count is taken before the taps, so only the requests those two taps send are
        // counted.
        int before = server.served.size();
        sound.performClick();
        sound.performClick();
        // Waits for exactly two new served requests, then Backend.settle lets both answers reach
        // the screen. Whichever answer is handled last, the server value, the stored flag and the
        // icon must all read off.
        Backend.waitFor(() -> server.served.subList(before, server.served.size()).size() == 2);
        Backend.settle();
        assertEquals("0", server.driver(me).get("isVoice").getAsString());
        assertEquals(0, SesSharedReferences.getIsVoicePlay(app));
        assertEquals(R.mipmap.wode_shezhi_guan, Shadows.shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noNewerVersionSaysSo() {
        Backend.loggedIn("13900000702");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.click(setting, R.id.setting_check_update);
        // Passes only once the latest toast carries the no-update text.
        Backend.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Backend.loggedIn("13900000703");
        byte[] apk = "a new package".getBytes("UTF-8");
        // Publishes version 2 with known bytes, so the downloaded file can be compared byte for
        // byte.
        server.publishVersion(2, apk);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.click(setting, R.id.setting_check_update);
        // Taps ensure in the dialog that Backend.dialogWith returns for R.id.tv_ensure, which
        // starts the download.
        Backend.dialogWith(R.id.tv_ensure).findViewById(R.id.tv_ensure).performClick();
        // The test polls until an activity start is queued. That Intent must carry the
        // package-archive MIME type and point at a file holding exactly the published bytes.
        Backend.waitFor(() -> Shadows.shadowOf(setting).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void theTermsPageOpensFromTheServer() {
        Backend.loggedIn("13900000706");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.click(setting, R.id.setting_tos);
        WebViewActivity page = Backend.next(setting, WebViewActivity.class);
        // The WebView's last loaded URL must equal Urls.SERVICE_PROVISION, and fetching that same
        // URL from the server must return the terms text.
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Urls.SERVICE_PROVISION, url);
        assertTrue(Backend.get(url).contains("服务条款"));
    }

    private static void push(Context app, String message) {
        // Sends the broadcast that JPush uses for a received message, with the given text as its
        // message extra.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        Backend.waitFor(() -> true);
    }

    private static TextView title(SwipeMenuListView list, int row) {
        // Asks the adapter for a new row view instead of reading the list's children, so the title
        // and its color come straight from the adapter's current data.
        View view = list.getAdapter().getView(row, null, list);
        return (TextView) view.findViewById(R.id.msg_title);
    }

    @Test
    public void pushedMessagesAreListedNewestFirstReadAndDeleted() throws Exception {
        Backend.loggedIn("13900000704");
        push(app, "您有新的货源");
        // The pause gives the second message a timestamp at least one second later, so
        // newest-first order puts it in row 0.
        Thread.sleep(1100);
        push(app, "您的运单已确认");
        // Each push must be rebroadcast with the action Constants.TASK_PUSH, so exactly two such
        // intents are expected.
        assertEquals(2, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Constants.TASK_PUSH.equals(i.getAction())).count());
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) messages.findViewById(R.id.message_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("您的运单已确认", title(list, 0).getText().toString());
        // An unread row's title is black. After the detail screen's result comes back, the stored
        // message must be marked read and the row's title must turn txt_gray_bit.
        assertEquals(app.getResources().getColor(R.color.black), title(list, 0).getCurrentTextColor());

        Shadows.shadowOf(list).performItemClick(0);
        MessgeDetailActivity detail = Backend.next(messages, MessgeDetailActivity.class);
        detail.onBackPressed();
        // Hands the detail's result to the list activity as RESULT_OK before the read state is
        // checked.
        Shadows.shadowOf(messages).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        assertTrue(new MessageDao(app).queryBuilder().query().stream().anyMatch(m -> m.is_read() && m.getMsg_content().equals("您的运单已确认")));
        assertEquals(app.getResources().getColor(R.color.txt_gray_bit), title(list, 0).getCurrentTextColor());

        // Deleting row 1, the older message, must remove it from the database and from the adapter
        // alike.
        swipeDelete(list, 1);
        assertEquals(1, new MessageDao(app).queryBuilder().query().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Swipes a row of the message list to the left and deletes it with its menu. */
    private static void swipeDelete(SwipeMenuListView list, int row) {
        // The gesture runs along the row's vertical middle from 90% to 10% of the list width, with
        // DOWN, MOVE and UP 50 ms apart, to open the row's swipe menu.
        View shown = list.getChildAt(row);
        float y = (shown.getTop() + shown.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() * 0.1f, y, 0));
        Backend.waitFor(() -> true);
        // The opened row's second child is the menu button that is clicked. It must be visible
        // first, and the confirmation dialog's tv_ensure completes the delete.
        View delete = ((ViewGroup) list.getChildAt(row)).getChildAt(1);
        assertTrue(delete.isShown());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
    }

    @Test
    public void aMessageDeletedFromTheFirstPageHidesNoneOfTheNext() throws Exception {
        MessageDao dao = new MessageDao(app);
        // Empties the message table first, because earlier tests may have left messages in the
        // same database.
        for (MessageBean left : dao.queryBuilder().query()) {
            dao.del(left.getId());
        }
        // Eleven messages dated one second apart. Newest first, the first page of ten runs from
        // 消息10 down to 消息1, and 消息0 is left for the next page.
        for (int i = 0; i < 11; i++) {
            MessageBean message = new MessageBean();
            message.setMsg_content("消息" + i);
            message.setMsg_date(String.format("2026-12-01 10:00:%02d", i));
            dao.add(message);
        }
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) messages.findViewById(R.id.message_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // The top row, 消息10, is deleted, then the list scrolls to its end. The next load must
        // bring the list back to 10 rows with 消息0 last, so the deletion does not push the next
        // page's start past it.
        swipeDelete(list, 0);
        list.setSelection(8);
        Backend.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Calls the activity's scroll listener directly with SCROLL_STATE_IDLE once the last row
        // is visible.
        messages.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("消息0", title(list, 9).getText().toString());
    }

    private static void fix(Context app, double lat, double lng) {
        // Builds a GPS Location at the given coordinates and hands it to the shadow
        // LocationManager as the simulated fix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void theServiceUploadsATracePointForTheTaskInTransit() {
        String me = Backend.loggedIn("13900000705");
        String task = Backend.booked(me);
        server.task(task).addProperty("taskStatus", "4");
        // Stores the task id under the driver id in SPUtils, so the service can tie its trace
        // point to this in-transit task.
        SPUtils.putString(app, me, task);
        fix(app, 39.4, 116.8);
        Robolectric.buildService(LocationService.class).create();
        // Both the task's first trace point and the driver's lastLat must carry the 39.4 latitude
        // of the simulated fix.
        Backend.waitFor(() -> server.task(task).has("trace"));
        assertEquals(39.4, server.task(task).getAsJsonArray("trace").get(0).getAsJsonObject().get("lat").getAsDouble(), 0.001);
        assertEquals(39.4, server.driver(me).get("lastLat").getAsDouble(), 0.001);
    }

    @Test
    public void aServiceStoppedBeforeItsBaseDataStartsNoLocationUpdates() {
        Backend.loggedIn("13900000708");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the served count and the GPS request count are taken before the service exists, so
        // only what this service causes is compared.
        int before = server.served.size();
        int requests = Shadows.shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        // The service is destroyed straight after create. The test then waits until basedata has
        // been served, and Backend.settle lets that answer be handled. The number of GPS location
        // requests must not have grown.
        Robolectric.buildService(LocationService.class).create().destroy();
        Backend.waitFor(() -> server.served.subList(before, server.served.size()).contains(DcbServer.CLIENT + "/base/sys/basedata"));
        Backend.settle();
        assertEquals(requests, Shadows.shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void nothingIsUploadedWithoutALoggedInDriver() {
        int before = server.served.size();
        Robolectric.buildService(LocationService.class).create();
        // The fix is set again on every poll until a log line under DCBDriver starts with
        // locationType, which shows a fix was handled. With no driver logged in, no lbs upload may
        // then appear among the served paths.
        Backend.waitFor(() -> {
            fix(app, 39.4, 116.8);
            return ShadowLog.getLogsForTag("DCBDriver").stream().anyMatch(log -> log.msg.startsWith("locationType"));
        });
        Backend.waitFor(() -> true);
        assertFalse(server.served.subList(before, server.served.size()).contains(DcbServer.CLIENT + "/base/lbs/upload"));
    }
}
