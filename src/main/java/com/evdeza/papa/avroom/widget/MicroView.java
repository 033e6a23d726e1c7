/*
 * Lays out the room's microphone seats in a four-column vertical grid fed by MicroAdapter. It
 * overlays each seat with a speaking halo and an image view for received face animations. After
 * the first global layout it measures every grid child and publishes one point per seat to
 * AvRoomDataManager.mMicPointMap. In the same pass it creates one face ImageView per seat, keyed
 * by seat position, which is the child index minus one. While attached it takes chat-room events
 * to drive halos and receives face callbacks through CoreManager2, and it releases both on detach.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.adapter.MicroAdapter;
import com.evdeza.papa.ui.anim.HaloAnimationLoader;
import com.evdeza.papa.ui.widget.marqueeview.MarqueeUtils;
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

import java.util.List;

/**
 * <p> 麦序view. </p>
 */
public class MicroView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;

    private RecyclerView recyclerView;

    private MicroAdapter adapter;

    /**
     * Size in pixels (80dp) of the box whose top-left corner updateMicPoints publishes for each
     * seat.
     */
    private int micWidth;

    private int micHeight;

    /**
     * Size in pixels (54dp) of each face overlay ImageView that updateMicPoints creates.
     */
    private int faceWidth;

    private int faceHeight;

    // 麦位表情
    private SparseArray<ImageView> micImages;

    /**
     * Created on attach and disposed and nulled on detach, so onReceiveFace can tell from a null
     * value that the view is no longer attached.
     */
    private CompositeDisposable disposables;
    private Disposable haloDisposable;
    /**
     * Holds every halo load started by the latest showHalo call; haloDisposable only points at the
     * last one added.
     */
    private final CompositeDisposable haloDisposables = new CompositeDisposable();

    public MicroView(Context context) {
        this(context, null);
    }

    public MicroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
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
        haloDisposables.clear();
        if (disposables != null) {
            // After this, face loads started by onReceiveFace are disposed at once because
            // disposables is null.
            disposables.dispose();
            disposables = null;
        }
        super.onDetachedFromWindow();
    }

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
        // Map key is the seat position, so grid child 0 is seat -1, child 1 is seat 0, and so on.
        SparseArray<android.graphics.Point> hashMap = new SparseArray<>();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            int[] location = new int[2];
            // Measures the inner micro_layout when the item has one, otherwise the whole grid
            // item.
            View microView = view.findViewById(R.id.micro_layout);
            if (microView != null) {
                view = microView;
            }
            view.getLocationInWindow(location);
            // The point is the seat's horizontal centre and upper quarter, offset by half the mic
            // box. For example, at density 2 with location (100, 300), width 200, height 240 and a
            // 160px box: micX = 100 + 100 - 80 = 120 and micY = 300 + 60 - 80 = 280.
            int micX = location[0] + view.getWidth() / 2 - micWidth / 2;
            int micY = location[1] + view.getHeight() / 4 - micHeight / 2;
            // Face overlays are created once per seat and then reused, so later calls only refresh
            // the points.
            if (micImages.get(i - 1) == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(faceWidth, faceHeight);
                view.getLocationInWindow(location);
                int[] position = new int[2];
                this.getLocationInWindow(position);
                // Margins are relative to this view and centre the overlay on the seat. For
                // example, with this view at (0, 200) and a 108px face: leftMargin = 100 - 0 + 100
                // - 54 = 146 and topMargin = 300 - 200 + 120 - 54 = 166.
                params.leftMargin = location[0] - position[0] + view.getWidth() / 2 - faceWidth / 2;
                params.topMargin = location[1] - position[1] + view.getHeight() / 2 - faceHeight / 2;
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                micImages.put(i - 1, imageView);
                this.addView(imageView);
            }
            android.graphics.Point point = new android.graphics.Point(micX, micY);
            hashMap.put(i - 1, point);
        }
        // The whole map is replaced, so seats not laid out in this pass drop out.
        AvRoomDataManager.get().mMicPointMap = hashMap;
    }

    public MicroAdapter getAdapter() {
        return adapter;
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.layout_micro_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Child index order follows adapter order, and updateMicPoints and showHalo rely on that
        // order to map children to seats.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Runs updateMicPoints once the grid has been laid out and child positions are known.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        adapter = new MicroAdapter(this.context);
        recyclerView.setAdapter(adapter);

        micWidth = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(this.context, 80.0);
        micHeight = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(this.context, 80.0);
        // 表情
        faceWidth = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(this.context, 54.0);
        faceHeight = com.evdeza.papa.ui.widget.magicindicator.buildins.DensityUtils.dp2px(this.context, 54.0);
        // Initial capacity only; keys are seat positions starting at -1.
        micImages = new SparseArray<>(9);
    }

    /**
     * 展示麦序光圈.
     *
     * @param micPositionList 麦位index
     */
    public void showHalo(List<Integer> micPositionList) {
        // Only children currently laid out can get a halo; positions beyond them are skipped.
        int childCount = recyclerView.getChildCount();
        // Starting a new event cancels any halo load still pending from the previous one.
        haloDisposables.clear();
        for (int i = 0; i < micPositionList.size(); i++) {
            // For example, seat 3 maps to grid child 4 and seat -1 maps to child 0.
            int index = micPositionList.get(i) + 1;  // 麦位从 -1 开始
            if (index < childCount) {
                View view = recyclerView.getChildAt(index);
                View halo = view.findViewById(R.id.iv_halo);
                if (halo != null) {
                    RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPositionList.get(i));
                    if (info != null) {
                        // The colour is chosen from the member's isMan flag; seats with no queue
                        // member get no halo.
                        String color = info.isMan() ? "#ff00acff" : "#ffff0082";
                        halo.clearAnimation();

                        //帧动画
                        haloDisposable = HaloAnimationLoader.load(context, halo.getWidth(), halo.getHeight(), Color.parseColor(color),
                                MarqueeUtils.dp2px(context, 45.0F))
                                .subscribe((animationDrawable, throwable) -> {
                                    // The loader reports either a drawable or an error; on error
                                    // the drawable is null and the halo is left unchanged.
                                    if (animationDrawable != null) {
                                        halo.setBackground(animationDrawable);
                                        animationDrawable.start();
                                    }
                                });
                        // Kept so the next showHalo call or a detach cancels this load if it is
                        // still pending.
                        haloDisposables.add(haloDisposable);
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
        // A null or empty list does nothing.
        if (faceReceiveInfos != null && faceReceiveInfos.size() > 0) {
            for (FaceReceiveInfo faceReceiveInfo : faceReceiveInfos) {
                int micPosition = AvRoomDataManager.get().getMicPosition(faceReceiveInfo.getUid());
                // A position below -1 means the sender holds no seat here, so the face is dropped.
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
        // Only holders that are MicroViewHolder are reset; other holder types are left alone.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof MicroAdapter.MicroViewHolder) {
                MicroAdapter.MicroViewHolder microViewHolder = (MicroAdapter.MicroViewHolder) viewHolder;
                microViewHolder.clear();
            }
        }

        // 清除表情
        for (int i = -1; i < micImages.size() - 1; i++) {
            // Keys run from -1 to size-2, matching the keys updateMicPoints sets; with nine
            // overlays that is -1 through 7.
            ImageView imageView = micImages.get(i);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.clearAnimation();
            }
        }
    }

    public void release() { clearMicros(); }

    @Override
    public void onGlobalLayout() {
        // Removes itself after the first pass so later layouts neither re-measure nor add
        // overlays; call updateMicPoints directly to refresh the points.
        updateMicPoints();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
