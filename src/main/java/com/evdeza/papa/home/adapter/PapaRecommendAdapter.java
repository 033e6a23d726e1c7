/*
 * Lays out recommended rooms as square cards in two columns and enters a room on tap. The
 * constructor fixes the label height and the card size from screen metrics. bindRoom then sizes
 * the card, fills in the title, online count and lock state, and loads the optional tab label and
 * the cover. The label is fetched with Glide into a custom target, so its width can be worked out
 * from the image's shape before it is shown.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.LivingIconView;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.papa.utils.ScreenUtils;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

/**
 * 帕帕推荐
 */
public class PapaRecommendAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {

    private int labelHeight;
    private int cardSize;
    private Context context;

    public PapaRecommendAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(R.layout.item_papa_recommend, data);
        this.context = context;
        labelHeight = DensityUtils.dp2px(this.context, 18);
        // Two columns share the screen minus 42dp of gaps: a 1080px screen at density 3 gives
        // (1080 - 126) / 2 = 477px per side.
        cardSize = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(this.context, 14 * 3)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindRoom(helper, item);
    }

    protected void bindRoom(BaseViewHolder helper, HomeRoom item) {
        if (item == null) {
            return;
        }

        final HomeRoom room = item;
        CardView cardView = helper.getView(R.id.card_view);

        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        // Width and height both take cardSize, so every card is square.
        lp.width = cardSize;
        lp.height = cardSize;
        cardView.setLayoutParams(lp);

        helper.itemView.setOnClickListener((v) -> enterRoom(room, v));

        LivingIconView livingIconView = helper.getView(R.id.liv_living_icon);
        livingIconView.start();

        // The count gets a "人" suffix, so 25 shows as "25人".
        helper.setText(R.id.tv_online_number, room.getOnlineNum() + "人")
                .setText(R.id.tv_title, room.getTitle());

        // setGone shows the lock background only when the room has a password.
        helper.setGone(R.id.lock_bg, !TextUtils.isEmpty(room.getRoomPwd()));

        // The label view is shown before loading and hidden when there is no URL, so a recycled
        // card without a label hides it.
        if (!TextUtils.isEmpty(room.labelUrl)) {

            helper.setGone(R.id.iv_tab_label, true);
            ImageView tabLabel = helper.getView(R.id.iv_tab_label);

            Glide.with(context)
                    .load(room.labelUrl)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                            onLabelLoaded(resource, glideAnimation);
                        }

                        public void onLabelLoaded(final Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                            // Keeps the label 18dp tall and scales its width by the image's aspect
                            // ratio. At density 3 the height is 54px; a 120x40 image gives a ratio
                            // of 40/120, so width = round(54 / 0.333) = 162px.
                            float heightRatio = (resource.getIntrinsicHeight() + 0.0f) / resource.getIntrinsicWidth();
                            int calcWidth = Math.round(labelHeight / heightRatio);
                            int calcHeight = labelHeight;

                            ViewGroup.LayoutParams vlp = tabLabel.getLayoutParams();
                            vlp.width = calcWidth;
                            vlp.height = calcHeight;
                            tabLabel.setLayoutParams(vlp);

                            tabLabel.setImageDrawable(resource);
                        }
                    });
        } else {
            helper.setGone(R.id.iv_tab_label, false);
        }

        ImageView coverView = helper.getView(R.id.iv_cover);
        if (!TextUtils.isEmpty(room.coverUrl)) {

            ImageLoader.loadRoundedImage(context, room.coverUrl, coverView, R.drawable.default_room_cover, DensityUtils.dp2px(context, 12));
        } else {
            // Clearing any pending Glide load first stops an earlier request for this recycled
            // view from replacing the default cover.
            Glide.with(context).clear(coverView);
            coverView.setImageResource(R.drawable.default_room_cover);
        }
    }

    /**
     * Enters the room by getRoomUid() through AVRoomActivity; the clicked view is not used.
     */
    private void enterRoom(HomeRoom room, View view) {
        AVRoomActivity.enterRoomByType(context, room.getRoomUid());
    }

}
