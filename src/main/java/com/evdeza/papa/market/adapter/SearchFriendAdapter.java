/*
 * Shows user search results, each row with avatar, nickname, prefixed ID, a marker shown when
 * isHasPrettyPapaNo is true, a gender icon and two level badges loaded from UserLevelVo.
 */
package com.evdeza.papa.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.user.bean.UserInfo;

public class SearchFriendAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        bind(helper, item);
    }

    public SearchFriendAdapter(Context context) {
        super(R.layout.item_search_friend);
        this.context = context;
    }

    protected void bind(BaseViewHolder helper, UserInfo userFriend) {
        ImageLoader.loadImage(context, userFriend.getAvatar(), (ImageView) helper.getView(R.id.avatar));
        helper.setText(R.id.user_name, userFriend.getNick())
                .setText(R.id.user_id, "ID:" + userFriend.getPapaNo());

        helper.getView(R.id.iv_good_number).setVisibility(userFriend.isHasPrettyPapaNo() ? View.VISIBLE : View.GONE);
        // Gender 1 gets the male icon; any other value, including an unset one, gets the female
        // icon.
        helper.<ImageView>getView(R.id.gender).setImageResource(
                userFriend.getGender() == 1 ? R.drawable.icon_man : R.drawable.icon_female);

        // Both badges are cleared first because holders are reused; without this, a user lacking a
        // level URL would show the badge of the user the row held before.
        helper.<ImageView>getView(R.id.iv_level_exper).setImageDrawable(null);
        helper.<ImageView>getView(R.id.iv_level_charm).setImageDrawable(null);
        // A null level object or an empty URL leaves the matching badge blank.
        UserLevelVo userLevelVo = userFriend.getUserLevelVo();
        if (userLevelVo != null) {
            if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                ImageLoader.loadImage(context, userLevelVo.getExperUrl(), (ImageView) helper.getView(R.id.iv_level_exper));
            }
            if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                ImageLoader.loadImage(context, userLevelVo.getCharmUrl(), (ImageView) helper.getView(R.id.iv_level_charm));
            }
        }
    }
}
