/*
 * Logs a user in, opens the room screen and keeps it open, then opens every activity the package
 * manager lists for the app. Each one is opened through open(), which clears the queue of started
 * intents, calls the activity's registered start method on a plain host activity, and checks the
 * intent that was recorded. It then builds the activity from that intent, sets it up, idles, and
 * tears it down. Two pieces of state are shared: the starts map, which must be filled before the
 * first open() call, and the current room held by AvRoomDataManager, which the room-related start
 * lambdas read when they run.
 */
package com.evdeza.papa;

import static com.evdeza.papa.JobTestSupport.idle;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.avroom.activity.CharmValueSettigActivity;
import com.evdeza.papa.avroom.activity.ContributeListActivity;
import com.evdeza.papa.avroom.activity.PKRoomActivity;
import com.evdeza.papa.avroom.activity.PkRoomFunctionActivity;
import com.evdeza.papa.avroom.activity.PkRoomFunctionByInfiniteActivity;
import com.evdeza.papa.avroom.activity.RoomBlackListActivity;
import com.evdeza.papa.avroom.activity.RoomInviteActivity;
import com.evdeza.papa.avroom.activity.RoomManagerListActivity;
import com.evdeza.papa.avroom.activity.RoomNoticeActivity;
import com.evdeza.papa.avroom.activity.RoomSettingActivity;
import com.evdeza.papa.avroom.activity.UserOnlineActivity;
import com.evdeza.papa.avroom.seedbean.BeanResultKingActivity;
import com.evdeza.papa.avroom.seedbean.BeanResultLostActivity;
import com.evdeza.papa.avroom.seedbean.BeanResultWinActivity;
import com.evdeza.papa.avroom.seedbean.FortuneActivity;
import com.evdeza.papa.avroom.seedbean.MyBeansActivity;
import com.evdeza.papa.avroom.seedbean.SeedBeanActivity;
import com.evdeza.papa.avroom.treasurebox.BoxPrizeActivity;
import com.evdeza.papa.avroom.treasurebox.BoxPrizeRecordActivity;
import com.evdeza.papa.avroom.treasurebox.DiamondBoxActivity;
import com.evdeza.papa.avroom.treasurebox.TreasureBoxActivity;
import com.evdeza.papa.hall.HallAndMsgActivity;
import com.evdeza.papa.hall.HallRoomP2PMsgActivity;
import com.evdeza.papa.home.activity.RoomCategoryActivity;
import com.evdeza.papa.market.activity.DecorationRecordsActivity;
import com.evdeza.papa.market.activity.DecorationsReceivedActivity;
import com.evdeza.papa.market.activity.DecorationsSendActivity;
import com.evdeza.papa.market.activity.MyDecorationsActivity;
import com.evdeza.papa.market.activity.SearchFriendActivity;
import com.evdeza.papa.market.activity.ShoppingMallActivity;
import com.evdeza.papa.ui.im.avtivity.AddBlackListActivity;
import com.evdeza.papa.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.papa.ui.login.AddUserInfoActivity;
import com.evdeza.papa.ui.login.ForgetPswActivity;
import com.evdeza.papa.ui.login.LoginActivity;
import com.evdeza.papa.ui.login.ModifyInfoActivity;
import com.evdeza.papa.ui.login.RegisterActivity;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.search.SearchActivity;
import com.evdeza.papa.ui.setting.ModifyPwdActivity;
import com.evdeza.papa.ui.setting.SettingActivity;
import com.evdeza.papa.ui.setting.VerifyPhoneActivity;
import com.evdeza.papa.ui.setting.youthmodel.YouthModelActivity;
import com.evdeza.papa.ui.setting.youthmodel.YouthModelCloseActivity;
import com.evdeza.papa.ui.setting.youthmodel.YouthModelOpenActivity;
import com.evdeza.papa.ui.user.ShowPhotoActivity;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.ui.user.UserInfoModifyActivity;
import com.evdeza.papa.ui.user.UserModifyPhotosActivity;
import com.evdeza.papa.ui.wallet.ExchangeGoldActivity;
import com.evdeza.papa.ui.wallet.WalletActivity;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.ui.withdraw.BindBankActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import test.TestActivity;

/** Every activity in the manifest opens (create, start, resume) with the extras its start method gives. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    /**
     * Keyed by activity class, each value calls that activity's own start method on a host, so the
     * recorded intent carries the extras real callers give. open() falls back to a plain intent
     * without extras for any class that is not a key here.
     */
    private final Map<Class<?>, Consumer<Activity>> starts = new HashMap<>();

    @Test
    public void everyActivityInTheManifestOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two accounts on the local ApiServer: the walker, who logs in and owns the room, and a
        // peer, who serves as the other party for the message, blacklist and profile screens.
        long uid = ApiServer.createUser("13922000001", "abc123", "walker");
        long peer = ApiServer.createUser("13922000002", "abc123", "peer");
        ApiServer.openRoom(uid, "walk room");
        // The test logs in through the auth core and waits until it reports a login, because many
        // screens below expect a logged-in user from their first request.
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        auth.login("13922000001", "abc123");
        waitFor(auth::isLogin);
        // A bare activity that is set up once and serves only as the context for every start
        // method. Robolectric records its startActivity calls instead of launching them, and
        // open() reads those records back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The web view screens are pointed at a page on the local ApiServer.
        String web = ApiServer.baseUrl() + "/rankings.html";

        // the start methods, with the extras their callers give
        starts.put(AVRoomActivity.class, a -> AVRoomActivity.launch(a, uid));
        starts.put(PKRoomActivity.class, a -> PKRoomActivity.start(a, uid));
        // room() is called when the lambda runs, not when it is registered, so these room screens
        // receive the current room that only exists after AVRoomActivity has been opened below.
        starts.put(CharmValueSettigActivity.class, a -> CharmValueSettigActivity.start(a, room()));
        starts.put(RoomNoticeActivity.class, a -> RoomNoticeActivity.start(a, room()));
        starts.put(RoomSettingActivity.class, a -> RoomSettingActivity.start(a, room()));
        // The PK flag is read from that same current room, so this entry also depends on the room
        // being entered first.
        starts.put(PkRoomFunctionActivity.class, a -> PkRoomFunctionActivity.Companion.start(a, uid, room().isPkRoom()));
        starts.put(PkRoomFunctionByInfiniteActivity.class, a -> PkRoomFunctionByInfiniteActivity.Companion.start(a, uid));
        starts.put(RoomBlackListActivity.class, RoomBlackListActivity::start);
        starts.put(RoomManagerListActivity.class, RoomManagerListActivity::start);
        starts.put(RoomInviteActivity.class, a -> RoomInviteActivity.start(a, 1));
        starts.put(UserOnlineActivity.class, AppNavigator::startUserOnline);
        starts.put(ContributeListActivity.class, AppNavigator::startContributeList);
        starts.put(BeanResultKingActivity.class, BeanResultKingActivity::start);
        starts.put(BeanResultLostActivity.class, BeanResultLostActivity::start);
        starts.put(BeanResultWinActivity.class, BeanResultWinActivity::start);
        starts.put(FortuneActivity.class, FortuneActivity::start);
        starts.put(MyBeansActivity.class, MyBeansActivity::start);
        starts.put(SeedBeanActivity.class, SeedBeanActivity::start);
        starts.put(BoxPrizeActivity.class, a -> BoxPrizeActivity.start(a, 1));
        starts.put(BoxPrizeRecordActivity.class, a -> BoxPrizeRecordActivity.start(a, 800, 600, 2));
        starts.put(DiamondBoxActivity.class, DiamondBoxActivity::start);
        starts.put(TreasureBoxActivity.class, TreasureBoxActivity::start);
        starts.put(HallAndMsgActivity.class, HallAndMsgActivity::start);
        starts.put(HallRoomP2PMsgActivity.class, a -> HallRoomP2PMsgActivity.start(a, String.valueOf(peer)));
        starts.put(RoomCategoryActivity.class, a -> RoomCategoryActivity.launch(a, new TabInfo(1, "热门")));
        starts.put(DecorationRecordsActivity.class, DecorationRecordsActivity::start);
        starts.put(DecorationsReceivedActivity.class, DecorationsReceivedActivity::start);
        starts.put(DecorationsSendActivity.class, DecorationsSendActivity::start);
        starts.put(MyDecorationsActivity.class, MyDecorationsActivity::start);
        starts.put(SearchFriendActivity.class, a -> SearchFriendActivity.start(a, decoration(), false));
        starts.put(ShoppingMallActivity.class, a -> ShoppingMallActivity.startWithDecorationType(a, uid, 1, 2));
        starts.put(AddBlackListActivity.class, a -> AddBlackListActivity.start(a, String.valueOf(peer), String.valueOf(peer)));
        starts.put(NimP2PMessageActivity.class, a -> NimP2PMessageActivity.start(a, String.valueOf(peer), String.valueOf(peer)));
        starts.put(AddUserInfoActivity.class, AppNavigator::startAddUserInfo);
        starts.put(ForgetPswActivity.class, AppNavigator::startForgetPsw);
        starts.put(RegisterActivity.class, AppNavigator::startRegister);
        starts.put(LoginActivity.class, LoginActivity::start);
        starts.put(ModifyInfoActivity.class, a -> AppNavigator.startModifyInfoForResult(a, 1, "昵称"));
        starts.put(ChargeActivity.class, ChargeActivity::start);
        starts.put(SearchActivity.class, SearchActivity::start);
        starts.put(ModifyPwdActivity.class, a -> ModifyPwdActivity.start(a, 1));
        starts.put(VerifyPhoneActivity.class, a -> VerifyPhoneActivity.start(a, true));
        starts.put(SettingActivity.class, AppNavigator::startSetting);
        starts.put(YouthModelActivity.class, a -> YouthModelActivity.Launcher.start(a, 2));
        starts.put(YouthModelCloseActivity.class, YouthModelCloseActivity.Launcher::start);
        starts.put(YouthModelOpenActivity.class, YouthModelOpenActivity.Launcher::start);
        // No start method is registered for this screen, so the intent is built by hand with
        // position 0 and a one-photo list.
        starts.put(ShowPhotoActivity.class, a -> {
            Intent intent = new Intent(a, ShowPhotoActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("photoList", new ArrayList<>(Arrays.asList(new UserPhoto(1, ApiServer.baseUrl() + "/p.jpg"))));
            a.startActivity(intent);
        });
        starts.put(UserInfoActivity.class, a -> UserInfoActivity.Companion.start(a, peer));
        starts.put(UserInfoModifyActivity.class, a -> AppNavigator.startUserInfoModify(a, uid));
        starts.put(UserModifyPhotosActivity.class, a -> AppNavigator.startUserModifyPhotos(a, uid));
        starts.put(ExchangeGoldActivity.class, ExchangeGoldActivity::open);
        starts.put(WalletActivity.class, AppNavigator::startWallet);
        starts.put(CommonWebViewActivity.class, a -> CommonWebViewActivity.startWithUrl(a, web));
        starts.put(WebViewActivity.class, a -> WebViewActivity.start(a, web));
        starts.put(BindBankActivity.class, a -> {
            // as the settings screen passes it for a user without a bank card
            Intent intent = new Intent(a, BindBankActivity.class);
            // The cast selects the Serializable overload of putExtra, which a bare null would
            // leave ambiguous, so the key is present with a null value.
            intent.putExtra("withdrawInfo", (Serializable) null);
            a.startActivity(intent);
        });
        // MainActivity and TestActivity are also listed in the manifest, so they are opened
        // through their start methods like the rest.
        starts.put(MainActivity.class, MainActivity::start);
        starts.put(TestActivity.class, TestActivity::start);

        // in the room first (it stays open): the room screens read it
        open(host, AVRoomActivity.class, true);
        // open() only idles briefly, so the test polls until the current room is set; every later
        // room lambda would otherwise read null.
        waitFor(() -> room() != null);

        // AVRoomActivity is among these entries as well, so it is opened a second time here, this
        // time with keep false.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // Class.forName and asSubclass run outside open()'s try block. A listed name that
            // cannot be loaded, or that is not an Activity, therefore fails the test with its own
            // exception rather than with the "does not open" message.
            open(host, Class.forName(info.name).asSubclass(Activity.class), false);
        }
    }

    /**
     * Starts the activity the way its start method does (a plain intent for those without one, as their callers
     * build it), then creates, starts and resumes it and lets its first requests answer.
     */
    private void open(Activity host, Class<? extends Activity> type, boolean keep) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> screen;
        try {
            // The queue is drained so that the intent read below is the one this start method
            // produced, not one left over from an earlier screen's setup or first answers.
            while (shadowOf(app).getNextStartedActivity() != null) {
                // drop what earlier screens started
            }
            Consumer<Activity> start = starts.get(type);
            Intent intent;
            // A class without a registered start method gets an intent that names only the class.
            if (start == null) {
                intent = new Intent(host, type);
            } else {
                start.accept(host);
                intent = shadowOf(app).getNextStartedActivity();
                // Both a missing intent and one that targets another class fail. For example, a
                // start method that redirects to a different screen is reported here together with
                // the intent it actually started.
                if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
                    throw new AssertionError("its start method started " + intent);
                }
            }
            // setup() drives the activity through create, start and resume, so a crash in any of
            // them lands in the catch below.
            screen = Robolectric.buildActivity(type, intent).setup();
            idle(300);
        } catch (Throwable e) {
            // Catching Throwable wraps every failure with the class name, including the
            // AssertionError from the start-method check and any Error thrown during setup.
            throw new AssertionError(type.getName() + " does not open: " + e, e);
        }
        // Only the room screen is opened with keep true; it is left resumed so that its current
        // room survives for the screens opened after it.
        if (!keep) {
            // closed again, so that its views and late answers are not charged to the next screen
            try {
                // The activity is torn down in lifecycle order, with each controller call
                // following the previous one.
                screen.pause().stop().destroy();
            } catch (Throwable e) {
                // A failure while closing is reported separately from a failure while opening, so
                // the message says which phase broke.
                throw new AssertionError(type.getName() + " opens but does not close: " + e, e);
            }
        }
    }

    /**
     * Returns the current room held by the AvRoomDataManager singleton; this is null until the
     * room screen has entered a room.
     */
    private static RoomInfo room() {
        return AvRoomDataManager.get().mCurrentRoomInfo;
    }

    /**
     * Builds a Decoration by setting its fields directly, with id 1, a name and a goldNum of 100,
     * for the friend-search screen's start method.
     */
    private static Decoration decoration() {
        Decoration decoration = new Decoration();
        decoration.id = 1;
        decoration.name = "头饰";
        decoration.goldNum = 100;
        return decoration;
    }
}
