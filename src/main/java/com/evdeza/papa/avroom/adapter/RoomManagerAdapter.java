/*
 * Lists room managers with avatar and nickname, plus a remove button whose label comes from the
 * constructor. The adapter itself is the one click listener for every button: bind stores the
 * row's UserInfo in the button tag, and onClick reads it back to call onRemoveClick. setUsers
 * copies the given users into the adapter's list, while getData and getUsers both return that same
 * live list.
 */
package com.evdeza.papa.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 管理员列表可操作适配器 </p>
 */
public class RoomManagerAdapter extends RecyclerView.Adapter<RoomManagerAdapter.RoomManagerViewHolder> implements View.OnClickListener {
    private List<UserInfo> users = new ArrayList<>();
    private Context context;
    private OnManagerActionListener listener;
    private String removeText;

    public RoomManagerAdapter(Context context, String removeText) {
        this.context = context;
        this.removeText = removeText;
    }

    public List<UserInfo> getData() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users.clear();
        // A null or empty argument leaves the list empty, giving zero rows.
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public List<UserInfo> getUsers() {
        return this.users;
    }

    public void setListener(OnManagerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RoomManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_manager, parent, false);
        return new RoomManagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomManagerViewHolder holder, int position) {
        UserInfo user = users.get(position);
        holder.nickText.setText(user.getNick());
        holder.removeView.setText(removeText);
        // The tag is rewritten on each bind, so a recycled button always reports the user now
        // shown in its row.
        holder.removeView.setTag(user);
        holder.removeView.setOnClickListener(this);
        ImageLoadUtils.loadAvatar(context, user.getAvatar(), holder.avatarImage);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onClick(View v) {
        // A view without a UserInfo tag, or a click when no listener is set, does nothing.
        if (v.getTag() != null && v.getTag() instanceof UserInfo) {
            UserInfo user = (UserInfo) v.getTag();
            if (listener != null) {
                listener.onRemoveClick(user);
            }
        }
    }

    public interface OnManagerActionListener {
        void onRemoveClick(UserInfo user);
    }

    public class RoomManagerViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarImage;
        private TextView nickText;
        private TextView removeView;

        public RoomManagerViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar);
            nickText = itemView.findViewById(R.id.nick);
            removeView = itemView.findViewById(R.id.remove_operation);
        }
    }
}
