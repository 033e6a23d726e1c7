/*
 * Centered profile card for one user id. It shows avatar, nickname, ID, gender, constellation, fan
 * count, level icons and head wear, plus a three-column grid of action buttons built from the
 * given PopupItems. onCreate fills the card from cached UserInfo, registers with CoreManager2 for
 * user-info updates and subscribes to the chat-room event stream; onDetachedFromWindow releases
 * both. Follow and unfollow results from the stream re-request the user's info, and
 * onRequestUserInfo rebinds the card when it arrives. Tapping an action runs the item's own
 * listener, may send a mic-state request for the current room, and closes the dialog.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.util.DensityUtils;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.follow.IFollowView;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.StarUtils;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人资料信息提示框
 */
public class PersonalInfoDialog extends AppCompatDialog implements View.OnClickListener, PersonalButtonAdapter.OnItemClickListener, IFollowView {

    private Context context;
    private ImageView closeImage;
    private ImageView avatarImage;
    private RecyclerView recyclerView;
    private AppCompatImageView experIcon;
    private AppCompatImageView charmIcon;

    private ImageView headWearImage;
    private ImageView badgeImage;

    private TextView nickText;
    private TextView papaIdText;
    private TextView constellationText;
    private TextView fansNumberText;
    private AppCompatImageView goodNumberIcon;
    /**
     * The target user. It filters incoming user-info updates and is the target uid of mic-state
     * requests.
     */
    private long userId;
    /**
     * The dialog's own copy of the caller's items. PersonalButtonAdapter copies it again in the
     * same order, which lets onItemClick index this list with the adapter's position.
     */
    private List<PopupItem> menuItems = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Opened in onCreate, then disposed and set to null on detach, so room events stop reaching
     * the dialog once its window is gone.
     */
    private Disposable roomEventSubscription;

    /**
     * 用户资料项
     *
     * @param context
     * @param userId   用户ID
     * @param modelist 功能项列表
     */
    public PersonalInfoDialog(Context context, long userId, List<PopupItem> modelist) {
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
        this.userId = userId;
        this.menuItems.clear();
        if (null != modelist && modelist.size() > 0) {
            this.menuItems.addAll(modelist);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with removeClient in onDetachedFromWindow. It lets onRequestUserInfo
        // receive IUserClient events.
        CoreManager2.addClient(this);

        setContentView(R.layout.dialog_personal_info);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 280dp converted to pixels, height wraps content and gravity is centered. The
        // attributes only take effect after being written back with setAttributes.
        layoutParams.width = DensityUtils.dip2px(context, 280);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        closeImage = findViewById(R.id.close_image);
        avatarImage = findViewById(R.id.avatar);
        nickText = findViewById(R.id.nick);
        papaIdText = findViewById(R.id.tv_papa_id);
        constellationText = findViewById(R.id.tv_constellation);
        fansNumberText = findViewById(R.id.fans_number);
        headWearImage = findViewById(R.id.iv_avatar_head_wear);
        badgeImage = findViewById(R.id.iv_badge);
        goodNumberIcon = findViewById(R.id.iv_good_number);
        experIcon = findViewById(R.id.iv_user_experience);
        charmIcon = findViewById(R.id.iv_user_charm);
        recyclerView = findViewById(R.id.recyclerView);

        PersonalButtonAdapter buttonAdapter = new PersonalButtonAdapter(context, menuItems);
        buttonAdapter.setOnItemClickListener(this);
        // Three buttons per row; for example, five items fill one full row and two cells of a
        // second row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(buttonAdapter);

        closeImage.setOnClickListener(this);

        //初始化个人信息
        userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId, true);
        bindUserInfo();

        roomEventSubscription = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> onRoomEvent(roomEvent));
    }

    private void onRoomEvent(RoomEvent roomEvent) {
        // Null events and NONE are ignored. Of the rest, only FOLLOW, UNFOLLOW and KICK_OUT_ROOM
        // are handled; any other event is dropped.
        if (roomEvent == null || roomEvent.getEvent() == RoomEvent.NONE) {
            return;
        }
        int event = roomEvent.getEvent();
        if (event == RoomEvent.FOLLOW) {
            onFollow(roomEvent.isSuccess());
        } else if (event == RoomEvent.UNFOLLOW) {
            onUnFollow(roomEvent.isSuccess());
        } else if (RoomEvent.KICK_OUT_ROOM == event) {
            onKickOut(roomEvent.getReason());
        }
    }

    private void onKickOut(ChatRoomKickOutEvent event) {
        if (event == null) {
            return;
        }
        // Only the CHAT_ROOM_INVALID kick-out reason closes the card; any other reason leaves it
        // open.
        if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            this.dismiss();
        }
    }

    private void bindUserInfo() {
        if (userInfo != null) {
            // GONE rather than INVISIBLE, so the good-number icon takes no space when the user has
            // none.
            goodNumberIcon.setVisibility(userInfo.isHasPrettyPapaNo() ? View.VISIBLE : View.GONE);
            ImageLoader.loadAvatar(context, userInfo.getAvatar(), avatarImage);
            nickText.setText(RegexUtils.replaceInvisible(userInfo.getNick()));
            papaIdText.setText("ID:" + userInfo.getPapaNo());
            // Gender 1 gets the male icon, and every other value gets the female icon. The icon is
            // drawn to the right of the nickname.
            Drawable drawable = (userInfo.getGender() == 1) ? context.getResources().getDrawable(R.drawable.icon_man) : context.getResources().getDrawable(R.drawable.icon_female);
            nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // getBirth is passed to java.util.Date as epoch milliseconds.
            String constellation = StarUtils.getConstellation(new Date(userInfo.getBirth()));
            constellationText.setText(constellation);
            fansNumberText.setText("粉丝: " + userInfo.getFansNum());
            // 等级
            UserLevelVo userLevelVo = userInfo.getUserLevelVo();
            // Each level icon loads only when its URL is non-empty. A missing URL leaves that icon
            // view untouched.
            if (userLevelVo != null) {
                if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                    ImageLoader.loadIcon(context, userLevelVo.getExperUrl(), experIcon);
                }
                if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                    ImageLoader.loadIcon(context, userLevelVo.getCharmUrl(), charmIcon);
                }
            }
            bindHeadWear();
        }
    }

    private void bindHeadWear() {
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        HeadWearInfo headWearInfo = userInfo.getUserHeadwear();
        // Records whether the user's own head wear was loaded. If it was, it takes priority over
        // the noble head wear, since both use the same image view.
        boolean hasCar = false;
        if (headWearInfo != null && !TextUtils.isEmpty(headWearInfo.getPic())) {
            hasCar = true;
            NobleUtil.loadHeadWear(headWearInfo.getPic(), headWearImage);
        }
        // The noble badge loads only when the noble info has no head wear URL. When a noble head
        // wear URL exists, the badge is skipped even if the user's own head wear was shown
        // instead.
        if (nobleInfo != null) {
            if (!TextUtils.isEmpty(nobleInfo.getHeadWear())) {
                if (!hasCar) {
                    NobleUtil.loadResource(nobleInfo.getHeadWear(), headWearImage);
                }
            } else if (!TextUtils.isEmpty(nobleInfo.getBadge())) {
                NobleUtil.loadResource(nobleInfo.getBadge(), badgeImage);
            }
        }
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Updates for other users are ignored. A matching update replaces the stored info and
        // rebinds every view.
        if (userInfo.getUid() == userId) {
            this.userInfo = userInfo;
            bindUserInfo();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering and disposing here keeps callbacks from reaching a detached dialog.
        // Nulling the field makes a second detach skip the dispose.
        CoreManager2.removeClient(this);
        if (roomEventSubscription != null) {
            roomEventSubscription.dispose();
            roomEventSubscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_image) {
            dismiss();
        }
    }

    @Override
    public void onFollow(boolean success) {
        if (success) {
            ToastUtils.show("关注成功，相互关注可成为好友哦！");
            // Re-requesting the info makes onRequestUserInfo rebuild the card, including the fan
            // count, once the answer arrives.
            CoreManager2.getCore(IUserCore.class).requestUserInfo(userId);
            // When the followed user owns the current room, a tip message with code 22 is sent,
            // and the returned message is added to the chat at once.
            if (userInfo != null && AvRoomDataManager.get().isRoomOwner(userInfo.getUid())) {
                IMNetEaseManager.get().sendTipMsg(userInfo.getUid(), 22)
                        .subscribe(message -> addMessageImmediately(message));
            }
        }
    }

    /**
     * A null message is skipped; anything else is added without delay.
     */
    private static void addMessageImmediately(ChatRoomMessage chatRoomMessage) throws Exception {
        if (null == chatRoomMessage) {
            return;
        }
        IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
    }

    @Override
    public void onUnFollow(boolean success) {
        if (success) {
            // Unfollow shows no toast, but refreshes the user info the same way a follow does.
            CoreManager2.getCore(IUserCore.class).requestUserInfo(userId);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Items with no listener do nothing and leave the dialog open.
        PopupItem menuItem = menuItems.get(position);
        if (menuItem != null && menuItem.listener != null) {
            menuItem.listener.onClick();
            // After the item's own listener runs, ids 8, 7 and 11 also send the mic states
            // LIMITED, MANAGER and TEMPORARY for this user. Any other id only runs the listener
            // before the dialog closes.
            if (menuItem.id == 8) {
                updateMicState("LIMITED");
            } else if (menuItem.id == 7) {
                updateMicState("MANAGER");
            } else if (menuItem.id == 11) {
                updateMicState("TEMPORARY");
            }
            dismiss();
        }
    }


    private void updateMicState(String state) {
        // With no current room no request is sent. Otherwise the room's uid is passed as the room
        // id.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        sendRoomMicRequest(roomInfo.getUid(), userId, state);
    }

    public void sendRoomMicRequest(long roomId, long targetUid, String state) {
        // Sends the room id, the signed-in user's uid, the target uid and the state string, in
        // that order.
        ApiManage.setRoomMic(roomId,
                CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                targetUid,
                state, new ApiCallback<MicDataResponse>() {

                    @Override
                    public void onSuccess(MicDataResponse data) {
                        handleMicResponse(data);
                    }

                    public void handleMicResponse(MicDataResponse response) {
                    }

                    @Override
                    public void onFail(int code, String error) {
                        // On failure, the error string from the callback is shown directly as a
                        // toast.
                        ToastUtils.show(error);
                    }
                });
    }

}
