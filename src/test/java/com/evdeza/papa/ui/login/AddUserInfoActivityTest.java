/*
 * Logs in an account that ApiServer created with a null nick and builds MainActivity, which must
 * launch AddUserInfoActivity. The test checks that an empty nick is refused, fills in nick and
 * gender, and confirms. When that screen finishes, the cached login user holds the nick and a
 * served avatar, and the main tabs appear in the MainActivity built earlier.
 */
package com.evdeza.papa.ui.login;

import static com.evdeza.papa.JobTestSupport.logIn;
import static com.evdeza.papa.JobTestSupport.mainTabShown;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new account without a nick completes its profile before the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AddUserInfoActivityTest {

    @Test
    public void newAccountCompletesItsProfile() throws Exception {
        // The null nick is the only difference from the accounts in the other tests, and it is
        // what sends this log-in to the profile screen.
        ApiServer.createUser("13900000815", "abc123", null);
        logIn("13900000815", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // started picks up the activity launched while MainActivity was being set up, rather than
        // building a new one.
        AddUserInfoActivity add = started(AddUserInfoActivity.class);

        // Confirming before any nick is typed must toast the nick prompt and leave the screen open
        // for the steps below.
        add.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowToast.showedToast("请输入昵称"));
        type(add, R.id.et_nick, "newcomer");
        add.findViewById(R.id.rb_male).performClick();
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);
        UserInfo me = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        assertEquals("newcomer", me.getNick());
        // the default avatar it was given is a picture the server serves
        assertEquals("image/png", new URL(me.getAvatar()).openConnection().getContentType());
        // The main tabs are awaited on the MainActivity built before the profile screen, which
        // shows the flow returns to it.
        waitFor(() -> mainTabShown(main));
    }
}
