/*
 * Drives the wallet screens through Robolectric against the DcbServer that Backend starts,
 * clicking and typing as a driver would and checking toasts, labels and what the server stored.
 * Each test logs in under a phone number of its own and reads the server's records for that
 * driver. Work the app does in the background is met with Backend.waitFor on a condition rather
 * than with a fixed delay. When one screen finishes with a result, the test hands it to the screen
 * that opened it with receiveResult, since Robolectric does not run that hand-over itself.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.mine.AddBankCardActivity;
import com.selrarix.DCBDriver.activitys.mine.BankCardActivity;
import com.selrarix.DCBDriver.activitys.mine.MyPurseActivity;
import com.selrarix.DCBDriver.activitys.mine.UserBankCardListActivity;
import com.selrarix.DCBDriver.activitys.mine.UserBindBankCardActivity;
import com.selrarix.DCBDriver.activitys.mine.WithdrawalsActivity;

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
public class WalletTest {

    /**
     * The server the tests credit and inspect; cardsOf and driver read back what the app sent to
     * it.
     */
    private final DcbServer server = Backend.start();

    /**
     * The balance is loaded after setup, so the purse is returned only once its label shows the
     * given text; purse("100") after a credit of 100 waits until the label reads "100".
     */
    private static MyPurseActivity purse(String balance) {
        MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        Backend.waitFor(() -> balance.equals(((TextView) purse.findViewById(R.id.mypurse_my_money)).getText().toString()));
        return purse;
    }

    /** Adds a card through the bind screen: the bank at this place of the list, the holder and number. */
    private static void bind(UserBankCardListActivity cards, int bank, String number) {
        cards.findViewById(R.id.title_right_imageview).performClick();
        UserBindBankCardActivity bind = Backend.next(cards, UserBindBankCardActivity.class);
        Backend.click(bind, R.id.layout_bank_name);
        // Picks the bank by its position in the popup's list.
        Shadows.shadowOf((ListView) Backend.popup().getContentView().findViewById(R.id.listview)).performItemClick(bank);
        Backend.type(bind, R.id.edit_name, "陈师傅");
        Backend.type(bind, R.id.edit_card_num, number);
        Backend.click(bind, R.id.tv_ok);
        // Shorter numbers are refused by the screen itself and it stays open, so waiting for
        // RESULT_OK there would never end; "12345678" has 8 digits and skips this.
        if (number.length() >= 9) {
            Backend.waitFor(() -> Shadows.shadowOf(bind).getResultCode() == Activity.RESULT_OK);
            // Gives the list screen the bind screen's RESULT_OK, which Robolectric does not pass
            // back by itself.
            Shadows.shadowOf(cards).receiveResult(bind.getIntent(), Activity.RESULT_OK, null);
        }
    }

    private static ListView list(UserBankCardListActivity cards) {
        return (ListView) cards.findViewById(R.id.listview);
    }

    @Test
    public void cardsAreAddedListedAndDeleted() {
        String me = Backend.loggedIn("13900000501");
        MyPurseActivity purse = purse("0");
        Backend.click(purse, R.id.mypurse_bankcard_rl);
        UserBankCardListActivity cards = Backend.next(purse, UserBankCardListActivity.class);
        bind(cards, 0, "12345678");
        // Checked at once, with no wait, since the refusal comes on the click itself.
        assertEquals("银行卡号不能少于9位", ShadowToast.getTextOfLatestToast());
        bind(cards, 0, "6222020012345678");
        bind(cards, 2, "6013820011112222");
        Backend.waitFor(() -> list(cards).getAdapter() != null && list(cards).getAdapter().getCount() == 2);
        // Position 1 is the second card bound; only its last four digits show, so
        // "6013820011112222" reads "**** **** **** 2222".
        TextView number = (TextView) list(cards).getAdapter().getView(1, null, list(cards)).findViewById(R.id.tv_card_num);
        assertEquals("**** **** **** 2222", number.getText().toString());

        // A long press on position 0 asks to delete the first card, 6222020012345678, as the
        // server check below confirms.
        list(cards).getOnItemLongClickListener().onItemLongClick(list(cards), null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectdialog_ensure_tv).performClick();
        Backend.waitFor(() -> server.cardsOf(me).size() == 1);
        assertEquals("6013820011112222", server.cardsOf(me).get(0).getAsJsonObject().get("cardNo").getAsString());

        // a bank typed under 其他 is refused for a card already bound; the listed bank picked next is the one sent
        cards.findViewById(R.id.title_right_imageview).performClick();
        UserBindBankCardActivity bind = Backend.next(cards, UserBindBankCardActivity.class);
        Backend.click(bind, R.id.layout_bank_name);
        // Position 15 is the 其他 entry, the one that lets a bank name be typed into
        // tv_et_bank_name.
        Shadows.shadowOf((ListView) Backend.popup().getContentView().findViewById(R.id.listview)).performItemClick(15);
        Backend.type(bind, R.id.tv_et_bank_name, "农商银行");
        Backend.type(bind, R.id.edit_name, "陈师傅");
        Backend.type(bind, R.id.edit_card_num, "6013820011112222");
        Backend.click(bind, R.id.tv_ok);
        Backend.waitFor(() -> "银行卡绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        Backend.click(bind, R.id.layout_bank_name);
        // Position 1 is 中国建设银行, the name the server is expected to hold below; the holder typed
        // before stays, so only the number is retyped.
        Shadows.shadowOf((ListView) Backend.popup().getContentView().findViewById(R.id.listview)).performItemClick(1);
        Backend.type(bind, R.id.edit_card_num, "6227000011113333");
        Backend.click(bind, R.id.tv_ok);
        Backend.waitFor(() -> server.cardsOf(me).size() == 2);
        assertEquals("中国建设银行", server.cardsOf(me).get(1).getAsJsonObject().get("bankName").getAsString());
    }

    @Test
    public void aWithdrawalOverTheBalanceIsRefusedAndOneWithinItIsTaken() {
        String me = Backend.loggedIn("13900000502");
        server.credit(me, "100");
        // Puts the card straight on the server, so the list screen has one card to show without
        // going through the bind screen.
        Backend.post(DcbServer.CLIENT + "/driver/user/account/addbankcar",
                "{\"driverId\":\"" + me + "\",\"bankName\":\"中国银行\",\"cardNo\":\"6222020012345678\",\"cardType\":\"1\",\"accountName\":\"陈\"}");
        MyPurseActivity purse = purse("100");
        Backend.click(purse, R.id.mypurse_withdrawals_rl);
        WithdrawalsActivity draw = Backend.next(purse, WithdrawalsActivity.class);
        Backend.click(draw, R.id.withdrawals_select_bank_rl);
        UserBankCardListActivity cards = Backend.next(draw, UserBankCardListActivity.class);
        Backend.waitFor(() -> list(cards).getAdapter() != null && list(cards).getAdapter().getCount() == 1);
        list(cards).getAdapter().getView(0, null, list(cards)).performClick();
        // Passes the chosen card from the list screen back to the withdrawal screen.
        Shadows.shadowOf(draw).receiveResult(cards.getIntent(), Shadows.shadowOf(cards).getResultCode(), Shadows.shadowOf(cards).getResultIntent());
        // The label is the bank name with the card's last four digits, 5678 from 6222020012345678.
        assertEquals("中国银行(5678)", ((TextView) draw.findViewById(R.id.card_account)).getText().toString());

        // 150 is more than the balance of 100, so the screen refuses it before sending.
        Backend.type(draw, R.id.withdrawals_withdrawal_et, "150");
        Backend.click(draw, R.id.withdrawals_ensure_withdrawal);
        assertEquals("提现金额超过您的总额", ShadowToast.getTextOfLatestToast());
        // A lone "." is no amount and gets its own message.
        Backend.type(draw, R.id.withdrawals_withdrawal_et, ".");
        Backend.click(draw, R.id.withdrawals_ensure_withdrawal);
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        Backend.type(draw, R.id.withdrawals_withdrawal_et, "30");
        Backend.click(draw, R.id.withdrawals_ensure_withdrawal);
        Backend.waitFor(() -> Shadows.shadowOf(draw).getResultCode() == Activity.RESULT_OK);
        // The server balance drops from 100 by 30 to 70.
        assertEquals("70", server.driver(me).get("dcbb").getAsString());
        Shadows.shadowOf(purse).receiveResult(draw.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(draw).getResultIntent());
        // The purse shows the returned balance with one decimal, "70.0", while the server holds
        // "70".
        assertEquals("70.0", ((TextView) purse.findViewById(R.id.mypurse_my_money)).getText().toString());
    }

    @Test
    public void aCompletedShareEarnsTheReward() {
        String me = Backend.loggedIn("13900000503");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_mine_rb).performClick();
        Backend.waitFor(() -> Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_share_iv) != null);
        Backend.shown(main.get().getWindow().getDecorView(), R.id.minefragment_share_iv).performClick();
        // The share stub reports completion through a post to the main looper, so the reward toast
        // comes only after a wait; the reward is 10 coins on the server.
        Backend.waitFor(() -> "获得奖励币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", server.driver(me).get("dcbb").getAsString());
        main.destroy();
    }

    @Test
    public void theAddCardScreenChecksItsFields() {
        Robolectric.buildActivity(BankCardActivity.class).setup();
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        Backend.type(add, R.id.addbackcard_input_username_et, "陈师傅");
        // With a name but no card number, the screen asks for the number.
        Backend.click(add, R.id.addbankcard_bind);
        assertEquals("请输入银行卡账号", ShadowToast.getTextOfLatestToast());
        Backend.type(add, R.id.addbackcard_input_bankcard_et, "6222020012345678");
        Backend.click(add, R.id.addbankcard_bind);
        // No wait: the result is set on the click once both fields are filled.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
    }
}
