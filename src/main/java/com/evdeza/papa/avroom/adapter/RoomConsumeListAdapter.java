/*
 * Binds room contribution ranking rows from RoomContributeUserInfo. Each row shows the nickname,
 * an abbreviated gold amount, a decorated avatar, badges and a rank marker, in the same way as the
 * consumption list. This item has no noble object, so one is assembled from its badge and mic
 * decoration fields before the avatar is drawn. The row's layout position is the rank, so the
 * ranking shown follows the list order.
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
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomContributeUserInfo;

import java.math.BigDecimal;

public class RoomConsumeListAdapter extends BaseQuickAdapter<RoomContributeUserInfo, BaseViewHolder> {

    protected RoomConsumeListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomContributeUserInfo item) {
        bindContributeInfo(helper, item);
    }

    protected void bindContributeInfo(BaseViewHolder helper, RoomContributeUserInfo item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.nick, RegexUtils.replaceInvisible(item.getNick()));

        TextView coinText = helper.getView(R.id.coin_text);
        // From 10000 up, the amount is divided by 10000 and rounded half up to one decimal. For
        // example, 15000 shows as "1.5万" and 12500 as "1.3万"; below 10000 the raw amount is shown.
        if (item.getGoldAmount() >= 10000) {
            double gold = item.getGoldAmount();
            double sum = new BigDecimal((gold / 10000.00)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            coinText.setText(String.valueOf(sum) + "万");
        } else {
            coinText.setText(String.valueOf(item.getGoldAmount()));
        }

        NobleAvatarView avatarView = helper.getView(R.id.noble_avatar_view);
        avatarView.setAvatarSize(45f, 66f, 14f);
        // A fresh NobleInfo is filled with only the badge and the mic decoration, and the avatar
        // view receives it in place of a full noble record.
        NobleInfo nobleInfo = new NobleInfo();
        nobleInfo.setBadge(item.getBadge());
        nobleInfo.setHeadWear(item.getMicDecorate());
        avatarView.setAvatarAndNoble(item.getAvatar(), nobleInfo);

        AppCompatImageView isNobleMan = helper.getView(R.id.iv_noble_level);
        // The badge view is hidden up front and shown only for a non-empty badge URL, which clears
        // any state left from a recycled row.
        isNobleMan.setVisibility(View.GONE);
        String badgeUrl = item.getBadge();
        if (!TextUtils.isEmpty(badgeUrl)) {
            isNobleMan.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(badgeUrl, isNobleMan);
        }

        AppCompatImageView isExpUserMan = helper.getView(R.id.iv_exp_level);
        isExpUserMan.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(item.getExperUrl())) {
            isExpUserMan.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.getExperUrl(), isExpUserMan);
        }

        TextView number = helper.getView(R.id.auction_number_text);
        ImageView image = helper.getView(R.id.auction_number_image);
        int position = helper.getLayoutPosition();
        // Layout positions 0, 1 and 2 show the first, second and third medal. From position 3 on,
        // the text shows the one-based rank, so position 3 is shown as rank 4.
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
            number.setText(mContext.getString(R.string.consume_position, position + 1));
        }
    }
}
