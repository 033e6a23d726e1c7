/*
 * Draws a room's mic seats as a fixed grid of nine cells: adapter position 0 is the boss seat with
 * a room-info header, and positions 1 to 8 are ordinary seats. Each bind looks the seat up in
 * AvRoomDataManager by position minus one, so the boss seat is mic position -1 and the others are
 * 0 to 7. The holder then shows an empty, locked, muted or occupied state with avatar, headwear,
 * hats and a charm value read from HomePartyPresenter's shared charm map. Taps are turned back
 * into mic positions and sent to the OnMicroClickListener. The boss and manager flags only decide
 * whether the boss cell shows the description icon.
 */
package com.evdeza.papa.avroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoadUtils;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.views.HatImageView;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.HomePartyPresenter;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import java.util.List;

/**
 * 房间麦位Adapter
 */
public class MicroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Pixel height that the room-type tag image is scaled to; its width is derived from the
     * image's aspect ratio in setupRoomType.
     */
    private int tagHeight;
    private OnMicroClickListener callback;
    /**
     * Read only by the boss holder, together with isManagerMode, to show or hide the room
     * description icon.
     */
    private boolean isBossMode;
    private boolean isManagerMode;

    public void setCallback(OnMicroClickListener callback) {
        this.callback = callback;
    }

    public MicroAdapter(Context context) {
        this.context = context;
        tagHeight = context.getResources().getDimensionPixelOffset(R.dimen.tag_height);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes only from position 0 in getItemViewType, so there is exactly one boss
        // cell, built from its own layout.
        if (viewType == 1) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boss_micro, parent, false);
            return new BossMicroViewHolder(root);
        }

        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_micro, parent, false);
        return new MicroViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Adapter positions run one ahead of mic positions: position 0 asks for mic -1 and
        // position 3 asks for mic 2. When the manager has no entry for that seat, nothing is
        // bound. The cast below holds for both view types because BossMicroViewHolder extends
        // MicroViewHolder.
        RoomQueueInfo queueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position - 1);
        if (queueInfo == null) {
            return;
        }
        ((MicroViewHolder) holder).bind(queueInfo, position - 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; any other layout manager places the nine
        // cells by its own rules.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) // the header item takes 4 spans
                    {
                        return 4;
                    }
                    // Every ordinary seat takes a single span.
                    return 1;
                }
            });
        }
    }

    public void setBossMode(boolean isBossMode) {
        this.isBossMode = isBossMode;
    }

    public void setManagerMode(boolean isManagerMode) {
        this.isManagerMode = isManagerMode;
    }

    /**
     * Aliases that forward to the setters above; owner maps to boss mode and manager to manager
     * mode.
     */
    public void setOnMicroItemClickListener(OnMicroClickListener callback) { setCallback(callback); }
    public void setOwner(boolean isOwner) { setBossMode(isOwner); }
    public void setManager(boolean isManager) { setManagerMode(isManager); }

    @Override
    public int getItemCount() {
        return 9; // 一行四个麦位,两行八个麦位+老板麦位
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, which stays consistent because the number and order of cells
        // never change.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    public class MicroViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView haloImage;
        ImageView upImage;
        ImageView lockImage;
        ImageView muteImage;
        CircleImageView avatarImage;
        HeadwearView headwearView;
        HatImageView hatImageView;
        TextView nickText;

        RoomQueueInfo queueInfo;
        /**
         * -2 marks an unbound holder, because -1 is a real value here (the boss seat). onClick
         * ignores taps while the marker is set, and reset restores it.
         */
        int position = -2;

        //魅力值
        TextView charmText;
        ImageView gradeImage;//贵族等级
        LinearLayout charmLayout;

        MicroViewHolder(View itemView) {
            super(itemView);
            haloImage = itemView.findViewById(R.id.iv_halo);
            upImage = itemView.findViewById(R.id.up_image);
            lockImage = itemView.findViewById(R.id.lock_image);
            muteImage = itemView.findViewById(R.id.mute_image);
            avatarImage = itemView.findViewById(R.id.avatar);
            headwearView = itemView.findViewById(R.id.iv_head_wear);
            nickText = itemView.findViewById(R.id.nick);
            upImage.setOnClickListener(this);
            lockImage.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            charmText = itemView.findViewById(R.id.tv_charm_value);
            gradeImage = itemView.findViewById(R.id.iv_grade);
            charmLayout = itemView.findViewById(R.id.ll_charm_value);
            hatImageView = itemView.findViewById(R.id.iv_hat_gift);
        }

        /**
         * Returns the holder to the empty-seat look and drops its seat, so taps are ignored until
         * the next bind.
         */
        public void reset() {
            queueInfo = null;
            position = -2;
            haloImage.setBackground(null);
            haloImage.clearAnimation();
            upImage.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.GONE);
            muteImage.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            nickText.setVisibility(View.INVISIBLE);
        }

        public void clear() { reset(); }

        /**
         * Clears leftovers from a previous seat first, then picks one of three layouts. No mic
         * info shows the plain up button. Mic info with a user object shows the occupant, or the
         * up button again when the user id is blank or not positive. Mic info without a user shows
         * the lock or the up image. In both mic-info cases the mute icon follows the mic's mute
         * flag.
         */
        void bind(RoomQueueInfo queueInfo, int position) {
            this.queueInfo = queueInfo;
            this.position = position;

            RoomMicInfo micInfo = queueInfo.mRoomMicInfo;
            MicUserInfoBean user = queueInfo.userInfoBean;

            // Recycled holders may still show the previous seat's halo, headwear and hats, so
            // these are cleared before any branch decides what to show.
            haloImage.setBackground(null);
            haloImage.clearAnimation();

            headwearView.clearAnimation();
            headwearView.setVisibility(View.GONE);
            hatImageView.setVisibility(View.GONE);

            gradeImage.setImageDrawable(null);
            // Cancelling the Glide request on the grade image keeps a crown still loading for a
            // previous seat from landing on this one.
            GlideApp.with(context).clear(gradeImage);
            if (micInfo == null) {
                upImage.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.GONE);
                muteImage.setVisibility(View.GONE);
                avatarImage.setVisibility(View.GONE);
                nickText.setVisibility(View.INVISIBLE);
                hideCharm();
                // Returning here skips the choice of up-image icon at the end of the method.
                return;
            } else {
                hideCharm();
                hideGrade();
                if (null != user) {
                    lockImage.setVisibility(View.GONE);
                    muteImage.setVisibility(micInfo.isMicMute() ? View.VISIBLE : View.GONE);
                    // The id is a string, and it counts as a real occupant only when non-empty and
                    // parsing to a number above zero; for example, "0" shows the seat as free.
                    if (!TextUtils.isEmpty(user.userId) && Long.valueOf(user.userId) > 0) {
                        upImage.setVisibility(View.GONE);
                        avatarImage.setVisibility(View.VISIBLE);
                        nickText.setVisibility(View.VISIBLE);
                        nickText.setText(StringUtil.removeBlanks(RegexUtils.replaceInvisible(user.nickName)));
                        avatarImage.setBorderColor(Color.parseColor(queueInfo.isMan() ? "#ff00acff" : "#ffff0082"));
                        ImageLoadUtils.loadAvatar(BasicConfig.INSTANCE.getAppContext(), user.avatar, avatarImage);

                        bindHeadwear(user);
                        bindHats(queueInfo.hatGiftList);
                    } else {
                        upImage.setVisibility(View.VISIBLE);
                        avatarImage.setVisibility(View.GONE);
                        nickText.setVisibility(View.INVISIBLE);
                    }
                    // Charm is looked up in the static map in HomePartyPresenter, keyed by the
                    // chat-room account. It is shown only for a positive charisma, and the crown
                    // only when a crown URL is present; otherwise both stay hidden from the
                    // earlier hideCharm and hideGrade calls.
                    if (queueInfo.mChatRoomMember != null) {
                        RoomCharmResponse roomCharmResponse = HomePartyPresenter.mCharmValueMap.get(queueInfo.mChatRoomMember.getAccount());
                        if (roomCharmResponse != null && roomCharmResponse.charisma > 0) {
                            setCharmValue(String.valueOf(roomCharmResponse.charisma));
                            showCharm();
                            if (!TextUtils.isEmpty(roomCharmResponse.crownUrl)) {
                                showGrade();
                                loadCrown(roomCharmResponse.crownUrl);
                            }
                        }
                    }
                } else {
                    muteImage.setVisibility(micInfo.isMicMute() ? View.VISIBLE : View.GONE);
                    // With no user, the lock image takes priority over the up button. The name
                    // stays invisible in both cases, so it still occupies its layout space.
                    if (micInfo.isMicLock()) {
                        upImage.setVisibility(View.GONE);
                        lockImage.setVisibility(View.VISIBLE);
                        avatarImage.setVisibility(View.GONE);
                    } else {
                        upImage.setVisibility(View.VISIBLE);
                        avatarImage.setVisibility(View.GONE);
                        lockImage.setVisibility(View.GONE);
                    }
                    nickText.setVisibility(View.INVISIBLE);
                }

                // getItemCount() - 2 is 7, and because bind receives mic positions this matches
                // adapter position 8, the last cell, which gets the sofa icon while the other
                // seats get the regular up icon.
                if (position == getItemCount() - 2) {
                    upImage.setImageResource(R.drawable.icon_room_sofa_micro);
                } else {
                    upImage.setImageResource(R.drawable.icon_room_up_micro);
                }
            }
        }

        private void bindHeadwear(MicUserInfoBean user) {
            String headwearUrl = user.headwear;
            // Headwear is shown only for a non-empty URL; otherwise its animation is stopped and
            // the view hidden.
            if (!TextUtils.isEmpty(headwearUrl)) {
                headwearView.setVisibility(View.VISIBLE);
                headwearView.loadHeadwear(headwearUrl);
            } else {
                headwearView.clearAnimation();
                headwearView.setVisibility(View.GONE);
            }
        }

        private void bindHats(List<String> hatUrls) {
            // A null or empty hat list hides the hat view.
            if (hatUrls != null && hatUrls.size() > 0) {
                hatImageView.setVisibility(View.VISIBLE);
                hatImageView.setImageUrls(hatUrls);
            } else {
                hatImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until the holder is bound and a callback is set.
            if (queueInfo == null || position == -2 || MicroAdapter.this.callback == null) {
                return;
            }
            // A tap on either the up image or the lock image is reported through onUpClick with
            // the mic position. The avatar goes to onAvatarClick, and the description layout,
            // which only the boss holder wires up, goes to onDescClick.
            if (v.getId() == R.id.up_image || v.getId() == R.id.lock_image) {
                MicroAdapter.this.callback.onUpClick(position);
            } else if (v.getId() == R.id.lock_image) {
                MicroAdapter.this.callback.onLockClick(position);
            } else if (v.getId() == R.id.avatar) {
                MicroAdapter.this.callback.onAvatarClick(position);
            } else if (v.getId() == R.id.desc_layout) { // 老板模式点击房间描述
                MicroAdapter.this.callback.onDescClick();
            }
        }

        public void setCharmValue(String charmValue) {
            if (charmText != null) {
                charmText.setText(charmValue);
            }
        }

        /**
         * Uses INVISIBLE so the charm slot keeps its space, whereas the boss holder's bindCharm
         * uses GONE.
         */
        public void hideCharm() {
            if (charmLayout != null) {
                charmLayout.setVisibility(View.INVISIBLE);
            }
        }

        public void showCharm() {
            if (charmLayout != null) {
                charmLayout.setVisibility(View.VISIBLE);
            }
        }

        public void loadCrown(final String imageUrl) {
            if (gradeImage != null) {
                ImageLoader.loadCenterCrop(imageUrl, gradeImage);
            }
        }

        public void hideGrade() {
            if (gradeImage != null) {
                gradeImage.setVisibility(View.INVISIBLE);
            }
        }

        public void showGrade() {
            if (gradeImage != null) {
                gradeImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for position 0: it reuses the seat binding, then replaces the name line with the room
     * topic and shows the room tag image and the description icon.
     */
    public class BossMicroViewHolder extends MicroViewHolder {
        ImageView roomTypeImage;
        ImageView roomDescImage;

        BossMicroViewHolder(View itemView) {
            super(itemView);
            roomTypeImage = itemView.findViewById(R.id.iv_room_type);
            roomDescImage = itemView.findViewById(R.id.iv_room_desc);
            itemView.findViewById(R.id.desc_layout).setOnClickListener(this);
        }

        @Override
        void bind(RoomQueueInfo queueInfo, int position) {
            // Order matters: super.bind may hide nickText or fill it with the occupant's name, and
            // setupRoomInfo then makes it visible with the room description instead. This runs
            // even when super.bind returned early for missing mic info.
            super.bind(queueInfo, position);
            setupRoomInfo();
            bindCharm(queueInfo);
        }

        void setupRoomInfo() {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            // Without current room info, the header part of the cell is left unchanged.
            if (roomInfo == null) {
                return;
            }
            setupRoomType(roomInfo);
            nickText.setVisibility(View.VISIBLE);
            roomDescImage.setVisibility(isBossMode || isManagerMode ? View.VISIBLE : View.GONE); // 是否屏蔽描述小喇叭图标
            // An empty description shows a prompt asking the user to set a room topic.
            nickText.setText(TextUtils.isEmpty(roomInfo.getRoomDesc()) ? "请设置房间话题" : roomInfo.getRoomDesc());
        }

        void setupRoomType(RoomInfo roomInfo) {
            // Loads the tag picture, or the built-in chatting-room image when the room has no tag
            // URL, with the default tag image as placeholder and on error.
            GlideApp.with(context)
                    .load(TextUtils.isEmpty(roomInfo.tagPict) ? R.mipmap.chatting_room : roomInfo.tagPict)
                    .placeholder(R.mipmap.ic_tag_default)
                    .error(R.mipmap.ic_tag_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide apply the error image itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Scales the tag to tagHeight and keeps its aspect ratio. With
                            // tagHeight 40 and an image 30 high and 90 wide, the ratio is 0.333
                            // and the width becomes round(40 / 0.333) = 120. The 0.0f forces float
                            // division. Returning true tells Glide not to set the drawable, so it
                            // is set here after the resize.
                            float ratio = (0.0f + resource.getIntrinsicHeight()) / resource.getIntrinsicWidth();
                            int width = Math.round(tagHeight / ratio);
                            int height = tagHeight;
                            LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) roomTypeImage.getLayoutParams();
                            rp.width = width;
                            rp.height = height;
                            roomTypeImage.setLayoutParams(rp);
                            roomTypeImage.setImageDrawable(resource);
                            return true;
                        }
                    })
                    .into(roomTypeImage);
        }

        @Override
        public void reset() {
            super.reset();
            // Reset also restores the default room-type image.
            roomTypeImage.setImageResource(R.mipmap.chatting_room);
        }

        /**
         * Runs after super.bind, so it overrides the charm visibility set there, using GONE
         * instead of INVISIBLE; the charm text itself is left as super.bind set it.
         */
        private void bindCharm(RoomQueueInfo queueInfo) {
            if (queueInfo.mChatRoomMember != null) {
                RoomCharmResponse roomCharmResponse = HomePartyPresenter.mCharmValueMap.get(queueInfo.mChatRoomMember.getAccount());

                if (roomCharmResponse != null && roomCharmResponse.charisma > 0) {
                    charmLayout.setVisibility(View.VISIBLE);
                } else {
                    charmLayout.setVisibility(View.GONE);
                }
            } else {
                charmLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Positions passed to these callbacks are mic positions: -1 for the boss seat and 0 to 7 for
     * the others.
     */
    public interface OnMicroClickListener {
        void onUpClick(int position);

        void onLockClick(int position);

        void onAvatarClick(int position);

        void onDescClick();
    }
}
