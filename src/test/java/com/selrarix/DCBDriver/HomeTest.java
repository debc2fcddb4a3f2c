/*
 * Drives the home tab's two waybill lists, one pushed to this driver and one nearby by location,
 * against the local server, along with the screens for taking a fixed-price waybill, bidding and
 * bidding again. Waybills are published directly as JSON fields, and the device location is
 * simulated through the LocationManager shadow. Lists are found through the visible copy of
 * home_refresh_listview, and their fragments through the child fragment managers of the main tabs.
 * Failures are injected by wrapping the server's own route with Backend.answering, so the app's
 * reload and paging paths after an error can be checked.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.RegisterLogin.LoginActivity;
import com.selrarix.DCBDriver.activitys.home.AlreadyBidsActivity;
import com.selrarix.DCBDriver.activitys.home.ConfirmOrderActivity;
import com.selrarix.DCBDriver.activitys.home.SubmitBidsActivity;
import com.selrarix.DCBDriver.activitys.home.TwoBidsActivity;
import com.selrarix.DCBDriver.activitys.message.MessageListActivity;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.fragment.home.NearBySupplyFragment;
import com.selrarix.DCBDriver.fragment.home.PushSupplyFragment;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshBase;
import com.selrarix.DCBDriver.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final DcbServer server = Backend.start();

    private String publish(String json) {
        // Parses the JSON text into an object for publishTask and returns the new task's id.
        return server.publishTask(com.google.gson.JsonParser.parseString(json).getAsJsonObject());
    }

    private static void answer(String choice) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (choice.equals("是") || choice.equals("确定") ? dialog.findViewById(R.id.tv_ensure) : dialog.findViewById(R.id.tv_cancel)).performClick();
        // A condition that already holds just idles the main looper once, so the click's effects
        // run before the caller goes on.
        Backend.waitFor(() -> true);
    }

    /** The home tab's list fragment of this type. */
    private static <T extends Fragment> T homeList(MainActivity main, Class<T> type) {
        // Walks the child fragments of every top-level fragment; the last match wins, and null is
        // returned when none matches.
        T found = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment inner : tab.getChildFragmentManager().getFragments()) {
                found = type.isInstance(inner) ? type.cast(inner) : found;
            }
        }
        return found;
    }

    private static void standAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Hands this fix to the LocationManager shadow, so the app reads it as the device's
        // position.
        Shadows.shadowOf(lm).simulateLocation(here);
    }

    private static ListView shownList(MainActivity main) {
        // Backend.shown skips hidden copies and gives null while the list is not on screen, so
        // callers check for null before asking for the adapter.
        PullToRefreshListView list = Backend.shown(main.getWindow().getDecorView(), R.id.home_refresh_listview);
        return list == null ? null : list.getRefreshableView();
    }

    @Test
    public void pushedAndNearbyWaybillsAppearInTheirLists() throws Exception {
        String me = Backend.loggedIn("13900000101");
        // The first waybill is pushed to this driver and lies in Shanghai; the second is pushed to
        // nobody and lies next to the position set below (39.12/117.20 against 39.13/117.21).
        publish("{\"pushedTo\":[\"" + me + "\"],\"lat\":31.2,\"lng\":121.4,\"toCity\":\"上海市\",\"toProvince\":\"上海市\"}");
        publish("{\"lat\":39.12,\"lng\":117.20,\"toCity\":\"石家庄市\",\"toProvince\":\"河北省\"}");
        standAt(39.13, 117.21);

        // a shipper with no logo at all is listed too
        AutoCloseable noLogo = Backend.answering(Urls.CHECK_TASK_LIST, market -> req -> {
            JsonObject page = (JsonObject) market.handle(req);
            page.getAsJsonArray("list").forEach(row -> row.getAsJsonObject().remove("shipperLogo"));
            return page;
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> shownList(main.get()) != null && shownList(main.get()).getAdapter() != null
                && shownList(main.get()).getAdapter().getCount() == 1);
        // The end location shows province and city joined.
        assertEquals("上海市上海市", text(shownList(main.get()), R.id.item_endlocation_tv));
        noLogo.close();

        Backend.click(main.get(), R.id.homefragment_nearby_supply_tv);
        // The nearby list can briefly still show the pushed row, so the wait also checks that the
        // row's destination is 石家庄市.
        Backend.waitFor(() -> shownList(main.get()) != null && shownList(main.get()).getAdapter() != null
                && shownList(main.get()).getAdapter().getCount() == 1
                && text(shownList(main.get()), R.id.item_endlocation_tv).contains("石家庄市"));
        main.destroy();
    }

    @Test
    public void aNewUserSeesHisPushedWaybillOnceHeLogsInAndBackAsksBeforeLeaving() {
        // The driver exists on the server, but no id is stored on the device, so the main screen
        // starts with the empty view and opens login.
        String me = server.addDriver("13900000108", "secret1", "司机0108").get("id").getAsString();
        publish("{\"pushedTo\":[\"" + me + "\"]}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the empty view before taking the login intent that the main screen started.
        Backend.waitFor(() -> Backend.shown(main.get().getWindow().getDecorView(), R.id.empty_rl) != null);
        LoginActivity login = Backend.next(main.get(), LoginActivity.class);
        Backend.type(login, R.id.edt_name, "13900000108");
        Backend.type(login, R.id.edt_pwd, "secret1");
        Backend.click(login, R.id.tv_login);
        // After login, the same main activity loads the pushed list without being built again.
        Backend.waitFor(() -> shownList(main.get()) != null && shownList(main.get()).getAdapter() != null
                && shownList(main.get()).getAdapter().getCount() == 1);

        // The first back press is consumed: it shows a toast and leaves the activity running.
        assertTrue(main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.get().isFinishing());
        main.destroy();
    }

    /** Lets the next requests for this page of the cargo lists fail, as many as failures holds. */
    private static AutoCloseable failing(String page, int[] failures) {
        // failures is an array so the test and the route share a counter the lambda can change;
        // each refused request for the page lowers it, and all other requests go to the server's
        // own route.
        return Backend.answering(Urls.CHECK_TASK_LIST, market -> req -> {
            if (page.equals(DcbServer.str(req.json(), "currentPage")) && failures[0] > 0) {
                failures[0]--;
                throw new DcbServer.Refusal("999999", "服务器忙");
            }
            return market.handle(req);
        });
    }

    /** After a failed page 2, a reload shows page 1 alone, and the next pull-up brings page 2. */
    private static void getsOverAFailedPage(MainActivity main, PullToRefreshBase.OnRefreshListener<ListView> tab,
                                            PullToRefreshListView pull, int all) throws Exception {
        int[] failures = {1};
        try (AutoCloseable flaky = failing("2", failures)) {
            // Asks for page 2, which is refused; a counter of 0 shows the request was made, and
            // settle lets the app handle the refusal.
            tab.onPullUpToRefresh(pull);
            Backend.waitFor(() -> failures[0] == 0);
            Backend.settle();
            // The offers_suc broadcast makes the list reload; 10 rows is one full first page.
            main.sendBroadcast(new Intent("offers_suc"));
            Backend.settle();
            assertEquals(10, shownList(main).getAdapter().getCount());
            // A second refused page 2, then the next pull-up must ask for page 2 again rather than
            // skip ahead, so the count reaches all.
            failures[0] = 1;
            tab.onPullUpToRefresh(pull);
            Backend.waitFor(() -> failures[0] == 0);
            Backend.settle();
            tab.onPullUpToRefresh(pull);
            Backend.waitFor(() -> shownList(main).getAdapter().getCount() == all);
        }
    }

    @Test
    public void theNearbyListGetsOverAFailedPage() throws Exception {
        Backend.loggedIn("13900000109");
        // 11 waybills next to the driver: 10 on the first page and 1 on the second.
        for (int i = 0; i < 11; i++) {
            publish("{\"lat\":45.75,\"lng\":126.63}");
        }
        standAt(45.76, 126.64);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The nearby tab's button is clicked only once it is on screen.
        Backend.waitFor(() -> Backend.shown(main.get().getWindow().getDecorView(), R.id.homefragment_nearby_supply_tv) != null);
        Backend.click(main.get(), R.id.homefragment_nearby_supply_tv);
        Backend.waitFor(() -> shownList(main.get()) != null && shownList(main.get()).getAdapter() != null
                && shownList(main.get()).getAdapter().getCount() == 10);
        NearBySupplyFragment nearby = homeList(main.get(), NearBySupplyFragment.class);
        getsOverAFailedPage(main.get(), nearby, Backend.shown(main.get().getWindow().getDecorView(), R.id.home_refresh_listview), 11);
        main.destroy();
    }

    @Test
    public void thePushedListPagesTenAtATime() throws Exception {
        String me = Backend.loggedIn("13900000106");
        // 12 pushed waybills: 10 on the first page and 2 on the second.
        for (int i = 0; i < 12; i++) {
            publish("{\"pushedTo\":[\"" + me + "\"]}");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> shownList(main.get()) != null && shownList(main.get()).getAdapter() != null
                && shownList(main.get()).getAdapter().getCount() == 10);
        PushSupplyFragment pushed = homeList(main.get(), PushSupplyFragment.class);
        PullToRefreshListView pull = Backend.shown(main.get().getWindow().getDecorView(), R.id.home_refresh_listview);
        getsOverAFailedPage(main.get(), pushed, pull, 12);
        // One more pull-up once all 12 are shown adds the end footer; the adapter then places it
        // at position 12, after the rows.
        pushed.onPullUpToRefresh(pull);
        ListView list = shownList(main.get());
        assertEquals(1, list.getFooterViewsCount());
        TextView end = (TextView) list.getAdapter().getView(12, null, list).findViewById(R.id.footer_tv);
        assertEquals("没有更多货源了", end.getText().toString());
        // after a failed refresh, showing the tab again loads it and closes its loading dialog
        int[] failures = {1};
        try (AutoCloseable refresh = failing("1", failures)) {
            pushed.onPullDownToRefresh(pull);
            Backend.waitFor(() -> "刷新失败，请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Shown again as if the tab were reselected; the latest dialog is the loading one, and it
        // must close once this load succeeds.
        pushed.onHiddenChanged(false);
        Dialog loading = ShadowDialog.getLatestDialog();
        Backend.waitFor(() -> !loading.isShowing());
        main.destroy();
    }

    @Test
    public void withGpsOffTheFirstLoadPromptsForIt() {
        String me = Backend.loggedIn("13900000107");
        publish("{\"pushedTo\":[\"" + me + "\"]}");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the main screen is built, so its first load has to prompt for
        // it.
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String prompt = "无法精准定位您的位置信息,请到设置中开启GPS定位服务";
        // Scans every shown dialog because a loading dialog may be the latest one; only a showing
        // dialog with this title passes.
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.iTxTitle) != null
                && prompt.equals(((TextView) d.findViewById(R.id.iTxTitle)).getText().toString())));

        // The visible title image opens the message list.
        Backend.shown(main.get().getWindow().getDecorView(), R.id.title_right_imageview).performClick();
        assertEquals(MessageListActivity.class.getName(), Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.destroy();
    }

    private static String text(ListView list, int id) {
        // Builds a fresh view for the first row from the adapter and reads the text from it.
        android.view.View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTakenFixedPriceWaybillIsReservedUntilTheShipperAccepts() {
        String me = Backend.loggedIn("13900000102");
        // offerType 0 with a price makes this waybill fixed-price.
        String task = publish("{\"offerType\":0,\"price\":900.0}");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("taskid", task)).setup().get();
        Backend.waitFor(() -> confirm.findViewById(R.id.confirmorder_tv) != null);
        Backend.click(confirm, R.id.confirmorder_tv);
        answer("是");
        Backend.waitFor(() -> server.offerOf(task, me) != null);
        // Taking it stores a reservation and moves the task to status 1; only the shipper's
        // acceptance makes it 2 and sets the driver.
        assertEquals("reservation", server.offerOf(task, me).get("kind").getAsString());
        assertEquals("1", server.task(task).get("taskStatus").getAsString());

        server.acceptOffer(task, me);
        assertEquals("2", server.task(task).get("taskStatus").getAsString());
        assertEquals(me, server.task(task).get("driverId").getAsString());
    }

    @Test
    public void aBidUnderOneIsRefusedAndAValidOneIsStored() {
        String me = Backend.loggedIn("13900000103");
        // offerType 1 makes this waybill open to bids.
        String task = publish("{\"offerType\":1,\"price\":0.0}");
        SubmitBidsActivity bids = Robolectric.buildActivity(SubmitBidsActivity.class,
                new Intent().putExtra("taskId", task)).setup().get();
        Backend.waitFor(() -> bids.findViewById(R.id.bids_submit_price_tv) != null);
        // 0.5 is refused on the device for being under 1, and "." for not being a number; both
        // toasts come straight from the click, and the server ends up with no offer.
        Backend.type(bids, R.id.bids_inputmoney_et, "0.5");
        Backend.click(bids, R.id.bids_submit_price_tv);
        assertEquals("报价金额必须大于1元", ShadowToast.getTextOfLatestToast());
        Backend.type(bids, R.id.bids_inputmoney_et, ".");
        Backend.click(bids, R.id.bids_submit_price_tv);
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        assertNull(server.offerOf(task, me));

        Backend.type(bids, R.id.bids_inputmoney_et, "750");
        Backend.click(bids, R.id.bids_submit_price_tv);
        // A valid price opens a confirmation dialog, and its ensure view sends the bid.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectdialog_ensure_tv).performClick();
        Backend.waitFor(() -> server.offerOf(task, me) != null);
        assertEquals(750.0, server.offerOf(task, me).get("price").getAsDouble(), 0.001);
    }

    @Test
    public void theRankFollowsOtherOffersAndCancellingRemovesTheBid() {
        String me = Backend.loggedIn("13900000104");
        String other = server.addDriver("13900000105", "secret1", "别人").get("id").getAsString();
        String task = publish("{\"offerType\":1,\"price\":0.0,\"quoteMinutes\":5}");
        // Both quotes are posted as other phones would send them: 750 from this driver and 700
        // from the other, after which the ranking screen shows 2.
        Backend.post(DcbServer.CLIENT + "/driver/task/quote", "{\"driverId\":\"" + me + "\",\"taskId\":\"" + task + "\",\"price\":750}");
        Backend.post(DcbServer.CLIENT + "/driver/task/quote", "{\"driverId\":\"" + other + "\",\"taskId\":\"" + task + "\",\"price\":700}");

        AlreadyBidsActivity already = Robolectric.buildActivity(AlreadyBidsActivity.class,
                new Intent().putExtra("taskId", task)).setup().get();
        // Waits until the bid-again button is enabled, not just present, before clicking it.
        Backend.waitFor(() -> already.findViewById(R.id.alreadybids_two_bids) != null
                && already.findViewById(R.id.alreadybids_two_bids).isEnabled());
        Backend.click(already, R.id.alreadybids_two_bids);
        TwoBidsActivity two = Backend.next(already, TwoBidsActivity.class);
        Backend.waitFor(() -> two.findViewById(R.id.twobids_ranking) != null);
        assertEquals("2", ((TextView) two.findViewById(R.id.twobids_ranking)).getText().toString());
        Backend.type(two, R.id.twobids_inputmoney_et, ".");
        Backend.click(two, R.id.twobids_ensure_price_tv);
        // The bid-again screen refuses "." with its own toast text.
        Backend.waitFor(() -> "请填写正确的报价金额".equals(ShadowToast.getTextOfLatestToast()));

        // Cancelling from the bids screen removes only this driver's offer; the other driver's
        // offer stays.
        Backend.click(already, R.id.alreadybids_cancle_tv);
        answer("是");
        Backend.waitFor(() -> server.offerOf(task, me) == null);
        assertNotNull(server.offerOf(task, other));
    }
}
