package com.evdeza.papa;

import static com.evdeza.papa.JobTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.utils.RoomExitHelper;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's screens for a logged-in user (jobs of the home tabs and the voice rooms): log in, start screens, read
 * what they show, and leave everything (room, login, screens) for the next test.
 */
public final class AppScreens {

    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Registers a user with a nick and an avatar (a profile without one is sent to complete it first), logs in
     * through IAuthCore and waits for the IM login. openOnRecommend false: the main screen opens on the room list
     * tab, the tab the app stores for users who turned the recommend page off.
     */
    public long logIn(String phone, String nick, boolean openOnRecommend) {
        long uid = ApiServer.createUser(phone, "abc123", nick);
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        auth.login(phone, "abc123");
        // the log-in's own user/get lands first, so that it can't overwrite the avatar set below
        waitLong(() -> auth.isLogin() && auth.getCurrentUid() == uid && CoreManager2.getCore(IIMLoginCore.class).isImLogin()
                && String.valueOf(uid).equals(NimStandIn.account())
                && CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo() != null
                && CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getUid() == uid);
        UserInfo profile = new UserInfo();
        profile.setUid(uid);
        profile.setAvatar(ApiServer.baseUrl() + "/avatar/" + uid + ".png");
        CoreManager2.getCore(IUserCore.class).requestUpdateUserInfo(profile);
        waitFor(() -> {
            UserInfo me = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
            return me != null && me.getAvatar() != null;
        });
        SharedPreferenceUtils.setMainIndex(openOnRecommend ? 0 : 1);
        return uid;
    }

    /** waitFor with a longer limit, for the first requests of a test JVM (classes still loading). */
    public static void waitLong(java.util.function.BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    /** Another user's device logs in to the IM and runs the action as that user; then this device is back. */
    public static void asOtherDevice(long uid, Runnable action) {
        String me = NimStandIn.account();
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(uid), "token")).setCallback(null);
        action.run();
        NIMClient.getService(AuthService.class).login(new LoginInfo(me, "token")).setCallback(null);
    }

    public MainActivity startMain() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Taps a tab of the main screen (R.id.main_*_tab) and waits for its page (fragment tag) to show. */
    public static android.support.v4.app.Fragment openTab(MainActivity main, int tabId, String tag) {
        main.findViewById(tabId).performClick();
        waitFor(() -> {
            android.support.v4.app.Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && !page.isHidden() && page.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next activity of this type that the app starts (others started before it are passed over), shown. */
    public <T extends Activity> T next(Class<T> type) {
        return start(type, JobTestSupport.startedIntent(type));
    }

    /** Enters the room of roomUid as AVRoomActivity.launch does and waits until it shows its title. */
    public AVRoomActivity enterRoom(long roomUid, String title) {
        AVRoomActivity.launch(RuntimeEnvironment.getApplication(), roomUid);
        AVRoomActivity room = next(AVRoomActivity.class);
        waitLong(() -> title.equals(JobTestSupport.text(room, R.id.room_title)));
        return room;
    }

    /** The room's seat list once its nine seats (the owner's and the mics 0..7) are there. */
    public static RecyclerView seats(AVRoomActivity room) {
        RecyclerView seats = room.findViewById(R.id.micro_view).findViewById(R.id.recycler_view);
        waitFor(() -> seats.getChildCount() == 9);
        return seats;
    }

    /** The seat at an adapter position (0 is the owner's seat, 1..8 the mics 0..7); null while the list rebinds. */
    public static View seat(RecyclerView seats, int position) {
        RecyclerView.ViewHolder holder = seats.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The shown view under root whose text is the given one, or null. */
    public static View withText(View root, String text) {
        return JobTestSupport.findText(root, text, true);
    }

    /** Whether the account is online in the IM chat room (as a guest or a kept member). */
    public static boolean onlineInImRoom(String roomId, String account) {
        List<ChatRoomMember> online = new ArrayList<>();
        for (MemberQueryType type : new MemberQueryType[]{MemberQueryType.GUEST, MemberQueryType.ONLINE_NORMAL}) {
            NIMChatRoomSDK.getChatRoomService().fetchRoomMembers(roomId, type, 0, 0).setCallback(
                    new RequestCallbackWrapper<List<ChatRoomMember>>() {
                        @Override
                        public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                            if (result != null) {
                                online.addAll(result);
                            }
                        }
                    });
        }
        for (ChatRoomMember m : online) {
            if (account.equals(m.getAccount())) {
                return true;
            }
        }
        return false;
    }

    /** Closes the screens, leaves the room and logs out, as the settings' log-out does. */
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignore) {
                // already finished and destroyed by the app
            }
        }
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        if (auth.isLogin()) {
            RoomExitHelper.exitAndClearState();
            waitFor(() -> !auth.isLogin());
        }
    }
}
