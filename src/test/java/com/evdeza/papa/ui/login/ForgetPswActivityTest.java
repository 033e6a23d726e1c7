/*
 * Walks the forgotten-password flow that starts from LoginActivity. The phone is typed and a code
 * requested, then the code ApiServer recorded for that phone is typed back with a new password.
 * After the reset the same LoginActivity is reused to show that only the new password logs in. The
 * old password is tried first, because a session from the new one would make that failed attempt
 * prove nothing.
 */
package com.evdeza.papa.ui.login;

import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password by SMS code; the old one no longer logs in, the new one does. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPswActivityTest {

    @Test
    public void resetThenLogInWithTheNewPassword() {
        String phone = "13900000814";
        ApiServer.createUser(phone, "old123", "forgetful");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget).performClick();
        // The forget screen is the activity that the button click on the log-in screen started,
        // not a freshly built one.
        ForgetPswActivity forget = started(ForgetPswActivity.class);

        type(forget, R.id.et_phone, phone);
        forget.findViewById(R.id.btn_get_code).performClick();
        // The code is sent in the background; waiting until the server has recorded it keeps the
        // next line from typing null.
        waitFor(() -> ApiServer.lastSmsCode(phone) != null);
        type(forget, R.id.et_code, ApiServer.lastSmsCode(phone));
        type(forget, R.id.et_psw, "new456");
        forget.findViewById(R.id.btn_modify).performClick();
        waitFor(forget::isFinishing);
        assertTrue(ShadowToast.showedToast("重置密码成功！"));

        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "old123");
        login.findViewById(R.id.btn_login).performClick();
        // endsWith allows leading text before the server's wrong-password message.
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith("账号或密码错误"));
        assertFalse(auth.isLogin());
        type(login, R.id.et_password, "new456");
        login.findViewById(R.id.btn_login).performClick();
        // A successful log-in finishes the log-in screen, so isFinishing marks completion before
        // the session is checked.
        waitFor(login::isFinishing);
        assertTrue(auth.isLogin());
    }
}
