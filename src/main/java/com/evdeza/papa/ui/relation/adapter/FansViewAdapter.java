/*
 * Binds follower rows from fans_list_item. convert passes each FansInfo to bindFans, which sets
 * the nickname, the avatar with its noble frame, the level icons and the noble badge. bindFans
 * also attaches click handlers for the row, the send button and the add-attention button. Each
 * handler passes the item to the FansListener given by setListener, and does nothing if none is
 * set.
 */
package com.evdeza.papa.ui.relation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.NobleAvatarView;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.bean.FansInfo;

import java.util.List;

public class FansViewAdapter extends BaseQuickAdapter<FansInfo, BaseViewHolder> {
    private boolean showAttention;

    public interface FansListener {
        void onSendClick(FansInfo info);

        void onItemClick(FansInfo info);

        void onAddAttentionClick(FansInfo info);
    }

    private FansListener listener;

    public FansViewAdapter(List<FansInfo> infos) {
        super(R.layout.fans_list_item, infos);

    }

    @Override
    protected void convert(BaseViewHolder helper, FansInfo item) {
        bindFans(helper, item);
    }

    protected void bindFans(BaseViewHolder helper, FansInfo item) {
        if (item == null) {
            return;
        }
        // Add-attention is offered only when isLike() is false. The send button is always hidden
        // in this list.
        helper.setText(R.id.tv_userName, item.getNick())
                .setVisible(R.id.add_attention, !item.isLike())
                .setVisible(R.id.tv_send, false)
                .setOnClickListener(R.id.tv_send, v -> onSendClick(item, v))
                .setOnClickListener(R.id.rly, v -> onItemClick(item, v))
                .setOnClickListener(R.id.add_attention, v -> onAddAttentionClick(item, v));
        NobleAvatarView noble_avatar_view = helper.getView(R.id.noble_avatar_view);
        // The avatar size is set on every bind, before the avatar and frame are loaded into the
        // recycled view.
        noble_avatar_view.setAvatarSize(60.0F, 80.0F, 15.0F);
        noble_avatar_view.setAvatarAndNoble(item.getAvatar(), item.nobleUsers);
        AppCompatImageView experIcon = helper.getView(R.id.iv_user_exper_level);
        // Each level icon is hidden first and shown only once a non-empty URL is found, so a
        // recycled row never keeps a stale icon visible.
        experIcon.setVisibility(View.GONE);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getExperUrl())) {
            experIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.userLevelVo.getExperUrl(), experIcon);
        }
        AppCompatImageView charmIcon = helper.getView(R.id.iv_user_charm_level);
        charmIcon.setVisibility(View.GONE);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getCharmUrl())) {
            charmIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.userLevelVo.getCharmUrl(), charmIcon);
        }


        AppCompatImageView iv_user_badge = helper.getView(R.id.iv_user_badge);
        // The badge follows the same hide-then-show pattern: it appears only when noble data
        // exists and getBadgeByLevel returns a non-empty value.
        iv_user_badge.setVisibility(View.GONE);

        if (item.nobleUsers != null) {
            String nobleBadge = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(nobleBadge)) {
                iv_user_badge.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(nobleBadge, iv_user_badge);
            }
        }

    }

    public void setShowAttention(boolean showAttention) {
        this.showAttention = showAttention;
    }

    private void onSendClick(FansInfo item, View v) {
        if (listener != null) {
            listener.onSendClick(item);
        }
    }

    /**
     * Row clicks are passed on in every case, with no mode check as in the attention list.
     */
    private void onItemClick(FansInfo item, View v) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    private void onAddAttentionClick(FansInfo item, View v) {
        if (listener != null) {
            listener.onAddAttentionClick(item);
        }
    }

    public void setListener(FansListener listener) {
        this.listener = listener;
    }


}
