/*
 * Drives the profile screens reached from the Mine tab under Robolectric against the test server,
 * and checks what each save leaves in the server's driver record. Each test logs in its own phone
 * number, opens a screen, types or picks values, then polls the server's stored JSON until the
 * change arrives. Results between activities are handed back with receiveResult. The picker and
 * photo helpers act on whatever the click just before opened.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.mine.CarInfoActivity;
import com.selrarix.DCBDriver.activitys.mine.CompanyInfoActivity;
import com.selrarix.DCBDriver.activitys.mine.CretifyInfoActivity;
import com.selrarix.DCBDriver.activitys.mine.PersonalInfoActivity;
import com.selrarix.DCBDriver.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dcbserver.DcbServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own
     * Backend.start() result.
     */
    private final DcbServer server = Backend.start();

    /** Picks the item at this place of the picker dialog shown last. */
    private static void pick(int index) {
        // Takes whatever dialog appeared last, so it relies on the click just before having opened
        // the picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.picker_wheel)).setCurrentItem(index);
        // Confirming is what passes the wheel's current item to the screen.
        picker.findViewById(R.id.picker_ensure).performClick();
    }

    /** The personal info screen, once it shows the driver. */
    private static PersonalInfoActivity personalInfo(String phone) {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The phone text appears once the driver's profile has loaded, so callers act on a screen
        // already filled from the server.
        Backend.waitFor(() -> phone.equals(((TextView) info.findViewById(R.id.personalinfo_phone_tv)).getText().toString()));
        return info;
    }

    @Test
    public void nicknameSexAndAgeAreSavedAndTheMineHeaderShowsTheNickname() {
        String me = Backend.loggedIn("13900000401");
        // Fetched once and then polled by the waits below, so they can only succeed if the server
        // updates this same object in place.
        JsonObject driver = server.driver(me);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_mine_rb).performClick();
        Backend.waitFor(() -> Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_head_iv) != null);
        Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_head_iv).performClick();
        PersonalInfoActivity info = Backend.next(main.get(), PersonalInfoActivity.class);
        Backend.waitFor(() -> "13900000401".equals(((TextView) info.findViewById(R.id.personalinfo_phone_tv)).getText().toString()));
        EditText nick = (EditText) info.findViewById(R.id.personalinfo_nickname_et);
        // Focuses the nickname field, as a keyboard user would, before the Done action is sent.
        Shadows.shadowOf(info).setCurrentFocus(nick);
        nick.setText("老陈");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Sending Done is the only trigger the test gives, so the nickname reaching the server
        // shows that the editor action saves it.
        Backend.waitFor(() -> "老陈".equals(driver.get("nickName").getAsString()));

        Backend.click(info, R.id.personalinfo_sex_rl);
        pick(1);
        // Picker place 1 for sex is expected to be stored as "0".
        Backend.waitFor(() -> "0".equals(driver.get("sex").getAsString()));
        Backend.click(info, R.id.personalinfo_age_rl);
        pick(2);
        // Picker place 2 for age is expected to be stored as "80后".
        Backend.waitFor(() -> "80后".equals(driver.get("age").getAsString()));
        // Checked again after the age save, so saving age must not overwrite the sex saved just
        // before.
        assertEquals("0", driver.get("sex").getAsString());

        info.onBackPressed();
        // Robolectric does not deliver activity results by itself, so the personal screen's result
        // is handed to MainActivity here, and the Mine header is expected to refresh from it.
        Shadows.shadowOf(main.get()).receiveResult(info.getIntent(), Shadows.shadowOf(info).getResultCode(), Shadows.shadowOf(info).getResultIntent());
        TextView header = Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_username);
        assertEquals("老陈", header.getText().toString());
        main.destroy();
    }

    @Test
    public void anInvalidPlateIsRefusedAndAValidVehicleIsStored() {
        String me = Backend.loggedIn("13900000402");
        JsonObject driver = server.driver(me);
        PersonalInfoActivity info = personalInfo("13900000402");
        Backend.click(info, R.id.personalinfo_carinfo_rl);
        CarInfoActivity car = Backend.next(info, CarInfoActivity.class);
        // Waits until the vehicle form shows the box length 4.2 loaded for this driver, so the
        // values typed next come after that load.
        Backend.waitFor(() -> "4.2".equals(((TextView) car.findViewById(R.id.carinfo_input_box_length_et)).getText().toString()));
        Backend.type(car, R.id.caringo_car_number_et, "12345");
        Backend.click(car, R.id.carinfo_ensure);
        // The toast is read without waiting, so a bad plate such as "12345" is refused on the
        // click itself.
        assertEquals("车牌号不合法", ShadowToast.getTextOfLatestToast());

        Backend.type(car, R.id.caringo_car_number_et, "津B54321");
        Backend.type(car, R.id.carinfo_input_box_length_et, "6.8");
        Backend.click(car, R.id.carinfo_buy_time_rl);
        // Confirms the purchase-time picker with its default item; the last assertion compares
        // against whatever date it shows, so no fixed date is needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_ensure).performClick();
        Backend.click(car, R.id.carinfo_ensure);
        Backend.waitFor(() -> "津B54321".equals(driver.get("plateNo").getAsString()));
        assertEquals("6.8", driver.get("boxcarLength").getAsString());
        assertEquals(((TextView) car.findViewById(R.id.carinfo_buy_time_tv)).getText().toString(), driver.get("purchaseTime").getAsString());
    }

    @Test
    public void aNewAvatarIsUploadedAndSaved() {
        String me = Backend.loggedIn("13900000405");
        PersonalInfoActivity info = personalInfo("13900000405");
        Backend.pickPhoto(info, R.id.personalinfo_head_photo_rl);
        // A stored logo under the server's /files/ path shows that the photo was uploaded and its
        // URL then saved.
        Backend.waitFor(() -> server.driver(me).get("logo").getAsString().startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void aCompleteCompanyIsSavedByThePersonalInfoScreen() {
        String me = Backend.loggedIn("13900000406");
        PersonalInfoActivity info = personalInfo("13900000406");
        Backend.click(info, R.id.personalinfo_company_info_rl);
        CompanyInfoActivity company = Backend.next(info, CompanyInfoActivity.class);
        Backend.type(company, R.id.companyinfo_company_name_et, "天津货运");
        Backend.type(company, R.id.companyinfo_address_et, "天津市河西区友谊路1号");
        for (int photo : new int[]{R.id.companyinfo_permit_rl, R.id.companyinfo_business_licence_rl}) {
            // Counts uploads before each photo, then waits for exactly one more and for the latest
            // dialog to close, so the next pick does not start while the previous upload is
            // running.
            int uploads = server.files();
            Backend.pickPhoto(company, photo);
            Backend.waitFor(() -> server.files() == uploads + 1 && !ShadowDialog.getLatestDialog().isShowing());
        }
        Backend.click(company, R.id.companyinfo_ensure);
        // The company screen's result goes to the personal info screen, which is expected to do
        // the save that the waits below look for.
        Shadows.shadowOf(info).receiveResult(company.getIntent(), Shadows.shadowOf(company).getResultCode(), Shadows.shadowOf(company).getResultIntent());
        Backend.waitFor(() -> "天津货运".equals(server.driver(me).get("companyName").getAsString()));
        assertEquals("天津市河西区友谊路1号", server.driver(me).get("companyAddr").getAsString());
        assertTrue(server.driver(me).get("bizLicPic").getAsString().startsWith(server.baseUrl()));
    }

    @Test
    public void companyInfoNeedsEveryField() {
        Backend.loggedIn("13900000403");
        PersonalInfoActivity info = personalInfo("13900000403");
        Backend.click(info, R.id.personalinfo_company_info_rl);
        CompanyInfoActivity company = Backend.next(info, CompanyInfoActivity.class);
        Backend.type(company, R.id.companyinfo_company_name_et, "天津货运");
        Backend.click(company, R.id.companyinfo_ensure);
        // Only the name is typed, so the missing address is what the screen reports.
        assertEquals("请输入公司地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCertificationWaitsForReviewThenIsCertified() {
        String me = Backend.loggedIn("13900000404");
        CretifyInfoActivity cert = Robolectric.buildActivity(CretifyInfoActivity.class).setup().get();
        Backend.type(cert, R.id.certifyinfo_driver_name_et, "陈师傅");
        Backend.type(cert, R.id.certifyinfo_tel_et, "13900000404");
        Backend.type(cert, R.id.certifyinfo_id_number_et, "120101198001010011");
        int[] photos = {R.id.certifyinfo_add_vehicle_drivers_license_rl, R.id.certifyinfo_add_front_id_number_rl,
                R.id.certifyinfo_add_side_id_number_rl, R.id.certifyinfo_add_drivers_license_rl, R.id.certifyinfo_add_car_insurer_rl};
        for (int photo : photos) {
            int uploads = server.files();
            Backend.pickPhoto(cert, photo);
            Backend.waitFor(() -> server.files() == uploads + 1 && !ShadowDialog.getLatestDialog().isShowing());
        }
        Backend.click(cert, R.id.certifyinfo_ensure_commit);
        // A fresh submission is expected to be stored with status "1" while it waits for review.
        Backend.waitFor(() -> server.certification(me) != null);
        assertEquals("1", server.certification(me).get("status").getAsString());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_mine_rb).performClick();
        // Waiting for the header to show this driver's name means the Mine tab has loaded the
        // profile before the certify row is clicked.
        Backend.waitFor(() -> Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_username) != null
                && "司机0404".equals(((TextView) Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_username)).getText().toString()));
        Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_certify_info_rl).performClick();
        // The dialog with the message view opens because the certification is still waiting for
        // review.
        Dialog review = Backend.dialogWith(R.id.selectdialog_tv);
        assertEquals("认证信息正在审核中", ((TextView) review.findViewById(R.id.selectdialog_tv)).getText().toString());
        review.dismiss();

        // Approves only on the server, so the second click must fetch the new state; an approved
        // driver is expected to carry driverAudit "3".
        server.reviewCertification(me, true);
        Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_certify_info_rl).performClick();
        Backend.waitFor(() -> "已认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.driver(me).get("driverAudit").getAsString());
        main.destroy();
    }
}
