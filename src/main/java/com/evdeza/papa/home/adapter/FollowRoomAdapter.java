/*
 * Shows followed users as a horizontal row of avatar cards and opens a user's room on tap. The
 * constructor copies the given list once. onBindViewHolder delegates to bindFollow, which fills
 * the avatar, nickname and live icon and sets edge margins from the position and the list size.
 * Clicks go through openUserRoom to the room core.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.LivingIconView;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.home.bean.FollowInfo;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class FollowRoomAdapter extends RecyclerView.Adapter<FollowRoomAdapter.FollowViewHolder> {

    private Context context;
    private List<FollowInfo> follows = new ArrayList<>();

    /**
     * Null or empty input gives an empty list and no rows; the caller's list is copied, not kept.
     */
    public FollowRoomAdapter(Context context, List<FollowInfo> follows) {
        this.context = context;

        if (null != follows && follows.size() > 0) {
            this.follows.addAll(follows);
        }
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FollowViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_attention_room, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowViewHolder viewHolder, int position) {
        bindFollow(viewHolder, position);
    }

    public void bindFollow(FollowViewHolder viewHolder, int position) {

        final FollowInfo follow = follows.get(position);

        // A null entry is skipped, so the view keeps whatever it was bound to before.
        if (follow == null) {
            return;
        }

        ImageLoader.loadImage(context, follow.getHeadUrl(), viewHolder.avatar);
        viewHolder.nickname.setText(follow.getNickName());

        // The live indicator is started on every bind, recycled holders included.
        viewHolder.livingView.start();

        ViewGroup.LayoutParams lp = viewHolder.contentLayout.getLayoutParams();
        RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) lp;
        // Outer edges get 16dp and inner gaps 10dp. With three items, position 0 gets left 16 /
        // right 10, position 1 gets 10 / 10, and position 2 gets 10 / 16. A single item gets 16 on
        // both sides.
        rlp.leftMargin = DensityUtils.dp2px(context, position == 0 ? 16 : 10);
        rlp.rightMargin = DensityUtils.dp2px(context, position == follows.size() - 1 ? 16 : 10);
        viewHolder.contentLayout.setLayoutParams(rlp);

        viewHolder.contentLayout.setOnClickListener((view) -> openUserRoom(follow, view));
    }

    /**
     * Asks IRoomCore for the room of the follow's user id; the clicked view is not used.
     */
    private static void openUserRoom(FollowInfo follow, View view) {
        //跳转到用户房间
        CoreManager2.getCore(IRoomCore.class).getUserRoom(follow.getUserId());
    }

    @Override
    public int getItemCount() {
        return follows.size();
    }

    /**
     * Looks up the four child views once per inflated row so that later binds reuse them.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView avatar;
        private TextView nickname;
        private LivingIconView livingView;

        public FollowViewHolder(View itemView) {
            super(itemView);

            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            livingView = (LivingIconView) itemView.findViewById(R.id.living_view);
        }
    }
}
