/*
 * Renders one seat of a PK room from a RoomQueueInfo and forwards taps to an
 * OnMicroItemClickListener. The host sets team, type and position, then calls bindData. bindData
 * stamps the team onto the queue info and picks a seat state: occupied, locked or open, or no mic
 * info at all. The bound queue info is kept so getAvatarUrl can read it later, and clear2 drops it
 * and shows the open-seat icon. The up, lock and avatar views go through onClick, while a tap
 * elsewhere on the seat goes to onMicroClick.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoadUtils;
import com.evdeza.papa.utils.DensityUtils;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.views.HatImageView;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.presenter.HomePartyPresenter;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import java.util.List;

/***********************************
 * 麦位View
 **********************************/
public class PkMicroView extends LinearLayout implements View.OnClickListener {
    /**
     * 视图
     */
    private FrameLayout microLayout;
    private ImageView haloImage;
    private ImageView upImage;
    private ImageView lockImage;
    private ImageView muteImage;
    private HeadwearView headwearView;
    private CircleImageView avatarView;
    private TextView nickText;
    private TextView charmText;
    private ImageView gradeImage;
    private LinearLayout charmLayout;
    private HatImageView hatImage;
    private TextView positionText;
    private TextView emptyText;
    private LinearLayout nickLayout, bottomPositionLayout;

    /**
     * 麦位点击回调
     */
    public interface OnMicroItemClickListener {
        //外部调用，麦位类型，位置
        void onLockClick(int microType, int position);

        //外部调用，麦位类型，位置
        void onEmptySlotClick(int microType, int position);

        //麦位类型，位置
        void onAvatarClick(int microType, int position);

        //麦位的类型
        void onMicroClick(int microType);
    }

    /**
     * 监听
     */
    private OnMicroItemClickListener listener;

    /**
     * 位置
     */
    private int position = -10;
    /**
     * 麦位的类型
     */
    private int microType = 2;
    /**
     * 所属战队
     */
    private int teamType = 1;

    private Context context;

    private int nickMaxWidth = DensityUtils.dp2px(53.0F);

    private int labelWidth = DensityUtils.dp2px(40.0F);

    private int charmWidth = DensityUtils.dp2px(50.0F);

    public PkMicroView(Context context) {
        this(context, null);
    }

    public PkMicroView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. It forces vertical orientation and MATCH_PARENT width by
     * WRAP_CONTENT height before inflating, and params set later by a parent replace these.
     */
    public PkMicroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout directly, so view is this seat itself.
        // The whole-seat listener below is therefore set on this view, which is also why the bare
        // findViewById above finds the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pk_micro, this);
        microLayout = view.findViewById(R.id.micro_layout);
        haloImage = view.findViewById(R.id.iv_halo);
        upImage = view.findViewById(R.id.up_image);
        lockImage = view.findViewById(R.id.lock_image);
        muteImage = view.findViewById(R.id.mute_image);
        avatarView = view.findViewById(R.id.avatar);
        headwearView = view.findViewById(R.id.iv_head_wear);
        nickText = view.findViewById(R.id.nick);
        charmText = view.findViewById(R.id.tv_charm_value);
        gradeImage = view.findViewById(R.id.iv_grade);
        charmLayout = view.findViewById(R.id.ll_charm_value);
        hatImage = view.findViewById(R.id.iv_hat_gift);
        positionText = view.findViewById(R.id.tv_position);
        emptyText = view.findViewById(R.id.tv_nopeople);
        nickLayout = view.findViewById(R.id.ll_nick_layout);
        bottomPositionLayout = findViewById(R.id.layout_mic_bottom_position);

        // These three children consume their own taps, so onMicroClick only fires for touches on
        // the rest of the seat.
        upImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        //增加整体点击事件
        view.setOnClickListener(v -> onItemClick(v));
    }

    /**
     * 麦位点击事件
     *
     * @param view
     */
    private void onItemClick(View view) {
        // Nothing happens until setOnMicroItemClickListener is called, and only the seat type is
        // reported, not its position.
        if (listener != null) {
            listener.onMicroClick(microType);
        }
    }

    /**
     * 设置麦位序号
     *
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setMicroType(int microType) {
        this.microType = microType;
    }

    public void setTeamType(int teamType) {
        this.teamType = teamType;
    }

    /**
     * teamType 2 picks one circle background and any other value picks the other, so set the team
     * first. The typeface is loaded from assets on each call. p is shown as given and may differ
     * from the position reported in callbacks.
     */
    public void setShowMicroPosition(int p) {
        if (teamType == 2) {
            positionText.setBackgroundResource(R.drawable.bg_circle_02c6ed);
        } else {
            positionText.setBackgroundResource(R.drawable.bg_circle_fb588d);
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf");
        positionText.setTypeface(typeface);
        positionText.setText(p + "");
        positionText.setVisibility(View.VISIBLE);
    }

    private RoomQueueInfo queueInfo;

    /**
     * Call setTeamType beforehand, because the current team is written into roomQueueInfo here.
     * The position argument overwrites the value from setPosition and is what the click callbacks
     * report.
     */
    public void bindData(RoomQueueInfo roomQueueInfo, int position) {
        this.queueInfo = roomQueueInfo;
        this.position = position;
        if (queueInfo != null) {
            queueInfo.setPkRoomTeamType(teamType);
            RoomMicInfo micInfo = roomQueueInfo.mRoomMicInfo;
            MicUserInfoBean user = roomQueueInfo.userInfoBean;
            // Headwear, hat and crown are reset first so a previous occupant's decorations never
            // carry over when the seat is rebound or emptied.
            headwearView.clearAnimation();
            headwearView.setVisibility(View.GONE);
            hatImage.setVisibility(View.GONE);
            gradeImage.setImageDrawable(null);
            // Glide clear cancels a crown load still pending from an earlier binding, so it cannot
            // land on this seat afterwards.
            GlideApp.with(context).clear(gradeImage);
            // With no mic info only the up icon is shown. The early return skips the empty-label
            // update at the end, so emptyText keeps its previous visibility, and the charm row is
            // not touched either.
            if (micInfo == null) {
                upImage.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.GONE);
                muteImage.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                nickText.setVisibility(View.GONE);
                return;
            } else {
                // INVISIBLE rather than GONE keeps the charm row's space reserved while it has no
                // value.
                charmLayout.setVisibility(View.INVISIBLE);
                gradeImage.setVisibility(View.GONE);
                if (user != null) {
                    lockImage.setVisibility(GONE);
                    muteImage.setVisibility(micInfo.isMicMute() ? View.VISIBLE : View.GONE);
                    // A seat counts as occupied only for a non-empty numeric userId above zero.
                    // For example, "0" falls to the open-seat branch, and a non-numeric id makes
                    // Long.valueOf throw NumberFormatException.
                    if (!TextUtils.isEmpty(user.userId) && Long.valueOf(user.userId) > 0) {
                        upImage.setVisibility(GONE);
                        avatarView.setVisibility(View.VISIBLE);
                        nickText.setVisibility(View.VISIBLE);
                        nickText.setText(StringUtil.removeBlanks(RegexUtils.replaceInvisible(user.nickName)));
                        // The avatar ring takes one color when isMan() is true and the other
                        // otherwise.
                        avatarView.setBorderColor(Color.parseColor(roomQueueInfo.isMan() ? "#ff00acff" : "#ffff0082"));
                        ImageLoadUtils.loadAvatar(BasicConfig.INSTANCE.getAppContext(), user.avatar, avatarView);
                        bindHeadwear(user);
                        bindHatGifts(roomQueueInfo.hatGiftList);
                    } else {
                        upImage.setVisibility(View.VISIBLE);
                        avatarView.setVisibility(View.GONE);
                        nickText.setVisibility(View.GONE);
                    }
                    // The charm lookup runs even when the id failed the occupied check. The row
                    // appears only for charisma above zero (0 keeps it invisible), and the crown
                    // appears only when its URL is non-empty.
                    RoomCharmResponse charmValue = HomePartyPresenter.mCharmValueMap.get(user.userId);
                    if (charmValue != null && charmValue.charisma > 0) {
                        charmText.setText(formatCharm(charmValue.charisma));
                        charmLayout.setVisibility(VISIBLE);
                        if (!TextUtils.isEmpty(charmValue.crownUrl)) {
                            gradeImage.setVisibility(VISIBLE);
                            ImageLoader.loadCenterCrop(charmValue.crownUrl, gradeImage);
                        }
                    }
                } else {
                    // No user on the mic: a locked seat shows the lock icon, otherwise the up
                    // icon. Mute follows micInfo in both cases.
                    muteImage.setVisibility(micInfo.isMicMute() ? View.VISIBLE : View.GONE);
                    if (micInfo.isMicLock()) {
                        upImage.setVisibility(View.GONE);
                        lockImage.setVisibility(View.VISIBLE);
                        avatarView.setVisibility(View.GONE);
                    } else {
                        upImage.setVisibility(View.VISIBLE);
                        avatarView.setVisibility(View.GONE);
                        lockImage.setVisibility(View.GONE);
                    }
                    nickText.setVisibility(View.GONE);
                }
            }
        } else {
            clear2();
        }
        // The empty-seat label is the inverse of the nickname, so it shows whenever no occupant
        // name is displayed, including after clear2.
        if (nickText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty string when nothing is bound or the bound entry has no user; otherwise
     * returns the user's avatar field as stored.
     */
    public String getAvatarUrl() {
        String avatarUrl = "";
        if (queueInfo != null && queueInfo.userInfoBean != null) {
            avatarUrl = queueInfo.userInfoBean.avatar;
        }
        return avatarUrl;
    }

    public void clearMicro() { clear2(); }

    /**
     * Drops the bound entry so getAvatarUrl returns an empty string, and resets only the seat
     * icons and nickname. Headwear, hat, charm row and empty label keep their state until the next
     * bindData.
     */
    public void clear2() {
        queueInfo = null;
        upImage.setVisibility(View.VISIBLE);
        lockImage.setVisibility(View.GONE);
        muteImage.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        nickText.setVisibility(View.GONE);
    }

    /**
     * 绑定头饰
     *
     * @param user
     */
    private void bindHeadwear(MicUserInfoBean user) {
        // An empty or null URL stops and hides the headwear; otherwise loading is left to
        // HeadwearView.
        String url = user.headwear;
        if (!TextUtils.isEmpty(url)) {
            headwearView.setVisibility(View.VISIBLE);
            headwearView.loadHeadwear(url);
        } else {
            headwearView.clearAnimation();
            headwearView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定帽子礼物
     *
     * @param hatList
     */
    private void bindHatGifts(List<String> hatList) {
        // A null or empty list hides the hat view; otherwise all URLs are handed over in one call.
        if (hatList != null && hatList.size() > 0) {
            hatImage.setVisibility(View.VISIBLE);
            hatImage.setImageUrls(hatList);
        } else {
            hatImage.setVisibility(View.GONE);
        }
    }

    public void setOnMicroItemClickListener(OnMicroItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Taps are dropped until a listener is set. The up and lock icons both report
        // onEmptySlotClick with the current type and position, and avatar taps report
        // onAvatarClick.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.up_image || v.getId() == R.id.lock_image) {
            listener.onEmptySlotClick(microType, position);
        } else if (v.getId() == R.id.lock_image) {
            listener.onLockClick(microType, position);
        } else if (v.getId() == R.id.avatar) {
            listener.onAvatarClick(microType, position);
        }
    }

    /**
     * Plain decimal text, e.g. 12345 becomes "12345", with no grouping or unit.
     */
    private String formatCharm(int charm) {
        return String.valueOf(charm);
    }


}
