/*
 * Profile screen for the user id taken from the intent. onCreate rejects a missing id, compares it
 * with the signed-in uid to set isSelf, builds the header views and three tabs, shows any cached
 * UserInfo at once, and then fetches fresh data. showUserInfo is the single place that fills the
 * header, levels and photos, and the cache, server reloads and IUserClient updates all reuse it.
 * Follow clicks set praiseRequesting so IPraiseClient events toast only for this page's own
 * action. Every matching event sets the button and reloads the info. The gift dialog is created on
 * demand and sends through GiftModel.
 */
package com.evdeza.papa.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.AppNavigator;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.user.adapter.FragmentListAdapter;
import com.evdeza.papa.ui.user.headwear.DriveFragment;
import com.evdeza.papa.ui.user.headwear.GiftWallFragment;
import com.evdeza.papa.ui.user.headwear.UserHeadWearFragment;
import com.evdeza.papa.ui.widget.CalculationHeightViewPager;
import com.evdeza.papa.ui.widget.GiftDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料页：相册（点开看大图）、昵称、ID、等级、关注和粉丝数、个人介绍，下面是礼物墙、座驾、头饰三页。
 * 看别人时底部可以关注 / 取消关注、私聊和送礼物；看自己时标题栏有“编辑”。
 * <p>
 * 打开方式：{@code UserInfoActivity.Companion.start(context, uid)}，或 Intent 带 long 的 "userId"。
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read back as a long with default 0, so a missing extra fails the check in onCreate.
     */
    public static final String EXTRA_USER_ID = "userId";

    /**
     * 与 Kotlin 写法相同的入口：UserInfoActivity.Companion.start(context, uid)
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * A null context is ignored. FLAG_ACTIVITY_NEW_TASK is added only for non-Activity
         * contexts, because Android requires it when an activity is started from one.
         */
        public void start(Context context, long userId) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra(EXTRA_USER_ID, userId);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private long userId;
    private boolean isSelf;
    /**
     * The last info shown, or null until the cache or the server supplies one. Chat checks it
     * before it can start.
     */
    private UserInfo userInfo;

    private ViewPager photoPager;
    private TextView photoCountText;
    private ImageView headerAvatarImage;
    private ImageView avatarImage;
    private TextView nickText;
    private TextView papaNoText;
    private ImageView experLevelImage;
    private ImageView charmLevelImage;
    private TextView followFansText;
    private TextView descText;
    private TextView[] tabs;
    private CalculationHeightViewPager tabPager;
    private TextView followButton;

    private final ArrayList<UserPhoto> photos = new ArrayList<>();
    /**
     * The follow state as last reported by praise events. It decides whether a click follows or
     * cancels, and stays false until onIsLiked answers.
     */
    private boolean followed;
    /**
     * 这个页面发出的关注 / 取消关注还没有结果时为 true：只有它的失败在这里提示
     */
    private boolean praiseRequesting;
    private GiftDialog giftDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        // Ids of 0 or below are rejected, which also covers a missing extra, and the screen closes
        // before any views are set up.
        if (userId <= 0) {
            toast("用户不存在");
            finish();
            return;
        }
        // isSelf controls three things: the Edit title action, hiding the bottom action bar, and
        // skipping the follow-state query.
        isSelf = userId == CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        initTitleBar("");
        if (isSelf && mTitleBar != null) {
            mTitleBar.addAction(new TitleBar.TextAction("编辑") {
                @Override
                public void performAction(View view) {
                    AppNavigator.startUserInfoModify(UserInfoActivity.this, userId);
                }
            });
        }
        // Both must run before showUserInfo, which writes into these views and calls
        // notifyDataSetChanged on the photo pager's adapter set in initViews.
        initViews();
        initTabs();
        // 先用缓存显示，再从服务器取最新的
        UserInfo cache = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId);
        if (cache != null) {
            showUserInfo(cache);
        }
        loadUserInfo();
        if (!isSelf) {
            // The answer arrives through onIsLiked, which sets the button once the uid matches.
            CoreManager2.getCore(IPraiseCore.class).isPraised(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), userId);
        }
    }

    private void initViews() {
        photoPager = (ViewPager) findViewById(R.id.vp_photos);
        photoCountText = (TextView) findViewById(R.id.tv_photo_count);
        headerAvatarImage = (ImageView) findViewById(R.id.iv_header_avatar);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nickText = (TextView) findViewById(R.id.tv_nick);
        papaNoText = (TextView) findViewById(R.id.tv_papa_no);
        experLevelImage = (ImageView) findViewById(R.id.iv_user_level);
        charmLevelImage = (ImageView) findViewById(R.id.iv_charm_level);
        followFansText = (TextView) findViewById(R.id.tv_follow_fans);
        descText = (TextView) findViewById(R.id.tv_desc);
        tabPager = (CalculationHeightViewPager) findViewById(R.id.vp_user_info);
        followButton = (TextView) findViewById(R.id.tv_follow);

        View bottomLayout = findViewById(R.id.ll_bottom);
        bottomLayout.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        followButton.setOnClickListener(this);
        findViewById(R.id.tv_chat).setOnClickListener(this);
        findViewById(R.id.tv_gift).setOnClickListener(this);

        // The adapter receives the photos field itself. showUserInfo refills that same list in
        // place and then notifies the adapter.
        PhotoPagerAdapter photoAdapter = new PhotoPagerAdapter(this, photos);
        // A tap on a photo opens the viewer at the page currently showing.
        photoAdapter.setListener(() -> openPhoto(photoPager.getCurrentItem()));
        photoPager.setAdapter(photoAdapter);
        photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhotoCount(position);
            }
        });
    }

    /**
     * 三页的顺序就是各 Fragment 在 CalculationHeightViewPager 里登记的序号：礼物墙 0、座驾 1、头饰 2
     */
    private void initTabs() {
        GiftWallFragment giftWallFragment = GiftWallFragment.Companion.newInstance(tabPager);
        giftWallFragment.setUserId(userId);
        DriveFragment driveFragment = DriveFragment.Companion.newInstance(tabPager);
        driveFragment.setUserId(userId);
        UserHeadWearFragment headWearFragment = UserHeadWearFragment.Companion.newInstance(tabPager);
        headWearFragment.setUserId(userId);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(giftWallFragment);
        fragments.add(driveFragment);
        fragments.add(headWearFragment);

        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_gift_wall),
                (TextView) findViewById(R.id.tv_tab_car),
                (TextView) findViewById(R.id.tv_tab_headwear)};
        for (int i = 0; i < tabs.length; i++) {
            // The index is copied into a final local so each tab's lambda captures its own page
            // number.
            final int index = i;
            tabs[i].setOnClickListener(v -> tabPager.setCurrentItem(index));
        }
        // An offscreen limit equal to the page count (3) keeps all three fragments alive, so
        // switching tabs does not recreate them.
        tabPager.setOffscreenPageLimit(fragments.size());
        tabPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        tabPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabPager.updatePosition(position);
                // Swipes update the tab highlight here, and tab taps reach the same path through
                // setCurrentItem.
                selectTab(position);
            }
        });
        // ViewPager does not call onPageSelected for the first page, so the first tab is
        // highlighted by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    /**
     * The result passes through showUserInfo and errors only toast. It is also called after follow
     * changes and after a sent gift, to refresh counts.
     */
    private void loadUserInfo() {
        mCompositeDisposable.add(CoreManager2.getCore(IUserCore.class).getUserInfo(userId, true)
                .subscribe(this::showUserInfo, throwable -> toast(throwable.getMessage())));
    }

    private void showUserInfo(UserInfo info) {
        // A null result leaves everything shown before unchanged.
        if (info == null) {
            return;
        }
        userInfo = info;
        if (mTitleBar != null) {
            mTitleBar.setTitle(info.getNick());
        }
        ImageLoader.loadAvatar(this, info.getAvatar(), avatarImage);
        nickText.setText(info.getNick());
        papaNoText.setText("ID:" + info.getPapaNo());
        followFansText.setText("关注 " + info.getFollowNum() + "  |  粉丝 " + info.getFansNum());
        // An empty description shows a fixed placeholder text.
        descText.setText(TextUtils.isEmpty(info.getUserDesc()) ? "这个人很懒，什么都没有留下" : info.getUserDesc());
        // The level icons are touched only when level data exists; otherwise they keep their
        // previous state.
        if (info.getUserLevelVo() != null) {
            showLevel(info.getUserLevelVo().getExperUrl(), experLevelImage);
            showLevel(info.getUserLevelVo().getCharmUrl(), charmLevelImage);
        }

        // The list is refilled in place because the pager adapter holds this same list.
        photos.clear();
        if (info.getPrivatePhoto() != null) {
            photos.addAll(info.getPrivatePhoto());
        }
        photoPager.getAdapter().notifyDataSetChanged();
        // With no photos the header shows the avatar instead, and the pager is made INVISIBLE
        // rather than GONE.
        if (photos.isEmpty()) {
            // 没有照片时头部显示头像
            headerAvatarImage.setVisibility(View.VISIBLE);
            photoPager.setVisibility(View.INVISIBLE);
            photoCountText.setVisibility(View.GONE);
            ImageLoader.loadImage(this, info.getAvatar(), headerAvatarImage);
        } else {
            headerAvatarImage.setVisibility(View.GONE);
            photoPager.setVisibility(View.VISIBLE);
            photoCountText.setVisibility(View.VISIBLE);
            // Restores the counter for the page still selected; for example, page index 1 of 4
            // photos reads "2/4".
            showPhotoCount(photoPager.getCurrentItem());
        }
    }

    private void showLevel(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, url, imageView);
        }
    }

    private void showPhotoCount(int position) {
        if (!photos.isEmpty()) {
            // The 0-based position is shown 1-based.
            photoCountText.setText((position + 1) + "/" + photos.size());
        }
    }

    /**
     * 大图浏览：ShowPhotoActivity 读 "position"（从 0 开始）和 "photoList"
     */
    private void openPhoto(int position) {
        if (photos.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, ShowPhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("photoList", new ArrayList<>(photos));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_follow) {
            // Set before the request so the event handlers can tell that the result belongs to
            // this tap.
            praiseRequesting = true;
            if (followed) {
                CoreManager2.getCore(IPraiseCore.class).cancelPraise(userId);
            } else {
                CoreManager2.getCore(IPraiseCore.class).praise(userId);
            }
        } else if (id == R.id.tv_chat) {
            // Chat needs the IM id from loaded info, so it is refused until showUserInfo has run
            // with one.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getImUid())) {
                toast("用户信息加载中，请稍后");
                return;
            }
            NimP2PMessageActivity.start(this, userInfo.getImUid(), String.valueOf(userId));
        } else if (id == R.id.tv_gift) {
            showGiftDialog();
        }
    }

    // ------------------------------------------------------------------ 关注

    private void setFollowed(boolean followed) {
        // The button text and its selected state both follow this one flag.
        this.followed = followed;
        followButton.setText(followed ? "已关注" : "关注");
        followButton.setSelected(followed);
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onIsLiked(boolean isLiked, long likedUid) {
        // Answers about other users are ignored.
        if (likedUid == userId) {
            setFollowed(isLiked);
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onPraise(long likedUid) {
        if (likedUid != userId) {
            return;
        }
        // A follow of this same user made elsewhere still updates the button but shows no toast.
        if (praiseRequesting) {
            praiseRequesting = false;
            toast("关注成功，相互关注可成为好友哦！");
        }
        setFollowed(true);
        // Reloaded so the follower count shown in the header catches up.
        loadUserInfo();
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onCanceledPraise(long canceledUid) {
        if (canceledUid != userId) {
            return;
        }
        if (praiseRequesting) {
            praiseRequesting = false;
            toast("取消关注成功");
        }
        setFollowed(false);
        loadUserInfo();
    }

    /**
     * Failure events carry no uid, so any failure that arrives while this page's request is
     * pending is shown and clears the flag.
     */
    @CoreEvent(clientType = IPraiseClient.class)
    public void onPraiseFaith(String error) {
        if (praiseRequesting) {
            praiseRequesting = false;
            toast(error);
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onCanceledPraiseFaith(String error) {
        // A failed cancel is reported the same way as a failed follow.
        onPraiseFaith(error);
    }

    /**
     * 自己的资料改了（在编辑页保存后）
     */
    @CoreEvent(clientType = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo info) {
        // Only applies when the update is for the user shown, which means the user is viewing
        // their own profile.
        if (info != null && info.getUid() == userId) {
            showUserInfo(info);
        }
    }

    // ------------------------------------------------------------------ 送礼物

    private void showGiftDialog() {
        // Built on first use. The dismiss listener clears the field, so the next click builds a
        // fresh dialog.
        if (giftDialog == null) {
            giftDialog = new GiftDialog(this, null, userId);
            giftDialog.setListener(new GiftDialog.GiftDialogListener() {
                @Override
                public void onRechargeBtnClick() {
                    ChargeActivity.start(UserInfoActivity.this);
                }

                @Override
                public void onSendGiftBtnClick(GiftInfo gift, String roomId, long targetUid, int giftCount,
                                               String comboId, boolean fromBag) {
                    // The dialog's roomId is dropped, and comboId is passed in as the msg argument
                    // of sendGift.
                    sendGift(gift, targetUid, giftCount, comboId, fromBag);
                }
            });
            giftDialog.setOnDismissListener(dialog -> giftDialog = null);
        }
        // Guards against calling show twice on a dialog already on screen.
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    private void sendGift(GiftInfo gift, long targetUid, int giftCount, String msg, boolean fromBag) {
        // A null gift sends nothing.
        if (gift == null) {
            return;
        }
        mCompositeDisposable.add(GiftModel.get().sendPersonalGift(gift.getGiftId(), targetUid, giftCount, msg, fromBag)
                .subscribe(result -> {
                    // Bag gifts call changeGiftKnapMsg with the count; other gifts deduct price
                    // times count through minusGold.
                    if (fromBag) {
                        CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftCount);
                    } else {
                        // The cast to long comes before the multiply, so large totals do not
                        // overflow int. For example, 100000 × 30000 = 3,000,000,000 is above int's
                        // 2,147,483,647.
                        CoreManager2.getCore(IPayCore.class).minusGold((long) gift.getGoldPrice() * giftCount);
                    }
                    toast("赠送成功");
                    // 礼物墙和魅力值变了
                    loadUserInfo();
                }, throwable -> {
                    // 其它错误 GiftModel 已经提示过
                    if (throwable instanceof NeedRechargeException) {
                        // Only a NeedRechargeException offers the recharge dialog, whose OK button
                        // opens ChargeActivity.
                        getDialogManager().showOkCancelDialog("余额不足，是否充值", true,
                                new DialogManager.OkCancelDialogListener() {
                                    @Override
                                    public void onOk() {
                                        ChargeActivity.start(UserInfoActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed with the activity so its window does not outlive it.
        // Its dismiss listener is removed first, and the field is then nulled directly.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
        }
        giftDialog = null;
        super.onDestroy();
    }
}
