/*
 * Lists in a RecyclerView the members who hold a mic slot, apart from the room owner, taken from
 * the shared mic queue map in AvRoomDataManager. Rows exist only after refreshMembers rebuilds the
 * list. Each bind stores the member's mic position in the holder, so findSpeakerViewAt can later
 * find the speaking indicator for a mic among the rows on screen. Row clicks go to the optional
 * MemberClickListener.
 */
package com.evdeza.papa.avroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.noble.NobleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示麦位上除房主外的成员
 */
public class RoomUserAdapter extends RecyclerView.Adapter {

    private List<ChatRoomMember> members = new ArrayList<>();
    /**
     * 1 selects the compact row layout; any other value selects the big layout.
     */
    private int layoutType;

    private MemberClickListener listener;

    public RoomUserAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setOnMemberClickListener(MemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新麦位上的成员
     */
    public void refreshMembers() {
        // The list is rebuilt from scratch on every refresh, so no member is left over from an
        // earlier call.
        if (members.size()>0)
        members.clear();

        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        int size = mMicQueueMemberMap.size();
        // SparseArray.valueAt walks keys in ascending order, so rows follow the map's key order.
        // Empty slots, where mChatRoomMember is null, and the owner's slot are skipped.
        for (int i = 0; i < size; i++) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.valueAt(i);
            if (roomQueueInfo.mChatRoomMember != null && !AvRoomDataManager.get().isRoomOwner(roomQueueInfo.mChatRoomMember.getAccount())) {
                members.add(roomQueueInfo.mChatRoomMember);
            }
        }

        // The whole list is redrawn because members may have moved, joined or left slots.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMemberHolder((UserViewHolder) holder, position);
    }

    public UserViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (layoutType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_user, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_user_big, parent, false);
        }
        return new UserViewHolder(view);
    }

    public void bindMemberHolder(UserViewHolder holder, int position) {
        ChatRoomMember member = members.get(position);

        // 麦位
        int micPosition = AvRoomDataManager.get().getMicPosition(member.getAccount());
        // Holders are recycled, so the mic position is overwritten on every bind;
        // findSpeakerViewAt depends on it being current.
        holder.setMicPosition(micPosition);

        //清除麦序声浪
        holder.speakView.setImageDrawable(null);
        // A recycled holder may still show another member's speaking image or animation, so both
        // are reset first.
        holder.speakView.clearAnimation();

        ImageLoader.loadAvatar(holder.avatarView.getContext(), member.getAvatar(), holder.avatarView);
        // Both decorations are cleared before loading so a recycled row does not keep the previous
        // member's images.
        holder.headWearView.setImageDrawable(null);
        holder.badgeView.setImageDrawable(null);

        String headwearUrl = NobleUtil.getResource("headwear", member);
        String badgeUrl = NobleUtil.getResource("badge", member);

        // Headwear wins: the badge is loaded only when there is no headwear URL, so a member with
        // both shows only the headwear.
        if (!TextUtils.isEmpty(headwearUrl)) {
            NobleUtil.loadResource(headwearUrl,holder.headWearView);
        } else if(!TextUtils.isEmpty(badgeUrl)) {
            NobleUtil.loadResource(badgeUrl, holder.badgeView);
        }

        // 绑定 member
        holder.itemView.setOnClickListener(v -> notifyMemberClick(member, v));

    }

    private void notifyMemberClick(ChatRoomMember member, View v) {
        // Clicks are dropped when no listener is set.
        if (listener != null) {
            listener.onMemberClicked(member);
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * 查找说话的ImageView
     *
     * @param rv       RecyclerView
     * @param position 麦位
     * @return 对应麦位成员的说话图标
     */
    public View findSpeakerViewAt(RecyclerView rv, int position) {
        // Only attached child rows are scanned, so a mic whose row is off screen or not yet laid
        // out yields null.
        for (int i = 0, size = rv.getChildCount(); i < size; i++) {
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
            if (holder instanceof UserViewHolder) {
                UserViewHolder userHolder = (UserViewHolder) holder;
                if (userHolder.getMicPosition2() == position) {
                    return userHolder.speakView;
                }
            }
        }
        return null;
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private ImageView micView;
        private ImageView headWearView;
        private ImageView badgeView;
        private ImageView speakView;
        /**
         * -2 is the value before the first bind.
         */
        private int micPosition = -2;

        UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            micView = itemView.findViewById(R.id.user_mic);
            headWearView = itemView.findViewById(R.id.iv_head_wear);
            badgeView = itemView.findViewById(R.id.iv_badge);
            speakView = itemView.findViewById(R.id.user_speek);
        }

        public void setMicPosition(int position) {
            micPosition = position;
        }

        int getMicPosition2() {
            return micPosition;
        }
    }

    public interface MemberClickListener {
        void onMemberClicked(ChatRoomMember member);
    }

}
