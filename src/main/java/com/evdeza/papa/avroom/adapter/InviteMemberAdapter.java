/*
 * Lists online chat-room members with avatar, nickname and a gender icon, and reports a tapped
 * member to the OnMemberClickListener given at construction. setMembers either adopts the first
 * batch or appends later batches to it, then redraws the whole list, so repeated calls build one
 * growing list. getMembers hands back that same list, so callers see and can change what is
 * displayed.
 */
package com.evdeza.papa.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.image.ImageLoadUtils;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * <p> 邀请聊天室成员到麦上
 *
 */
public class InviteMemberAdapter extends RecyclerView.Adapter<InviteMemberAdapter.InviteMemberViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<OnlineChatMember> members;
    private OnMemberClickListener listener;
    /**
     * Released through dispose, which disposes it at most once because the field is nulled
     * afterwards.
     */
    private Disposable subscription;

    public InviteMemberAdapter(Context context, OnMemberClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    public void dispose() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    public void setMembers(List<OnlineChatMember> list) {
        // When ListUtils reports the current list empty, the caller's list object itself is
        // stored, not a copy, so later appends in the else branch also change that caller's list.
        // Example: passing list A of 20 and then list B of 20 leaves A holding 40 items, and the
        // adapter shows 40.
        if (ListUtils.isEmpty(members)) {
            members = list;
            // The whole data set is notified.
            notifyDataSetChanged();
        } else {
            members.addAll(list);
            notifyDataSetChanged();
        }
    }

    public List<OnlineChatMember> getMembers() {
        return this.members;
    }

    @Override
    public InviteMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.room_invite_list_item_layout, parent, false);
        return new InviteMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InviteMemberViewHolder holder, int position) {
        final OnlineChatMember member = members.get(position);
        // Null entries are skipped without binding.
        if (member == null) {
            return;
        }

        ImageView sexImage = holder.sexImage;
        // Gender is compared with the SDK's GenderEnum numeric values; any other value hides the
        // icon rather than leaving a recycled one visible.
        if (member.gender == GenderEnum.MALE.getValue()) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.drawable.icon_man);
        } else if (member.gender == GenderEnum.FEMALE.getValue()) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.drawable.icon_female);
        } else {
            sexImage.setVisibility(View.GONE);
        }

        ImageLoadUtils.loadAvatar(context, member.avatar, holder.avatarImage);
        holder.nameText.setText(member.nick);
        // The listener is replaced on each bind so that the captured member always matches what a
        // recycled row now shows.
        holder.itemView.setOnClickListener(v -> onMemberClick(member, v));
    }

    private void onMemberClick(OnlineChatMember member, View v) {
        if (listener != null) {
            listener.onClick(member);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before any setMembers call, counts as zero items.
        return members != null ? members.size() : 0;
    }

    static class InviteMemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private ImageView sexImage;
        private TextView nameText;

        InviteMemberViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            sexImage = itemView.findViewById(R.id.sex);
            nameText = itemView.findViewById(R.id.tv_member_name);
        }
    }

    public interface OnMemberClickListener {
        /**
         * 成员/用戶点击监听接口
         *
         * @param member 选择的在线人员
         */
        void onClick(OnlineChatMember member);
    }
}
