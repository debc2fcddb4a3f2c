/*
 * Follows waybills through the driver's screens under Robolectric against the test server. It
 * covers warehouse arrival and departure, delivery with a receipt, rating, cancelling, road
 * reports, the route map, the task tab and the list awaiting a rating. Tasks come from
 * Backend.booked, and their status strings are set or read directly on server.task. The detail
 * opens with 2, the warehouse steps give 3 and then 4, and delivery gives 5. Finished tasks are
 * set to 6, and a cancel ends at 8. Some tests swap a route with Backend.answering so that loads
 * fail or wait until released.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import com.amap.api.services.geocoder.GeocodeSearch;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.Polyline;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.home.CancleWaybillActivity;
import com.selrarix.DCBDriver.activitys.home.ConfirmOrderActivity;
import com.selrarix.DCBDriver.activitys.home.WaybillDetailActivity;
import com.selrarix.DCBDriver.activitys.home.WaybillDetailTwoActivity;
import com.selrarix.DCBDriver.activitys.mine.NotAssessWaybillActivity;
import com.selrarix.DCBDriver.activitys.task.AssessActivity;
import com.selrarix.DCBDriver.activitys.task.RoutePathActivity;
import com.selrarix.DCBDriver.activitys.task.UploadWaybillActivity;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.factory.FragmentFactory;
import com.selrarix.DCBDriver.fragment.task.TaskFragment;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshListView;
import com.selrarix.DCBDriver.utils.SesSharedReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

    private final DcbServer server = Backend.start();

    /**
     * Opens the detail screen with the task id and waybill state as extras, and waits until the
     * ensure button can be found before any test taps it.
     */
    private static WaybillDetailActivity detail(String task, String state) {
        WaybillDetailActivity detail = Robolectric.buildActivity(WaybillDetailActivity.class,
                new Intent().putExtra("taskId", task).putExtra("waybill_state", state)).setup().get();
        Backend.waitFor(() -> detail.findViewById(R.id.waybilldetail_ensure_info) != null);
        return detail;
    }

    private static void yes() {
        // Confirms whichever dialog was shown last, so it must be called straight after the tap
        // that opens that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ensure).performClick();
    }

    private String state(String task) {
        // Reads the task's status from the server's record as a string.
        return server.task(task).get("taskStatus").getAsString();
    }

    @Test
    public void aBookedWaybillGoesFromTheWarehouseToTheRating() {
        String me = Backend.loggedIn("13900000201");
        String task = Backend.booked(me);
        WaybillDetailActivity detail = detail(task, "2");
        // The first confirmed tap moves the task from 2 to 3 and the second from 3 to 4, after
        // which WaybillDetailTwoActivity opens.
        Backend.click(detail, R.id.waybilldetail_ensure_info);
        yes();
        // the screen's own reply, not only the server's state, before the next step
        Backend.waitFor(() -> "3".equals(state(task)) && "已到仓".equals(ShadowToast.getTextOfLatestToast()));
        Backend.click(detail, R.id.waybilldetail_ensure_info);
        yes();
        Backend.waitFor(() -> "4".equals(state(task)));

        WaybillDetailTwoActivity away = Backend.next(detail, WaybillDetailTwoActivity.class);
        assertEquals("确定送达", ((TextView) away.findViewById(R.id.waybilldetail_ensure_info)).getText().toString());
        Backend.click(away, R.id.waybilldetail_ensure_info);
        UploadWaybillActivity upload = Backend.next(away, UploadWaybillActivity.class);
        // The typed description is four characters long, so the counter must read 4/500.
        Backend.type(upload, R.id.uploadwaybill_number_et, "KH001");
        Backend.type(upload, R.id.uploadwaybill_detaildes_et, "回单齐全");
        assertEquals("4/500", ((TextView) upload.findViewById(R.id.uploadwaybill_exception_number_tv)).getText().toString());
        // The picked photo's first thumbnail must show before submit. The server then keeps the
        // photo under its /files/ base URL, and the task reaches 5.
        Backend.pickPhoto(upload, R.id.uploadwaybill_upload_iv);
        Backend.waitFor(() -> upload.findViewById(R.id.uploadwaybill_exception_pic_one).isShown());
        Backend.click(upload, R.id.uploadwaybill_submit_tv);
        Backend.waitFor(() -> "5".equals(state(task)));
        JsonObject receipt = server.task(task).getAsJsonObject("receipt");
        assertEquals("KH001", receipt.get("customerNumber").getAsString());
        assertTrue(receipt.get("receiptPic1").getAsString().startsWith(server.baseUrl() + "/files/"));

        // The rating screen opens with every star unselected. The fifth star and the first label
        // send star level 5 and that label's text as commentShort.
        AssessActivity assess = Backend.next(upload, AssessActivity.class);
        Backend.waitFor(() -> assess.findViewById(R.id.assess_submit_tv) != null);
        ImageView first = (ImageView) assess.findViewById(R.id.assess_star_one);
        assertEquals(R.mipmap.pingjia_xingxing_weixuan, Shadows.shadowOf(first.getDrawable()).getCreatedFromResId());
        Backend.click(assess, R.id.assess_star_five);
        Backend.click(assess, R.id.assess_label_one);
        Backend.click(assess, R.id.assess_submit_tv);
        Backend.waitFor(() -> server.task(task).has("comment"));
        JsonObject comment = server.task(task).getAsJsonObject("comment");
        assertEquals("5", comment.get("starLevel").getAsString());
        assertEquals("非常满意,无可挑剔", comment.get("commentShort").getAsString());
    }

    @Test
    public void aCancelNeedsAReason() {
        String me = Backend.loggedIn("13900000202");
        String task = Backend.booked(me);
        WaybillDetailActivity detail = detail(task, "2");
        // Ensure with an empty reason shows a toast and sends nothing. Once a reason is typed, the
        // task ends at 8 and the server keeps that reason.
        Backend.click(detail, R.id.title_right_textview);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.selectdialog_ensure_tv).performClick();
        assertEquals("请输入取消的原因", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.cancle_waybill_reason_et)).setText("车坏了");
        dialog.findViewById(R.id.selectdialog_ensure_tv).performClick();
        Backend.waitFor(() -> "8".equals(state(task)));
        assertEquals("车坏了", server.task(task).getAsJsonObject("cancel").get("reason").getAsString());
    }

    @Test
    public void aWaybillTheShipperCancelledCannotReachTheWarehouse() {
        String me = Backend.loggedIn("13900000203");
        String task = Backend.booked(me);
        WaybillDetailActivity detail = detail(task, "2");
        // The shipper cancels on the server after the screen has loaded, so the warehouse step is
        // still offered. The refusal must surface as a toast, and the task stays at 8.
        server.shipperCancel(task);
        Backend.click(detail, R.id.waybilldetail_ensure_info);
        yes();
        Backend.waitFor(() -> "货主已取消该任务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", state(task));
    }

    private static RoutePathActivity route(String task) {
        // Opens the route screen for the task passed in the taskId extra.
        RoutePathActivity route = Robolectric.buildActivity(RoutePathActivity.class, new Intent().putExtra("taskId", task)).setup().get();
        Backend.waitFor(() -> true);
        return route;
    }

    @Test
    public void aFourthRoadReportIsRefused() {
        String me = Backend.loggedIn("13900000204");
        String task = Backend.booked(me);
        RoutePathActivity route = route(task);
        Backend.type(route, R.id.routepath_detaildes_et, "堵车两小时");
        Backend.click(route, R.id.routepath_submit_tv);
        // One report sent from the screen and two posted straight to the server make three. A new
        // screen's fourth attempt must be refused with a toast, and the server must still hold
        // exactly three reports.
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 2; i++) {
            Backend.post(DcbServer.CLIENT + "/driver/task/roadexreport", "{\"taskId\":\"" + task + "\",\"abnormalDesc\":\"事故\"}");
        }
        RoutePathActivity again = route(task);
        Backend.type(again, R.id.routepath_detaildes_et, "又堵车");
        Backend.click(again, R.id.routepath_submit_tv);
        Backend.waitFor(() -> "最多只能提交三次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.task(task).getAsJsonArray("roadReports").size());
    }

    @Test
    public void theRouteScreenDrawsTheTrace() {
        String me = Backend.loggedIn("13900000205");
        String task = Backend.booked(me);
        server.task(task).addProperty("taskStatus", "4");
        // Uploads one trace point at 39.5, 116.9 for the task at status 4, and makes the shadow
        // geocoder return one address at 39.1, 117.2.
        Backend.post(DcbServer.CLIENT + "/base/lbs/upload", "{\"driverId\":\"" + me + "\",\"taskId\":\"" + task + "\",\"lastLat\":\"39.5\",\"lastLng\":\"116.9\"}");
        Address place = new Address(Locale.CHINA);
        place.setLatitude(39.1);
        place.setLongitude(117.2);
        Shadows.shadowOf(GeocodeSearch.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(place));

        RoutePathActivity route = route(task);
        // The map fragment must exist before its polylines are counted; two lines are expected.
        Backend.waitFor(() -> route.getSupportFragmentManager().findFragmentById(R.id.routepath_container) != null
                && ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.routepath_container)).getMap().getPolylines().size() == 2);
        List<Polyline> lines = ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.routepath_container)).getMap().getPolylines();
        // The uploaded point must be the second point of the first line and the first point of the
        // second line.
        assertEquals(39.5, lines.get(0).getPoints().get(1).latitude, 0.001);
        assertEquals(116.9, lines.get(1).getPoints().get(0).longitude, 0.001);
    }

    @Test
    public void theTaskTabShowsTheCurrentTaskOverTheFinishedOnes() {
        String me = Backend.loggedIn("13900000206");
        // One finished task and one current task make two rows. The start button must open the
        // current task's detail with waybill_state 2.
        String done = Backend.booked(me);
        server.task(done).addProperty("taskStatus", "6");
        String current = Backend.booked(me);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_task_rb).performClick();
        Backend.waitFor(() -> Backend.shown(main.get().getWindow().getDecorView(), R.id.taskfragment_confirm_start) != null);
        PullToRefreshListView list = Backend.shown(main.get().getWindow().getDecorView(), R.id.taskfragment_listview);
        assertEquals(2, list.getRefreshableView().getAdapter().getCount());
        Backend.click(main.get(), R.id.taskfragment_confirm_start);
        Intent open = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(current, open.getStringExtra("taskId"));
        assertEquals("2", open.getStringExtra("waybill_state"));
        main.destroy();
    }

    /** Waits until the failures asked for have been answered and the screen has taken them. */
    private static void settle(int[] failures) {
        // The route counts failures[0] down each time it fails a request, so zero means every
        // requested failure has been answered; Backend.settle then lets the screen take it.
        Backend.waitFor(() -> failures[0] == 0);
        Backend.settle();
    }

    @Test
    public void theTaskTabGetsOverFailedLoadsAndDropsATaskThatEnded() throws Exception {
        String me = Backend.loggedIn("13900000209");
        // Twelve finished tasks plus the current one make 13 rows, more than a first page of 10.
        for (int i = 0; i < 12; i++) {
            server.task(Backend.booked(me)).addProperty("taskStatus", "6");
        }
        String current = Backend.booked(me);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_task_rb).performClick();
        View screen = main.get().getWindow().getDecorView();
        Backend.waitFor(() -> Backend.shown(screen, R.id.taskfragment_confirm_start) != null);
        PullToRefreshListView list = Backend.shown(screen, R.id.taskfragment_listview);
        // Takes the tab from FragmentFactory so its pull callbacks can be called directly.
        TaskFragment tab = (TaskFragment) FragmentFactory.getFragment(FragmentFactory.FRAGMENT_TASK);
        int[] failures = {0};
        CountDownLatch hold = new CountDownLatch(1);
        // The replacement route holds each request until hold is released or 5 seconds pass. It
        // then fails while failures[0] is positive, counting it down, and otherwise passes the
        // request to the real route.
        try (AutoCloseable flaky = Backend.answering(Urls.CHECK_OPE_TASK_LIST, real -> req -> {
            hold.await(5, TimeUnit.SECONDS);
            if (failures[0] > 0) {
                failures[0]--;
                return Backend.ERROR_STATUS.handle(req);
            }
            return real.handle(req);
        })) {
            // a tap on the header while a broadcast's reload is on its way
            main.get().sendBroadcast(new Intent("warehouse_suc_action"));
            // Running the main looper lets the broadcast's reload start and block in the route
            // before the header tap. Releasing hold then answers both, and the list must end with
            // 10 rows and the start button still shown.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Backend.click(main.get(), R.id.taskfragment_confirm_start);
            hold.countDown();
            Backend.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 10
                    && Backend.shown(screen, R.id.taskfragment_confirm_start) != null);

            // a failed refresh, then a failed page: the next pull-up brings that page
            failures[0] = 1;
            // The final count of 13 is the ten rows of the first page plus the three on the
            // second.
            tab.onPullDownToRefresh(list);
            settle(failures);
            failures[0] = 1;
            tab.onPullUpToRefresh(list);
            settle(failures);
            tab.onPullUpToRefresh(list);
            Backend.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 13);
        }

        // With the real route back, the current task is set to 6, and a refresh must hide the
        // start button.
        server.task(current).addProperty("taskStatus", "6");
        tab.onPullDownToRefresh(list);
        Backend.waitFor(() -> Backend.shown(screen, R.id.taskfragment_confirm_start) == null);
        main.destroy();
    }

    @Test
    public void aWaybillTheServerDoesNotHaveShowsTheFailurePage() throws Exception {
        Backend.loggedIn("13900000210");
        // The detail route answers null to every request, and the cancel screen and the confirm
        // screen must each show their error page with a retry view. ConfirmOrderActivity is given
        // its id under the lowercase key taskid.
        try (AutoCloseable gone = Backend.answering(Urls.CHECK_TASK_DETAIL, real -> req -> null)) {
            CancleWaybillActivity cancel = Robolectric.buildActivity(CancleWaybillActivity.class,
                    new Intent().putExtra("taskId", "t404")).setup().get();
            Backend.waitFor(() -> cancel.findViewById(R.id.error_retry_tv) != null);
            ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                    new Intent().putExtra("taskid", "t404")).setup().get();
            Backend.waitFor(() -> confirm.findViewById(R.id.error_retry_tv) != null);
        }
    }

    @Test
    public void aDeliveredWaybillWaitsForItsRating() {
        String me = Backend.loggedIn("13900000207");
        String task = Backend.booked(me);
        // The one task at status 5 must be the only row, and tapping it starts AssessActivity with
        // that task's id.
        server.task(task).addProperty("taskStatus", "5");
        NotAssessWaybillActivity waiting = Robolectric.buildActivity(NotAssessWaybillActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) waiting.findViewById(R.id.notassess_listview);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() == 1);
        Shadows.shadowOf(list.getRefreshableView()).performItemClick(0);
        Intent assess = Shadows.shadowOf(waiting).getNextStartedActivity();
        assertEquals(AssessActivity.class.getName(), assess.getComponent().getClassName());
        assertEquals(task, assess.getStringExtra("taskId"));
    }

    @Test
    public void aPageOfWaybillsToRateThatFailedIsAskedForAgain() throws Exception {
        String me = Backend.loggedIn("13900000211");
        // Eleven tasks at status 5 fill a first page of 10 and leave one for the second.
        for (int i = 0; i < 11; i++) {
            server.task(Backend.booked(me)).addProperty("taskStatus", "5");
        }
        NotAssessWaybillActivity waiting = Robolectric.buildActivity(NotAssessWaybillActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) waiting.findViewById(R.id.notassess_listview);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() == 10);
        try (AutoCloseable failing = Backend.answering(Urls.CHECK_NO_ASSRSS_WAYBILL, real -> Backend.ERROR_STATUS)) {
            // While the list route fails, a pull-up shows the load-failure toast. Once the route
            // is restored, the next pull-up must fetch the second page and bring the count to 11.
            waiting.onPullUpToRefresh(list);
            Backend.waitFor(() -> "加载异常，请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
        }
        waiting.onPullUpToRefresh(list);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 11);
    }

    @Test
    public void aPendingReservationIsCancelled() {
        String me = Backend.loggedIn("13900000208");
        // The task is published with offerType 0 and confirmed by a direct post. Cancelling it on
        // the screen must remove the driver's offer and leave the task at status 1.
        String task = server.publishTask(JsonParser.parseString("{\"offerType\":0}").getAsJsonObject());
        Backend.post(DcbServer.CLIENT + "/driver/task/confirm", "{\"driverId\":\"" + me + "\",\"taskId\":\"" + task + "\"}");
        CancleWaybillActivity cancel = Robolectric.buildActivity(CancleWaybillActivity.class, new Intent().putExtra("taskId", task)).setup().get();
        Backend.waitFor(() -> cancel.findViewById(R.id.waybillinfo_cancle_waybill_tv) != null);
        Backend.click(cancel, R.id.waybillinfo_cancle_waybill_tv);
        yes();
        Backend.waitFor(() -> server.offerOf(task, me) == null);
        assertEquals("1", state(task));
    }
}
