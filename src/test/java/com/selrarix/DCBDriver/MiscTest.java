/*
 * Covers the smaller Mine screens under Robolectric: run cities, the empty-truck report, the
 * campaign list, tool links, the training and channel pages, and feedback. Tests act through the
 * screens, seed data by posting straight to the server where setup needs it, then read the
 * server's stored lists to check results. City choices go through the shared address popup via
 * pickCity, and run cities are counted per driver with cities.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selrarix.DCBDriver.activitys.mine.CampaignInfoActivity;
import com.selrarix.DCBDriver.activitys.mine.DriverChannelActivity;
import com.selrarix.DCBDriver.activitys.mine.OnlineTraningActivity;
import com.selrarix.DCBDriver.activitys.mine.RemoteEmptyCarActivity;
import com.selrarix.DCBDriver.activitys.mine.RunCityActivity;
import com.selrarix.DCBDriver.activitys.mine.SuggestBackActivity;
import com.selrarix.DCBDriver.activitys.mine.ToolActivity;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.view.FlowLayout;
import com.selrarix.DCBDriver.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    private final DcbServer server = Backend.start();

    /** Picks a city in the address popup shown last: the province at this place (its first city), or the default. */
    private static void pickCity(int province) {
        // Takes the popup that the click just before opened.
        android.view.View popup = Backend.popup().getContentView();
        // A negative place leaves the province wheel as it is, which the tests below show gives
        // 天津市, while place 0 gives 北京市.
        if (province >= 0) {
            ((WheelView) popup.findViewById(R.id.wheelKindsOne)).setCurrentItem(province);
        }
        // The sure button is what sends the choice to the screen.
        popup.findViewById(R.id.txSure).performClick();
    }

    /**
     * The server's run-city list holds every driver's entries, so only those whose driverId
     * matches are counted; the result is zero when none match.
     */
    private static int cities(String driverId, DcbServer server) {
        int n = 0;
        for (JsonObject c : server.runCities()) {
            n += driverId.equals(c.get("driverId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void runCitiesAreAddedAndDeleted() {
        String me = Backend.loggedIn("13900000601");
        RunCityActivity run = Robolectric.buildActivity(RunCityActivity.class).setup().get();
        Backend.click(run, R.id.title_right_textview);
        pickCity(-1);
        Backend.click(run, R.id.title_right_textview);
        pickCity(0);
        // The default pick (天津市) and place 0 (北京市) give this driver two cities.
        Backend.waitFor(() -> cities(me, server) == 2);
        ViewGroup tags = (FlowLayout) run.findViewById(R.id.runcity_container);
        assertEquals(2, tags.getChildCount());
        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
        // The click above used child 1 of the first tag, its delete control; that removes 天津市 and
        // leaves 北京市, as asserted below.
        Backend.waitFor(() -> cities(me, server) == 1);
        assertEquals("北京市", server.runCities().get(server.runCities().size() - 1).get("city").getAsString());
    }

    @Test
    public void aRunCityDeletedAndAddedAgainIsDeletedByItsNewIdAndAFailedDeleteSaysSo() throws Exception {
        String me = Backend.loggedIn("13900000606");
        // Seeds a run city by posting to the server directly, so the screen finds it when it
        // loads.
        Backend.post(DcbServer.CLIENT + "/driver/city/add", "{\"driverId\":\"" + me + "\",\"province\":\"天津市\",\"city\":\"天津市\"}");
        RunCityActivity run = Robolectric.buildActivity(RunCityActivity.class).setup().get();
        ViewGroup tags = (FlowLayout) run.findViewById(R.id.runcity_container);
        Backend.waitFor(() -> tags.getChildCount() == 1);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
        Backend.waitFor(() -> cities(me, server) == 0);
        Backend.click(run, R.id.title_right_textview);
        pickCity(-1);
        Backend.waitFor(() -> cities(me, server) == 1);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
        // The click above hit the tag of the re-added city, which has a new id on the server, so
        // the count returns to zero only if the delete uses that id.
        Backend.waitFor(() -> cities(me, server) == 0 && "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        // a city the server no longer lists cannot be deleted, and the screen says so
        Backend.click(run, R.id.title_right_textview);
        pickCity(0);
        Backend.waitFor(() -> cities(me, server) == 1);
        // The override receives the real handler and ignores it, answering every CHECK_RUN_CITY
        // request with null, which the screen must report as a failed delete.
        try (AutoCloseable nothing = Backend.answering(Urls.CHECK_RUN_CITY, real -> req -> null)) {
            ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
            Backend.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aFifthRunCityIsRefused() {
        String me = Backend.loggedIn("13900000602");
        for (String city : new String[]{"北京市", "上海市", "重庆市", "天津市"}) {
            // Four cities are posted directly so the limit is reached before the screen opens.
            Backend.post(DcbServer.CLIENT + "/driver/city/add", "{\"driverId\":\"" + me + "\",\"province\":\"" + city + "\",\"city\":\"" + city + "\"}");
        }
        RunCityActivity run = Robolectric.buildActivity(RunCityActivity.class).setup().get();
        Backend.waitFor(() -> ((ViewGroup) run.findViewById(R.id.runcity_container)).getChildCount() == 4);
        Backend.click(run, R.id.title_right_textview);
        pickCity(3);
        // The toast is read without waiting and the count stays at four, so the fifth city is
        // refused on the click itself.
        assertEquals("最多只能添加四个常跑城市", ShadowToast.getTextOfLatestToast());
        assertEquals(4, cities(me, server));
    }

    @Test
    public void anEmptyTruckReportNeedsAnEnd() {
        String me = Backend.loggedIn("13900000603");
        RemoteEmptyCarActivity report = Robolectric.buildActivity(RemoteEmptyCarActivity.class).setup().get();
        Backend.waitFor(() -> true);
        Backend.click(report, R.id.recr_start_location_rl);
        pickCity(-1);
        Backend.click(report, R.id.recr_empty_car_time_rl);
        // List item 3 is the empty time that is stored as "1.5" below.
        Shadows.shadowOf((ListView) Backend.popup().getContentView().findViewById(R.id.listview)).performItemClick(3);
        Backend.click(report, R.id.recr_ensure);
        // Start and time are set but no end, so the report is refused with the destination
        // message.
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());

        Backend.click(report, R.id.recr_end_location_rl);
        pickCity(0);
        Backend.click(report, R.id.recr_ensure);
        // With 天津市 as start (default pick) and 北京市 as end (place 0), the stored report should name
        // those cities.
        Backend.waitFor(() -> !server.idleReports().isEmpty());
        JsonObject stored = server.idleReports().get(0);
        assertEquals(me, stored.get("driverId").getAsString());
        assertEquals("天津市", stored.get("fromCity").getAsString());
        assertEquals("北京市", stored.get("toCity").getAsString());
        assertEquals("1.5", stored.get("emptyTime").getAsString());
    }

    @Test
    public void aPublishedCampaignIsListedAndOpensItsPage() {
        Backend.loggedIn("13900000604");
        // The returned id is what the detail URL below is built from.
        String id = server.publishCampaign("司机节", "<p>加油送好礼</p>", "");
        ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
        ListView list = (ListView) tool.findViewById(R.id.tool_listview);
        // Waits for the list to fill from the server with the one published campaign.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Shadows.shadowOf(list).performItemClick(0);
        CampaignInfoActivity page = Backend.next(tool, CampaignInfoActivity.class);
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.campaign_webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + DcbServer.CLIENT + "/base/activity/detail/" + id, url);
        // Fetching the same URL directly shows the server serves the campaign's HTML there.
        assertTrue(Backend.get(url).contains("加油送好礼"));
    }

    @Test
    public void theToolLinksOpenTheirPagesOrTheMapStore() {
        ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
        Backend.click(tool, R.id.tool_cpip_iv);
        // The first tool opens its site through an intent whose data is the page address.
        assertEquals("http://www.ecpic.com.cn", Shadows.shadowOf(tool).getNextStartedActivity().getDataString());
        Backend.click(tool, R.id.tool_car_park);
        // The car-park tool asks first in a dialog, and confirming sends the driver to a map app's
        // store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        assertEquals("market://details?id=com.autonavi.minimap", Shadows.shadowOf(tool).getNextStartedActivity().getDataString());
    }

    @Test
    public void theTrainingAndChannelPagesOpen() {
        // Only checks that both pages build and show their titles.
        assertTrue(Robolectric.buildActivity(OnlineTraningActivity.class).setup().get().findViewById(R.id.title_middle_textview).isShown());
        assertTrue(Robolectric.buildActivity(DriverChannelActivity.class).setup().get().findViewById(R.id.title_middle_textview).isShown());
    }

    @Test
    public void feedbackNeedsATitle() {
        String me = Backend.loggedIn("13900000605");
        SuggestBackActivity suggest = Robolectric.buildActivity(SuggestBackActivity.class).setup().get();
        Backend.type(suggest, R.id.suggestback_content_et, "希望多推送天津的货源");
        Backend.click(suggest, R.id.title_right_textview);
        // With content but no title, the screen refuses the feedback.
        Backend.waitFor(() -> "您还未填写标题".equals(ShadowToast.getTextOfLatestToast()));
        Backend.type(suggest, R.id.suggestback_title_et, "货源");
        Backend.click(suggest, R.id.title_right_textview);
        Backend.waitFor(() -> "反馈成功，感谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
        // The newest stored feedback must belong to this driver.
        assertEquals(me, server.feedback().get(server.feedback().size() - 1).get("driverId").getAsString());
    }
}
