/*
 * Shows one avatar cell per MicMemberInfo so the user can pick a target. An entry is either the
 * "all members" entry or a single member. selectedMember holds the choice. Tapping a cell's avatar
 * container sets selectedMember, redraws every row and passes the tapped index to the listener. A
 * row is left uncovered when it matches the selection, when it is the all entry, or when the all
 * entry is selected. Every other row gets a cover image and a covered mic-number label. Each cell
 * carries its bound index in a view tag, which is how onClick maps a tap back to an entry.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class MicMemberAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * setMembers copies the elements into this list, so later changes to the caller's list are not
     * seen. The argument must not be null.
     */
    private List<MicMemberInfo> members = new ArrayList<>();
    private Context context;
    private MicMemberInfo selectedMember;
    private MicMemberClickListener listener;

    public MicMemberAdapter(Context context) {
        this.context = context;
    }

    public void setListener(MicMemberClickListener listener) {
        this.listener = listener;
    }

    public void setMembers(List<MicMemberInfo> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public void setSelectedMember(MicMemberInfo micMemberInfo) {
        // Only stores the value; the caller must notify the adapter for the covers to update.
        this.selectedMember = micMemberInfo;
    }

    public MicMemberInfo getSelectedMember() {
        // With nothing selected this returns a fresh MicMemberInfo, so callers and the binding
        // code below never handle null.
        if (selectedMember == null)
            return new MicMemberInfo();
        return selectedMember;
    }

    public MicMemberViewHolder createAvatarViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_avatar, parent, false);
        return new MicMemberViewHolder(view);
    }

    public void bindAvatarViewHolder(MicMemberViewHolder holder, int position) {
        MicMemberInfo item = members.get(position);

        // The tag stores the bound index for onClick to read back.
        holder.avatarContainer.setTag(position);
        holder.allMicState.setVisibility(item.isAllMember() ? View.VISIBLE : View.GONE);
        holder.micNumber.setVisibility(item.isAllMember() ? View.GONE : View.VISIBLE);
        holder.avatar.setVisibility(item.isAllMember() ? View.GONE : View.VISIBLE);
        // For example, with uid 5 selected, the row for uid 7 is covered, the row for uid 5 is
        // not, and the all entry is never covered.
        boolean selected = getSelectedMember().isAllMember()
                || item.isAllMember()
                || getSelectedMember().getUid() == item.getUid();
        holder.coverView.setVisibility(selected ? View.GONE : View.VISIBLE);
        // The all-entry icon shows its active image only while the all entry is the selection;
        // otherwise it uses the disabled image.
        holder.allMicState.setImageResource(getSelectedMember().isAllMember() ? R.drawable.icon_gift_avatar_all_mic : R.drawable.icon_gift_avatar_all_mic_disable);

        if (!item.isAllMember()) {
            ImageLoader.loadAvatar(holder.avatar.getContext(), item.getAvatar(), holder.avatar);
            holder.avatar.setBorderColor(Color.parseColor(item.getGender() == 1 ? "#00ACFF" : "#FF0082"));
            // Mic position -1 marks the room owner and shows its label. Other positions show
            // 1-based, so position 0 displays "1".
            if (item.getMicPosition() == -1) {
                //房主
                holder.micNumber.setText("房主");
                holder.micNumberCover.setText("房主");
            } else {
                holder.micNumber.setText("" + (item.getMicPosition() + 1));
                holder.micNumberCover.setText("" + (item.getMicPosition() + 1));
            }
        }
        // The covered mic-number label follows the same rule as coverView, so both overlays appear
        // or vanish together.
        holder.micNumberCover.setVisibility(selected ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatarViewHolder((MicMemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the index from the cell's last bind.
        Integer position = (Integer) v.getTag();
        // Tapping index 0 while the all entry is already selected moves the selection to
        // members.get(1), the entry after it. This path needs at least two entries.
        if (position == 0 && selectedMember != null && selectedMember.isAllMember()) {
            selectedMember = members.get(1);
        } else {
            selectedMember = members.get(position);
        }
        // A full refresh is needed because a new selection changes the cover of every row, not
        // only the tapped one.
        notifyDataSetChanged();
        if (listener != null) {
            // The listener receives the tapped index, which can differ from the newly selected
            // entry when the case above applies.
            listener.onMemberClicked(position);
        }
    }


    public class MicMemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private CircleImageView avatar;
        private TextView micNumber;
        private TextView micNumberCover;
        private ImageView allMicState;
        private RelativeLayout avatarContainer;

        public MicMemberViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            avatar = itemView.findViewById(R.id.avatar);
            micNumber = itemView.findViewById(R.id.mic_number);
            micNumberCover = itemView.findViewById(R.id.mic_number_cover);
            allMicState = itemView.findViewById(R.id.all_mic_state);
            avatarContainer = itemView.findViewById(R.id.avatar_container);

            // One adapter instance serves as the click listener for all cells. Only the avatar
            // container is clickable; the rest of the cell is not.
            avatarContainer.setOnClickListener(MicMemberAdapter.this);
        }
    }

    public interface MicMemberClickListener {
        void onMemberClicked(int position);
    }
}
