/*
 * Checks that a gift sent from the private chat's gift panel costs its gold and appears in the
 * chat. The user gets 100 gold and the main screen is set up, then the P2P chat with the target
 * account opens. The test opens the panel until its gift list has items, sends from it, and waits
 * for 90 gold and a message showing 送给, 玫瑰 and x1.
 */
package com.evdeza.papa.ui.im;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static com.evdeza.papa.JobTestSupport.click;
import static com.evdeza.papa.JobTestSupport.clickText;
import static com.evdeza.papa.JobTestSupport.findText;
import static com.evdeza.papa.JobTestSupport.loginNewUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.JobTestSupport;
import com.evdeza.papa.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.papa.ui.widget.GiftDialog;
import com.evdeza.server.ApiServer;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A gift sent from the private chat's "+" panel costs its gold and shows as a gift message. */
@RunWith(RobolectricTestRunner.class)
public class PrivateGiftTest {

    @After
    public void leaveTheRoom() {
        // Runs after the test and leaves rooms through the shared support helper.
        JobTestSupport.leaveRooms();
    }

    @Test
    public void privateChatGiftShowsAsAGiftMessage() {
        long target = ApiServer.createUser("13912003802", "abc123", "t12friend");
        long uid = loginNewUser("13912003801", "t12giver");
        ApiServer.addGold(uid, 100);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The account and my-plate-from-uid extras both carry the target's id as a string; the
        // customization is the UI kit's common P2P one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NimP2PMessageActivity.class)
                .putExtra("account", String.valueOf(target)).putExtra("my-plate-from-uid", String.valueOf(target))
                .putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        NimP2PMessageActivity chat = Robolectric.buildActivity(NimP2PMessageActivity.class, intent).setup().get();
        View root = chat.getWindow().getDecorView();

        // The panel lists the gift catalogue that GiftModel has cached; on a first run its first opening can come
        // before the catalogue has arrived and show "no gifts", so the user opens it again.
        Dialog[] panel = new Dialog[1];
        // Each pass closes the previous panel and opens the + menu only when the gift action is
        // not yet visible. It then opens the gift panel and checks its list; a pass that finds no
        // items is retried.
        waitFor(() -> {
            if (panel[0] != null) panel[0].dismiss();
            if (findText(root, chat.getString(R.string.gift_action)) == null) clickText(root, "+");
            clickText(root, chat.getString(R.string.gift_action));
            panel[0] = JobTestSupport.dialog();
            return ((RecyclerView) panel[0].findViewById(R.id.giftView)).getAdapter().getItemCount() > 0;
        });
        Dialog gifts = panel[0];
        // The panel found is the app's GiftDialog.
        assertEquals(GiftDialog.class, gifts.getClass());
        // Sends through the panel's send button.
        click(gifts.getWindow().getDecorView(), R.id.btn_send);

        // 100 gold down to 90: the one 玫瑰 sent costs 10.
        waitFor(() -> ApiServer.wallet(uid).get("gold") == 90L);
        // The gift message shows the verb, the gift's name and the count.
        waitFor(() -> shows(chat, "送给") && shows(chat, "玫瑰") && shows(chat, "x1"));
    }
}
