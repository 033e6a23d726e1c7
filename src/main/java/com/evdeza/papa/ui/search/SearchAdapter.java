/*
 * Binds search results into list_item_search, one HomeRoom per row, using SearchViewHolder, which
 * looks up its child views once when the row is created. bindRoom fills the name, the avatar with
 * its noble frame, the room title, the user id, the pretty-number mark, the noble badge, and the
 * gender and level icons. The interactive flag, set by the host screen, switches rows between two
 * modes. In browse mode, tapping the container opens the user's profile. In send mode, a send
 * button appears for every user except the current one. Send clicks are registered as item-child
 * clicks, so the host's listener handles them.
 */
package com.evdeza.papa.ui.search;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.ui.widget.NobleAvatarView;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<HomeRoom, SearchAdapter.SearchViewHolder> {

    private Context context;
    /**
     * True in send mode. It is read on each bind and on each container click.
     */
    private boolean interactive;

    public SearchAdapter(Context context, List<HomeRoom> rooms) {
        // The list starts empty; the host fills it later through setNewData.
        super(R.layout.list_item_search);
        this.context = context;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    protected void convert(SearchViewHolder holder, HomeRoom item) {
        bindRoom(holder, item);
    }

    protected void bindRoom(SearchViewHolder holder, HomeRoom room) {
        String nick = room.getNick();
        // Characters matched by RegexUtils.getInvisibleRegex() are each replaced by "?", and a
        // null nick shows as empty text.
        holder.userName.setText(nick != null ? nick.replaceAll(RegexUtils.getInvisibleRegex(), "?") : "");
        holder.avatarView.setAvatarSize(60.0F, 80.0F, 18.0F);
        holder.avatarView.setAvatarAndNoble(room.getAvatar(), room.nobleUsers);
        // Rooms failing isValid() hide the title line, so a recycled row does not show a stale
        // title.
        if (!room.isValid()) {
            holder.roomTitle.setVisibility(View.GONE);
        } else {
            holder.roomTitle.setVisibility(View.VISIBLE);
            holder.roomTitle.setText(room.getTitle());
        }
        // The me_user_id format string takes the user's number as its argument.
        holder.papaNo.setText(context.getString(R.string.me_user_id, room.getPapaNo()));
        holder.goodNumber.setVisibility(room.hasPrettyPapaNo ? View.VISIBLE : View.GONE);

        if (room.nobleUsers != null) {
            String nobleBadge = NobleUtil.getBadgeByLevel(room.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(nobleBadge)) {
                NobleUtil.loadResource(nobleBadge, holder.nobleLevel);
            }
            // Visibility is decided after the load attempt. An empty badge hides the view, so a
            // row with noble data but no badge for its level shows nothing.
            holder.nobleLevel.setVisibility(TextUtils.isEmpty(nobleBadge) ? View.GONE : View.VISIBLE);
        } else {
            holder.nobleLevel.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so it captures the current room rather than a
        // recycled row's earlier one.
        holder.container.setOnClickListener(v -> onAvatarClick(room, v));

        // Gender 1 picks the male icon and gender 2 the female icon; any other value hides the
        // icon.
        if (room.getGender() == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.icon_man);
        } else if (room.getGender() == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.icon_female);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }

        UserLevelVo userLevelVo = room.userLevelVo;
        // Each level icon is made visible only when its URL is present.
        holder.experIcon.setVisibility(View.GONE);
        holder.charmIcon.setVisibility(View.GONE);
        if(userLevelVo != null) {
            if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                holder.experIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, userLevelVo.getExperUrl(), holder.experIcon);
            }
            if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                holder.charmIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, userLevelVo.getCharmUrl(), holder.charmIcon);
            }
        }

        // The button is hidden outside send mode and on the current user's own row. For example,
        // when the logged-in uid equals room.getUid(), no send button appears.
        if (!interactive || CoreManager2.getCore(IAuthCore.class).getCurrentUid() == room.getUid()) {
            holder.sendButton.setVisibility(View.GONE);
        } else {
            holder.sendButton.setVisibility(View.VISIBLE);
        }
        // Registering the child click routes send-button taps to the host's
        // OnItemChildClickListener, with the position identifying the room.
        holder.addOnClickListener(R.id.tv_send);
    }

    private void onAvatarClick(HomeRoom room, View view) {
        // In send mode avatar taps do nothing, which leaves the send button as the only action on
        // the row.
        if (!interactive) {
            // 进入用户信息页面
            UserInfoActivity.Companion.start(context,room.getUid());
        }
    }

    /**
     * The holder caches each child view by id when the row is created, so binding does not repeat
     * findViewById calls.
     */
    static class SearchViewHolder extends BaseViewHolder {
        TextView userName;
        TextView roomTitle;
        TextView sendButton;
        TextView papaNo;
        ImageView goodNumber;
        RelativeLayout container;

        private NobleAvatarView avatarView;
        private AppCompatImageView nobleLevel;
        private ImageView sexIcon;
        private AppCompatImageView experIcon;
        private AppCompatImageView charmIcon;

        public SearchViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            roomTitle = itemView.findViewById(R.id.room_title);
            sendButton = itemView.findViewById(R.id.tv_send);
            papaNo = itemView.findViewById(R.id.papa_no);
            container = itemView.findViewById(R.id.container);
            goodNumber = itemView.findViewById(R.id.iv_good_number);
            avatarView = itemView.findViewById(R.id.noble_avatar_view);
            nobleLevel = itemView.findViewById(R.id.iv_noble_level);
            sexIcon = itemView.findViewById(R.id.sex);
            experIcon = itemView.findViewById(R.id.iv_user_exper_level);
            charmIcon = itemView.findViewById(R.id.iv_user_charm_level);
        }
    }

}
