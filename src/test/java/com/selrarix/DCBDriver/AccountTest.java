/*
 * Drives the account screens under Robolectric against the local DcbServer from Backend.start,
 * checking both what the server stores and which screen the app starts next. Each test builds its
 * screens directly, then types and clicks through Backend. Network answers arrive on other
 * threads, so the tests wait on server state, the stored user id or toast text. Registration reads
 * the SMS code back from server.lastCode. The reset flow first swaps in a failing route with
 * Backend.answering, then repeats against the server's own route. Throughout, a user id stored
 * through SesSharedReferences means logged in, and its absence means logged out.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.RegisterLogin.ForgotPasswordActivity;
import com.selrarix.DCBDriver.activitys.RegisterLogin.LoginActivity;
import com.selrarix.DCBDriver.activitys.RegisterLogin.RegisterActivity;
import com.selrarix.DCBDriver.activitys.mine.CarModelSelectActivity;
import com.selrarix.DCBDriver.activitys.mine.SettingActivity;
import com.selrarix.DCBDriver.activitys.mine.WebViewActivity;
import com.selrarix.DCBDriver.constants.Urls;
import com.selrarix.DCBDriver.constants.Constants;
import com.selrarix.DCBDriver.utils.SesSharedReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Backend.start creates and starts the server only while its static field is null and
     * otherwise returns the same instance, so every test here talks to one server; each test uses
     * a phone number of its own.
     */
    private final DcbServer server = Backend.start();

    /**
     * Reads the id the app stored for the logged-in driver; null means nobody is logged in, and
     * the tests wait on this value changing to know a login or logout answer was handled.
     */
    private static String userId() {
        return SesSharedReferences.getUserId(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registerThenLandLoggedInOnTheMainScreen() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is typed or clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.click(login, R.id.tv_register);
        // Backend.next takes the intent the login screen started and builds that activity from it,
        // failing if a different activity was started.
        RegisterActivity register = Backend.next(login, RegisterActivity.class);
        Backend.type(register, R.id.edt_mobile, "13900000001");
        Backend.click(register, R.id.get_code);
        // The code is produced on the server side while the request runs on another thread;
        // waiting until the server holds a code for this phone keeps the next line from typing
        // null.
        Backend.waitFor(() -> server.lastCode("13900000001") != null);
        Backend.type(register, R.id.edt_code, server.lastCode("13900000001"));
        Backend.type(register, R.id.edt_pwd, "secret1");
        Backend.type(register, R.id.edt_ensure_pwd, "secret1");
        Backend.type(register, R.id.edt_nickname, "老王");
        Backend.click(register, R.id.register_tv_next);
        // The city and car fields below are only touched once the finish section is on screen
        // after the first step's request.
        Backend.waitFor(() -> register.findViewById(R.id.register_finsih_ll).isShown());

        Backend.click(register, R.id.city_selected_rl);
        // Pressing txSure without moving the picker keeps its starting choice; the label joins
        // province and city, hence 天津市 twice, while the server later records only the city.
        Backend.popup().getContentView().findViewById(R.id.txSure).performClick();
        assertEquals("天津市天津市", ((TextView) register.findViewById(R.id.register_tv_city)).getText().toString());

        Backend.click(register, R.id.register_carmodel_selected_rl);
        CarModelSelectActivity models = Backend.next(register, CarModelSelectActivity.class);
        // The model popup has no rows until Constants.dataBean is filled by the app's request, so
        // the click waits for it.
        Backend.waitFor(() -> Constants.dataBean != null);
        Backend.click(models, R.id.carmodel_selected_rl);
        ListView list = (ListView) Backend.popup().getContentView().findViewById(R.id.listview);
        // Picks the first car type, whose name the server record is later expected to hold as
        // 厢式货车.
        Shadows.shadowOf(list).performItemClick(0);
        // a checked extra function's row, reused for the next one, shows that one unchecked
        Backend.click(models, R.id.carmodel_extra_ability_selected_rl);
        GridView extras = (GridView) Backend.popup().getContentView().findViewById(R.id.extra_ability_select_gd);
        View row = extras.getAdapter().getView(0, null, extras);
        ((CheckBox) row.findViewById(R.id.item_extral_ability_des_tv)).setChecked(true);
        assertFalse(((CheckBox) extras.getAdapter().getView(1, row, extras).findViewById(R.id.item_extral_ability_des_tv)).isChecked());
        Backend.popup().dismiss();
        Backend.click(models, R.id.title_right_textview);
        // Robolectric passes no results between activities, so the model screen's result intent is
        // handed to the register screen by hand, as onActivityResult with RESULT_OK.
        Shadows.shadowOf(register).receiveResult(models.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(models).getResultIntent());

        Backend.type(register, R.id.register_et_carnumber, "津A12345");
        Backend.type(register, R.id.register_et_carlength, "4.2");
        Backend.click(register, R.id.register_tv_finish);
        // The finish request is answered on another thread; a stored user id shows the app has
        // handled the server's reply, so the server record can be read afterwards.
        Backend.waitFor(() -> userId() != null);

        JsonObject driver = server.driver(userId());
        assertEquals("13900000001", driver.get("mobilePhone").getAsString());
        assertEquals("天津市", driver.get("city").getAsString());
        assertEquals("厢式货车", driver.get("carClassifyName").getAsString());
        assertEquals("津A12345", driver.get("plateNo").getAsString());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fiveRefusedLoginsThenTheRightPasswordStoresTheUser() {
        // The driver is created directly on the server, so the test knows which id must be stored
        // after a successful login.
        String id = server.addDriver("13900000002", "right1", "小李").get("id").getAsString();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.type(login, R.id.edt_name, "13900000002");
        Backend.type(login, R.id.edt_pwd, "wrong1");
        // Five wrong attempts; refusals copies the counter because the lambda needs an effectively
        // final value, and each wait expects exactly one more toast, so every attempt must bring
        // its own refusal message.
        for (int i = 1; i <= 5; i++) {
            int refusals = i;
            Backend.click(login, R.id.tv_login);
            Backend.waitFor(() -> ShadowToast.shownToastCount() == refusals);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        }
        // No id is stored after the refusals, and the right password next must still log in, so
        // five refusals do not block the account here.
        assertNull(userId());

        Backend.type(login, R.id.edt_pwd, "right1");
        Backend.click(login, R.id.tv_login);
        Backend.waitFor(() -> userId() != null);
        assertEquals(id, userId());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Asks for a code on a new reset screen and sends the new password with it. */
    private void reset(String phone, String password) {
        // A fresh screen on each call, so the second reset starts with empty fields.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        Backend.type(forgot, R.id.edt_mobile, phone);
        // Finishing before a code is entered is stopped at once with a toast; the click already
        // idles the main looper, so no wait is needed before the assert.
        Backend.click(forgot, R.id.finish);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Keeps the code already held for this phone, so the wait accepts only a newly issued one;
        // on the second reset the server already has an older code.
        String before = server.lastCode(phone);
        Backend.click(forgot, R.id.get_code);
        Backend.waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
        Backend.type(forgot, R.id.edt_code, server.lastCode(phone));
        Backend.type(forgot, R.id.edt_pwd, password);
        Backend.type(forgot, R.id.edt_ensure_pwd, password);
        Backend.click(forgot, R.id.finish);
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        server.addDriver("13900000003", "old123", "小张");
        // Until this block closes, the RESET_PWD_URL route answers HTTP 500 with no body; closing
        // puts the server's own route back.
        try (AutoCloseable down = Backend.answering(Urls.RESET_PWD_URL, real -> Backend.ERROR_STATUS)) {
            reset("13900000003", "new123");
            Backend.waitFor(() -> Constants.NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The server stores the MD5 of the password, so the unchanged old hash proves the failed
        // reset wrote nothing.
        assertEquals(DcbServer.md5("old123"), server.driverByPhone("13900000003").get("password").getAsString());
        // This reset runs against the restored route and must store the new password's hash.
        reset("13900000003", "new123");
        Backend.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DcbServer.md5("new123"), server.driverByPhone("13900000003").get("password").getAsString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.type(login, R.id.edt_name, "13900000003");
        Backend.type(login, R.id.edt_pwd, "new123");
        Backend.click(login, R.id.tv_login);
        // A stored id after logging in with the new password shows the reset took effect for
        // login.
        Backend.waitFor(() -> userId() != null);
    }

    @Test
    public void theMorePopupOpensTheAboutPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.click(login, R.id.title_right_textview);
        Backend.popup().getContentView().findViewById(R.id.loginmore_about_application).performClick();
        WebViewActivity page = Backend.next(login, WebViewActivity.class);
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Urls.ABOUT_APPLICATION, url);
        // Fetches the same URL straight from the server to check it serves the about page text.
        assertTrue(Backend.get(url).contains("关于应用"));
    }

    @Test
    public void logoutClearsTheUserAndOpensTheLoginScreen() {
        JsonObject driver = server.addDriver("13900000004", "pass12", "小赵");
        // Set on the object addDriver returned; the final assertion that it is gone relies on this
        // being the record the server itself edits on logout.
        driver.addProperty("token", "t");
        // Logs the driver in on the device without going through the login screen.
        SesSharedReferences.setUserId(RuntimeEnvironment.getApplication(), driver.get("id").getAsString());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.click(setting, R.id.setting_exit_login);
        // The exit button asks for confirmation first; the latest dialog is that prompt.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", ((TextView) confirm.findViewById(R.id.iTxTitle)).getText().toString());
        confirm.findViewById(R.id.tv_ensure).performClick();
        // Logout is done once the stored id is cleared; only then are the started screen and the
        // server record checked.
        Backend.waitFor(() -> userId() == null);
        Intent next = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(driver.get("token"));
    }
}
