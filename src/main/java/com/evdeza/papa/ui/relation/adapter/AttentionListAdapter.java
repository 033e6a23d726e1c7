/*
 * Binds followed-user rows from the attention_item layout for a RecyclerView list. convert hands
 * each AttentionInfo to bindAttention. bindAttention fills the name, fan count, noble badge and
 * avatar frame, level icons and gender icon, and wires three click targets to private handlers.
 * Each handler passes the item to the AttentionListener given through setListener, and does
 * nothing while none is set. The isSendMode flag decides whether the send button or the in-room
 * views show, and whether whole-row clicks are passed on.
 */
package com.evdeza.papa.ui.relation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.NobleAvatarView;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.bean.AttentionInfo;

import java.util.List;

public class AttentionListAdapter extends BaseQuickAdapter<AttentionInfo, BaseViewHolder> {

    /**
     * When true, rows show the send button, hide the online and find-him views, and row clicks are
     * not passed to onItemClick.
     */
    private boolean isSendMode;

    public interface AttentionListener {
        void onItemClick(AttentionInfo info);

        void onSendClick(AttentionInfo info);

        void onFindHimClick(AttentionInfo info);
    }

    private AttentionListener listener;

    public AttentionListAdapter(List<AttentionInfo> infos) {
        super(R.layout.attention_item, infos);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionInfo item) {
        bindAttention(helper, item);
    }

    protected void bindAttention(BaseViewHolder helper, AttentionInfo item) {
        if (item == null) {
            return;
        }

        // Online and find-him views appear only when getUserInRoom() is non-null and send mode is
        // off. Listeners are attached again on every bind, so a recycled row always reports its
        // current item.
        helper.setText(R.id.tv_userName, item.getNick())
                .setText(R.id.tv_fans_count, "粉丝：" + String.valueOf(item.getFansNum()))
                .setVisible(R.id.online, item.getUserInRoom() != null && !isSendMode)
                .setVisible(R.id.find_him_layout, item.getUserInRoom() != null && !isSendMode)
                .setVisible(R.id.tv_send, isSendMode)
                .setOnClickListener(R.id.find_him_layout, view -> onFindHimClick(item, view))
                .setOnClickListener(R.id.tv_send, view -> onSendClick(item, view))
                .setOnClickListener(R.id.rly, view -> onRlyClick(item, view));

        // The badge is hidden when there is no noble data or getBadgeByLevel returns an empty
        // value. Every branch sets visibility explicitly, because recycled rows would otherwise
        // keep the previous item's state.
        AppCompatImageView iv_noble_level = helper.getView(R.id.iv_noble_level);
        if (item.nobleUsers != null) {
            iv_noble_level.setVisibility(View.VISIBLE);
            String nobleBadge = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(nobleBadge)) {
                NobleUtil.loadResource(nobleBadge, iv_noble_level);
            } else {
                iv_noble_level.setVisibility(View.GONE);
            }
        } else {
            iv_noble_level.setVisibility(View.GONE);
        }
        NobleAvatarView avatarFrameView = helper.getView(R.id.noble_avatar_view);
        avatarFrameView.setAvatarAndNoble(item.avatar, item.nobleUsers);

        AppCompatImageView experIcon = helper.getView(R.id.iv_user_exper_level);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getExperUrl())) {
            ImageLoader.loadImage(mContext, item.userLevelVo.getExperUrl(), experIcon);
        } else {
            // Clearing the drawable stops a recycled row from still showing the previous user's
            // level icon.
            experIcon.setImageDrawable(null);
        }
        AppCompatImageView charmIcon = helper.getView(R.id.iv_user_charm_level);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getCharmUrl())) {
            ImageLoader.loadImage(mContext, item.userLevelVo.getCharmUrl(), charmIcon);
        } else {
            charmIcon.setImageDrawable(null);
        }

        ImageView sex = helper.getView(R.id.iv_sex);
        // Any gender other than 1, including unset values, shows the female icon.
        sex.setImageResource(item.getGender() == 1 ? R.drawable.icon_man : R.drawable.icon_female);

    }

    private void onFindHimClick(AttentionInfo item, View view) {
        if (listener != null) {
            listener.onFindHimClick(item);
        }
    }

    private void onSendClick(AttentionInfo item, View view) {
        if (listener != null) {
            listener.onSendClick(item);
        }
    }

    private void onRlyClick(AttentionInfo item, View view) {
        // In send mode the row click is swallowed, so only the send button acts.
        if (listener != null && !isSendMode) {
            listener.onItemClick(item);
        }
    }

    public void setListener(AttentionListener listener) {
        this.listener = listener;
    }
}
