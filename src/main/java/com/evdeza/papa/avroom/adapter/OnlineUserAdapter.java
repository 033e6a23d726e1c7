/*
 * Shows the room's online members and relays room events that affect the list to a listener. Three
 * item types map to layouts, but only type 4 rows that carry a chat room member are filled in.
 * Once attached to a RecyclerView, the adapter subscribes to the chat room event stream. It turns
 * those events into listener calls that receive the live data list, and the subscription lasts
 * until unsubscribe is called.
 */
package com.evdeza.papa.avroom.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.NobleAvatarView;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.papa.libcommon.utils.ListUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * @Description 在线用户
 */
public class OnlineUserAdapter extends BaseMultiItemQuickAdapter<OnlineChatMember, BaseViewHolder> {

    /**
     * Receives event callbacks. Every call reached below is guarded by a null check, so events
     * that arrive before setListener are dropped.
     */
    private OnlineUserListener listener;
    /**
     * Holds the event subscription so it can be disposed on resubscribe or by unsubscribe.
     */
    private Disposable subscription;

    public OnlineUserAdapter() {
        // Each item type number is bound to its own layout. No data is passed here, so rows arrive
        // through later data updates.
        super(null);
        addItemType(4, R.layout.list_item_online_user);
        addItemType(1, R.layout.list_item_online_user_noble);
        addItemType(5, R.layout.list_item_online_user_text);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach disposes any earlier subscription first, so attaching again does not leave
        // two subscriptions delivering the same events twice.
        subscribeRoomEvents();
    }


    @Override
    protected void convert(BaseViewHolder helper, OnlineChatMember item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, OnlineChatMember item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            // Only type 4 rows with a chat room member are bound; other types keep their layout as
            // inflated.
            case 4:
                if (item.chatRoomMember == null) {
                    break;
                }
                bindOnlineMember(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定一般用户
     */
    private void bindOnlineMember(BaseViewHolder helper, OnlineChatMember item) {
        bindGender(helper, item);
        ImageView loge = helper.getView(R.id.room_owner_logo);
        ImageView managerLogo = helper.getView(R.id.manager_logo);
        // The manager mark shows for owners and admins. When a member is both, the owner icon wins
        // because it is checked first.
        managerLogo.setVisibility(item.isAdmin || item.isOwner ? View.VISIBLE : View.GONE);
        loge.setVisibility(item.isOnMic ? View.VISIBLE : View.GONE);
        if (item.isOwner) {
            managerLogo.setImageResource(R.drawable.icon_user_list_room_ownner);
        } else if (item.isAdmin) {
            managerLogo.setImageResource(R.drawable.icon_admin_logo);
        }
        helper.setText(R.id.nick, RegexUtils.replaceInvisible(item.chatRoomMember.getNick()));

        /*头像*/
        NobleAvatarView avatarView = helper.getView(R.id.noble_avatar_view);
        avatarView.setAvatarSize(40, 54, 0);
        avatarView.setNormalData(item.chatRoomMember);

        AppCompatImageView iv = helper.getView(R.id.iv_noble_level);
        // Both level badges are cleared when their URL is empty, so a recycled row does not keep
        // another member's badge.
        String url = NobleUtil.getLevel("experUrl", item.chatRoomMember);
        if(!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(mContext, url, iv);
        } else {
            iv.setImageDrawable(null);
        }

        AppCompatImageView iv2 = helper.getView(R.id.iv_user_charm);
        url = NobleUtil.getLevel("charmUrl", item.chatRoomMember);
        if(!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(mContext, url, iv2);
        } else {
            iv2.setImageDrawable(null);
        }
    }

    /**
     * 设置性别
     */
    private void bindGender(BaseViewHolder helper, OnlineChatMember item) {
        ImageView loader = helper.getView(R.id.sex);
        // The local cache is tried first. On a miss, the profile is fetched remotely and the icon
        // is set in the callback. A null result leaves the icon hidden.
        final String account = item.chatRoomMember.getAccount();
        // The account is stored as a tag on the icon, so the remote callback can tell whether the
        // view still belongs to this member after recycling.
        loader.setTag(R.id.sex, account);
        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(item.chatRoomMember.getAccount());
        if (userInfo == null) {
            loader.setVisibility(View.GONE);
            NimUserInfoCache.getInstance().getUserInfoFromRemote(item.chatRoomMember.getAccount(), new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo result, Throwable exception) {
                    // A result that arrives after the view has been rebound to another account is
                    // ignored.
                    if (result != null && loader.getTag(R.id.sex) == account) {
                        if (result.getGenderEnum() == GenderEnum.MALE) {
                            loader.setVisibility(View.VISIBLE);
                            loader.setImageResource(R.drawable.icon_man);
                        } else if (result.getGenderEnum() == GenderEnum.FEMALE) {
                            loader.setVisibility(View.VISIBLE);
                            loader.setImageResource(R.drawable.icon_female);
                        } else {
                            loader.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            if (userInfo.getGenderEnum() == GenderEnum.MALE) {
                loader.setVisibility(View.VISIBLE);
                loader.setImageResource(R.drawable.icon_man);
            } else if (userInfo.getGenderEnum() == GenderEnum.FEMALE) {
                loader.setVisibility(View.VISIBLE);
                loader.setImageResource(R.drawable.icon_female);
            } else {
                loader.setVisibility(View.GONE);
            }
        }
    }

    private void subscribeRoomEvents() {
        // Disposing first keeps at most one subscription active.
        unsubscribe();
        subscription = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(it -> handleRoomEvent(it));
    }

    private void handleRoomEvent(RoomEvent events) throws Exception {
        if (events == null) {
            return;
        }
        int event = events.getEvent();
        // Blacklisting, leaving the mic and kicking out share this branch. DOWN_MIC always takes
        // the inner path: if the data list is non-empty it reports the account as off mic, and
        // otherwise nothing happens.
        if (events.getEvent() == RoomEvent.ADD_BLACK_LIST || events.getEvent() == RoomEvent.DOWN_MIC
                || events.getEvent() == RoomEvent.KICK_OUT_ROOM) {
            // For a blacklist or kick with a listener set, onListChanged fires directly below when
            // the current user is not the owner. When the current user is the owner, it fires only
            // if the data list is non-empty. With no listener, nothing happens.
            if (!(events.getEvent() == RoomEvent.ADD_BLACK_LIST || events.getEvent() == RoomEvent.KICK_OUT_ROOM)
                    || listener == null || AvRoomDataManager.get().isOwner(CoreManager2.getCore(IAuthCore.class).getCurrentUid())) {
                if (ListUtils.isEmpty(mData)) {
                    return;
                }
                if (events.getEvent() == RoomEvent.DOWN_MIC) {
                    dispatchOnlineStatus(events.getAccount(), false);
                    return;
                }
                if (listener != null) {
                    listener.onListChanged();
                }
                return;
            }
            listener.onListChanged();
        } else if (events.getEvent() == RoomEvent.ROOM_MANAGER_ADD || events.getEvent() == RoomEvent.ROOM_MANAGER_REMOVE) {
            dispatchRoleChange(events);
        } else if (events.getEvent() == RoomEvent.UP_MIC) {
            dispatchOnlineStatus(events.getAccount(), true);
        } else if (event == RoomEvent.ROOM_MEMBER_IN) {
            // Joins and exits are reported by account, together with the adapter's data list
            // itself rather than a copy.
            dispatchJoin(events);
        } else if (event == RoomEvent.ROOM_MEMBER_EXIT && listener != null) {
            listener.onUserLeave(events.getAccount(), mData);
        }
    }

    private void dispatchJoin(RoomEvent events) {
        if (listener != null) {
            listener.onUserJoin(events.getAccount(), mData);
        }
    }

    private void dispatchRoleChange(RoomEvent events) {
        if (listener != null) {
            listener.onUserRoleChanged(events.getAccount(), events.getEvent() == RoomEvent.ROOM_MANAGER_REMOVE, mData);
        }
    }

    private void dispatchOnlineStatus(String account, boolean online) {
        if (listener != null) {
            listener.onUserJoinFlagged(account, online, mData);
        }
    }

    /**
     * Disposes the event subscription and clears the field, so a second call does nothing more.
     * After this, events stop reaching the listener until the adapter is attached again.
     */
    public void unsubscribe() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * Callbacks for event-driven list changes. Each method except onListChanged receives the
     * affected account and the adapter's data list.
     */
    public interface OnlineUserListener {

        void onListChanged();

        void onUserLeave(String account, List<OnlineChatMember> list);

        void onUserJoin(String account, List<OnlineChatMember> list);

        /**
         * As dispatched here, admin is true for ROOM_MANAGER_REMOVE and false for
         * ROOM_MANAGER_ADD.
         */
        void onUserRoleChanged(String account, boolean admin, List<OnlineChatMember> list);

        /**
         * online is true for UP_MIC and false for DOWN_MIC.
         */
        void onUserJoinFlagged(String account, boolean online, List<OnlineChatMember> list);

    }

    /**
     * A new listener takes effect from the next event. Passing null drops events without ending
     * the subscription.
     */
    public void setListener(OnlineUserListener onlineUserListener) {
        this.listener = onlineUserListener;
    }
}
