/*
 * Animates room gifts over the room screen. Each sent gift flies as an image from the sender's mic
 * seat to the screen centre, swells there, and lands on each receiver's seat; a box gift then
 * opens and shows its content. Full-screen SVGA effects for gifts and for member entry go through
 * a weakly held handler into pendingGifts. giftEffectView plays them one at a time, and
 * onEffectEnd starts the next. Flying images come from two view pools that reset, place and add
 * child views, then take them back after each animation. release, run on detach, marks the view
 * destroyed and clears the queue, messages, pools and cache.
 */
package com.evdeza.papa.avroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.papa.utils.image.DraweeLoader;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.magic.ObjectPool;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.bean.SvgaRoomMsgBean;
import com.evdeza.xchat_framework.util.util.ScreenUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftV2View extends FrameLayout implements GiftEffectView.GiftEffectListener {


    /**
     * Turns posted gift and member-entry messages into queued effects; it is created at the end of
     * init, so messages always find the child views looked up.
     */
    private GiftHandler handler;


    /**
     * FIFO of effects waiting for giftEffectView, with the head at index 0; it is filled by
     * enqueueSvga, drained by onEffectEnd, and emptied by release and whenever effects are
     * switched off.
     */
    private List<SvgaRoomMsgBean> pendingGifts = new ArrayList<>();
    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * offsetX and offsetY are used only by obtainOffsetView, shifting the revealed box content
     * right by 10dp and up by 45dp from the receiver's seat point.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Pixel size of every flying view (80dp square); half of it is subtracted so the view's
     * middle, not its corner, sits on the screen centre.
     */
    private int giftWidth;
    private int giftHeight;
    /**
     * Shared by both flights; its fractions 0.15, 0.5 and 0.85 match the translation keyframes, so
     * the view grows while reaching the centre and shrinks back while flying to the target.
     */
    private Keyframe[] bounceScaleKeyframes;
    /**
     * Drives the box-content reveal: hidden for the first half, then popped to 0.7 scale.
     */
    private Keyframe[] fadeScaleKeyframes;
    private SVGAImageView magicExplodeView;
    private HashMap<String, SVGAVideoEntity> svgaCache;
    private SvgaViewPool svgaPool;
    private ImageViewPool imagePool;
    private static final String TAG = "GiftV2View";

    public GiftV2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public GiftV2View(Context context) {
        this(context, null);
    }

    public GiftV2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set only by release; both recycleView methods read it to decide whether to remove the child
     * from the layout.
     */
    private boolean destroyed = false;

    /**
     * Static with a weak reference so that delayed messages do not keep the view alive; what 100
     * carries a GiftSendAttachment and what 101 a MemberInAttachment, and both become
     * SvgaRoomMsgBean queue entries.
     */
    private static class GiftHandler extends Handler {

        private WeakReference<GiftV2View> viewRef;

        GiftHandler(GiftV2View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftV2View view = viewRef.get();
            if (view == null) return;
            // Requires the view's context to be an Activity; messages handled after that activity
            // is destroyed are dropped.
            Activity activity = (Activity) view.context;
            if (activity == null || activity.isDestroyed()) return;
            if (msg.what == 100) {
                final GiftSendAttachment giftSendAttachment = (GiftSendAttachment) msg.obj;
                if (giftSendAttachment != null) {
                    view.enqueueSvga(new SvgaRoomMsgBean(giftSendAttachment));
                }
            } else if (msg.what == 101) {
                final MemberInAttachment attachment = (MemberInAttachment) msg.obj;
                if (attachment != null) {
                    view.enqueueSvga(new SvgaRoomMsgBean(attachment));
                }
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        svgaCache = new HashMap<>(20);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_v2_view, this, true);
        screenWidth = ScreenUtil.getScreenWidth(getContext());
        screenHeight = ScreenUtil.getScreenHeight(getContext());
        // Converts all dp sizes to pixels once, so the later layout and keyframe math works purely
        // in pixels.
        offsetX = UIUtil.dip2px(context, 10.0);
        offsetY = UIUtil.dip2px(context, 45.0);
        giftWidth = UIUtil.dip2px(context, 80.0);
        giftHeight = UIUtil.dip2px(context, 80.0);

        //缩放关键帧，从1.0放大到2.0~2.3再回到1.0，中间突出显示
        bounceScaleKeyframes = new Keyframe[5];
        bounceScaleKeyframes[0] = Keyframe.ofFloat(0f, 1.0f);
        bounceScaleKeyframes[1] = Keyframe.ofFloat(0.15f, 2.0f);
        bounceScaleKeyframes[2] = Keyframe.ofFloat(0.5f, 2.3f);
        bounceScaleKeyframes[3] = Keyframe.ofFloat(0.85f, 2.0f);
        bounceScaleKeyframes[4] = Keyframe.ofFloat(1.0f, 1.0f);

        //盒子内礼物的弹出缩放关键帧
        fadeScaleKeyframes = new Keyframe[4];
        fadeScaleKeyframes[0] = Keyframe.ofFloat(0f, 0f);
        fadeScaleKeyframes[1] = Keyframe.ofFloat(0.5f, 0.0f);
        fadeScaleKeyframes[2] = Keyframe.ofFloat(0.55f, 0.7f);
        fadeScaleKeyframes[3] = Keyframe.ofFloat(1.0f, 0.7f);


        // Entry 0 (fraction 0, value 0) starts every translation track at the view's laid-out
        // margin position.
        startKeyframes = new Keyframe[3];
        startKeyframes[0] = Keyframe.ofFloat(0f, 0f);

        giftEffectView = findViewById(R.id.gift_effect_view);
        magicExplodeView = this.findViewById(R.id.magic_explode_view);
        // Lets giftEffectView call onEffectEnd so the queue can advance.
        giftEffectView.setGiftEffectListener(this);

        handler = new GiftHandler(this);

        // Both pools hold only a weak reference back to this view and add or remove their views as
        // its children.
        svgaPool = new SvgaViewPool(this);
        imagePool = new ImageViewPool(this);
    }

    /**
     * 处理瞬时礼物消息
     */
    public void handleGiftSend(GiftSendAttachment giftSendAttachment) {
        // Checks the room-wide effect switch first; when it is off, the running effect and the
        // queue are also cleared.
        if (isGiftEffectDisabled()) return;
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (giftSendAttachment == null || currentRoomInfo == null || giftSendAttachment.getGift() == null)
            return;
        // One flight per receiver uid, so a gift to three receivers starts three views from the
        // same start point at once.
        long[] targetUids = giftSendAttachment.getTo();
        GiftInfo giftInfo = giftSendAttachment.getGift();
        // A gift counts as a box gift only when both the open image and the background image URLs
        // are non-empty.
        boolean isBoxGift = !TextUtils.isEmpty(giftInfo.getGiftBoxOpenUrl())
                && !TextUtils.isEmpty(giftInfo.getGiftBoxBgUrl());
        for (long targetUid : targetUids) {
            SparseArray<Point> micPointMap = AvRoomDataManager.get().mMicPointMap;
            // When no point is stored for the sender's seat, startPoint is null and the play
            // methods use a default start; receivers without a stored point get no flight.
            int sendUserPos = AvRoomDataManager.get().getMicPosition(giftSendAttachment.getUid());
            int targetUserPos = AvRoomDataManager.get().getMicPosition(targetUid);
            Point startPoint = micPointMap.get(sendUserPos);
            Point endPoint = micPointMap.get(targetUserPos);
            if (endPoint != null && giftSendAttachment.getGift() != null) {
                if (isBoxGift) {
                    playBoxGift(startPoint, endPoint, giftInfo.getGiftUrl(), giftInfo.getGiftBoxOpenUrl(), giftInfo.getGiftBoxBgUrl());
                } else {
                    playSvgaGift(startPoint, endPoint, giftInfo.getGiftUrl());
                }
            }
        }
        // The full-screen effect is posted once per attachment, not per receiver; the delay runs
        // from this call, while the flights above start immediately.
        if (giftSendAttachment.getGift().isHasVggPic() && !TextUtils.isEmpty(giftSendAttachment.getGift().getVggUrl())) {
            Message message = Message.obtain();
            message.what = 100;
            message.obj = giftSendAttachment;
            //盒子礼物4000毫秒后播放，其他礼物200毫秒后播放
            handler.sendMessageDelayed(message, isBoxGift ? 4000 : 200);
        }
    }

    /**
     * 处理进场消息
     */
    public void handleMemberIn(MemberInAttachment memberInAttachment) {
        if (isGiftEffectDisabled()) return;
        // Member-entry effects need a non-empty svgaUrl and are posted with no delay.
        if (memberInAttachment != null && !TextUtils.isEmpty(memberInAttachment.svgaUrl)) {
            Message message = Message.obtain();
            message.what = 101;
            message.obj = memberInAttachment;
            handler.sendMessage(message);
        }
    }


    private GiftEffectView giftEffectView;
    private Keyframe[] startKeyframes;

    /**
     * Synchronized append; when the effect view is idle, the entry starts at once and index 0 is
     * removed from the queue. Otherwise it waits for onEffectEnd.
     */
    private synchronized void enqueueSvga(SvgaRoomMsgBean svga) {
        pendingGifts.add(svga);
        if (!giftEffectView.isPlaying()) {
            //当前没有在播放则立即播放，否则留在队列中
            giftEffectView.playEffect(svga);
            if (pendingGifts.size() > 0) {
                pendingGifts.remove(0);
            }
        }
    }


    /**
     * 播放动画
     *
     * @param startPoint 动画开始位置,为空则从屏幕下方中间开始
     * @param endPoint   目标位置
     */
    private void playSvgaGift(final Point startPoint, final Point endPoint, String vggUrl) {

        // The screen centre comes from display metrics; the flight holds there from fraction 0.15
        // to 0.85.
        Point centerPoint = new Point();
        centerPoint.x = context.getResources().getDisplayMetrics().widthPixels / 2;
        centerPoint.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        //没有开始位置时以屏幕下方中间为起点
        final Point start = startPoint == null ?
                new Point(screenWidth / 2 - giftWidth / 2, screenHeight * 3 / 4 - giftHeight / 2)
                : startPoint;
        // obtainView places the view by margins at start, so every translation below is an offset
        // from start. For example, on a 1080x1920 screen with a 240px gift, the default start is
        // (420, 1320).
        final SVGAImageView gift = svgaPool.obtainView(start);
        ImageLoader.loadImage(context, vggUrl, gift);

        //移动起始点
        //X轴关键帧（由于是有程序位移，这里采用位移值计算）
        Keyframe xStartFrame = Keyframe.ofFloat(0.15f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe xStayFrame = Keyframe.ofFloat(0.5f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe xEndFrame = Keyframe.ofFloat(0.85f, centerPoint.x - start.x - giftWidth / 2);
        // The final offset is endPoint minus start, so the view's top-left corner lands exactly on
        // endPoint. Example x: start 420, centre 540, width 240 gives a held offset of 540-420-120
        // = 0.
        Keyframe xToFrame = Keyframe.ofFloat(1.0f, endPoint.x - start.x);
        // X track: 0 at fraction 0, the centre offset by 0.15, held until 0.85, then the target
        // offset at 1.0.
        PropertyValuesHolder xPvhTrance = PropertyValuesHolder.ofKeyframe("translationX", startKeyframes[0], xStartFrame, xStayFrame, xEndFrame, xToFrame);
        //Y轴关键帧
        Keyframe yStartFrame = Keyframe.ofFloat(0.15f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe yStayFrame = Keyframe.ofFloat(0.5f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe yEndFrame = Keyframe.ofFloat(0.85f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe yToFrame = Keyframe.ofFloat(1.0f, endPoint.y - start.y);


        // Scale peaks at 2.3 at the midpoint and is back to 1.0 at landing.
        PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofKeyframe("scaleX", bounceScaleKeyframes);
        PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofKeyframe("scaleY", bounceScaleKeyframes);

        PropertyValuesHolder yPvhTrance = PropertyValuesHolder.ofKeyframe("translationY", startKeyframes[0], yStartFrame, yStayFrame, yEndFrame, yToFrame);

        // A single ObjectAnimator drives scale and both translations, so they stay in step.
        ObjectAnimator animatorSet = ObjectAnimator.ofPropertyValuesHolder(gift, scaleXPropertyValuesHolder, scaleYPropertyValuesHolder, yPvhTrance, xPvhTrance);


        // Over 2500 ms the view reaches the centre at 375 ms and leaves it at 2125 ms.
        animatorSet.setDuration(2500);
        animatorSet.start();
        // The listener is added after start(), which still works because the animation runs over
        // later frames.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hands the view back to the pool; recycleView decides whether it is also removed
                // from the layout.
                svgaPool.recycleView(gift);
            }
        });
    }

    /**
     * 播放盒子礼物动画
     *
     * @param startPoint      动画开始位置
     * @param endPoint        动画结束位置
     * @param giftUrl         盒子内礼物地址
     * @param giftBoxOpenName 盒子开启图地址
     * @param giftBoxBgName   盒子背景图地址
     */
    private void playBoxGift(final Point startPoint, final Point endPoint,
                             final String giftUrl,
                             final String giftBoxOpenName, final String giftBoxBgName) {
        Point centerPoint = new Point();
        centerPoint.x = context.getResources().getDisplayMetrics().widthPixels / 2;
        centerPoint.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        //没有开始位置时以屏幕下方中间为起点
        final Point start = startPoint == null ?
                new Point(screenWidth / 2 - giftWidth / 2, screenHeight * 3 / 4 - giftHeight / 2)
                : startPoint;
        // The same flight as playSvgaGift, but with a pooled drawee view showing the closed box
        // background.
        final SimpleDraweeView gift = imagePool.obtainView(start);
        ImageLoader.loadImage(context, giftBoxBgName, gift);
        //移动起始点
        //X轴关键帧（由于是有程序位移，这里采用位移值计算）
        Keyframe xStartFrame = Keyframe.ofFloat(0.15f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe xStayFrame = Keyframe.ofFloat(0.5f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe xEndFrame = Keyframe.ofFloat(0.85f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe xToFrame = Keyframe.ofFloat(1.0f, endPoint.x - start.x);
        PropertyValuesHolder xPvhTrance = PropertyValuesHolder.ofKeyframe("translationX", startKeyframes[0], xStartFrame, xStayFrame, xEndFrame, xToFrame);
        //Y轴关键帧
        Keyframe yStartFrame = Keyframe.ofFloat(0.15f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe yStayFrame = Keyframe.ofFloat(0.5f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe yEndFrame = Keyframe.ofFloat(0.85f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe yToFrame = Keyframe.ofFloat(1.0f, endPoint.y - start.y);
        PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofKeyframe("scaleX", bounceScaleKeyframes);
        PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofKeyframe("scaleY", bounceScaleKeyframes);
        PropertyValuesHolder yPvhTrance = PropertyValuesHolder.ofKeyframe("translationY", startKeyframes[0], yStartFrame, yStayFrame, yEndFrame, yToFrame);
        ObjectAnimator animatorSet = ObjectAnimator.ofPropertyValuesHolder(gift, scaleXPropertyValuesHolder, scaleYPropertyValuesHolder, yPvhTrance, xPvhTrance);
        animatorSet.setDuration(2500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //盒子换成开启状态展示
                DraweeLoader.loadDraweeUrl(gift, giftBoxOpenName);
                playBoxBackground(endPoint, gift, giftUrl);
            }
        });
    }


    /**
     * 播放盒子背景，盒子礼物
     */
    private void playBoxBackground(Point endPoint, final SimpleDraweeView gift, String giftUrl) {
        // Placed by margins from endPoint plus the offsets, independent of the box view's
        // translation.
        final SimpleDraweeView bgMask = imagePool.obtainOffsetView(endPoint);
        DraweeLoader.loadDraweeUrl(bgMask, giftUrl);
        //前半段隐藏，之后放大到0.7展示盒子内礼物
        PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofKeyframe("scaleX", fadeScaleKeyframes);
        PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofKeyframe("scaleY", fadeScaleKeyframes);
        ObjectAnimator pptAnimator = ObjectAnimator.ofPropertyValuesHolder(bgMask, scaleXPropertyValuesHolder, scaleYPropertyValuesHolder);
        pptAnimator.setDuration(2300);
        pptAnimator.start();
        pptAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The box and its content leave together, 2300 ms after the box lands.
                imagePool.recycleView(gift);
                imagePool.recycleView(bgMask);
            }
        });
    }

    /**
     * destroyed is set first so that any later recycleView call returns views to the pool without
     * removing them from the layout.
     */
    public void release() {
        destroyed = true;
        giftEffectView.release();
        pendingGifts.clear();
        // A null token removes every pending message, so delayed gift effects never reach
        // enqueueSvga after release.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(0);
        magicExplodeView.stopAnimation(true);
        svgaPool.shutdown();
        imagePool.shutdown();
        svgaCache.clear();
    }

    /**
     * Plays the head and then removes it, keeping FIFO order; an empty queue leaves the effect
     * view idle.
     */
    @Override
    public void onEffectEnd() {
        if (pendingGifts != null) {
            if (pendingGifts.size() > 0) {
                giftEffectView.playEffect(pendingGifts.get(0));
                pendingGifts.remove(0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // init runs only from the constructor, so nothing here undoes release if the view is
        // attached again.
        release();
        System.out.println(TAG + "onDetachedFromWindow: " + destroyed);
    }

    /**
     * 礼物特效关闭时清空正在播放和排队的特效
     */
    private boolean isGiftEffectDisabled() {
        // Returns true when effects are off, and as a side effect stops the current effect and
        // empties the queue.
        if (!AvRoomDataManager.get().mIsNeedGiftEffect) {
            if (giftEffectView != null) {
                giftEffectView.release();
            }
            pendingGifts.clear();
        }
        return !AvRoomDataManager.get().mIsNeedGiftEffect;
    }


    /**
     * Pool of SVGAImageView flight views; returnObject is routed through recycleView, so both
     * return paths detach and reset the view.
     */
    private static class SvgaViewPool extends ObjectPool {

        private WeakReference<GiftV2View> viewRef;


        @Override
        protected Object createObject() {
            return createView();
        }


        @Override
        public void returnObject(Object obj) {
            recycleView((SVGAImageView) obj);
        }

        SvgaViewPool(GiftV2View view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Undoes everything the flight animator and image loading left on the view, and hides it
         * until obtainView shows it again.
         */
        private SVGAImageView resetView(SVGAImageView view) {
            view.setBackground(null);
            view.setImageDrawable(null);
            //全部恢复初始状态
            view.clearAnimation();
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setAlpha(1f);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setClearsAfterStop(true);
            view.setCallback(null);
            view.setVisibility(GONE);
            return view;
        }

        /**
         * Returns null once the host view is gone. Otherwise the borrowed view is reset, sized
         * giftWidth by giftHeight and placed with its margins at start.
         */
        SVGAImageView obtainView(final Point start) {
            GiftV2View view = viewRef.get();
            if (view == null) return null;
            SVGAImageView gift = (SVGAImageView) super.borrowObject();
            gift = resetView(gift);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.giftWidth, view.giftHeight);
            gift.setLayoutParams(params);
            params.leftMargin = start.x;
            params.topMargin = start.y;
            gift.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A recycled view whose removal was skipped is still a child, so it is only shown
            // again and not added a second time.
            if (view.indexOfChild(gift) == -1) {
                view.addView(gift);
            }
            gift.setVisibility(VISIBLE);
            return gift;
        }


        public void recycleView(SVGAImageView svgaView) {
            GiftV2View view = viewRef.get();
            if (view == null || svgaView == null) return;
            int i = view.indexOfChild(svgaView);
            // The child is removed only while it is attached, the host is not destroyed and the
            // Activity has window focus; otherwise it stays as a hidden child for reuse.
            if (i >= 0 && svgaView.isAttachedToWindow() && !view.destroyed) {
                Log.e(TAG, ", stopAgain: " + view.getChildCount());
                Context context = view.context;
                if (context instanceof Activity && ((Activity) context).hasWindowFocus()) {
                    view.removeViewAt(i);
                }
            }
            Log.e(TAG, "returnObject: " + view.destroyed);
            Log.e(TAG, "parent svga image view count: " + (view.getChildCount() - 2));
            // The view is reset before it goes back, so the next borrower gets scale 1, no
            // translation and GONE.
            super.returnObject(resetView(svgaView));
        }

        protected SVGAImageView createView() {
            GiftV2View view = viewRef.get();
            if (view == null) return null;
            return new SVGAImageView(view.context);
        }
    }

    /**
     * The same pool pattern for SimpleDraweeView box and content images; resetView leaves the
     * image in place because every caller loads a new URL after obtaining the view.
     */
    private static class ImageViewPool extends ObjectPool {

        private WeakReference<GiftV2View> viewRef;

        @Override
        protected Object createObject() {
            return createView();
        }

        @Override
        public void returnObject(Object obj) {
            recycleView((SimpleDraweeView) obj);
        }

        protected SimpleDraweeView createView() {
            GiftV2View view = viewRef.get();
            if (view == null) return null;
            return new SimpleDraweeView(view.context);
        }

        public ImageViewPool(GiftV2View view) {
            this.viewRef = new WeakReference<>(view);
        }

        private SimpleDraweeView resetView(SimpleDraweeView view) {
            view.setBackground(null);
            //全部恢复初始状态
            view.clearAnimation();
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setAlpha(1f);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setVisibility(GONE);
            return view;
        }

        SimpleDraweeView obtainView(final Point start) {
            GiftV2View view = viewRef.get();
            if (view == null) return null;
            SimpleDraweeView gift = (SimpleDraweeView) super.borrowObject();
            gift = resetView(gift);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.giftWidth, view.giftHeight);
            gift.setLayoutParams(params);
            params.leftMargin = start.x;
            params.topMargin = start.y;
            // FIT_XY stretches the box image to fill the square.
            gift.setScaleType(ImageView.ScaleType.FIT_XY);
            if (view.indexOfChild(gift) == -1) {
                view.addView(gift);
            }
            gift.setVisibility(VISIBLE);
            return gift;
        }

        /**
         * Example: endPoint (300, 500) at 3x density gives offsets of 30 and 135 px, so the
         * margins are (330, 365).
         */
        SimpleDraweeView obtainOffsetView(final Point start) {
            GiftV2View view = viewRef.get();
            if (view == null) return null;
            SimpleDraweeView gift = (SimpleDraweeView) super.borrowObject();
            gift = resetView(gift);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.giftWidth, view.giftHeight);
            gift.setLayoutParams(params);
            params.leftMargin = start.x + view.offsetX;
            params.topMargin = start.y - view.offsetY;
            gift.setScaleType(ImageView.ScaleType.FIT_XY);
            if (view.indexOfChild(gift) == -1) {
                view.addView(gift);
            }
            gift.setVisibility(VISIBLE);
            return gift;
        }


        public void recycleView(SimpleDraweeView svgaView) {
            GiftV2View view = viewRef.get();
            if (view == null || svgaView == null) return;
            int i = view.indexOfChild(svgaView);
            // Uses the same removal rule as the SVGA pool.
            if (i >= 0 && svgaView.isAttachedToWindow() && !view.destroyed) {
                Log.e(TAG, ", stopAgain: " + view.getChildCount());
                Context context = view.context;
                if (context instanceof Activity && ((Activity) context).hasWindowFocus()) {
                    view.removeViewAt(i);
                }
            }
            Log.e(TAG, "returnObject: " + view.destroyed);
            Log.e(TAG, "parent svga image view count: " + (view.getChildCount() - 2));
            super.returnObject(resetView(svgaView));
        }
    }
}
