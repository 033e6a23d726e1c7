package com.evdeza.papa.avroom.treasurebox;

import static com.evdeza.papa.JobTestSupport.next;
import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickInDialog;
import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.dialogShows;
import static com.evdeza.papa.JobTestSupport.loginNewUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evdeza.papa.AppScreens;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smash gold and diamond eggs with hammers bought with gold; the record screen lists the prizes. */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxActivityTest {

    /**
     * No hammer opens the buy dialog; two hammers take 40 gold; one smash spends one, its gold prize
     * shows in the balance, and it is recorded as one prize.
     */
    @Test
    public void keysAreBoughtWithGoldAndASmashSpendsOneAndIsRecorded() {
        long uid = loginNewUser("13912005401", "t12box");
        ApiServer.addGold(uid, 100);
        TreasureBoxActivity box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        waitFor(() -> "0".equals(text(box, R.id.key_count_text)));

        click(box.getWindow().getDecorView(), R.id.iv_open);
        Dialog buy = dialog();
        assertTrue(buy instanceof BuyKeyDialog);
        ((android.widget.TextView) buy.findViewById(R.id.edt_num)).setText("2");
        click(buy.getWindow().getDecorView(), R.id.stv_buy);
        waitFor(() -> "2".equals(text(box, R.id.key_count_text)));
        assertEquals(60L, (long) ApiServer.wallet(uid).get("gold"));
        assertEquals(2L, ApiServer.boxKeys(uid, 1));

        // prize 3 is 50 gold: the balance shows it, and so does the page opened anew
        ApiServer.setNextBoxPrize(1, 3);
        click(box.getWindow().getDecorView(), R.id.iv_open);
        waitFor(() -> "1".equals(text(box, R.id.key_count_text)));
        assertEquals(1L, ApiServer.boxKeys(uid, 1));
        waitFor(() -> "110.00".equals(text(box, R.id.gold_text)));
        assertEquals("110.00", text(Robolectric.buildActivity(TreasureBoxActivity.class).setup().get(), R.id.gold_text));

        // one win of "50金币": the record shows no count
        click(box.getWindow().getDecorView(), R.id.stv_record);
        BoxPrizeRecordActivity record = next(BoxPrizeRecordActivity.class);
        waitFor(() -> shows(record, "50金币"));
        assertNull(AppScreens.withText(record.getWindow().getDecorView(), "50"));
    }

    /**
     * The diamond egg: a smash plays the egg animation; with starbox/config/v2 saying no auto-buy, too few hammers
     * sends the user to the buy page.
     */
    @Test
    public void diamondBoxReadsItsConfigForTooFewHammers() {
        long uid = loginNewUser("13912005402", "t12diamond");
        ApiServer.addGold(uid, 100);
        DiamondBoxActivity box = Robolectric.buildActivity(DiamondBoxActivity.class).setup().get();
        waitFor(() -> "0".equals(text(box, R.id.key_num_text)));
        click(box.getWindow().getDecorView(), R.id.stv_buy);
        ((android.widget.TextView) dialog().findViewById(R.id.edt_num)).setText("2");
        click(dialog().getWindow().getDecorView(), R.id.stv_buy);
        waitFor(() -> "2".equals(text(box, R.id.key_num_text)));
        assertEquals(0L, (long) ApiServer.wallet(uid).get("gold"));

        // one smash plays the egg's frame animation and spends a hammer
        ((android.widget.RadioButton) box.findViewById(R.id.rb_open_once)).setChecked(true);
        click(box.getWindow().getDecorView(), R.id.iv_open);
        waitFor(() -> "1".equals(text(box, R.id.key_num_text)));

        ((android.widget.RadioButton) box.findViewById(R.id.rb_open_ten)).setChecked(true);
        click(box.getWindow().getDecorView(), R.id.iv_open);
        waitFor(() -> dialogShows("魔法棒数量不足"));
        clickInDialog("前往获取");
        WebViewActivity web = next(WebViewActivity.class);
        assertTrue(web.getIntent().getStringExtra("webViewUrl").endsWith("/modules/box/buyKey.html"));
    }

    /** A digit typed at the start of an 8-digit count is dropped, so the count stays 8 digits. */
    @Test
    public void aDigitTypedBeforeAnEightDigitCountIsDropped() {
        loginNewUser("13912005403", "t12limit");
        TreasureBoxActivity box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        waitFor(() -> "0".equals(text(box, R.id.key_count_text)));
        click(box.getWindow().getDecorView(), R.id.iv_open);
        android.widget.EditText num = dialog().findViewById(R.id.edt_num);
        num.setText("12345678");
        num.getText().insert(0, "9");
        assertEquals("12345678", num.getText().toString());
    }
}
