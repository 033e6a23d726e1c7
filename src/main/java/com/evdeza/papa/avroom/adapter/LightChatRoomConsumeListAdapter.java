/*
 * Binds room consumption ranking rows from RoomConsumeInfo. Each row shows the nickname with
 * invisible characters stripped, an abbreviated gold total, an avatar with noble decoration,
 * optional noble and experience badges, and a rank marker. The rank comes from the row's layout
 * position, so the list order is the ranking shown. The top three rows show medal images and the
 * rest show a formatted rank number.
 */
package com.evdeza.papa.avroom.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.NobleAvatarView;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.queue.bean.RoomConsumeInfo;

import java.math.BigDecimal;

public class LightChatRoomConsumeListAdapter extends BaseQuickAdapter<RoomConsumeInfo, BaseViewHolder> {

    protected LightChatRoomConsumeListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomConsumeInfo item) {
        bindConsumeInfo(helper, item);
    }

    protected void bindConsumeInfo(BaseViewHolder helper, RoomConsumeInfo item) {
        // A null item leaves the row untouched, so a recycled view keeps the previous row's
        // content.
        if (item == null) {
            return;
        }
        helper.setText(R.id.nick, RegexUtils.replaceInvisible(item.getNick()));

        TextView coinText = helper.getView(R.id.coin_text);
        // Totals of 10000 or more are shown in units of ten thousand with one decimal, rounded
        // half up. For example, 12345 becomes 1.2345 and is shown as "1.2万", while 9999 is shown
        // as "9999".
        if (item.getSumGold() >= 10000) {
            double gold = item.getSumGold();
            double sum = new BigDecimal((gold / 10000.00)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            coinText.setText(String.valueOf(sum) + "万");
        } else {
            coinText.setText(String.valueOf(item.getSumGold()));
        }

        NobleAvatarView avatarView = helper.getView(R.id.noble_avatar_view);
        avatarView.setAvatarSize(45f, 66f, 14f);
        avatarView.setAvatarAndNoble(item.getAvatar(), item.nobleUsers);

        AppCompatImageView isNobleMan = helper.getView(R.id.iv_noble_level);
        // Both badge views are hidden first and shown only when a URL exists, so a recycled row
        // never keeps a badge from its previous user.
        isNobleMan.setVisibility(View.GONE);
        if (item.nobleUsers != null) {
            String badgeUrl = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(badgeUrl)) {
                isNobleMan.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(badgeUrl, isNobleMan);
            }
        }

        AppCompatImageView isExpUserMan = helper.getView(R.id.iv_exp_level);
        isExpUserMan.setVisibility(View.GONE);
        if(item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getExperUrl())) {
            isExpUserMan.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.userLevelVo.getExperUrl(), isExpUserMan);
        }

        TextView number = helper.getView(R.id.auction_number_text);
        ImageView image = helper.getView(R.id.auction_number_image);
        int position = helper.getLayoutPosition();
        // Positions 0 to 2 get the first, second and third medal images. The number is made
        // INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if (position <= 2) {
            number.setVisibility(View.INVISIBLE);
            image.setVisibility(View.VISIBLE);
            if (position == 0) {
                image.setImageResource(R.drawable.icon_auction_week_list_first);
            } else if (position == 1) {
                image.setImageResource(R.drawable.icon_auction_week_list_second);
            } else {
                image.setImageResource(R.drawable.icon_auction_week_list_third);
            }
        } else {
            number.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            // Ranks in the text are one-based: layout position 3 is formatted as rank 4.
            number.setText(mContext.getString(R.string.consume_position, position + 1));
        }
    }
}
