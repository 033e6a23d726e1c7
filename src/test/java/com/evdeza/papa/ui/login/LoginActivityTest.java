/*
 * Logs in through LoginActivity's account and password fields against ApiServer. A wrong password
 * must show the server's error, leave the auth core logged out and keep the activity usable. The
 * right password must then finish the activity and leave a non-empty ticket.
 */
package com.evdeza.papa.ui.login;

import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void wrongPasswordShowsTheServersErrorAndTheRightOneLogsIn() throws Exception {
        ApiServer.createUser("13900000001", "abc123", "tester");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);

        type(activity, R.id.et_account, "13900000001");
        type(activity, R.id.et_password, "abc999");
        activity.findViewById(R.id.btn_login).performClick();
        // Waiting for any toast and then checking its text makes a wrong message fail the
        // assertion instead of timing out.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("账号或密码错误"));
        assertFalse(auth.isLogin());
        // the failed log-in's logout starts the log-in screen again (MainActivity.onLogout): the running one takes it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);

        // The same activity instance is reused for the second attempt, which depends on the
        // singleTask launch mode checked above.
        type(activity, R.id.et_password, "abc123");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        assertTrue(auth.isLogin());
        // The ticket must be non-empty, so the log-in kept a value from the server and not only a
        // logged-in flag.
        assertFalse(auth.getTicket().isEmpty());
    }
}
