/*
 * RecyclerView adapter for one team's on-mic members, drawn as avatars with a mic number and a
 * cover over unselected ones. The selection is one uid in selectedUid, with NONE meaning nothing
 * chosen. onItemClick toggles it and setSelected sets it directly; both redraw every row. setItems
 * replaces the list but keeps selectedUid, so getSelected looks the uid up in the current list and
 * returns null once that member is gone. The listener receives the tapped position, on select and
 * on deselect alike.
 */
package com.evdeza.papa.ui.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * PK 礼物面板里一队麦上成员的头像行（teamType 1 红队、2 蓝队），单选：点未选中的成员选中它，
 * 再点一次取消。选中按 uid 记，成员列表刷新后仍能认出同一个人；没选中的头像盖上一层遮罩。
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

    /**
     * Sentinel stored in selectedUid for no selection.
     */
    private static final long NONE = Long.MIN_VALUE;

    private final Context context;
    private final int teamType;
    /**
     * The adapter's own copy; setItems clears and refills it, so later changes to the caller's
     * list do not show here.
     */
    private final List<MicMemberInfo> items = new ArrayList<>();
    private long selectedUid = NONE;
    private OnSelectListener onSelectListener;

    public AvatarAdapter(Context context, int teamType) {
        this.context = context;
        this.teamType = teamType;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * A null argument clears the list; the selected uid is kept, so a member who returns shows as
     * selected again.
     */
    public void setItems(List<MicMemberInfo> members) {
        items.clear();
        if (members != null) {
            items.addAll(members);
        }
        notifyDataSetChanged();
    }

    /**
     * 以 uid 选中该成员；传 null 取消选择。
     */
    public void setSelected(MicMemberInfo member) {
        // Example: setSelected with a member whose uid is 42 leaves only rows with uid 42
        // uncovered.
        selectedUid = member == null ? NONE : member.getUid();
        notifyDataSetChanged();
    }

    /**
     * 当前列表里被选中的成员；没有选中或选中的人已不在列表里时为 null。
     */
    public MicMemberInfo getSelected() {
        if (selectedUid == NONE) {
            return null;
        }
        for (MicMemberInfo item : items) {
            if (item.getUid() == selectedUid) {
                return item;
            }
        }
        return null;
    }

    public void clearSelection() {
        setSelected(null);
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_gift_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        MicMemberInfo item = items.get(position);
        // Selected state is recomputed on each bind from the uid, not the position.
        boolean selected = item.getUid() == selectedUid;
        // Rows are recycled, so every visibility is set explicitly on each bind.
        holder.allMicState.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.VISIBLE);
        ImageLoader.loadAvatar(holder.avatar.getContext(), item.getAvatar(), holder.avatar);
        // 边框颜色标出队伍：红队红色，蓝队蓝色
        holder.avatar.setBorderColor(Color.parseColor(teamType == 1 ? "#FF4C4C" : "#00ACFF"));
        // Mic position -1 shows the host label; other positions show 1-based, e.g. position 0
        // shows "1".
        String number = item.getMicPosition() == -1 ? "房主" : String.valueOf(item.getMicPosition() + 1);
        holder.micNumber.setText(number);
        holder.micNumberCover.setText(number);
        // Selected rows show the plain number and no cover; unselected rows show the cover and the
        // number drawn over it.
        holder.micNumber.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.micNumberCover.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.cover.setVisibility(selected ? View.GONE : View.VISIBLE);
        // Reads getAdapterPosition at click time, because positions may shift after binding;
        // NO_POSITION (-1) is dropped in onItemClick.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    private void onItemClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        long uid = items.get(position).getUid();
        // Tapping the selected member clears it, and any other member replaces it: with 42
        // selected, tapping 42 gives NONE and tapping 7 gives 7.
        selectedUid = uid == selectedUid ? NONE : uid;
        notifyDataSetChanged();
        if (onSelectListener != null) {
            // Called with the index on deselect too, so getSelected is how select and deselect can
            // be told apart.
            onSelectListener.onSelect(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;
        final ImageView cover;
        final ImageView allMicState;
        final TextView micNumber;
        final TextView micNumberCover;

        AvatarViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            cover = itemView.findViewById(R.id.cover);
            allMicState = itemView.findViewById(R.id.all_mic_state);
            micNumber = itemView.findViewById(R.id.mic_number);
            micNumberCover = itemView.findViewById(R.id.mic_number_cover);
        }
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
