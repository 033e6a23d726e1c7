/*
 * Opens a server-hosted page in CommonWebViewActivity and calls the JsInterface registered as
 * "androidJsObj" directly, as the page's script would. Order matters: a room owner and an open
 * room are created first, then the viewer logs in and MainActivity is built, and only then is the
 * page loaded and its bridge fetched from the WebView shadow. The bridge has to report the
 * logged-in uid and ticket, open the share sheet from a background thread, start ChargeActivity
 * and AVRoomActivity for a given room uid, and finish the page on goBack.
 */
package com.evdeza.papa.ui.webview;

import static com.evdeza.papa.JobTestSupport.dialog;
import static com.evdeza.papa.JobTestSupport.loggedIn;
import static com.evdeza.papa.JobTestSupport.newUser;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.ShareDialog;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A server page in CommonWebViewActivity and the "androidJsObj" bridge. Robolectric's WebView runs no
 * JavaScript, so the test calls the bridge object the page would call (the page's buttons call these methods).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobTest {

    @Test
    public void pageGetsTheUserOpensRoomAndChargeAndGoesBack() throws InterruptedException {
        // newUser creates the owner without keeping the session; the later loggedIn makes the
        // viewer the current user, whose uid the bridge must return.
        long owner = newUser("13716000601", "host8");
        ApiServer.openRoom(owner, "网页进的房间");
        long uid = loggedIn("13716000602", "web8");
        Robolectric.buildActivity(MainActivity.class).setup();

        String url = ApiServer.baseUrl() + "/contact.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("url", url);
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The page loads the "url" extra unchanged, as recorded by the WebView shadow.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        JsInterface bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("androidJsObj");

        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        assertEquals(String.valueOf(uid), bridge.getUid());
        // Checking the ticket is non-empty first keeps the equality below from passing on two
        // empty strings.
        assertFalse(auth.getTicket().isEmpty());
        assertEquals(auth.getTicket(), bridge.getTicket());

        // The page's share button: the bridge calls in on its own thread, and the share sheet opens.
        Thread bridgeThread = new Thread(bridge::openSharePage);
        bridgeThread.start();
        // join makes sure the bridge call has returned; the sheet itself shows through the main
        // looper, so it is polled for.
        bridgeThread.join();
        waitFor(() -> dialog() instanceof ShareDialog);

        bridge.openChargePage();
        started(ChargeActivity.class);

        // The uid travels as a string but reaches the room as a long ROOM_UID extra, and the wait
        // confirms the room data manager actually holds that room.
        bridge.openRoom(String.valueOf(owner));
        AVRoomActivity room = started(AVRoomActivity.class);
        assertEquals(owner, room.getIntent().getLongExtra("ROOM_UID", 0));
        waitFor(() -> AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.getUid() == owner);

        bridge.goBack();
        // goBack finishes the activity hosting the page.
        assertTrue(page.isFinishing());
    }
}
