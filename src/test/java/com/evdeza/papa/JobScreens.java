package com.evdeza.papa;

import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logged-in users and lookups by shown text, for the job tests of wallet, decorations, relations, chat, settings, web. */
public final class JobScreens {

    public static final String PASSWORD = "abc123";

    private JobScreens() {
    }

    /** Registers a user on the server (password abc123) with a complete profile; returns the uid. */
    public static long newUser(String phone, String nick) {
        return ApiServer.createUser(phone, PASSWORD, nick);
    }

    /** Registers a user and logs in as that user. */
    public static long loggedIn(String phone, String nick) {
        long uid = newUser(phone, nick);
        logIn(uid, phone, nick);
        return uid;
    }

    /**
     * Logs in through IAuthCore.login (leaving any earlier account), completes the profile the way the app's
     * add-user-info page does when the server has no avatar, and waits for the user info and the wallet it loads.
     */
    public static void logIn(long uid, String phone, String nick) {
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        IUserCore users = CoreManager2.getCore(IUserCore.class);
        if (auth.isLogin()) auth.logout();
        auth.login(phone, PASSWORD);
        waitFor(() -> auth.isLogin() && auth.getCurrentUid() == uid);
        if (users.getCacheLoginUserInfo() == null || users.getCacheLoginUserInfo().getUid() != uid) {
            UserInfo info = new UserInfo();
            info.setUid(uid);
            info.setNick(nick);
            info.setAvatar("https://assets.invalid/avatar/" + uid + ".png");
            info.setGender(1);
            users.requestCompleteUserInfo(info, null, null, null);
        }
        waitFor(() -> users.getCacheLoginUserInfo() != null && users.getCacheLoginUserInfo().getUid() == uid);
        CoreManager2.getCore(IPayCore.class).getWalletInfo(uid);
        waitFor(() -> CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo() != null
                && CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo().getUid() == uid);
    }

    /** Waits until the app asks to start an activity of that class (passing over others it starts), then builds it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Runs the main looper for about that long while the app's background requests go on. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether some shown view under the activity has that id (lists repeat their row ids). */
    public static boolean anyShown(Activity activity, int id) {
        return anyShown(activity.getWindow().getDecorView(), id);
    }

    private static boolean anyShown(View v, int id) {
        if (v.getId() == id && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (anyShown(((ViewGroup) v).getChildAt(i), id)) return true;
            }
        }
        return false;
    }

    /** The first shown view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text);
    }

    /** The latest dialog if it is showing and shows the text. */
    public static Dialog dialogShowing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null ? d : null;
    }

    /** Waits for a showing dialog with that text and clicks its view with the given id. */
    public static void clickInDialog(String shownText, int id) {
        waitFor(() -> dialogShowing(shownText) != null);
        dialogShowing(shownText).findViewById(id).performClick();
    }

    /** Clicks the shown view with this text (or its nearest clickable parent) in the latest dialog. */
    public static void clickTextInDialog(String text) {
        waitFor(() -> dialogShowing(text) != null);
        View v = findText(dialogShowing(text).getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }
}
