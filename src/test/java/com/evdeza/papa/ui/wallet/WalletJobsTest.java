/*
 * Drives the wallet screens end to end under Robolectric against the in-process ApiServer: each
 * test logs in its own user, seeds that user's balances on the server, builds or follows
 * activities, clicks views, and checks both the screen text and the server's wallet map. Screens
 * load asynchronously, so every expectation goes through waitFor, and started(...) picks up the
 * activity a click launched. Two helpers carry shared flows: setPayPassword commits the password
 * page and waits until the cached login user reports a bound payment password, and bindCard walks
 * the bank-binding page using the SMS code the server recorded for the phone.
 */
package com.evdeza.papa.ui.wallet;

import static com.evdeza.papa.JobTestSupport.clickTextInDialog;
import static com.evdeza.papa.JobTestSupport.dialogShowing;
import static com.evdeza.papa.JobTestSupport.idle;
import static com.evdeza.papa.JobTestSupport.loggedIn;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.text;
import static com.evdeza.papa.JobTestSupport.toasted;
import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.setting.ModifyPwdActivity;
import com.evdeza.papa.ui.widget.SuperEditText;
import com.evdeza.papa.ui.withdraw.BindBankActivity;
import com.evdeza.papa.ui.withdraw.WithdrawActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet, exchanging diamonds for gold, withdrawing, recharging. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** The wallet shows the server's diamonds. */
    @Test
    public void walletShowsTheServersDiamonds() {
        // loggedIn returns the uid the server assigned, and every balance below is seeded and read
        // by that uid.
        long uid = loggedIn("13716000001", "wallet1");
        ApiServer.addDiamonds(uid, 1234);
        // setup() runs the activity through create, start and resume, which is what starts its
        // wallet fetch.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The diamond count is shown with two decimals, so the seeded 1234 appears as "1234.00"
        // once the fetch lands.
        waitFor(() -> text(wallet, R.id.diamonds).equals("1234.00"));
    }

    /** Exchanging diamonds for gold (with the pay password set on ModifyPwdActivity). */
    @Test
    public void exchangeOfTwentyMovesDiamondsToGoldAndFifteenIsRefused() {
        long uid = loggedIn("13716000002", "wallet2");
        ApiServer.addDiamonds(uid, 100);
        // The password has to exist before exchanging, because a valid amount leads to the
        // password dialog rather than an immediate exchange.
        setPayPassword("123456");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Waiting for the balance makes sure the wallet page holds the server's numbers before the
        // exchange page is opened from it.
        waitFor(() -> text(wallet, R.id.diamonds).equals("100.00"));
        wallet.findViewById(R.id.exchange_gold).performClick();
        ExchangeGoldActivity exchange = started(ExchangeGoldActivity.class);

        // An amount of 15 is refused with the input_correct_jewel_count toast and nothing leaves
        // the server, while 20 goes through, so both sides of the amount rule are checked.
        type(exchange, R.id.gew_exchange_number, "15");
        exchange.findViewById(R.id.confirm_exchange).performClick();
        waitFor(() -> toasted(exchange.getString(R.string.input_correct_jewel_count)));
        assertEquals(100L, (long) ApiServer.wallet(uid).get("diamonds"));

        type(exchange, R.id.gew_exchange_number, "20");
        // The preview updates as the number is typed, here one gold per diamond: 20 diamonds
        // previews "= 20 金币".
        assertEquals("= 20 金币", text(exchange, R.id.gold_exchange_number));
        exchange.findViewById(R.id.confirm_exchange).performClick();
        // The dialog is added by tag in a fragment transaction that commits later, so the test
        // polls for it before fetching it.
        waitFor(() -> exchange.getSupportFragmentManager().findFragmentByTag("PassWordFragment") != null);
        DialogFragment password = (DialogFragment) exchange.getSupportFragmentManager().findFragmentByTag("PassWordFragment");
        ((EditText) password.getDialog().findViewById(R.id.et_password)).setText("123456");
        // Typing the six digits completes the password with no extra click; the server then moves
        // 20 over, 100 - 20 = 80 diamonds and 0 + 20 = 20 gold.
        waitFor(() -> toasted("兑换成功"));
        assertEquals(80L, (long) ApiServer.wallet(uid).get("diamonds"));
        assertEquals(20L, (long) ApiServer.wallet(uid).get("gold"));
    }

    /** Withdrawing (the bank card bound on BindBankActivity). */
    @Test
    public void withdrawWithoutPayPasswordOpensThePasswordScreen() {
        long uid = loggedIn("13716000003", "wallet3");
        ApiServer.addDiamonds(uid, 1000);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.cash_in).performClick();
        WithdrawActivity withdraw = started(WithdrawActivity.class);

        bindCard(withdraw, "13716000003");
        waitFor(() -> toasted("绑定成功"));

        // A fresh WithdrawActivity is built after the bind so its own load sees the bound card and
        // shows rly_binder_succeed instead of the bind row.
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // An item count above zero is not enough to click: the first row's view holder must also
        // exist, so the wait requires it too.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null
                && again.findViewById(R.id.rly_binder_succeed).isShown());
        assertFalse(again.findViewById(R.id.btn_withdraw).isShown());
        // Picking the first amount is what makes btn_withdraw appear.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> again.findViewById(R.id.btn_withdraw).isShown());
        again.findViewById(R.id.btn_withdraw).performClick();
        // This user never set a pay password, so withdrawing opens ModifyPwdActivity with type 3,
        // the same type setPayPassword uses, and the seeded 1000 diamonds stay put.
        ModifyPwdActivity pwd = started(ModifyPwdActivity.class);
        assertEquals(3, pwd.getIntent().getIntExtra("type", 0));
        assertEquals(1000L, (long) ApiServer.wallet(uid).get("diamonds"));
    }

    /** An amount picked before the card is bound shows the withdraw button once the bind refreshes the page. */
    @Test
    public void amountPickedBeforeBindingShowsWithdrawAfterTheBind() {
        long uid = loggedIn("13716000005", "wallet5");
        ApiServer.addDiamonds(uid, 1000);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        RecyclerView list = withdraw.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null
                && withdraw.findViewById(R.id.rly_binder_bank).isShown());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Without a bound card, a picked amount shows btn_withdraw_un rather than btn_withdraw.
        waitFor(() -> withdraw.findViewById(R.id.btn_withdraw_un).isShown());

        // Here the same activity instance stays open through the bind, and its refresh must carry
        // the already picked amount into the shown withdraw button.
        bindCard(withdraw, "13716000005");
        waitFor(() -> withdraw.findViewById(R.id.rly_binder_succeed).isShown());
        assertTrue(withdraw.findViewById(R.id.btn_withdraw).isShown());
    }

    /** The Alipay stand-in answers unpaid; only the test's own markOrderPaid pays the order. */
    @Test
    public void chargeOrderStaysUnpaidUntilTheTestMarksItPaid() {
        long uid = loggedIn("13716000004", "wallet4");
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        RecyclerView products = charge.findViewById(R.id.recyclerView);
        // The product list has to be loaded before btn_charge has a product to charge.
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        charge.findViewById(R.id.btn_charge).performClick();
        clickTextInDialog("支付宝支付");
        // Choosing Alipay makes the server record exactly one order for this user.
        waitFor(() -> ApiServer.orderIds(uid).size() == 1);

        idle(3000);
        // After the idle period the order is still unpaid: no gold on the server, "0" on screen
        // and no success dialog.
        assertEquals(0L, (long) ApiServer.wallet(uid).get("gold"));
        assertEquals("0", text(charge, R.id.goldNum));
        assertNull(dialogShowing("充值成功"));

        List<String> orders = ApiServer.orderIds(uid);
        // An id the server does not know, the real one with a character appended, returns false
        // and pays nothing.
        assertFalse(ApiServer.markOrderPaid(orders.get(0) + "x"));
        // Paying the real order makes the app show the success dialog and credit 60 gold, matched
        // on screen and on the server.
        ApiServer.markOrderPaid(orders.get(0));
        waitFor(() -> dialogShowing("充值成功") != null);
        waitFor(() -> text(charge, R.id.goldNum).equals("60"));
        assertEquals(60L, (long) ApiServer.wallet(uid).get("gold"));
    }

    /** Sets the pay password on the app's own page (ModifyPwdActivity type 3), as the withdraw page sends one to. */
    static void setPayPassword(String password) {
        // Type 3 selects the pay-password mode; the intent is built on the application context
        // because no activity launches this one.
        ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ModifyPwdActivity.class)
                        .putExtra("type", 3)).setup().get();
        ((SuperEditText) pwd.findViewById(R.id.new_pwd_input)).getEditText().setText(password);
        ((SuperEditText) pwd.findViewById(R.id.confirm_pwd_input)).getEditText().setText(password);
        pwd.findViewById(R.id.btn_commit).performClick();
        // The page finishing marks a successful commit; the second wait makes sure the cached
        // login user reflects it too, since later pages read that cache.
        waitFor(pwd::isFinishing);
        waitFor(() -> CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd());
    }

    /** Binds a bank card from the withdraw page's bind row, with the SMS code the server sent to the phone. */
    private static void bindCard(WithdrawActivity withdraw, String phone) {
        withdraw.findViewById(R.id.rly_binder_bank).performClick();
        BindBankActivity bind = started(BindBankActivity.class);
        // The code button makes the server issue a code for the phone, which is then read back to
        // fill et_smscode.
        bind.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> ApiServer.lastSmsCode(phone) != null);
        type(bind, R.id.et_bank_card, "6222021234567890123");
        type(bind, R.id.et_name, "张三");
        type(bind, R.id.et_smscode, ApiServer.lastSmsCode(phone));
        // Only the submit happens here; callers wait for the outcome themselves.
        bind.findViewById(R.id.btn_binder).performClick();
    }
}
