/*
 * Logs an account into the main screen, then presses log-out on a freshly built SettingActivity.
 * LoginActivity must start, the auth core must be logged out, and the NIM client status must no
 * longer be LOGINED.
 */
package com.evdeza.papa.ui.setting;

import static com.evdeza.papa.JobTestSupport.loggedInMain;
import static com.evdeza.papa.JobTestSupport.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.login.LoginActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logOutReturnsToLogIn() {
        ApiServer.createUser("13900000811", "abc123", "leaver");
        loggedInMain("13900000811", "abc123");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.btn_login_out).performClick();
        started(LoginActivity.class);
        assertFalse(CoreManager2.getCore(IAuthCore.class).isLogin());
        // The NIM status is checked as well as the auth core, so the log-out has to end both
        // sessions.
        assertNotEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }
}
