/*
 * Shows a profile card for one user in a dialog. onCreate reads the cached user, fills the views,
 * and, for anyone other than the current user, asks FollowModel whether they are followed so the
 * follow button gets the right label. The dialog registers with CoreManager2 so that
 * onRequestUserInfo can refresh the card when fresh data for the target uid arrives. It also
 * subscribes to chat-room events, which route follow and unfollow results to onFollow and
 * onUnFollow and close the dialog when the room becomes invalid. The follow button sends the
 * opposite of the current followed flag, and the result handlers flip that flag. Both
 * registrations are released in onDetachedFromWindow.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.follow.IFollowView;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.StarUtils;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.Date;

/**
 * 用户信息弹窗
 */
public class UserInfoDialog extends AppCompatDialog implements
        View.OnClickListener,
        IFollowView {

    /**
     * Kept for image loading, resource lookups and starting the profile activity.
     */
    private Context context;
    /**
     * header
     */
    private ImageView topBgImage;
    private ImageView headWearImage;
    private ImageView avatarImage;
    private ImageView closeImage;
    private TextView nicknameText;
    private TextView papaIdText;
    private TextView constellationText;
    private TextView userInfoPageButton;
    private TextView attentionButton;
    /**
     * 勋章
     */
    private ImageView badgeImage;

    /**
     * 靓号
     */
    private AppCompatImageView prettyPapaNoImage;

    /**
     * 经验等级
     */
    private AppCompatImageView experLevelImage;

    /**
     * 魅力等级
     */
    private AppCompatImageView charmLevelImage;

    /**
     * 粉丝数
     */
    private TextView fansNumberText;

    /**
     * 用户信息
     */
    private UserInfo userInfo;
    /**
     * The uid whose card is shown, fixed by the constructor; onRequestUserInfo uses it to filter
     * broadcasts meant for other users.
     */
    private long targetUid;
    /**
     * The logged-in uid; when it equals targetUid, the follow controls are hidden and no follow
     * query is made.
     */
    private long currentUid;

    /**
     * Whether the current user follows the target; onClick sends !followed, so this decides if the
     * next tap follows or unfollows. It stays false until isFollowed answers, so a tap before then
     * sends a follow request.
     */
    private boolean followed;
    /**
     * Room event subscription, held so it can be disposed on detach.
     */
    private Disposable eventSubscription;

    /**
     * URL of the last noble card background loaded; it starts empty so the first non-empty URL
     * loads, and a refresh with the same URL does not reload the image.
     */
    private String cardBgUrl = "";

    public UserInfoDialog(Context context, long uid) {
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
        this.targetUid = uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets the @CoreEvent method onRequestUserInfo receive user info
        // broadcasts.
        CoreManager2.addClient(this);
        setContentView(R.layout.dialog_user_info);
        setCanceledOnTouchOutside(true);
        closeImage = (ImageView) findViewById(R.id.close_image);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        nicknameText = (TextView) findViewById(R.id.nick);
        papaIdText = (TextView) findViewById(R.id.tv_papa_id);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        userInfoPageButton = (TextView) findViewById(R.id.user_info_page_btn);
        attentionButton = (TextView) findViewById(R.id.attention_btn);
        fansNumberText = (TextView) findViewById(R.id.fans_number);
        topBgImage = (ImageView) findViewById(R.id.iv_top_bg);
        headWearImage = (ImageView) findViewById(R.id.iv_avatar_head_wear);
        badgeImage = (ImageView) findViewById(R.id.iv_badge);
        prettyPapaNoImage = (AppCompatImageView) findViewById(R.id.iv_good_number);
        experLevelImage = (AppCompatImageView)findViewById(R.id.iv_exper_level);
        charmLevelImage = (AppCompatImageView) findViewById(R.id.iv_user_charm);
        userInfoPageButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // The cache may return null; the views then stay at their layout defaults and the profile
        // and follow clicks do nothing until onRequestUserInfo supplies data.
        userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(targetUid, true);
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        // On your own card, the divider and follow button are hidden and the follow query is
        // skipped.
        if (targetUid == currentUid) {
            findViewById(R.id.divider).setVisibility(View.GONE);
            findViewById(R.id.attention_btn).setVisibility(View.GONE);
        } else {
            // Asynchronous; on error the button keeps its layout text and followed stays false.
            FollowModel.get().isFollowed(
                    currentUid,
                    targetUid)
                    .subscribe((data, throwable) -> {
                        if (throwable != null) {
                            return;
                        }

                        // Only a non-null Boolean true payload counts as followed; a null response
                        // or null data counts as not followed.
                        followed = data != null && data.getData() != null && (Boolean) data.getData();
                        if (followed) {
                            attentionButton.setText("已关注");
                        } else {
                            attentionButton.setText("关注");
                        }
                    });
        }

        // Fills the views from the cached data now; later updates arrive through
        // onRequestUserInfo.
        updateUserViews();

        eventSubscription = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe((roomEvent) -> {
                    // Null events and NONE events are dropped before the switch.
                    if (roomEvent == null || roomEvent.getEvent() == RoomEvent.NONE) {
                        return;
                    }

                    // 14: 关注结果, 15: 取消关注结果, 2: 被踢出房间
                    switch (roomEvent.getEvent()) {
                        case RoomEvent.FOLLOW:
                            onFollow(roomEvent.isSuccess());
                            break;
                        case RoomEvent.UNFOLLOW:
                            onUnFollow(roomEvent.isSuccess());
                            break;
                        case RoomEvent.KICK_OUT_ROOM:
                            // Only a kick whose reason is CHAT_ROOM_INVALID closes the dialog;
                            // other kick reasons are ignored here.
                            handleKickOutEvent(roomEvent.getReason());
                            break;
                        default:
                            break;
                    }
                });
    }

    private void handleKickOutEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
        if (chatRoomKickOutEvent == null) {
            return;
        }

        if (chatRoomKickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            dismiss();
        }
    }

    /**
     * Every view update is skipped when no user info has been loaded, so updateNobleViews only
     * runs with a non-null userInfo.
     */
    private void updateUserViews() {
        if (userInfo != null) {
            // The pretty-number icon shows only when the user has one.
            prettyPapaNoImage.setVisibility(userInfo.isHasPrettyPapaNo() ? View.VISIBLE: View.GONE);
            ImageLoader.loadAvatar(context, userInfo.getAvatar(), avatarImage);
            nicknameText.setText(RegexUtils.replaceInvisible(userInfo.getNick()));
            papaIdText.setText("昕昕号:" + userInfo.getPapaNo());
            // Gender 1 selects the man icon; any other value selects the female icon.
            Drawable drawable = userInfo.getGender() == 1 ?
                    context.getResources().getDrawable(R.drawable.icon_man) :
                    context.getResources().getDrawable(R.drawable.icon_female);
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // The birth value is passed to Date as epoch milliseconds before StarUtils maps it to
            // a constellation.
            String newConstellation = StarUtils.getConstellation(new Date(userInfo.getBirth()));
            constellationText.setText(newConstellation);
            fansNumberText.setText("粉丝: " + userInfo.getFansNum());
            UserLevelVo userLevelVo = userInfo.getUserLevelVo();
            // The charm icon is reset to hidden first and shown only when a charm URL exists. For
            // example, a level object with an empty experience URL and a set charm URL ends with
            // the experience icon hidden and the charm icon loaded.
            experLevelImage.setVisibility(userLevelVo == null ?  View.GONE: View.VISIBLE);
            charmLevelImage.setVisibility(View.GONE);
            if (userLevelVo != null){
                experLevelImage.setVisibility(TextUtils.isEmpty(userLevelVo.getExperUrl()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(userLevelVo.getExperUrl())){
                    ImageLoader.loadImage(context, userLevelVo.getExperUrl(), experLevelImage);
                }
                if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())){
                    charmLevelImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, userLevelVo.getCharmUrl(), charmLevelImage);
                }
            }
            updateNobleViews();
        }
    }

    /**
     * This runs again on every refresh, so it first resets the close icon and badge to the
     * non-noble state before applying noble styling.
     */
    private void updateNobleViews(){
        boolean hasHeadwear = false;
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        HeadWearInfo headWearInfo = userInfo.getUserHeadwear();

        // The user's own headwear wins; hasHeadwear later stops the noble headwear from
        // overwriting it.
        if (headWearInfo != null && !TextUtils.isEmpty(headWearInfo.getPic())) {
            hasHeadwear = true;
            NobleUtil.loadHeadWear(headWearInfo.getPic(), headWearImage);
        }

        closeImage.setImageResource(R.drawable.icon_user_info_dialog_close);
        badgeImage.setVisibility(View.GONE);

        // A non-noble user gets grey text, and the noble background and close icon steps are
        // skipped.
        if (nobleInfo == null) {
            nicknameText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
            fansNumberText.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            return;
        }

        // The background reloads only when the URL differs from the one loaded last time.
        if (!TextUtils.isEmpty(nobleInfo.getCardBg()) && !cardBgUrl.equals(nobleInfo.getCardBg())) {
            cardBgUrl = nobleInfo.getCardBg();
            NobleUtil.loadResource(nobleInfo.getCardBg(), topBgImage, R.drawable.bg_user_info_dialog_top);
        }
        // A card background gets the alternate close icon whether or not the image was just
        // reloaded.
        if (!TextUtils.isEmpty(nobleInfo.getCardBg())) {
            closeImage.setImageResource(R.mipmap.ic_while_close);
        }

        // The badge is shown only when the noble has no headwear URL. A noble headwear URL is
        // still consumed when the user has their own headwear, so the badge stays hidden in that
        // case too.
        if (!TextUtils.isEmpty(nobleInfo.getHeadWear())) {
            if (!hasHeadwear) {
                NobleUtil.loadResource(nobleInfo.getHeadWear(), headWearImage);
            }
        } else if (!TextUtils.isEmpty(nobleInfo.getBadge())) {
            badgeImage.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleInfo.getBadge(), badgeImage);
        }

        // Noble cards use white text over their background.
        nicknameText.setTextColor(Color.WHITE);
        fansNumberText.setTextColor(Color.WHITE);
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Broadcasts arrive for any user, so only data for targetUid replaces the card.
        if (userInfo.getUid() == targetUid) {
            this.userInfo = userInfo;
            updateUserViews();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters and disposes here, pairing with the registration and subscription made in
        // onCreate.
        CoreManager2.removeClient(this);

        if (eventSubscription != null) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_page_btn:
                // Without loaded user info, the tap is ignored and the dialog stays open.
                if (userInfo == null) {
                    return;
                }

                UserInfoActivity.Companion.start(context, targetUid);

                dismiss();
                break;
            case R.id.close_image:
                dismiss();
                break;
            case R.id.attention_btn:
                if (userInfo == null) {
                    return;
                }

                // The returned stream is subscribed with no handlers; the outcome reaches onFollow
                // or onUnFollow through the FOLLOW and UNFOLLOW room events.
                FollowModel.get().follow(
                        userInfo.getUid(),
                        !followed).subscribe();
                break;
            default:
                break;
        }
    }

    /**
     * A failed follow changes nothing. On success, it re-requests the target's info so the fan
     * count refreshes through onRequestUserInfo.
     */
    @Override
    public void onFollow(boolean isSuccess) {
        if (isSuccess) {
            followed = true;
            attentionButton.setText("已关注");
            ToastUtils.show("关注成功，相互关注可成为好友哦！");
            CoreManager2.getCore(IUserCore.class).requestUserInfo(targetUid);

            // When the followed user owns the current room, a tip message of type 22 is sent, and
            // the message returned by that call is added to the local message list.
            if (userInfo != null && AvRoomDataManager.get().isRoomOwner(userInfo.getUid())) {
                IMNetEaseManager.get()
                        .sendTipMsg(userInfo.getUid(), 22)
                        .subscribe(UserInfoDialog::addMessageImmediately);
            }
        }
    }

    /**
     * A null message from sendTipMsg is ignored.
     */
    private static void addMessageImmediately(ChatRoomMessage chatRoomMessage) throws Exception {
        if (chatRoomMessage == null) {
            return;
        }

        IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
    }

    /**
     * Mirrors onFollow without a toast or tip message; on failure the flag and label are left as
     * they were.
     */
    @Override
    public void onUnFollow(boolean isSuccess) {
        if (isSuccess) {
            followed = false;
            attentionButton.setText("关注");
            CoreManager2.getCore(IUserCore.class).requestUserInfo(targetUid);
        }
    }
}
