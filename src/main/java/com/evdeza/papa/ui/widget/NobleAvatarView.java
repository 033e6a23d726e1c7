/*
 * Shows a user avatar with an optional noble head-wear frame or level badge on top of it. Each
 * setData overload loads the avatar from its own member type and passes noble data to
 * setNobleData. setNobleData shows at most one of the frame and the badge. setAvatarSize lays out
 * the three images in pixels from dp values and centers the avatar inside the head-wear square.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.util.DensityUtils;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.user.bean.UserInfo;

/**
 * 贵族头像View
 */
public class NobleAvatarView extends RelativeLayout {

    private Context context;
    private ImageView avatarView;
    private ImageView headWearView;
    private ImageView levelView;

    public NobleAvatarView(Context context) {
        this(context, null);
    }

    public NobleAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NobleAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.noble_avatar_layout, this);
        avatarView = findViewById(R.id.iv_avatar);
        headWearView = findViewById(R.id.iv_avatar_head_wear);
        levelView = findViewById(R.id.iv_user_noble_level);
    }

    /**
     * 设置头像大小
     *
     * @param avatarDp    头像大小dp
     * @param headWearDp  贵族头饰大小dp
     * @param nobleBageDp 贵族勋章大小dp
     */
    public void setAvatarSize(float avatarDp, float headWearDp, float nobleBageDp) {
        int avatarSize = DensityUtils.dip2px(context, avatarDp);
        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        avatarLayoutParams.width = avatarSize;
        avatarLayoutParams.height = avatarSize;
        // Offsets the avatar by half the size difference to center it. An avatar of 40dp inside
        // head wear of 60dp gives 10dp on the left and top, and head wear smaller than the avatar
        // gives a negative margin.
        avatarLayoutParams.leftMargin = DensityUtils.dip2px(context, (headWearDp - avatarDp) / 2f);
        avatarLayoutParams.topMargin = DensityUtils.dip2px(context, (headWearDp - avatarDp) / 2f);
        int headWearSize = DensityUtils.dip2px(context, headWearDp);
        RelativeLayout.LayoutParams headWearLayoutParams = (RelativeLayout.LayoutParams) headWearView.getLayoutParams();
        headWearLayoutParams.width = headWearSize;
        headWearLayoutParams.height = headWearSize;
        int nobleBadgeSize = DensityUtils.dip2px(context, nobleBageDp);
        RelativeLayout.LayoutParams levelLayoutParams = (RelativeLayout.LayoutParams) levelView.getLayoutParams();
        levelLayoutParams.width = nobleBadgeSize;
        // The LayoutParams fields are changed in place, so the new sizes apply on the next layout
        // pass.
        levelLayoutParams.height = nobleBadgeSize;
    }

    public void setData(UserInfo userInfo) {
        // Null input leaves all three images as they were.
        if (userInfo == null) {
            return;
        }
        ImageLoader.loadAvatar(context, userInfo.getAvatar(), avatarView, true);
        setNobleData(userInfo.getNobleInfo());
    }

    public void setAvatarAndNoble(String avatar, NobleInfo nobleInfo) {
        ImageLoader.loadAvatar(context, avatar, avatarView, true);
        setNobleData(nobleInfo);
    }

    /**
     * 设置OnlineChatMember
     *
     * @param member
     */
    public void setData(OnlineChatMember member) {
        if (member == null) {
            return;
        }
        if (TextUtils.isEmpty(member.avatar)) {
            // An empty avatar shows a local placeholder image instead of loading one.
            avatarView.setImageResource(R.mipmap.ic_noble_seat);
        } else {
            ImageLoader.loadAvatar(context, member.avatar, avatarView, true);
        }
        setNobleData(member.nobleUsers);
    }

    /**
     * 设置默认头像
     *
     * @param member
     */
    public void setNormalData(ChatRoomMember member) {
        if (member == null) {
            return;
        }
        // Only the avatar changes, and the head wear and badge keep their previous state.
        ImageLoader.loadAvatar(context, member.getAvatar(), avatarView, true);
    }

    /**
     * 设置头像及贵族头饰
     *
     * @param member
     */
    public void setData(ChatRoomMember member) {
        if (member == null) {
            return;
        }
        ImageLoader.loadAvatar(context, member.getAvatar(), avatarView, true);
        // A fresh NobleInfo with only the head wear filled in from the member, so the badge path
        // uses whatever level it holds by default.
        NobleInfo nobleInfo = new NobleInfo();
        nobleInfo.setHeadWear(NobleUtil.getResource("headwear", member));
        setNobleData(nobleInfo);
    }

    private void setNobleData(NobleInfo nobleInfo) {
        if (nobleInfo != null) {
            // Both overlays are made visible first, and the branches below then hide one or both.
            headWearView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);
            String headWear = nobleInfo.getHeadWear();
            if (TextUtils.isEmpty(headWear)) {
                headWearView.setVisibility(INVISIBLE);
                // A level of 0 or below uses GONE, which removes the badge from layout. The other
                // hidden cases use INVISIBLE and keep its space.
                levelView.setVisibility(nobleInfo.getLevel() <= 0 ? GONE : VISIBLE);
                // The badge image is requested even when the level is 0 or below and the view is
                // gone.
                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), levelView);
            } else {
                levelView.setVisibility(INVISIBLE);
                // Non-empty head wear takes precedence, and the badge is hidden whatever the
                // level.
                NobleUtil.loadResource(headWear, headWearView);
            }
        } else {
            // Without noble data, both overlays are hidden but keep their layout space.
            headWearView.setVisibility(INVISIBLE);
            levelView.setVisibility(INVISIBLE);
        }
    }
}
