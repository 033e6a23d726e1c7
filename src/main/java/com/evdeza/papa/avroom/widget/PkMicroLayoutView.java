/*
 * Shows a fixed team-battle layout of eight PkMicroView seats, four blue and four red, inflated
 * from one layout file. The microViews list fixes an index order, blue one to four and then red
 * one to four. Each index i stands for room seat i-1 in refreshMicros, showHalo and
 * updateMicPoints. After the first global layout, updateMicPoints publishes a point per seat to
 * AvRoomDataManager and adds a face ImageView over each seat. Halos are driven by chat-room events
 * and face animations by CoreManager2 callbacks, both active only between attach and detach, and
 * the team avatar getters return the first non-empty avatar in each team's display order.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.anim.HaloAnimationLoader;
import com.evdeza.papa.utils.DisplayUtils;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;
import com.evdeza.xchat_core.room.face.IFaceCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PkMicroLayoutView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Index order matters: index i is seat i-1 for every method that maps positions to views.
     */
    private List<PkMicroView> microViews = new ArrayList<>();

    private PkMicroView blueOne;

    private PkMicroView blueTwo;

    private PkMicroView blueThree;

    private PkMicroView blueFour;

    private PkMicroView redOne;

    private PkMicroView redTwo;

    private PkMicroView redThree;

    private PkMicroView redFour;

    /**
     * Size in pixels (45dp) of the box whose top-left corner updateMicPoints publishes for each
     * seat.
     */
    private int micWidth;

    private int micHeight;

    /**
     * Size in pixels (42dp) of each face overlay.
     */
    private int faceWidth;

    private int faceHeight;

    private Context context;

    // 麦位表情
    private SparseArray<ImageView> micImages;

    /**
     * Exists only while attached; once it is null, face loads started afterwards are disposed at
     * once.
     */
    private CompositeDisposable disposables;
    /**
     * Holds the CompositeDisposable of the latest showHalo call, so the next call or a detach can
     * cancel all of that call's loads together.
     */
    private Disposable haloDisposable;

    public PkMicroLayoutView(Context context) {
        this(context, null);
    }

    public PkMicroLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkMicroLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Full width, with the height wrapping the inflated seats.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Both run before any layout pass, so the seats, sizes and micImages all exist when
        // onGlobalLayout calls updateMicPoints.
        initChildViews(context);
        initSizes();
    }

    private void initChildViews(Context context) {
        // Inflating with this as the root attaches the seats here, and the returned view is this
        // layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pk_micro_view, this);
        this.blueOne = (PkMicroView) findViewById(R.id.mic_blue_one);
        this.blueTwo = (PkMicroView) findViewById(R.id.mic_blue_two);
        this.blueThree = (PkMicroView) findViewById(R.id.mic_blue_three);
        this.blueFour = (PkMicroView) findViewById(R.id.mic_blue_four);
        this.redOne = (PkMicroView) findViewById(R.id.mic_red_one);
        this.redTwo = (PkMicroView) findViewById(R.id.mic_red_two);
        this.redThree = (PkMicroView) findViewById(R.id.mic_red_three);
        this.redFour = (PkMicroView) findViewById(R.id.mic_red_four);
        // Team type 2 is given to every blue seat and 1 to every red seat.
        blueOne.setTeamType(2);
        blueTwo.setTeamType(2);
        blueThree.setTeamType(2);
        blueFour.setTeamType(2);
        redOne.setTeamType(1);
        redTwo.setTeamType(1);
        redThree.setTeamType(1);
        redFour.setTeamType(1);

        // Only blueTwo and redOne are given micro type 1.
        blueTwo.setMicroType(1);
        redOne.setMicroType(1);

        //设置 position
        blueOne.setPosition(0);
        blueTwo.setPosition(1);
        blueThree.setPosition(2);
        blueFour.setPosition(3);
        redOne.setPosition(4);
        redTwo.setPosition(5);
        redThree.setPosition(6);
        redFour.setPosition(7);

        // Display numbers differ from position: seats one to four show 2, 1, 3, 4 on blue and 1,
        // 2, 4, 3 on red. The avatar getters follow this display order.
        blueOne.setShowMicroPosition(2);
        blueTwo.setShowMicroPosition(1);
        blueThree.setShowMicroPosition(3);
        blueFour.setShowMicroPosition(4);
        redOne.setShowMicroPosition(1);
        redTwo.setShowMicroPosition(2);
        redThree.setShowMicroPosition(4);
        redFour.setShowMicroPosition(3);
        microViews.add(blueOne);
        microViews.add(blueTwo);
        microViews.add(blueThree);
        microViews.add(blueFour);
        microViews.add(redOne);
        microViews.add(redTwo);
        microViews.add(redThree);
        microViews.add(redFour);

        // Once the seats are laid out, onGlobalLayout measures them a single time.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initSizes() {
        micWidth = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(context, 45.0);
        micHeight = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(context, 45.0);
        // 表情
        faceWidth = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(context, 42.0);
        faceHeight = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(context, 42.0);
        // Capacity matches the eight seats, keyed from -1 to 6.
        micImages = new SparseArray<>(8);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh composite is needed on each attach because a disposed CompositeDisposable will
        // not keep new additions.
        disposables = new CompositeDisposable();
        CoreManager2.register(this);
        // room event
        disposables.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(event -> {
                    onRoomEvent(event);
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        CoreManager2.unregister(this);
        // Cancels every halo load of the latest showHalo call.
        if (haloDisposable != null) {
            haloDisposable.dispose();
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 房间事件
     */
    private void onRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null || roomEvent.getEvent() == RoomEvent.NONE) {
            return;
        }
        // Only speaking-state changes are handled; every other event type is ignored.
        if (roomEvent.getEvent() == RoomEvent.SPEAK_STATE_CHANGE) {
            showHalo(roomEvent.getMicPositionList());
        }
    }

    /**
     * 更新麦位坐标.
     */
    public void updateMicPoints() {
        // Map key is the seat position, which is the list index minus one.
        SparseArray<Point> hashMap = new SparseArray<>();
        int childCount = microViews.size();
        for (int i = 0; i < childCount; i++) {
            View view = microViews.get(i);
            int[] location = new int[2];
            View microView = view.findViewById(R.id.micro_layout);
            if (microView != null) {
                view = microView;
            }
            view.getLocationInWindow(location);
            // Uses the same centring as a grid seat but shifts a further 10dp left. For example,
            // at density 2 with location (50, 400), width 120, height 160 and a 90px box: micX =
            // 50 + 60 - 45 - 20 = 45 and micY = 400 + 40 - 45 = 395.
            int micX = location[0] + view.getWidth() / 2 - micWidth / 2 - DisplayUtils.dp2px(10.0F);
            int micY = location[1] + view.getHeight() / 4 - micHeight / 2;
            // Overlays are created once per seat and reused, so later calls only refresh the
            // points.
            if (micImages.get(i - 1) == null) {
                LayoutParams params = new LayoutParams(faceWidth, faceHeight);
                view.getLocationInWindow(location);
                int[] position = new int[2];
                this.getLocationInWindow(position);
                // Margins are relative to this layout and centre the overlay on the seat. For
                // example, with this layout at (0, 300) and an 84px face: leftMargin = 50 - 0 + 60
                // - 42 = 68 and topMargin = 400 - 300 + 80 - 42 = 138.
                params.leftMargin = location[0] - position[0] + view.getWidth() / 2 - faceWidth / 2;
                params.topMargin = location[1] - position[1] + view.getHeight() / 2 - faceHeight / 2;
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                micImages.put(i - 1, imageView);
                this.addView(imageView);
            }
            Point point = new Point(micX, micY);

            hashMap.put(i - 1, point);
        }
        // The whole map is replaced on every call.
        AvRoomDataManager.get().mMicPointMap = hashMap;
    }


    //展示麦序光圈
    public void showHalo(List<Integer> micPositionList) {
        // With eight seats, positions -1 to 6 map to views; higher positions are skipped.
        int childCount = microViews.size();
        // Halo loads still pending from an earlier call are cancelled. All loads of this call are kept.
        if (haloDisposable != null) {
            haloDisposable.dispose();
        }
        // Each call owns a new composite, so disposing the previous one cannot cancel this call's
        // loads.
        CompositeDisposable haloLoads = new CompositeDisposable();
        haloDisposable = haloLoads;
        for (int i = 0; i < micPositionList.size(); i++) {
            int index = micPositionList.get(i) + 1;  // 麦位从 -1 开始
            if (index < childCount) {
                View view = microViews.get(index);
                View halo = view.findViewById(R.id.iv_halo);
                if (halo != null) {
                    RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPositionList.get(i));
                    if (info != null) {
                        // The colour is chosen from the member's isMan flag; seats with no queue
                        // member get no halo.
                        String color = info.isMan() ? "#ff00acff" : "#ffff0082";
                        halo.clearAnimation();
                        //帧动画
                        int spread = halo.getWidth() / 2 + DisplayUtils.dp2px(10.0F);
                        haloLoads.add(HaloAnimationLoader.load(context, halo.getWidth(), halo.getHeight(), Color.parseColor(color),
                                spread)
                                .subscribe((animationDrawable, throwable) -> {
                                    // The loader reports either a drawable or an error; on error
                                    // the drawable is null and the halo is left unchanged.
                                    if (animationDrawable != null) {
                                        halo.setBackground(animationDrawable);
                                        animationDrawable.start();
                                    }
                                }));
                    }
                }
            }
        }
    }

    /**
     * 表情包表情回调.
     */
    @CoreEvent(clientType = IFaceCoreClient.class)
    public void onReceiveFace(List<FaceReceiveInfo> faceReceiveInfos) {
        if (faceReceiveInfos != null && faceReceiveInfos.size() > 0) {
            for (FaceReceiveInfo faceReceiveInfo : faceReceiveInfos) {
                // Null entries are skipped; after that, positions below -1 mean the sender holds
                // no seat.
                if (faceReceiveInfo == null) {
                    continue;
                }
                int micPosition = AvRoomDataManager.get().getMicPosition(faceReceiveInfo.getUid());
                if (micPosition < -1) {
                    continue;
                }
                // An overlay exists only after updateMicPoints has run for that seat.
                ImageView faceView = micImages.get(micPosition);
                if (faceView == null)
                    continue;
                //帧动画
                Disposable faceDisposable = HaloAnimationLoader.load(faceReceiveInfo, context, faceView.getWidth(), faceView.getHeight())
                        .subscribe((animationDrawable, throwable) -> {
                            if (animationDrawable != null) {
                                // A face still animating is stopped before it is replaced, so two
                                // animations never share the view.
                                Drawable drawable = faceView.getDrawable();
                                if (drawable != null && drawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) drawable).stop();
                                    faceView.clearAnimation();
                                }
                                faceView.setImageDrawable(animationDrawable);
                                faceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // Plays once and stops on its last frame.
                                animationDrawable.setOneShot(true);
                                animationDrawable.start();
                            }
                        });
                // While detached, disposables is null and the new load is disposed immediately.
                if (disposables != null) {
                    disposables.add(faceDisposable);
                } else {
                    faceDisposable.dispose();
                }
            }
        }
    }

    /**
     * 清除所有麦位
     */
    public void clearMicros() {
        // Each seat resets itself; the face overlays are reset in the loop below.
        blueOne.clearMicro();
        blueTwo.clearMicro();
        blueThree.clearMicro();
        blueFour.clearMicro();
        redOne.clearMicro();
        redTwo.clearMicro();
        redThree.clearMicro();
        redFour.clearMicro();

        // 清除表情
        for (int i = -1; i < micImages.size() - 1; i++) {
            // Keys run from -1 to size-2, matching the keys updateMicPoints sets; with eight
            // overlays that is -1 through 6.
            ImageView imageView = micImages.get(i);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        updateMicPoints();
        // Removes itself after the first pass so later layouts neither re-measure nor add
        // overlays.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void refreshMicros() {
        for (int i = 0; i < microViews.size(); i++) {
            // Index i looks up seat i-1: an empty seat is cleared and an occupied one is bound
            // with its seat number, so index 0 binds seat -1.
            RoomQueueInfo info1 = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(i - 1);
            if (info1 == null) {
                microViews.get(i).clearMicro();
                continue;
            }
            microViews.get(i).bindData(info1, i - 1);
        }
    }

    public void refreshMicro(int position) {
        // The position here is a list index, not a seat; anything above 7 returns with no change,
        // and seat position-1 is looked up.
        if (position > microViews.size() - 1) return;
        RoomQueueInfo info1 = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position - 1);
        if (info1 == null) {
            microViews.get(position).clearMicro();
            return;
        }
        microViews.get(position).bindData(info1, position - 1);
    }

    /**
     * 设置麦位点击监听器
     */
    public void setOnMicroItemClickListener(PkMicroView.OnMicroItemClickListener onMicroItemClickListener) {
        // The same listener is shared by all eight seats.
        blueOne.setOnMicroItemClickListener(onMicroItemClickListener);
        blueTwo.setOnMicroItemClickListener(onMicroItemClickListener);
        blueThree.setOnMicroItemClickListener(onMicroItemClickListener);
        blueFour.setOnMicroItemClickListener(onMicroItemClickListener);
        redOne.setOnMicroItemClickListener(onMicroItemClickListener);
        redTwo.setOnMicroItemClickListener(onMicroItemClickListener);
        redThree.setOnMicroItemClickListener(onMicroItemClickListener);
        redFour.setOnMicroItemClickListener(onMicroItemClickListener);
    }

    /**
     * 获取蓝色队伍头像
     */
    public String getBlueTeamAvatar() {
        // Checks blue seats in display order 1 to 4 (blueTwo, blueOne, blueThree, blueFour) and
        // returns the first non-empty avatar, or blueFour's value when all are empty.
        String avatar = blueTwo.getAvatarUrl();
        if (TextUtils.isEmpty(avatar)) {
            avatar = blueOne.getAvatarUrl();
            if (TextUtils.isEmpty(avatar)) {
                avatar = blueThree.getAvatarUrl();
                if (TextUtils.isEmpty(avatar)) {
                    avatar = blueFour.getAvatarUrl();
                }
            }
        }
        return avatar;
    }

    /**
     * 获取红色队伍头像
     */
    public String getRedTeamAvatar() {
        // Checks red seats in display order 1 to 4 (redOne, redTwo, redFour, redThree) and returns
        // the first non-empty avatar, or redThree's value when all are empty.
        String avatar = redOne.getAvatarUrl();
        if (TextUtils.isEmpty(avatar)) {
            avatar = redTwo.getAvatarUrl();
            if (TextUtils.isEmpty(avatar)) {
                avatar = redFour.getAvatarUrl();
                if (TextUtils.isEmpty(avatar)) {
                    avatar = redThree.getAvatarUrl();
                }
            }
        }
        return avatar;
    }
}
