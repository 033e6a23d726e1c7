/*
 * Drives UserInfoActivity, opened by the profile helper with a userId extra, against accounts made
 * on ApiServer. The follow test uses logIn to switch the session between the fan and the followed
 * user to check both sides' lists, then unfollows. The gift-wall test makes a purchase and sends a
 * gift through the models directly before reading the page. The nick test hands
 * ModifyInfoActivity's result back to UserInfoModifyActivity by hand through Robolectric shadows.
 */
package com.evdeza.papa.ui.user;

import static com.evdeza.papa.JobTestSupport.clickText;
import static com.evdeza.papa.JobTestSupport.findText;
import static com.evdeza.papa.JobTestSupport.idle;
import static com.evdeza.papa.JobTestSupport.logIn;
import static com.evdeza.papa.JobTestSupport.loggedIn;
import static com.evdeza.papa.JobTestSupport.newUser;
import static com.evdeza.papa.JobTestSupport.shows;
import static com.evdeza.papa.JobTestSupport.started;
import static com.evdeza.papa.JobTestSupport.text;
import static com.evdeza.papa.JobTestSupport.toasted;
import static com.evdeza.papa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.login.ModifyInfoActivity;
import com.evdeza.papa.ui.relation.AttentionListActivity;
import com.evdeza.papa.ui.relation.FansListActivity;
import com.evdeza.server.ApiServer;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_core.auth.IAuthCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Following and fans, the profile, editing the nick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: the stand-in layouts stack every view
public class ProfileJobsTest {

    /**
     * The uid goes into the userId extra, the same key that is read back from the profile started
     * in the follow test.
     */
    private static UserInfoActivity profile(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", uid);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    /** Following from the profile, my following list, their fans list; unfollowing takes it back. */
    @Test
    public void followingListsThemInMyFollowingAndMeInTheirFansAndUnfollowingRemovesIt() {
        long star = newUser("13716000401", "star4");
        long uid = loggedIn("13716000402", "fan4");
        UserInfoActivity page = profile(star);
        // The button must first read 关注 (follow), so the click happens only after the page has
        // loaded the relation.
        waitFor(() -> text(page, R.id.tv_follow).equals("关注"));
        page.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> toasted("关注成功"));
        assertEquals("已关注", text(page, R.id.tv_follow));
        AttentionListActivity following = Robolectric.buildActivity(AttentionListActivity.class).setup().get();
        waitFor(() -> shows(following, "star4"));
        clickText(following.getWindow().getDecorView(), "star4");  // a tap on the row opens his page
        // The started profile must carry the followed user's uid in userId; 0 is the default when
        // the extra is absent.
        assertEquals(star, started(UserInfoActivity.class).getIntent().getLongExtra("userId", 0));

        // Switching the session to the followed account makes FansListActivity load that account's
        // fans.
        logIn(star, "13716000401", "star4");
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().get();
        waitFor(() -> shows(fans, "fan4"));

        // The session switches back to the fan before unfollowing, so the unfollow is made as the
        // fan.
        logIn(uid, "13716000402", "fan4");
        UserInfoActivity again = profile(star);
        waitFor(() -> text(again, R.id.tv_follow).equals("已关注"));
        again.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> toasted("取消关注成功"));
        // The server's following list must be empty after unfollowing.
        assertTrue(ApiServer.following(uid).isEmpty());
        AttentionListActivity none = Robolectric.buildActivity(AttentionListActivity.class).setup().get();
        // An absent row cannot be waited for, because such a wait would pass before the list had
        // loaded, so a fixed idle gives the list time to load.
        idle(2000);
        assertFalse(shows(none, "star4"));
    }

    /** Another user's profile shows the car and the gift he was given. */
    @Test
    public void profileShowsTheUsersCarsAndGiftWall() {
        long owner = newUser("13716000403", "owner4");
        long uid = newUser("13716000404", "giver4");
        // The giver needs gold to pay for both the car and the gift.
        ApiServer.addGold(uid, 1000);
        logIn(uid, "13716000404", "giver4");
        // Both requests answer in the background. Each slot records its own success, errors are
        // swallowed, and the wait needs both slots.
        boolean[] done = {false, false};
        new ShoppingModel().payForDecoration(uid, owner, 1, 0, 0).subscribe(r -> done[0] = r.isSuccess(), e -> { });
        GiftModel.get().sendPersonalGift(1, owner, 2, "", false).subscribe(r -> done[1] = r.isSuccess(), e -> { });
        waitFor(() -> done[0] && done[1]);

        UserInfoActivity page = profile(owner);
        // The nick is awaited first so the gift and car checks run on a loaded page.
        waitFor(() -> text(page, R.id.tv_nick).equals("owner4"));
        // The gift wall must show the rose gift (玫瑰) with the count x2.
        waitFor(() -> shows(page, "玫瑰") && shows(page, "x2"));
        // Cars sit on a separate tab and appear only after that tab is clicked.
        page.findViewById(R.id.tv_tab_car).performClick();
        waitFor(() -> shows(page, "小黄车"));
    }

    /** A changed nick shows on the profile; an empty one is refused. */
    @Test
    public void changedNickShowsOnTheProfileAndAnEmptyNickIsRefused() {
        long uid = loggedIn("13716000405", "old4");
        UserInfoActivity page = profile(uid);
        waitFor(() -> text(page, R.id.tv_nick).equals("old4"));
        // The edit control is found by its shown text.
        findText(page.getWindow().getDecorView(), "编辑").performClick();
        UserInfoModifyActivity modify = started(UserInfoModifyActivity.class);

        modify.findViewById(R.id.ll_nick).performClick();
        // The nick row starts ModifyInfoActivity for a result, and the request's intent is used to
        // build that activity.
        ShadowActivity.IntentForResult request = shadowOf(modify).getNextStartedActivityForResult();
        ModifyInfoActivity nick = Robolectric.buildActivity(ModifyInfoActivity.class, request.intent).setup().get();
        ((EditText) nick.findViewById(R.id.et_content_nick)).setText("  ");
        // A nick of only spaces counts as empty: saving must toast the nickname prompt and keep
        // the screen open.
        findText(nick.getWindow().getDecorView(), "保存").performClick();
        assertTrue(toasted(nick.getString(R.string.input_nickname)));
        assertFalse(nick.isFinishing());

        ((EditText) nick.findViewById(R.id.et_content_nick)).setText("new4");
        findText(nick.getWindow().getDecorView(), "保存").performClick();
        // A valid nick finishes the screen at once and sets its result.
        assertTrue(nick.isFinishing());
        // The nick screen's result code and intent are passed to the modify screen by hand, and
        // the modify screen then reports the change with a success toast.
        shadowOf(modify).receiveResult(request.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        waitFor(() -> toasted("修改成功"));
        // The profile page built at the start must update to the new nick.
        waitFor(() -> text(page, R.id.tv_nick).equals("new4"));
        // The session still belongs to the same user after the edit.
        assertEquals(uid, CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }
}
