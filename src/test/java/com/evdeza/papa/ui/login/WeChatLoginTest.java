/*
 * Presses the WeChat button on LoginActivity when WeChat is absent. Only the not-installed toast
 * may follow: no dialog left showing, the activity not finishing, and no log-in.
 */
package com.evdeza.papa.ui.login;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import com.evdeza.papa.R;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The WeChat button, with WeChat not installed, shows the app's own message and stays on log-in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Test
    public void weChatNotInstalled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_wx_loging).performClick();
        waitFor(() -> ShadowToast.showedToast("未安装微信"));
        // The latest dialog must not be showing, so any dialog opened for the attempt has been
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(CoreManager2.getCore(IAuthCore.class).isLogin());
    }
}
