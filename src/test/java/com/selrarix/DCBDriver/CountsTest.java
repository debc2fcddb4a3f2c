/*
 * Checks the statistics tab of the main screen and the exception-detail list against waybills
 * booked on the local server. Waybills are booked through Backend.booked and then forced into a
 * status on the server's task record. Figures are read from whichever copy of a view is visible,
 * because tabs keep hidden copies with the same ids. The detail screen is also run against refused
 * and non-JSON answers, to check that its loading ends with a toast and that the next scroll to
 * the bottom loads again.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.counts.ExceptionDetailActivity;
import com.selrarix.DCBDriver.activitys.counts.NormalCountActivity;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class CountsTest {

    private final DcbServer server = Backend.start();

    /**
     * Books a waybill and overwrites taskStatus on the server's record, so the count screens see
     * it in that state without the app going through each step.
     */
    private String booked(String driverId, String state) {
        String task = Backend.booked(driverId);
        server.task(task).addProperty("taskStatus", state);
        return task;
    }

    /**
     * Returns "" while no visible view has the id, so the waitFor polls keep going instead of
     * throwing while the tab loads.
     */
    private static String shown(MainActivity main, int id) {
        TextView view = Backend.shown(main.getWindow().getDecorView(), id);
        return view == null ? "" : view.getText().toString();
    }

    private static ActivityController<MainActivity> countsTab() {
        // Returns the controller, not the activity, so the test can destroy the main screen at its
        // end.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_counts_rb).performClick();
        return main;
    }

    @Test
    public void todaysFiguresFollowTheDriversWaybills() {
        String me = Backend.loggedIn("13900000301");
        String withException = booked(me, "2");
        // The exception is reported as another client would send it; only then is the status set
        // to 5.
        Backend.post(DcbServer.CLIENT + "/driver/task/roadexreport", "{\"taskId\":\"" + withException + "\",\"abnormalDesc\":\"堵车\"}");
        server.task(withException).addProperty("taskStatus", "5");
        booked(me, "6");
        booked(me, "8");

        ActivityController<MainActivity> main = countsTab();
        MainActivity screen = main.get();
        // Three booked waybills give total 3; finished 2 of 3 shows 66%, so the rate is cut down
        // rather than rounded (66.7 would show as 67), and the exception tab's 1 of 3 shows 33%.
        Backend.waitFor(() -> shown(screen, R.id.normalcount_total_money).equals("￥1600.00"));
        assertEquals("3", shown(screen, R.id.normalcount_total_order));
        assertEquals("2", shown(screen, R.id.normalcount_finish_order));
        assertEquals("1", shown(screen, R.id.normalcount_close_order));
        assertEquals("66%", shown(screen, R.id.normalcount_finish_rate));

        // Switches to the exception figures; its money field is filled by a separate answer, hence
        // the wait.
        Backend.click(screen, R.id.countfragment_exception_counts);
        Backend.waitFor(() -> shown(screen, R.id.exceptioncount_total_money).equals("￥800.00"));
        assertEquals("1", shown(screen, R.id.exceptioncount_exception_order));
        assertEquals("33%", shown(screen, R.id.exceptioncount_exception_rate));

        Backend.click(screen, R.id.exceptioncount_check_detail);
        ExceptionDetailActivity detail = Backend.next(screen, ExceptionDetailActivity.class);
        GridView rows = ((PullToRefreshGridView) detail.findViewById(R.id.pull_list)).getRefreshableView();
        // The grid gets its adapter only after the list request is answered, so the wait checks
        // both that it is set and that it holds the one reported waybill.
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        TextView why = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_why);
        assertEquals("堵车", why.getText().toString());
        main.destroy();
    }

    @Test
    public void aRefusedOrUnreadableDetailPageEndsItsLoadingAndCanBeLoadedAgain() throws Exception {
        Backend.loggedIn("13900000303");
        int[] asked = {0};
        // Every request for the counts list is counted and refused with an error code, so each
        // load attempt can be told apart.
        try (AutoCloseable refused = Backend.answering(Urls.GET_COUNTS_LIST_URL, real -> req -> {
            asked[0]++;
            throw new DcbServer.Refusal("999999", "服务器忙");
        })) {
            ExceptionDetailActivity detail = Robolectric.buildActivity(ExceptionDetailActivity.class,
                    new Intent().putExtra("period", "1")).setup().get();
            GridView rows = ((PullToRefreshGridView) detail.findViewById(R.id.pull_list)).getRefreshableView();
            // Three loads: the one from setup, then two asked for by the scroll listener; each
            // round waits for both the request count and the toast, then clears toasts so the next
            // round needs a new one.
            for (int load = 1; load <= 3; load++) {
                int expected = load;
                Backend.waitFor(() -> asked[0] == expected && "暂无统计详情记录".equals(ShadowToast.getTextOfLatestToast()));
                ShadowToast.reset();
                // Reporting SCROLL_STATE_IDLE to the grid's scroll listener asks for another load;
                // the next round passes only if the refused load ended the loading state.
                Shadows.shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        try (AutoCloseable unreadable = Backend.answering(Urls.GET_COUNTS_LIST_URL,
                real -> req -> new DcbServer.Raw("text/html", "<html>维护中</html>".getBytes("UTF-8")))) {
            Robolectric.buildActivity(ExceptionDetailActivity.class, new Intent().putExtra("period", "1")).setup();
            Backend.waitFor(() -> "暂无统计详情记录".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aDayWithoutWaybillsShowsZeros() {
        Backend.loggedIn("13900000302");
        ActivityController<MainActivity> main = countsTab();
        // With no waybills the money is 0.00 and the rate 0%, so the screen handles a zero total.
        Backend.waitFor(() -> shown(main.get(), R.id.normalcount_total_money).equals("￥0.00"));
        assertEquals("0", shown(main.get(), R.id.normalcount_total_order));
        assertEquals("0%", shown(main.get(), R.id.normalcount_finish_rate));
        main.destroy();
    }

    @Test
    public void theNormalCountScreenShowsItsLayout() {
        NormalCountActivity screen = Robolectric.buildActivity(NormalCountActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.normalcount_total_money).isShown());
    }
}
