package com.evdeza.papa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.PKRoomActivity;
import com.evdeza.papa.avroom.activity.RoomSettingActivity;
import com.evdeza.papa.home.fragment.MeFragment;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for the job tests: the app runs against the server replacement started in this JVM (RunApplication). Users
 * logged in, screens and dialogs looked up by the text they show, rooms entered and left.
 */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Runs the main looper (and lets the app's background requests finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            step();
        }
    }

    /** Runs the main looper for 50 ms of its clock and gives the background threads 10 ms. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next activity that the app asked to start, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    private static Intent nextIntent(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** Waits until the app asks to start an activity of that class (passing over the others it starts), then builds it. */
    public static <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    /** Waits until the app asks to start an activity of that class (passing over the others it starts); its intent. */
    static Intent startedIntent(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (found[0] == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Logs in with phone and password through the app's IAuthCore (oauth/token, oauth/ticket). */
    public static void logIn(String phone, String password) {
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        auth.login(phone, password);
        waitFor(() -> !auth.getTicket().isEmpty());
    }

    /** Logs in, then starts the main screen (auto log-in, IM log-in) and waits for its tabs. */
    public static MainActivity loggedInMain(String phone, String password) {
        logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> mainTabShown(main));
        return main;
    }

    /** Whether one of the main screen's tab pages is shown. */
    public static boolean mainTabShown(MainActivity main) {
        for (String tag : new String[]{"RecommendsFragment", "RoomFragment", "RecentListFragment", "HomeHallFragment",
                MeFragment.Companion.getFragmentTag()}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.isVisible()) return true;
        }
        return false;
    }

    public static final String PASSWORD = "abc123";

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

    /** Runs the main looper for about that long while the app's background requests go on. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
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
        clickText(dialogShowing(text).getWindow().getDecorView(), text);
    }

    /** Clicks the shown view under root whose text contains this text (or its nearest clickable parent). */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view with text " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Registers a user on the server and logs in through the app's auth core; returns the uid. */
    public static long loginNewUser(String phone, String nick) {
        long uid = newUser(phone, nick);
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        auth.login(phone, PASSWORD);
        waitFor(() -> auth.isLogin() && auth.getCurrentUid() == uid);
        return uid;
    }

    /**
     * A dialog's window gets no layout pass under this Robolectric set-up (an activity's does): lays the dialog
     * out as the phone's screen would, so that its lists bind their rows. Returns the dialog's root view.
     */
    public static View layOut(Dialog dialog) {
        return layOut(dialog.getWindow().getDecorView());
    }

    private static View layOut(View root) {
        android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    /** Taps the row `rows` below the middle of a wheel (cn.qqtheme WheelView), which turns the wheel to it. */
    public static void tapWheelRow(View wheel, int rows) {
        if (wheel.getHeight() == 0) {  // its dialog gets no layout pass here: measure the wheel as its row would
            wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        }
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 9f;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        for (int i = 0; i < 30; i++) {  // animation frames of the settling wheel
            wheel.computeScroll();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    private static final List<ActivityController<? extends Activity>> rooms = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Builds and shows a screen that leaveRooms() closes again (for screens that hold connections or timers). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The room owner (the logged-in user) puts a user on mic `index` through the server (room/upMic). */
    public static void upMic(long owner, long uid, int index) {
        AtomicBoolean up = new AtomicBoolean();
        ApiManage.upMic(owner, owner, uid, index, new ApiCallback<List<GetMicsResponse>>() {
            @Override
            public void onSuccess(List<GetMicsResponse> data) {
                up.set(true);
            }

            @Override
            public void onFail(int code, String error) {
                throw new AssertionError(error);
            }
        });
        waitFor(up::get);
    }

    /** A callback that keeps the result in out and fails the test on an error. */
    public static <T> ApiCallback<T> callback(AtomicReference<T> out) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {
                out.set(data);
            }

            @Override
            public void onFail(int code, String error) {
                throw new AssertionError(code + " " + error);
            }
        };
    }

    /** A new user opens a room of this title and enters it as its owner, the way AVRoomActivity.launch does. */
    public static AVRoomActivity enterOwnRoom(String phone, String nick, String title) {
        long uid = loginNewUser(phone, nick);
        ApiServer.openRoom(uid, title);
        AVRoomActivity room = enterRoom(AVRoomActivity.class, uid);
        waitFor(() -> title.equals(text(room, R.id.room_title)));
        return room;
    }

    /** Enters a room (AVRoomActivity or PKRoomActivity) as the app's start methods do; leaveRooms() leaves it. */
    public static <T extends Activity> T enterRoom(Class<T> type, long roomUid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ROOM_UID", roomUid);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        rooms.add(controller);
        return controller.get();
    }

    /** The room screen the app asked to start next (AVRoomActivity.launch), entered; leaveRooms() leaves it. */
    public static AVRoomActivity nextRoom() {
        ActivityController<AVRoomActivity> controller =
                Robolectric.buildActivity(AVRoomActivity.class, nextIntent(AVRoomActivity.class)).setup();
        rooms.add(controller);
        return controller.get();
    }

    /**
     * Leaves the rooms a test entered ("退出房间") and closes their screens, so that the room state the app keeps
     * in its singletons does not reach the next test (one JVM runs them all, where a device would start anew).
     */
    public static void leaveRooms() {
        for (ActivityController<? extends Activity> controller : rooms) {
            Activity room = controller.get();
            try {
                if (room instanceof AVRoomActivity) {
                    ((AVRoomActivity) room).leaveRoom();
                } else if (room instanceof PKRoomActivity) {
                    ((PKRoomActivity) room).exitRoomAndFinish();
                }
                waitFor(() -> AvRoomDataManager.get().mCurrentRoomInfo == null);
                controller.pause().stop().destroy();
            } catch (RuntimeException | AssertionError e) {
                System.out.println("leaving " + room + ": " + e);
            }
        }
        rooms.clear();
        for (ActivityController<? extends Activity> controller : screens) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + controller.get() + ": " + e);
            }
        }
        screens.clear();
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomDataManager.get().release();  // a room the main screen's recommend tab joined
        }
    }

    /** The owner opens the room settings from the room's "more" menu. */
    public static RoomSettingActivity openRoomSettings(AVRoomActivity room) {
        click(room.getWindow().getDecorView(), R.id.room_more);
        clickInDialog("房间设置");
        return next(RoomSettingActivity.class);
    }

    /** The first shown view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        return findText(root, text, false);
    }

    static TextView findText(View root, String text, boolean exact) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of that type under v (v itself included), or null. */
    public static <T extends View> T firstOf(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The latest dialog, if it is showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static boolean dialogShows(String text) {
        return dialogShowing(text) != null;
    }

    /** Clicks a view once its listener is bound (data binding binds on the next frame). */
    public static void click(View root, int id) {
        View v = root.findViewById(id);
        waitFor(v::hasOnClickListeners);
        v.performClick();
    }

    /** Clicks the shown view with this text (or its nearest clickable parent) in the latest dialog. */
    public static void clickInDialog(String text) {
        View v = findText(dialog().getWindow().getDecorView(), text, true);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v == null) throw new AssertionError("no view with text " + text);
        v.performClick();
    }
}
