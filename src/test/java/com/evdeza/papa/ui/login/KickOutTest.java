/*
 * Logs an account into the main screen, then triggers a kick-out through NimStandIn. Three results
 * are checked: the kick-out toast, a LoginActivity whose latest dialog names the computer client
 * (电脑端), and an auth core that is no longer logged in.
 */
package com.evdeza.papa.ui.login;

import static com.evdeza.papa.JobTestSupport.loggedInMain;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.NimStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another device logs in with the same account; the main screen lets go and log-in names that device. */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @Test
    public void kickFromAComputerEndsTheSessionAndNamesTheDevice() {
        ApiServer.createUser("13900000812", "abc123", "kicked");
        loggedInMain("13900000812", "abc123");

        NimStandIn.kickOut(4);
        waitFor(() -> ShadowToast.showedToast("您已被踢下线，若非正常行为，请及时修改密码"));
        started(LoginActivity.class);
        // The dialog is read only after LoginActivity has started, and its message view must
        // contain 电脑端.
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertTrue(msg.getText().toString().contains("电脑端"));
        assertFalse(CoreManager2.getCore(IAuthCore.class).isLogin());
    }
}
