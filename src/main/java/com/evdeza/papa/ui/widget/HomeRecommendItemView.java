/*
 * A card for one recommended room. initView inflates the card layout into this RelativeLayout and
 * caches its views, and bind fills them from a HomeRoom. bind sets the online count, the title and
 * a lock overlay, and picks one of five backgrounds by list position. It loads the room avatar
 * into both the small round image and the cover, with default drawables when the avatar is empty.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.home.bean.HomeRoom;

public class HomeRecommendItemView extends RelativeLayout {

    private View normalBg;

    private View lockBg;

    private TextView titleView;

    private TextView onlineNumberView;

    private ImageView coverImage;

    private ImageView smallCover;

    private Context context;


    public HomeRecommendItemView(Context context) {
        this(context, null);
    }

    public HomeRecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, and the four-argument one calls initView
     * itself, so every construction path inflates the layout once.
     */
    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;
        inflate(context, R.layout.home_hot_recommend_item_layout, this);

        coverImage = findViewById(R.id.cover);
        normalBg = findViewById(R.id.normal_bg);
        lockBg = findViewById(R.id.lock_bg);


        smallCover = findViewById(R.id.iv_small_cover);

        titleView = findViewById(R.id.tv_title);

        onlineNumberView = findViewById(R.id.online_number);
    }

    public void bind(HomeRoom info, int position) {

        // A null room leaves the previous contents on screen.
        if (info == null) {
            return;
        }

        onlineNumberView.setText(context.getString(R.string.online_number_text, info.getOnlineNum()));

        titleView.setText(info.getTitle());

        // Any non-empty password shows the lock overlay; a null or empty one hides it.
        lockBg.setVisibility(TextUtils.isEmpty(info.getRoomPwd()) ? GONE : VISIBLE);

        // 按位置循环使用五种背景
        switch (position % 5) {
            // Position 7 gives 7 % 5 = 2, the third background. A negative position gives a
            // negative remainder, matches no case and leaves the background as it was.
            case 0:
                normalBg.setBackgroundResource(R.drawable.bg_home_recommend_1);
                break;
            case 1:
                normalBg.setBackgroundResource(R.drawable.bg_home_recommend_2);
                break;
            case 2:
                normalBg.setBackgroundResource(R.drawable.bg_home_recommend_3);
                break;
            case 3:
                normalBg.setBackgroundResource(R.drawable.bg_home_recommend_4);
                break;
            case 4:
                normalBg.setBackgroundResource(R.drawable.bg_home_recommend_5);
                break;
        }

        if (!TextUtils.isEmpty(info.getAvatar())) {
            // Clears any background colour first. The avatar is circle-cropped, with the default
            // head used as both placeholder and error image.
            smallCover.setBackgroundColor(Color.TRANSPARENT);
            GlideApp.with(context)
                    .load(info.getAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.default_user_head)
                    .error(R.drawable.default_user_head)
                    .into(smallCover);
        } else {
            smallCover.setImageResource(R.drawable.default_user_head);
        }

        if (!TextUtils.isEmpty(info.getAvatar())) {
            // The cover is also loaded from the avatar URL, through ImageLoader rather than
            // GlideApp.
            ImageLoader.loadImage(context, info.getAvatar(), coverImage);
        } else {
            coverImage.setImageResource(R.drawable.default_cover);
        }
    }
}
