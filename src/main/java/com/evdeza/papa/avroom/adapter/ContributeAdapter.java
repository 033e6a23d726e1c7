/*
 * Shows a ranked row of contributor avatars, where list order is the rank. setUsers copies the
 * given users into the adapter's own list and redraws, and each bind loads the avatar and styles
 * it by its position. Only the first three positions get a coloured border, and only the first
 * shows the crown image.
 */
package com.evdeza.papa.avroom.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContributeAdapter extends RecyclerView.Adapter<ContributeAdapter.ContributeViewHolder> {
    /**
     * Owned by the adapter and refilled wholesale by setUsers, so later changes to the caller's
     * list do not reach the display.
     */
    private List<UserInfo> users = new ArrayList<>();

    public void setUsers(List<UserInfo> users) {
        this.users.clear();
        // A null or empty argument leaves the list empty, giving zero items rather than failing.
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void setData(List<UserInfo> users) { setUsers(users); }

    @Override
    public ContributeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_top_avatar, parent, false);
        return new ContributeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContributeViewHolder holder, int position) {
        UserInfo user = users.get(position);
        ImageLoadUtils.loadAvatar(holder.avatarImage.getContext(), user.getAvatar(), holder.avatarImage);
        switch (position) {
            case 0:
                holder.avatarImage.setBorderColor(Color.parseColor("#FFBC00"));
                break;
            case 1:
                holder.avatarImage.setBorderColor(Color.parseColor("#C7C7C7"));
                break;
            case 2:
                holder.avatarImage.setBorderColor(Color.parseColor("#C68247"));
                break;
            // Positions past the third reset the border to transparent, because a recycled holder
            // may still carry a top-three colour.
            default:
                holder.avatarImage.setBorderColor(Color.TRANSPARENT);
                break;
        }
        // The crown is hidden explicitly for every other position so that a recycled first-place
        // view does not keep it.
        holder.crownImage.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ContributeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarImage;
        private ImageView crownImage;

        public ContributeViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar);
            crownImage = (ImageView) itemView.findViewById(R.id.crown);
        }
    }
}
