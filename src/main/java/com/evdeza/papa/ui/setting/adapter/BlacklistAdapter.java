/*
 * Shows a list of users in a RecyclerView, one row per UserInfo with avatar and nickname, and
 * passes taps on a row's remove control to an OnUserClickListener. The adapter owns its list:
 * setUsers replaces the contents and redraws every row, and the RecyclerView callbacks just
 * delegate to createItemView and bindItemView.
 */
package com.evdeza.papa.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.UserViewHolder> {

    private Context context;
    /**
     * Internal list read by getItemCount and bindItemView; it is never null, so an empty adapter
     * simply shows zero rows.
     */
    private List<UserInfo> users = new ArrayList<>();
    private OnUserClickListener listener;

    public BlacklistAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later edits to that list do not
     * reach the adapter; null or empty input leaves zero rows.
     */
    public void setUsers(List<UserInfo> users) {
        this.users.clear();
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so a caller that changes it must also call a notify method
     * for the rows to update.
     */
    public List<UserInfo> getUsers() {
        return users;
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public UserViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_normal, parent, false);
        return new UserViewHolder(view);
    }

    public void bindItemView(UserViewHolder holder, int position) {
        UserInfo userInfo = users.get(position);
        holder.nickView.setText(userInfo.getNick());
        holder.removeView.setTag(userInfo);
        // Only the remove control reacts to taps. The lambda captures this position's UserInfo, so
        // a recycled holder gets the new user each time it is rebound.
        holder.removeView.setOnClickListener(v -> handleItemClick(userInfo, v));
        ImageLoader.display(context, userInfo.getAvatar(), holder.avatarView);
    }

    private void handleItemClick(UserInfo userInfo, View v) {
        // Taps before setListener is called, or after it is set to null, are ignored.
        if (listener!=null){
            listener.onUserClick(userInfo);
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nickView;
        private TextView papaNoView;
        private TextView removeView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nickView = itemView.findViewById(R.id.nick);
            papaNoView = itemView.findViewById(R.id.papa_no);
            removeView = itemView.findViewById(R.id.remove_operation);
        }
    }

    public interface OnUserClickListener{
        void onUserClick(UserInfo userInfo);
    }

}
