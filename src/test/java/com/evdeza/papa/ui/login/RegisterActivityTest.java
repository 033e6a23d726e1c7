/*
 * Registers a new phone, starting from LoginActivity. An empty form is refused first. The code
 * button then starts a countdown and disables itself, and the code ApiServer recorded is entered
 * with a password. Registration finishes RegisterActivity and, through the automatic log-in, the
 * LoginActivity underneath.
 */
package com.evdeza.papa.ui.login;

import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from the log-in screen with an SMS code, then the automatic log-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerThenLogIn() {
        String phone = "13900000813";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = started(RegisterActivity.class);

        // Pressing register before a phone is typed must toast the input_phone string.
        register.findViewById(R.id.btn_regist).performClick();
        assertTrue(ShadowToast.showedToast(register.getString(R.string.input_phone)));

        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        TextView getCode = register.findViewById(R.id.btn_get_code);
        // During the countdown the button text ends with the retry-after-seconds suffix, and the
        // button cannot be clicked again.
        assertTrue(getCode.getText().toString().endsWith("秒后重试"));
        assertFalse(getCode.isClickable());

        type(register, R.id.et_code, ApiServer.lastSmsCode(phone));
        type(register, R.id.et_psw, "pass123");
        register.findViewById(R.id.btn_regist).performClick();
        waitFor(register::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功！"));
        // The wait is on login, not register, to show that registration also closes the log-in
        // screen it came from.
        waitFor(login::isFinishing);
        assertTrue(CoreManager2.getCore(IAuthCore.class).isLogin());
    }
}
