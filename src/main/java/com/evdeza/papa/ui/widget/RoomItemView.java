/*
 * List item that shows one home room: a live indicator, online count, title, password lock,
 * category tag, label badge, recommend icon and cover. bindRoom fills every part from a HomeRoom,
 * or hides the item when the room is null. Tag and badge images are sized to a fixed height with a
 * width taken from their aspect ratio. The title is narrowed after layout so it leaves space in
 * its row. A click enters the bound room by its uid.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.home.bean.HomeRoom;

/**
 * 描述：房间列表item view
 */
public class RoomItemView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "RoomItemView";

    private LivingIconView livingIcon;
    private CircleImageView cover;
    private ImageView categoryIcon;
    private ImageView lockBackground;
    private TextView titleView;
    private ImageView labelIcon;
    private ImageView recommendIcon;
    private TextView onlineNumberView;

    /**
     * Kept for onClick; when it is null, clicks do nothing.
     */
    private HomeRoom homeRoom;
    private Context context;
    /**
     * Category and label icons share the tag_height dimension, so both tag images render at the
     * same height.
     */
    private int categoryHeight;
    private int labelHeight;
    private LinearLayout nameContainer;
    private int coverRoundSize;

    public RoomItemView(Context context) {
        this(context, null);
    }

    public RoomItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        inflate(context, R.layout.list_room_item_view, this);
        livingIcon = findViewById(R.id.liv_living_icon);
        cover = findViewById(R.id.iv_cover);
        categoryIcon = findViewById(R.id.iv_tab_category);
        lockBackground = findViewById(R.id.lock_bg);
        titleView = findViewById(R.id.title);
        labelIcon = findViewById(R.id.iv_tab_label);
        recommendIcon = findViewById(R.id.iv_emperor_recommend);
        onlineNumberView = findViewById(R.id.tv_online_number);
        nameContainer = findViewById(R.id.ll_name_container);

        coverRoundSize = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        categoryHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
        labelHeight = (int) context.getResources().getDimension(R.dimen.tag_height);

        setOnClickListener(this);
    }

    /**
     * A null room leaves homeRoom null, which also disables clicks.
     */
    public void bindRoom(HomeRoom roomInfo) {
        homeRoom = roomInfo;
        if (roomInfo == null) {
            // INVISIBLE rather than GONE keeps the item's space, so a grid row keeps its shape.
            setVisibility(INVISIBLE);
            return;
        }

        setVisibility(VISIBLE);
        // Opaque white in ARGB.
        livingIcon.setColor(0xFFFFFFFF);
        livingIcon.start();
        onlineNumberView.setText(roomInfo.getOnlineNum() + "");

        titleView.setText(roomInfo.getTitle());
        // The container width is known only after layout, so the title check runs in a global
        // layout callback.
        nameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(titleView) {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once for each bind instead of on every
                // layout pass.
                nameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int containerWidth = nameContainer.getWidth();
                int roomTitleWidth = (int) StaticLayout.getDesiredWidth(((TextView) target).getText().toString(),
                        ((TextView) target).getPaint());
                // The title may use the container width minus 30dp. For example, with a 300px
                // container at density 2, titles wider than 240px are clamped to 240px; shorter
                // titles keep their width.
                if (roomTitleWidth > containerWidth - DensityUtils.dip2px(context, 30f)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
                    layoutParams.width = containerWidth - DensityUtils.dip2px(context, 30f);
                    target.setLayoutParams(layoutParams);
                }
            }
        });
        // The lock overlay shows only when the room has a password.
        lockBackground.setVisibility(TextUtils.isEmpty(roomInfo.getRoomPwd()) ?
                View.GONE : View.VISIBLE);

        // 类型图标
        GlideApp.with(context)
                .load(TextUtils.isEmpty(roomInfo.tagPict) ?
                        R.mipmap.chatting_room : roomInfo.tagPict)
                .placeholder(R.mipmap.ic_tag_default)
                .error(R.mipmap.ic_tag_default)
                .listener(new RequestListener<Drawable>() {
                    // Height is fixed to categoryHeight and width follows the drawable's ratio;
                    // for example, 40x20 intrinsic with a 36px height gives a 72px width.
                    // Returning true means this code sets the drawable, so Glide does not set it
                    // on the target again.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        float imageAspectRatioH = (resource.getIntrinsicHeight() + 0f) / resource.getIntrinsicWidth();
                        int imageViewReqWidth = Math.round(categoryHeight / imageAspectRatioH);
                        int imageViewReqHeight = categoryHeight;

                        ViewGroup.LayoutParams layoutParams = categoryIcon.getLayoutParams();
                        layoutParams.height = imageViewReqHeight;
                        layoutParams.width = imageViewReqWidth;

                        categoryIcon.setLayoutParams(layoutParams);
                        categoryIcon.setImageDrawable(resource);
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the ic_tag_default error image.
                        return false;
                    }
                })
                .into(categoryIcon);

        // The badge is hidden when its URL is empty, but the load below still runs.
        labelIcon.setVisibility(TextUtils.isEmpty(roomInfo.badge) ? View.GONE : View.VISIBLE);
        GlideApp.with(context)
                .load(roomInfo.badge)
                .listener(new RequestListener<Drawable>() {
                    // Scales the badge exactly like the category icon, using labelHeight.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        float imageAspectRatioH = (resource.getIntrinsicHeight() + 0f) / resource.getIntrinsicWidth();
                        int imageViewReqWidth = Math.round(labelHeight / imageAspectRatioH);
                        int imageViewReqHeight = labelHeight;

                        ViewGroup.LayoutParams layoutParams = labelIcon.getLayoutParams();
                        layoutParams.height = imageViewReqHeight;
                        layoutParams.width = imageViewReqWidth;

                        labelIcon.setLayoutParams(layoutParams);
                        labelIcon.setImageDrawable(resource);
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(labelIcon);

        // 推荐图标
        recommendIcon.setVisibility(roomInfo.getIsRecom() > 0 ? View.VISIBLE : View.GONE);
        // The recommend drawable is loaded on every bind; only the visibility set above decides
        // whether it shows.
        GlideApp.with(context)
                .load(context.getResources().getDrawable(R.drawable.ic_king_recommend))
                .fitCenter()
                .into(recommendIcon);

        // The cover is loaded only for a non-empty avatar. Otherwise it shows the default cover.
        if (!TextUtils.isEmpty(roomInfo.getAvatar())) {
            GlideApp.with(context).load(roomInfo.getAvatar())
                    .placeholder(R.drawable.default_cover)
                    .into(cover);
        } else {
            // Clearing cancels any load still pending from an earlier bind of this recycled view,
            // so it cannot replace the default cover.
            GlideApp.with(context).clear(cover);
            cover.setImageResource(R.drawable.default_cover);
        }
    }

    @Override
    public void onClick(View view) {
        if (homeRoom != null) {
            AVRoomActivity.enterRoomByType(context, homeRoom.getUid());
        }
    }

    /**
     * Carries the view to measure into the anonymous layout callback in bindRoom.
     */
    private abstract static class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        protected View target;

        public ViewLayoutListener(View target) {
            this.target = target;
        }
    }
}
