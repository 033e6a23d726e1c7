/*
 * Each test drives one settings page against ApiServer. All but the lab test start from an account
 * made by JobTestSupport, and each checks the outcome on the server or in app state.
 * JobTestSupport helpers create users, log in, type into fields, wait for toasts and pick up
 * started activities. The lab test swaps the JVM security manager to catch the app's exit call and
 * puts the previous one back in finally.
 */
package com.evdeza.papa.ui.setting;

import static com.evdeza.papa.JobTestSupport.PASSWORD;
import static com.evdeza.papa.JobTestSupport.loggedIn;
import static com.evdeza.papa.JobTestSupport.newUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.toasted;
import static com.evdeza.papa.JobTestSupport.type;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.login.BinderPhoneActivity;
import com.evdeza.papa.ui.login.LoginActivity;
import com.evdeza.papa.ui.widget.SuperEditText;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.security.Permission;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A user without a phone (a WeChat account) binds one; asking again says it is bound. */
    @Test
    public void phoneBindsAndASecondBindIsToldItIsBound() {
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        auth.thirdLogin("t16-openid", "t16-unionid", 1);
        // thirdLogin returns before the log-in completes; waiting on isLogin keeps SettingActivity
        // from being built while logged out.
        waitFor(auth::isLogin);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rly_binder).performClick();
        BinderPhoneActivity bind = started(BinderPhoneActivity.class);
        type(bind, R.id.et_phone, "13716000201");
        bind.findViewById(R.id.btn_get_code).performClick();
        // The code request runs in the background; the wait keeps the next line from reading a
        // null code.
        waitFor(() -> ApiServer.lastSmsCode("13716000201") != null);
        // The code typed is the one the server recorded for this phone.
        type(bind, R.id.et_smscode, ApiServer.lastSmsCode("13716000201"));
        bind.findViewById(R.id.btn_binder).performClick();
        waitFor(() -> toasted("绑定成功"));
        // isFinishing is checked only after the success toast, since the bind screen closes when
        // binding succeeds.
        assertTrue(bind.isFinishing());

        // The same SettingActivity is clicked again, and now that the phone is bound it must toast
        // that a phone is already bound.
        setting.findViewById(R.id.rly_binder).performClick();
        waitFor(() -> toasted("您已绑定过手机号码"));
    }

    /** The login password changed on ModifyPwdActivity logs in; the old one no longer does. */
    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        // The second argument is the nick; the account's password is PASSWORD, which is why that
        // constant is typed as the old password below.
        loggedIn("13716000202", "pwd1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.change_password).performClick();
        // The three password fields are SuperEditText wrappers, so text is set on their inner
        // EditText, and the new and confirm values match.
        ModifyPwdActivity modify = started(ModifyPwdActivity.class);
        ((SuperEditText) modify.findViewById(R.id.old_pwd_input)).getEditText().setText(PASSWORD);
        ((SuperEditText) modify.findViewById(R.id.new_pwd_input)).getEditText().setText("xyz789");
        ((SuperEditText) modify.findViewById(R.id.confirm_pwd_input)).getEditText().setText("xyz789");
        modify.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> toasted("修改成功"));

        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        // Logging out before the log-in checks makes the failed attempt start with no session, so
        // isLogin reflects only that attempt.
        auth.logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13716000202");
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The old password must now be rejected by the server.
        waitFor(() -> toasted("账号或密码错误"));
        assertFalse(auth.isLogin());
        type(login, R.id.et_password, "xyz789");
        login.findViewById(R.id.btn_login).performClick();
        // The new password must log in; the wait ends only when the session exists.
        waitFor(auth::isLogin);
    }

    /** Feedback sent from the settings is stored on the server. */
    @Test
    public void feedbackIsStoredOnTheServer() {
        // The returned uid is the key that ApiServer.feedbacks is read with below.
        long uid = loggedIn("13716000203", "fb1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rly_content).performClick();
        FeedbackActivity feedback = started(FeedbackActivity.class);
        type(feedback, R.id.edt_content, "房间里声音断断续续");
        type(feedback, R.id.edt_contact, "qq 12345");
        feedback.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> toasted("提交成功"));
        // Exactly one feedback content must be stored for this uid.
        assertEquals(Collections.singletonList("房间里声音断断续续"), ApiServer.feedbacks(uid));
    }

    /** The local environment writes the address that UriProvider reads, then the app exits (a new process). */
    @Test
    public void labLocalEnvironmentPointsTheAppAtTheAddressGiven() {
        // Only the host spelling changes, so the address still reaches ApiServer but the string
        // differs from baseUrl itself.
        String address = ApiServer.baseUrl().replace("127.0.0.1", "localhost");
        LabActivity lab = Robolectric.buildActivity(LabActivity.class).setup().get();
        // The local option is selected when the page opens, so its URL field is already visible
        // and can be typed into.
        assertTrue(((RadioButton) lab.findViewById(R.id.local)).isChecked());
        assertTrue(lab.findViewById(R.id.ll_localLayout).isShown());
        type(lab, R.id.et_local_url, address);
        // The current manager is saved so that finally can restore it; leaving the custom one
        // installed would refuse every later exit in this JVM.
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous class record the status, and -1 means exit was
        // never called.
        int[] exitCode = {-1};
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other operation, so only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is stored before throwing, and the exception stops the exit so the
                // JVM keeps running the test.
                exitCode[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            lab.findViewById(R.id.tv_sure).performClick();
        } catch (SecurityException expected) {
            // AppUtils.exitApp ends the process on a device
        } finally {
            System.setSecurityManager(before);
        }
        // 0 shows the page requested a normal exit rather than skipping it.
        assertEquals(0, exitCode[0]);
        assertTrue(lab.isFinishing());
        // The static field already holds the typed address in this process.
        assertEquals(address, UriProvider.JAVA_WEB_URL);

        // the app started again (as after the exit) reads the stored address
        UriProvider.JAVA_WEB_URL = null;
        // init runs with the field set to null, so the address it sets must come from what the lab
        // page stored.
        UriProvider.init();
        assertEquals(address, UriProvider.JAVA_WEB_URL);
    }

    /** A user on the black list is removed from it from the settings. */
    @Test
    public void blackListedUserIsRemovedFromTheList() {
        // The blocked user only has to exist on the server; the session belongs to the account
        // logged in on the next line.
        long other = newUser("13716000205", "blocked1");
        long uid = loggedIn("13716000204", "blocker1");
        // addBlack answers in the background. The array lets the lambda record success, and errors
        // are swallowed so that only the wait can fail.
        boolean[] added = {false};
        com.evdeza.papa.ui.setting.model.BlacklistModel.getInstance().addBlack(uid, other)
                .subscribe(r -> added[0] = r.isSuccess(), e -> { });
        waitFor(() -> added[0]);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.black_member_list).performClick();
        BlackListActivity list = started(BlackListActivity.class);
        waitFor(() -> shows(list, "blocked1"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The first row is the one blocked user, and its remove button is pressed.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_operation).performClick();
        waitFor(() -> !shows(list, "blocked1"));
        // The server's list must also be empty, not just the row gone from the screen.
        assertTrue(ApiServer.blackList(uid).isEmpty());
    }
}
