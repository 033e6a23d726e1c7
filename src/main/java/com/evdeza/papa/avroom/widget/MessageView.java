/*
 * Shows a room's chat stream as a scrolling list. It seeds the list from the message manager's
 * history and subscribes to live chat messages and room events while attached. Each message is
 * drawn as styled text with inline images. New items never go straight into the list: addMessages
 * may first wait for a user-info lookup, then puts them on pendingQueue, and a 500 ms timer drains
 * that queue on the main thread. The atBottom and followLatest flags, kept by the timer and a
 * scroll listener, decide between auto-scrolling to the newest item and showing a tip to jump
 * there.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nim.uikit.common.ui.widget.CustomTypefaceSpan;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.AvRoomMenuFactory;
import com.evdeza.papa.avroom.ChatRoomMemberCallback;
import com.evdeza.papa.avroom.adapter.RoomMessageItem;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.util.DensityUtils;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.ListDividerDecoration;
import com.evdeza.papa.ui.widget.PersonalInfoDialog;
import com.evdeza.papa.ui.widget.marqueeview.DisplayUtil;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;
import com.evdeza.xchat_core.im.custom.bean.AuctionAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.FaceAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomTipAttachment;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.auction.bean.AuctionUser;
import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.AccountUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A frame holding a RecyclerView that fills it and a tip TextView drawn over its bottom edge. Both
 * children are built in code by init, not inflated from a layout.
 */
public class MessageView extends FrameLayout {
    private RecyclerView recyclerView;
    /**
     * Created once in init. Its data list is what flushPendingMessages, onTipClick and
     * clearMessages change, and its item count defines which position counts as the bottom in
     * every scroll check.
     */
    private volatile MessageAdapter adapter;
    private Context context;
    /**
     * Bubble padding in pixels, shared by applyNormalBubble and applyBubble as left, top/bottom
     * and right padding. The right side uses the larger paddingEnd value.
     */
    private int paddingStart;
    private int paddingEnd;
    private int paddingVertical;
    /**
     * Text colors read from resources in init. senderNameColor paints names in plain chat and row
     * headers, tipNameColor paints names inside notices, and tipColor paints accent text such as
     * the prize count and the car name.
     */
    private int senderNameColor;
    private int tipNameColor;
    private int tipColor;

    /**
     * Pixel sizes for inline images, derived from dp values in init. The badge size is also used
     * for the new-user icon, levelWidth/levelHeight for level images, faceSize and largeFaceSize
     * for face results, and giftSize for gift icons.
     */
    private int badgeWidth;
    private int badgeHeight;
    private int smallIconSize;
    private int largeFaceSize;
    private int faceSize;
    private int levelWidth;
    private int levelHeight;
    private int giftSize;

    /**
     * Holds the two message subscriptions and the flush timer. It is disposed and set to null on
     * detach, and a new one is made on the next attach.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Backing list for history items; addMessages hands it to the adapter again whenever it is
     * empty.
     */
    private List<RoomMessageItem> messages;
    private volatile LinearLayoutManager layoutManager;
    private TextView tipView;
    /**
     * Buffer between message arrival and display. The handlers add batches here, and only
     * flushPendingMessages and onTipClick move items into the adapter. A concurrent queue fits
     * because the timer's filter reads size on a computation thread while drainTo runs on the main
     * thread.
     */
    private volatile LinkedBlockingQueue<RoomMessageItem> pendingQueue;
    /**
     * atBottom records that the last item was fully visible at the last check; followLatest
     * records that the view should keep chasing new items. Both are cleared when a drag starts at
     * the bottom and set again when scrolling settles on the last item.
     */
    private volatile boolean atBottom;
    //recyclerView滑到最后一条
    private volatile boolean followLatest;
    private DialogManager dialogManager;
    /**
     * Passed to AvRoomMenuFactory.buildMemberMenu when a tapped message opens the member dialog.
     * It stays null until setOnGiftItemClickListener is called.
     */
    private ChatRoomMemberCallback giftItemClickListener;

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init builds the children, loads history and installs the
     * scroll listener once per instance.
     */
    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the set is null, so a re-attach needs a fresh one. The first attach
        // reuses the set created by init.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        // Live chat messages arrive one at a time. Each one that passes the skip check becomes a
        // one-item batch for addMessages, so it shows only after the timer's next flush, not here.
        disposables.add(IMNetEaseManager.get().getChatRoomMsgFlowable()
                .subscribe((Consumer<ChatRoomMessage>) message -> {
                    if (message == null) return;
                    if (isSkippedMessage(message)) {
                        return;
                    }
                    List<RoomMessageItem> list = new ArrayList<>();
                    list.add(new RoomMessageItem(message));
                    addMessages(list);

                }));
        disposables.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe((Consumer<RoomEvent>) chatRoomEvent -> {
                    // Only the four event kinds listed carry a message worth showing. Their
                    // message takes the same null check, skip check and addMessages path as a
                    // direct chat message; every other event is ignored.
                    if (chatRoomEvent == null) return;
                    int event = chatRoomEvent.getEvent();
                    if (event == RoomEvent.RECEIVE_MSG ||
                            event == RoomEvent.KICK_OUT_ROOM ||
                            event == RoomEvent.KICK_DOWN_MIC ||
                            event == RoomEvent.ADD_BLACK_LIST) {
                        ChatRoomMessage chatRoomMessage = chatRoomEvent.getChatRoomMessage();
                        if (chatRoomMessage == null) return;
                        if (isSkippedMessage(chatRoomMessage)) {
                            return;
                        }
                        List<RoomMessageItem> list = new ArrayList<>();
                        list.add(new RoomMessageItem(chatRoomMessage));
                        addMessages(list);
                    }

                }));

        // Every 500 ms the filter checks the queue on the computation thread. Only when items are
        // pending does scrollIfNeeded run on the main thread, so adapter inserts from the timer
        // happen at most once per tick, however fast messages arrive.
        disposables.add(Observable.interval(500, TimeUnit.MILLISECONDS)
                .filter((Predicate<Long>) t -> hasPendingMessages(t))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) t -> scrollIfNeeded(t)));

        IMNetEaseManager.get().addMessagesImmediately(null);
    }

    /**
     * The tick value is ignored; a non-empty queue is the only condition that lets the tick
     * through.
     */
    private boolean hasPendingMessages(Long t) throws Exception {
        return pendingQueue != null && pendingQueue.size() > 0;
    }

    /**
     * Runs on each tick that has pending items and decides both whether to flush and whether to
     * follow. Position -1 means no item is fully visible, for example in an empty list. That case
     * is treated as being at the bottom: flags set, tip hidden, queue flushed and a smooth scroll
     * to the new end.
     */
    private void scrollIfNeeded(Long t) throws Exception {
        int position = layoutManager.findLastCompletelyVisibleItemPosition();
        if (position == -1) {
            tipView.setVisibility(GONE);
            atBottom = true;
            followLatest = true;
            flushPendingMessages();
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            return;
        }
        // While the user drags or a fling settles, items are still flushed, but the view scrolls
        // only if it was already following the bottom. The scroll listener sorts out the flags
        // once motion stops.
        switch (recyclerView.getScrollState()) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                flushPendingMessages();
                if (atBottom && followLatest) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                Log.e("MessageView", "showTipsOrScrollToBottom: SCROLL_STATE_IDLE：" + atBottom);
                // The count is read before this flush, so the check asks whether the user sees the
                // last item that existed before this batch. Example: with 20 items and position 19
                // fully visible, the batch is added and the view follows it. With position 12 and
                // not following, item 21 is added silently and the tip appears.
                if (position == adapter.getItemCount() - 1) {
                    followLatest = true;
                    atBottom = true;
                    flushPendingMessages();
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                } else {
                    flushPendingMessages();
                    if (atBottom && followLatest) {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } else {
                        tipView.setVisibility(VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Moves every pending item into the adapter on the main thread. Room-notice tips, meaning tip
     * messages whose local extension maps the notice key to that same text, are treated apart. The
     * newest pending notice replaces any notice already in the list and is placed at index 1
     * instead of at the end.
     */
    private void flushPendingMessages() {
        List<RoomMessageItem> removedItems = null;
        RoomMessageItem notice = null;
        // One pass over the queue removes every pending notice, so none is also appended below. It
        // keeps the last one it meets as the notice to show.
        for (RoomMessageItem item : pendingQueue) {
            ChatRoomMessage message = item.message;
            if (message.getMsgType() == MsgTypeEnum.tip && message.getLocalExtension() != null
                    && "room_notice_show_type".equals(message.getLocalExtension().get("room_notice_show_type"))) {
                if (removedItems == null) {
                    removedItems = new ArrayList<>();
                }
                removedItems.add(item);
                notice = item;
            }
        }
        if (removedItems != null) {
            pendingQueue.removeAll(removedItems);
        }
        if (notice != null) {
            List<RoomMessageItem> data = adapter.getData();
            // Old notices are removed from the list. The i-- makes the loop look at the same index
            // again after the shift. Example: [A, N, N, B] removes index 1, rechecks index 1,
            // removes it again and ends as [A, B].
            for (int i = 0; i < data.size(); i++) {
                ChatRoomMessage message = data.get(i).message;
                if (message.getMsgType() == MsgTypeEnum.tip && message.getLocalExtension() != null
                        && "room_notice_show_type".equals(message.getLocalExtension().get("room_notice_show_type"))) {
                    adapter.remove(i--);
                }
            }
            // The notice goes just below the first item, so [A, B] with notice N becomes [A, N,
            // B]. When the list is empty the notice is not inserted.
            if (adapter.getData().size() > 0) {
                adapter.addData(1, notice);
            }
        }
        List<RoomMessageItem> drained = new ArrayList<>();
        // drainTo empties the queue into a local list in one call. Items added meanwhile either
        // join this batch or wait for the next tick; none is lost or added twice.
        pendingQueue.drainTo(drained);
        adapter.addData(drained);
    }

    /**
     * Returns true for null messages. It also returns true for custom messages whose attachment
     * has second code 201 while the room manager's haveSelfChange flag is set. convert draws
     * second code 201 under first code 20 with bindGiftCloseTip. The cast assumes every custom
     * message carries a CustomAttachment.
     */
    private boolean isSkippedMessage(ChatRoomMessage message) {
        if (message == null) {
            return true;
        }

        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            if (attachment.getSecond() == 201 && AvRoomDataManager.get().haveSelfChange) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing stops both message streams and the timer, so nothing is flushed while
        // detached. Items already queued stay in pendingQueue until a later attach resumes the
        // timer.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Empties the adapter's list and redraws. pendingQueue is left alone, so queued items still
     * appear on the next flush.
     */
    public void clearMessages() {
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the view in code. It reads colors and turns dp sizes into pixels, then creates the
     * RecyclerView with a vertical layout manager, 10 dp transparent dividers and no item
     * animations. It adds the tip view on top, seeds history, and installs the scroll listener
     * that keeps the follow flags.
     */
    private void init(Context context) {
        this.context = context;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        senderNameColor = context.getResources().getColor(R.color.common_bg_color2);
        tipNameColor = context.getResources().getColor(R.color.room_tip_name_color);
        tipColor = context.getResources().getColor(R.color.room_tip_color);

        paddingStart = DisplayUtil.dpToPx(context, 16f);
        paddingEnd = DisplayUtil.dpToPx(context, 32f);
        paddingVertical = DisplayUtil.dpToPx(context, 8f);

        badgeWidth = DisplayUtil.dpToPx(context, 15f);
        badgeHeight = DisplayUtil.dpToPx(context, 15f);

        smallIconSize = DisplayUtil.dpToPx(context, 14f);
        largeFaceSize = DisplayUtil.dpToPx(context, 22f);
        faceSize = DisplayUtil.dpToPx(context, 30f);

        levelWidth = DisplayUtil.dpToPx(context, 30f);
        levelHeight = DisplayUtil.dpToPx(context, 12f);

        giftSize = DisplayUtil.dpToPx(context, 28f);

        // Vertical and not reversed, so the newest items are at the highest positions and "bottom"
        // always means position itemCount - 1.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        LayoutParams recyclerViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(recyclerViewParams);
        recyclerView.setHorizontalScrollBarEnabled(false);

        addView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new ListDividerDecoration(
                        context,
                        layoutManager.getOrientation(),
                        DisplayUtil.dpToPx(context, 10f),
                        R.color.transparent
                )
        );

        adapter = new MessageAdapter(messages);

        recyclerView.setAdapter(adapter);

        // With zero durations and change animations off, inserted or removed rows appear in place.
        // Flushes and notice moves therefore never animate while a smooth scroll is running.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(recyclerView, 0);

        // A pill pinned to the bottom edge. It is hidden until items wait while the user is
        // scrolled up, and a tap runs onTipClick.
        tipView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = DisplayUtil.dpToPx(context, 10f);
        tipView.setBackgroundResource(R.drawable.bg_room_msg_new_tips);
        tipView.setText(context.getString(R.string.message_view_bottom_tip));
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setTextSize(12);
        tipView.setLayoutParams(layoutParams);
        tipView.setVisibility(GONE);

        Drawable right = getResources().getDrawable(R.drawable.icon_chatting_msg_arrow_down);
        // setCompoundDrawables draws nothing without bounds, so the arrow is given its minimum
        // size first.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        tipView.setCompoundDrawables(null, null, right, null);
        tipView.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 5f));
        tipView.setPadding(DisplayUtil.dpToPx(context, 16f), DisplayUtil.dpToPx(context, 5f),
                DisplayUtil.dpToPx(context, 16f), DisplayUtil.dpToPx(context, 5f));
        tipView.setOnClickListener(this::onTipClick);
        addView(tipView);

        messages = new ArrayList<>();

        pendingQueue = new LinkedBlockingQueue<>();

        // Fills the list from the manager's stored messages before any live message can be queued.
        loadHistoryMessages();

        // Keeps atBottom and followLatest in step with the user's scrolling; the timer reads both
        // on its next tick.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A drag that starts while at the bottom means the user is leaving it. Following
                // stops, and if items wait the tip shows now rather than on the next tick.
                if (atBottom && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.e("MessageView", "onScrollStateChanged: SCROLL_STATE_DRAGGING");
                    atBottom = false;
                    if (followLatest) {
                        followLatest = false;
                        if (pendingQueue.size() > 0) {
                            tipView.setVisibility(VISIBLE);
                        }
                    }
                }

                // When motion stops, the last fully visible position decides the state. A value of
                // -1, meaning nothing is fully visible, clears both flags.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.e("MessageView", "onScrollStateChanged: SCROLL_STATE_IDLE");
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (position == -1) {
                        atBottom = false;
                        followLatest = false;
                        return;
                    }
                    // The last item is fully visible, so following resumes and the tip hides.
                    if (position == adapter.getItemCount() - 1) {
                        atBottom = true;
                        followLatest = true;
                        tipView.setVisibility(GONE);
                        Log.e("MessageView", "onScrollStateChanged: stop scrolling");
                    } else {
                        // If still following but stopped short, for example because items were
                        // added during a smooth scroll and the old target is no longer last, the
                        // view scrolls again to the new end. If not following, the tip shows when
                        // items wait.
                        if (followLatest) {
                            Log.e("MessageView", "onScrollStateChanged: ready to scroll again");
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        } else {
                            Log.e("MessageView", "onScrollStateChanged: no need to scroll");
                            if (pendingQueue.size() > 0) {
                                tipView.setVisibility(VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends every pending item at the end as it is, without the notice placement
     * flushPendingMessages does. It then hides the tip and jumps without animation to the last
     * item. atBottom and followLatest are left as they were.
     */
    private void onTipClick(View view) {
        List<RoomMessageItem> drained = new ArrayList<>();
        pendingQueue.drainTo(drained);
        adapter.addData(drained);
        tipView.setVisibility(GONE);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Copies the manager's messages field into messages as RoomMessageItems, binds that list to
     * the adapter and jumps to the last item. When ListUtils reports the history empty, the list
     * is left unchanged.
     */
    private void loadHistoryMessages() {
        List<ChatRoomMessage> historyMessages = IMNetEaseManager.get().messages;
        if (!ListUtils.isEmpty(historyMessages)) {
            for (ChatRoomMessage message : historyMessages) {
                messages.add(new RoomMessageItem(message));
            }
            adapter.setNewData(messages);
            recyclerView.scrollToPosition(historyMessages.size() - 1);
        }
    }

    /**
     * Public entry for new items; nothing reaches the adapter here, it is only queued. Items of
     * view type 1 that have a message add their platform uid to one batch lookup. The whole batch
     * is queued only after that lookup succeeds or fails, which gives convert a chance to find the
     * user in the cache. A batch without such a uid is queued at once.
     */
    public void addMessages(List<RoomMessageItem> roomMessageItems) {
        if (ListUtils.isEmpty(roomMessageItems)) {//判空
            return;
        }
        if (messages.size() == 0) {
            adapter.setNewData(messages);
        }

        List<String> uidList = new ArrayList<>();
        for (RoomMessageItem messageItem : roomMessageItems) {
            if (messageItem.getItemType() != 1
                    || messageItem.message == null) {
                continue;
            }
            String uid = EvnImUIdParseUtil.getMessageMyPlatefromUid(messageItem.message);
            if (!TextUtils.isEmpty(uid)) {
                uidList.add(uid);
            }
        }
        if (uidList.size() > 0) {
            // The lookup covers the whole batch. A type 0 item in the same batch waits for it too,
            // so the batch keeps its order in the queue.
            UserInfoCacheManager.getInstance().requestUsersInfo(uidList)
                    .subscribe(userInfos -> onUserInfoLoaded(roomMessageItems, userInfos),
                            throwable -> onUserInfoFailed(roomMessageItems, throwable));
        } else {
            enqueueMessages(roomMessageItems);
        }
    }

    /**
     * Success and failure both queue the batch, so a failed lookup delays messages but never drops
     * them. convert later asks for any user still missing from the cache.
     */
    private void onUserInfoLoaded(List<RoomMessageItem> roomMessageItems, List<UserInfo> userInfos) throws Exception {
        Logger.e("消息用户信息初始化成功");
        enqueueMessages(roomMessageItems);
    }

    private void onUserInfoFailed(List<RoomMessageItem> roomMessageItems, Throwable throwable) throws Exception {
        Logger.e("消息用户信息初始化失败");
        enqueueMessages(roomMessageItems);
    }

    private void enqueueMessages(List<RoomMessageItem> roomMessageItems) {
        // Appends the batch in its given order. The queue was created without a capacity, so
        // addAll does not block.
        pendingQueue.addAll(roomMessageItems);
    }

    /**
     * Binds RoomMessageItems to two layouts by item type. Type 1 uses an avatar, name and message
     * layout. Type 0 uses one content TextView whose text comes from one bind method per message
     * kind. The adapter is also the click listener for both and reads the message back from the
     * view tag.
     */
    private class MessageAdapter extends BaseMultiItemQuickAdapter<RoomMessageItem, BaseViewHolder> implements View.OnClickListener {

        MessageAdapter(List<RoomMessageItem> data) {
            super(data);
            addItemType(0, R.layout.list_item_chatrrom_msg);
            addItemType(1, R.layout.list_item_chatrrom_chatting_msg);
        }

        @Override
        protected void convert(BaseViewHolder helper, RoomMessageItem item) {
            if (item == null) {
                return;
            }
            ChatRoomMessage message = item.message;
            if (message == null) {
                return;
            }
            // Type 1 rows take the avatar and header from cached user info for the message's
            // platform uid. A message without a sender account returns before any view is set.
            if (helper.getItemViewType() == 1) {
                if (TextUtils.isEmpty(message.getFromAccount())) {
                    return;
                }
                CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.iv_head);
                UserInfo userInfo = UserInfoCacheManager.getInstance().
                        getHttpCacheUserInfo(EvnImUIdParseUtil.getMessageMyPlatefromUid(message));
                // The border color depends only on whether gender equals 1. The header text comes
                // from bindUserHeader.
                if (userInfo != null) {
                    circleImageView.setBorderColor(Color.parseColor(
                            userInfo.getGender() == 1 ? "#ff00acff" : "#ffff0082"));
                    ImageLoader.loadImage(BasicConfig.INSTANCE.getAppContext(), userInfo.getAvatar(), circleImageView);

                    bindUserHeader(userInfo, (TextView) helper.getView(R.id.tv_name));
                } else {
                    circleImageView.setImageDrawable(null);
                    helper.setText(R.id.tv_name, "");
                    UserInfoCacheManager.getInstance().
                            requestUpdateUserInfo(EvnImUIdParseUtil.getMessageMyPlatefromUid(message));
                }

                helper.setText(R.id.tv_message, message.getContent());
                // The message is stored as the tag so onClick can find which user to show.
                helper.itemView.setOnClickListener(this);
                helper.itemView.setTag(message);
                return;
            }
            // Type 0 rows reset line spacing, text color, visibility, listener and tag on every
            // bind. Views are recycled, and earlier binds may have changed them: the face branch
            // sets its own spacing and several branches hide the view.
            TextView tvContent = (TextView) helper.getView(R.id.tv_content);
            tvContent.setLineSpacing(0,1.2f);
            tvContent.setTextColor(0xFFE8E1E7);
            tvContent.setVisibility(VISIBLE);
            tvContent.setOnClickListener(this);
            tvContent.setTag(message);
            // The noble bubble name is read once. Only the text, gift, all-mic gift and qualifying
            // face branches load it over the normal background.
            String bubble = NobleUtil.getResource("bubble", message);
            if (message.getMsgType() == MsgTypeEnum.tip) {
                //TIP消息
                applyBubble(tvContent, R.drawable.bg_room_msg_notice);
                // Tips use the notice background. A room-notice tip with empty content hides the
                // row. Otherwise a room notice and any other tip each show the content after a
                // fixed label, in two different colors.
                if (message.getLocalExtension() != null && "room_notice_show_type".equals(message.getLocalExtension().get("room_notice_show_type"))) {
                    if (TextUtils.isEmpty(message.getContent())) {
                        tvContent.setVisibility(GONE);
                    } else {
                        SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)
                                .appendSpan("房间公告：" + message.getContent(), new ForegroundColorSpan(Color.parseColor("#F93CB4")))
                                .build();
                        tvContent.setText(ssb);
                    }
                } else {
                    SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)
                            .appendSpan("系统公告：" + message.getContent(), new ForegroundColorSpan(Color.parseColor("#FFA733")))
                            .build();
                    tvContent.setText(ssb);
                }
            } else if (message.getMsgType() == MsgTypeEnum.text) {
                //文本消息
                applyNormalBubble(tvContent);
                bindChatMessage(message, tvContent);
                NobleUtil.loadResource(mContext, bubble, tvContent);
            } else if (message.getMsgType() == MsgTypeEnum.notification) {
                //NOTIFY消息 这里只用来做用户进入房间消息
                applyNormalBubble(tvContent);
                bindEnterRoomNotice(message, tvContent);
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                //自定义消息
                CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                int first = attachment.getFirst();
                int second = attachment.getSecond();
                if (first == 1) {
                    //竞拍消息
                    bindAuctionMessage(message, tvContent, attachment);
                } else if (first == 2) {
                    //房间Tip提示消息
                    applyNormalBubble(tvContent);
                    bindRoomTip(tvContent, (RoomTipAttachment) attachment, message);
                } else if (first == 3) {
                    //送礼物消息
                    applyNormalBubble(tvContent);
                    bindGiftMessage(tvContent, (GiftAttachment) attachment, message);
                    NobleUtil.loadResource(mContext, bubble, tvContent);
                } else if (first == 12) {
                    //全麦礼物
                    applyNormalBubble(tvContent);
                    bindMultiGiftMessage(tvContent, (MultiGiftAttachment) attachment, message);
                    NobleUtil.loadResource(mContext, bubble, tvContent);
                } else if (first == 9) {
                    //表情消息
                    tvContent.setLineSpacing(DisplayUtil.dpToPx(mContext,6f),1f);
                    applyNormalBubble(tvContent);
                    FaceAttachment faceAttachment = (FaceAttachment) attachment;
                    bindFaceMessage(tvContent, faceAttachment, message);
                    List<FaceReceiveInfo> infos = faceAttachment.getFaceReceiveInfos();
                    // The noble bubble loads only when the face message has exactly one result and
                    // that result belongs to the sender.
                    if (infos.size() == 1 && message.getFromAccount().equals(String.valueOf(infos.get(0).getUid()))) {
                        NobleUtil.loadResource(mContext, bubble, tvContent);
                    }
                } else if (first == 8) {
                    // Second code 81, or an empty acting nick, hides the row instead of drawing a
                    // line with a missing name.
                    if (second == 81 || TextUtils.isEmpty(((RoomQueueMsgAttachment) attachment).handleNick)) {
                        tvContent.setVisibility(GONE);
                    } else {
                        applyNormalBubble(tvContent);
                        bindDownMicTip(tvContent, (RoomQueueMsgAttachment) attachment);
                    }
                } else if (first == 18) {
                    if (second == 181) {
                        //管理员操作--请出房间
                        bindLeaveRoomTip(tvContent, (RoomQueueMsgAttachment) attachment);
                    } else if (second == 182) {
                        //管理员操作--关进小黑屋
                        bindBlacklistTip(tvContent, (RoomQueueMsgAttachment) attachment);
                    }
                } else if (first == 20) {
                    if (second == 202) {
                        //开启高音质模式
                        bindHighQualityTip(tvContent);
                    } else if (second == 201) {
                        //关闭礼物和座驾
                        applyNormalBubble(tvContent);
                        bindGiftCloseTip(tvContent);
                    }
                } else if (first == 26) {
                    //开宝箱获得礼物
                    applyNormalBubble(tvContent);
                    bindBoxPrize(message, tvContent);
                } else if (first == 28
                        || first == 29) {
                    applyNormalBubble(tvContent);
                    bindUnifiedMessage(message, tvContent);
                }
            }
        }

        /**
         * Builds text from an ordered list of parts: type 1 parts become colored, scaled text and
         * type 2 parts become inline images. Parts of any other type are skipped. A null
         * attachment or list leaves the text that applyNormalBubble cleared.
         */
        private void bindUnifiedMessage(ChatRoomMessage message, TextView tvContent) {
            UnifiedAttachment attachment = (UnifiedAttachment) message.getAttachment();
            if (attachment == null || attachment.msgList == null) return;
            MessageTextBuilder builder = new MessageTextBuilder(tvContent);

            for (RoomMessageInfo info : attachment.msgList) {
                if (info.type == 1) {
                    RoomMessageInfo.Text text = info.text;
                    // The scale is the wanted size divided by a new Paint's default text size of
                    // 12. So size 18 gives a RelativeSizeSpan of 1.5, and size 12 keeps the
                    // TextView's own size.
                    Paint paint=new Paint();
                    float DefaultTextSize=paint.getTextSize();
                    builder.appendStyledText(text.text, parseTextColor(text.color)
                            , (text.size) /DefaultTextSize, text.font
                            , context);

                } else if (info.type == 2) {
                    RoomMessageInfo.Image image = info.image;
                    // Width and height are dp values converted with DensityUtils; the style goes
                    // to CustomImageSpan unchanged.
                    builder.appendImageWithStyle(
                            image.url,
                            DensityUtils.dpToPx(MessageView.this.getContext(), image.width),
                            DensityUtils.dpToPx(MessageView.this.getContext(), image.height),
                            image.style);
                }
            }
            tvContent.setText(builder.build());
        }

        /**
         * Turns a server color string into an int. Null or blank input gives the default, and a
         * missing # is added, so "FF8800" becomes "#FF8800". Anything Color.parseColor rejects
         * falls back to the default, for example "abc", which becomes "#abc" and is too short.
         */
        private int parseTextColor(String rawColor) {
            int defaultColor = Color.parseColor("#FFFFFF");
            String color = rawColor == null ? "" : rawColor.trim();
            if (TextUtils.isEmpty(color)) return defaultColor;
            if (!color.startsWith("#")) color = "#" + color;
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return defaultColor;
            }
        }

        /**
         * Shows the nick, the box name (or a fixed fallback when it is empty) and the gift image.
         * The count is added only when the prize number is above zero: 3 gives " x 3", and 0 shows
         * no count.
         */
        private void bindBoxPrize(ChatRoomMessage message, TextView tvContent) {
            RoomBoxPrizeAttachment attachment = (RoomBoxPrizeAttachment) message.getAttachment();
            MessageTextBuilder builder = new MessageTextBuilder(tvContent)
                    .appendText("恭喜 ")
                    .appendSpan(attachment.getNick()+" ", new ForegroundColorSpan(tipNameColor))
                    .appendText("砸")
                    .appendText(TextUtils.isEmpty(attachment.getOpenBoxName()) ? "金蛋" : attachment.getOpenBoxName())
                    .appendText("获得").appendImage(attachment.getGift().getPicUrl(), giftSize, giftSize);
            if (attachment.getPrizeNum() > 0) {
                builder.appendSpan(" x " + attachment.getPrizeNum(), new ForegroundColorSpan(tipColor));
            }
            tvContent.setText(builder.build());
        }

        /**
         * Fixed two-color notice, used for first code 20 with second code 201.
         */
        private void bindGiftCloseTip(TextView tvContent) {
            SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)
                    .appendSpan("消息：", new ForegroundColorSpan(tipColor))
                    .appendSpan("管理员已关闭房间内礼物和座驾特效", new ForegroundColorSpan(0xFFFFFFFF))
                    .build();
            tvContent.setText(ssb);
        }

        /**
         * Same layout as bindGiftCloseTip with another fixed message, used for second code 202.
         * This branch sets no normal bubble of its own.
         */
        private void bindHighQualityTip(TextView tvContent) {
            SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)
                    .appendSpan("消息：", new ForegroundColorSpan(tipColor))
                    .appendSpan("管理员开启高音质模式 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build();
            tvContent.setText(ssb);
        }

        /**
         * Reads target nick, connector, acting nick, then action text. Names use tipNameColor and
         * the rest a fixed color. Both nicks pass through RegexUtils.formatNick first.
         */
        private void bindDownMicTip(TextView tvContent, RoomQueueMsgAttachment attachment) {
            String handleNick = RegexUtils.formatNick(attachment.handleNick);
            String targetNick = RegexUtils.formatNick(attachment.targetNick);
            SpannableStringBuilder builder = new MessageTextBuilder(tvContent)
                    .appendSpan(targetNick, new ForegroundColorSpan(tipNameColor))
                    .appendSpan(" 被 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendSpan(handleNick, new ForegroundColorSpan(tipNameColor))
                    .appendSpan(" 请下麦 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build();
            tvContent.setText(builder);
        }

        /**
         * Same pattern as bindDownMicTip with different action text; used for first code 18,
         * second code 181.
         */
        private void bindLeaveRoomTip(TextView tvContent, RoomQueueMsgAttachment attachment) {
            String handleNick = RegexUtils.formatNick(attachment.handleNick);
            String targetNick = RegexUtils.formatNick(attachment.targetNick);
            SpannableStringBuilder builder = new MessageTextBuilder(tvContent)
                    .appendSpan(targetNick, new ForegroundColorSpan(tipNameColor))
                    .appendSpan(" 被 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendSpan(handleNick, new ForegroundColorSpan(tipNameColor))
                    .appendSpan(" 请出房间 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build();
            tvContent.setText(builder);
        }

        /**
         * Same pattern again with its own action text; used for first code 18, second code 182.
         */
        private void bindBlacklistTip(TextView tvContent, RoomQueueMsgAttachment attachment) {
            String handleNick = RegexUtils.formatNick(attachment.handleNick);
            String targetNick = RegexUtils.formatNick(attachment.targetNick);
            SpannableStringBuilder builder = new MessageTextBuilder(tvContent)
                    .appendSpan(targetNick, new ForegroundColorSpan(tipNameColor))
                    .appendSpan(" 被 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .appendSpan(handleNick, new ForegroundColorSpan(tipNameColor))
                    .appendSpan(" 关进小黑屋 ", new ForegroundColorSpan(0xFFFFFFFF))
                    .build();
            tvContent.setText(builder);
        }

        /**
         * Clears the text and sets the normal bubble with the shared padding. Branches call it
         * before binding, so a bind method that returns early leaves an empty bubble, not the text
         * of the row's previous message.
         */
        private void applyNormalBubble(TextView tvContent) {
            tvContent.setText("");
            tvContent.setBackgroundResource(R.drawable.bg_room_msg_normal);
            tvContent.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
        }

        /**
         * Works like applyNormalBubble, but takes the background as a parameter and also forces
         * the view visible.
         */
        private void applyBubble(TextView tvContent, @DrawableRes int resource) {
            tvContent.setText("");
            tvContent.setVisibility(VISIBLE);
            tvContent.setBackgroundResource(resource);
            tvContent.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
        }

        /**
         * 聊天消息
         *
         * @param chatRoomMessage
         * @param tvContent
         */
        private void bindChatMessage(ChatRoomMessage chatRoomMessage, TextView tvContent) {//text
            // Prefix icons come first: the new-user icon when flagged, then the badge, then the
            // level. appendImage skips an empty path, so a missing icon leaves no gap. Without an
            // extension the name falls back to a fixed self label, and the content follows a
            // full-width colon.
            ChatRoomMessageExtension extension = chatRoomMessage.getChatRoomMessageExtension();
            String badge = NobleUtil.getResource("badge", chatRoomMessage);
            String userLevel = NobleUtil.getLevel("experUrl", chatRoomMessage);
            boolean new_user = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage);

            SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)

                    .appendImage(
                            new_user ? "https://img.cdn.example/new_user_icon@3x.png" : ""
                            , badgeWidth, badgeHeight)
                    .appendImage(NobleUtil.getLocalResourcePath(badge), badgeWidth, badgeHeight)
                    .appendImage(userLevel, levelWidth, levelHeight)
                    .appendSpan(extension == null ? "我" : RegexUtils.formatNick(extension.getSenderNick()), new ForegroundColorSpan(senderNameColor))
                    .appendText("：" + chatRoomMessage.getContent())
                    .build();
            tvContent.setText(ssb);
        }

        /**
         * Builds the type 1 header straight from UserInfo: the badge from noble info, the level
         * image, then the nick and two spaces. Missing noble or level info gives empty strings,
         * which the builder skips.
         */
        private void bindUserHeader(UserInfo userInfo, TextView textView) {
            String badge = userInfo.getNobleInfo() != null ?
                    userInfo.getNobleInfo().getBadge() : "";
            String userLevel = userInfo.getUserLevelVo() != null ?
                    userInfo.getUserLevelVo().experUrl : "";
            SpannableStringBuilder ssb = new MessageTextBuilder(textView)

                    .appendImage(badge, badgeWidth, badgeHeight)
                    .appendImage(userLevel, levelWidth, levelHeight)
                    .appendSpan(userInfo.getNick() + "  ", new ForegroundColorSpan(senderNameColor))
                    .build();

            textView.setText(ssb);
        }

        //竞拍消息
        private void bindAuctionMessage(ChatRoomMessage message, TextView tvContent, CustomAttachment attachment) {
            // Without an extension the sender nick is a fixed self label. A null nick becomes an
            // empty string, which appendSpan then drops.
            ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
            String senderNick = extension == null ? "我" : extension.getSenderNick();
            if (senderNick == null){
                senderNick ="";
            }
            AuctionAttachment attachment1 = (AuctionAttachment) attachment;
            MessageTextBuilder builder = new MessageTextBuilder(tvContent);
            // Second codes 11 and 12 give a fixed opening line or a result line. Any other code is
            // a bid showing the amount of the first rival entry.
            if (attachment.getSecond() == 11) {
                //开启竞拍
                builder.appendSpan("房主 开启了竞拍", new ForegroundColorSpan(tipNameColor));

            } else if (attachment.getSecond() == 12) {
                ///结束房间竞拍消息
                if (attachment1.getAuctionInfo().getCurMaxUid() > 0){
                    UserInfo curUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(attachment1.getAuctionInfo().getCurMaxUid());
                    String curNick = curUserInfo != null ? curUserInfo.getNick() : "";
                    UserInfo auctUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(attachment1.getAuctionInfo().getAuctUid());
                    String auctNick = auctUserInfo != null ? auctUserInfo.getNick() : "";
                    builder.appendSpan(curNick, new ForegroundColorSpan(tipNameColor))
                            .appendText(" 以" + ((AuctionUser) attachment1.getAuctionInfo().getRivals().get(0)).getAuctMoney() + "金币"+"拍下 ")
                            .appendSpan(auctNick, new ForegroundColorSpan(tipNameColor));
                } else {
                    builder.appendSpan("房主  结束了竞拍，当前暂无人出价", new ForegroundColorSpan(tipNameColor));
                }


            } else {
                //报价
                builder.appendSpan(senderNick, new ForegroundColorSpan(tipNameColor))
                        .appendText(" 出价" + ((AuctionUser) attachment1.getAuctionInfo().getRivals().get(0)).getAuctMoney() + "金币");
            }
            tvContent.setText(builder.build());
        }

        /**
         * 房间提示消息
         * 主要是关注和分享
         *
         * @param attachment
         * @param chatRoomMessage
         */
        private void bindRoomTip(TextView tvContent, RoomTipAttachment attachment, ChatRoomMessage chatRoomMessage) {
            // An empty or null nick is replaced with "" on the attachment itself, so any later
            // read of it gets an empty string, not null.
            if (TextUtils.isEmpty(attachment.getNick())) {
                attachment.setNick("");
            }

            // Badge, level and new-user flag are looked up for the sender. The closing text
            // depends on whether the second code is 21.
            String badge = NobleUtil.getResource("badge", chatRoomMessage, chatRoomMessage.getFromAccount());

            String userLevel = NobleUtil.getLevel("experUrl", chatRoomMessage);

            boolean new_user = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage);

            SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)
                    .appendImage(
                            new_user ? "https://img.cdn.example/new_user_icon@3x.png" : ""
                            , badgeWidth, badgeHeight)
                    .appendImage(NobleUtil.getLocalResourcePath(badge), badgeWidth, badgeHeight)
                    .appendImage(userLevel, levelWidth, levelHeight)
                    .appendSpan(RegexUtils.formatNick(attachment.getNick()), new ForegroundColorSpan(tipNameColor))
                    .appendText(attachment.getSecond() == 21 ?
                            " 分享了房间" : " 关注了房主")
                    .build();
            tvContent.setText(ssb);
        }

        /**
         * Builds one line per receive info. An entry with no result indexes, or with a face id the
         * face core can't find, is skipped. Each line has the prefix icons, the nick, and one
         * image per result index. A break goes before the images when there are several results,
         * and between entries.
         */
        private void bindFaceMessage(TextView tvContent, FaceAttachment faceAttachment, ChatRoomMessage chatRoomMessage) {
            MessageTextBuilder builder = new MessageTextBuilder(tvContent);
            List<FaceReceiveInfo> infos = faceAttachment.getFaceReceiveInfos();
            for (int i = 0; i < infos.size(); i++) {
                FaceReceiveInfo info = infos.get(i);
                IFaceCore core = CoreManager2.getCore(IFaceCore.class);
                FaceInfo faceInfo = core.findFaceInfoById(info.getFaceId());
                if (info.getResultIndexes() == null || info.getResultIndexes().size()<=0 || faceInfo == null) {
                    continue;
                }
                String nick = RegexUtils.formatNick(info.getNick());
                String badge = NobleUtil.getResource("badge", chatRoomMessage, String.valueOf(info.getUid()));
                String userLevel = NobleUtil.getLevel("experUrl", chatRoomMessage, String.valueOf(info.getUid()));

                boolean new_user = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage);

                builder.appendImage(
                        new_user ? "https://img.cdn.example/new_user_icon@3x.png" : ""
                        , badgeWidth, badgeHeight)
                        .appendImage(NobleUtil.getLocalResourcePath(badge), badgeWidth, badgeHeight)
                        .appendImage(userLevel, levelWidth, levelHeight);

                builder.appendSpan(nick, new ForegroundColorSpan(tipNameColor))
                        .appendText(" 出 " + (info.getResultIndexes().size() > 1 ? "\n" : ""));
                List<Integer> sorted = info.getResultIndexes();
                // width and height start at faceSize for each entry. The branches below set the
                // same values on every pass, so all images of one entry share a size.
                int width = faceSize, height = faceSize;
                for (Integer integer : sorted) {
                    //骰子和扑克牌需要特殊处理
                    if (faceInfo.getId() == 17 || "shaizi".equals(faceInfo.getENName())) {
                        height = (int) (width / 1.36f);
                    }
                    if (faceInfo.getId() == 24 || "pukepai".equals(faceInfo.getENName())) {
                        width = largeFaceSize;
                        height = (int) (width / 0.7f);

                    }
                    // getFacePath maps each result index to an image path. The indexes are used in
                    // stored order.
                    builder.appendImage(faceInfo.getFacePath(integer), width, height);
                }
                // No break is added after the entry at the last index.
                builder.appendText((infos.size() - 1) == i ? "" : "\n");
            }
            tvContent.setText(builder.build());
        }

        /**
         * All-mic gift line: sender prefix icons and nick, a fixed connector, the gift image
         * (skipped when gift info is null) and "X" plus the count.
         */
        private void bindMultiGiftMessage(TextView tvContent, MultiGiftAttachment multiGiftAttachment, ChatRoomMessage chatRoomMessage) {
            GiftInfo giftInfo = multiGiftAttachment.getMultiGiftReceiveInfo().getGiftInfo();
            String nick = RegexUtils.formatNick(multiGiftAttachment.getMultiGiftReceiveInfo().getNick());
            String badge = NobleUtil.getResource("badge", chatRoomMessage, chatRoomMessage.getFromAccount());

            String userLevel = NobleUtil.getLevel("experUrl", chatRoomMessage);

            boolean new_user = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage);
            SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)

                    .appendImage(
                            new_user ? "https://img.cdn.example/new_user_icon@3x.png" : ""
                            , badgeWidth, badgeHeight)
                    .appendImage(NobleUtil.getLocalResourcePath(badge), badgeWidth, badgeHeight)
                    .appendImage(userLevel, levelWidth, levelHeight)
                    .appendSpan(nick, new ForegroundColorSpan(tipNameColor))
                    .appendText(" 全麦送出 ")
                    .appendImage(giftInfo == null ? "" : giftInfo.getGiftUrl(), giftSize, giftSize)
                    .appendText("X" + multiGiftAttachment.getMultiGiftReceiveInfo().getGiftNum())
                    .build();
            tvContent.setText(ssb);
        }

        private void bindGiftMessage(TextView tvContent, GiftAttachment giftAttachment, ChatRoomMessage chatRoomMessage) {
            // Without receive info the method returns, leaving the bubble cleared. Otherwise each
            // side gets its own new-user flag, badge and level, looked up by uid: the sender by
            // fromAccount and the receiver by targetUid. The gift image and the "X" count follow.
            GiftReceiveInfo info = giftAttachment.getGiftReceiveInfo();
            if (info == null) {
                return;
            }
            String nick = RegexUtils.formatNick(info.getNick());
            String targetNick = RegexUtils.formatNick(info.getTargetNick());
            String badge = NobleUtil.getResource("badge", chatRoomMessage, chatRoomMessage.getFromAccount());
            boolean new_user = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage, chatRoomMessage.getFromAccount());

            String targetBadge = NobleUtil.getResource("badge", chatRoomMessage, String.valueOf(info.getTargetUid()));


            String userLevel = NobleUtil.getLevel("experUrl", chatRoomMessage, chatRoomMessage.getFromAccount());

            String targetUserLevel = NobleUtil.getLevel("experUrl", chatRoomMessage, String.valueOf(info.getTargetUid()));

            boolean targer_new_user = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage, String.valueOf(info.getTargetUid()));

            String targetGiftNum = "X" + info.getGiftNum();
            SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)
                    .appendImage(
                            new_user ? "https://img.cdn.example/new_user_icon@3x.png" : ""
                            , badgeWidth, badgeHeight)
                    .appendImage(NobleUtil.getLocalResourcePath(badge), badgeWidth, badgeHeight)
                    .appendImage(userLevel, levelWidth, levelHeight)

                    .appendSpan(nick, new ForegroundColorSpan(tipNameColor))

                    .appendSpan(" 送给 ", new ForegroundColorSpan(0xFFFFFFFF))

                    .appendImage(
                            targer_new_user ? "https://img.cdn.example/new_user_icon@3x.png" : ""
                            , badgeWidth, badgeHeight)
                    .appendImage(NobleUtil.getLocalResourcePath(targetBadge), badgeWidth, badgeHeight)
                    .appendImage(targetUserLevel, levelWidth, levelHeight)
                    .appendSpan(targetNick, new ForegroundColorSpan(tipNameColor))
                    .appendImage(info.getGiftInfo() == null ? "" : info.getGiftInfo().getGiftUrl(), giftSize, giftSize)

                    .appendSpan(targetGiftNum, new ForegroundColorSpan(0xFFFFFFFF))
                    .build();
            tvContent.setText(ssb);
        }

        /**
         * Only member-in notifications produce text; other notification types keep the cleared
         * bubble. The first target nick names the user, and a null or empty list leaves the nick
         * empty.
         */
        private void bindEnterRoomNotice(ChatRoomMessage chatRoomMessage, TextView tvContent) {
            ChatRoomNotificationAttachment atm = (ChatRoomNotificationAttachment) chatRoomMessage.getAttachment();
            String nick = "";
            List<String> targetNicks = atm.getTargetNicks();
            if (targetNicks != null && targetNicks.size() > 0) {
                nick = atm.getTargetNicks().get(0);
                nick = RegexUtils.formatNick(nick);
            }
            if (atm.getType() == NotificationType.ChatRoomMemberIn) {
                String badge = NobleUtil.getResource("badge", chatRoomMessage);
                String userLevel = NobleUtil.getLevel("experUrl", chatRoomMessage);
                boolean new_user = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage);
                // A non-empty car name is wrapped in quotes, and it switches the text after the
                // nick to the driving connector. With no car, the span is empty and appendSpan
                // skips it.
                String carPath = NobleUtil.getCarName("carName", chatRoomMessage);
                if (TextUtils.isEmpty(carPath)) {
                    carPath = "";
                } else {
                    carPath = "\"" + carPath + "\"";
                }
                SpannableStringBuilder ssb = new MessageTextBuilder(tvContent)
                        .appendText("欢迎 ")
                        .appendSpan(carPath, new ForegroundColorSpan(tipColor))
                        .appendImage(NobleUtil.getLocalResourcePath(badge), badgeWidth, badgeHeight)
                        .appendImage(userLevel, levelWidth, levelHeight)
                        .appendImage(
                                new_user ? "https://img.cdn.example/new_user_icon@3x.png" : ""
                                , badgeWidth, badgeHeight)
                        .appendSpan(nick + (TextUtils.isEmpty(carPath) ? " " : " 驾着 "), new ForegroundColorSpan(tipNameColor))
                        .appendSpan(" 进入房间  ", new ForegroundColorSpan(0xFFFFA733))
                        .build();
                tvContent.setText(ssb);
            }
        }

        @Override
        public void onClick(View v) {
            ChatRoomMessage chatRoomMessage = (ChatRoomMessage) v.getTag();
            String uid = "";
            if (chatRoomMessage.getMsgType() == MsgTypeEnum.tip) {
                return;
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.text) {
                uid = chatRoomMessage.getFromAccount();
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.notification) {
                uid = chatRoomMessage.getFromAccount();
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment customAttachment = (CustomAttachment) chatRoomMessage.getAttachment();
                // Each first code is cast to its attachment class to read a uid. The gift branches
                // take the uid from the receive info.
                if (customAttachment.getFirst() == 3) {
                    uid = ((GiftAttachment) customAttachment).getGiftReceiveInfo().getUid() + "";
                } else if (customAttachment.getFirst() == 12) {
                    uid = ((MultiGiftAttachment) customAttachment).getMultiGiftReceiveInfo().getUid() + "";
                } else if (customAttachment.getFirst() == 2) {
                    uid = ((RoomTipAttachment) customAttachment).getUid() + "";
                } else if (customAttachment.getFirst() == 18 || customAttachment.getFirst() == 8) {
                    uid = ((RoomQueueMsgAttachment) customAttachment).uid + "";
                } else if (customAttachment.getFirst() == 26) {
                    uid = ((RoomBoxPrizeAttachment) customAttachment).getUid() + "";
                } else if (customAttachment.getFirst() == 9) {
                    uid = ((FaceAttachment) customAttachment).getUid() + "";
                }else if (customAttachment.getFirst() == 28) {
                    uid = ((UnifiedAttachment) customAttachment).uid + "";
                }
            }

            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // 点击消息后弹出该用户的操作菜单
            List<PopupItem> items = new ArrayList<>();
            UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(AccountUtils.stringToLong(uid));
            if (userInfo == null) {
              return;
            }
            // Items from the menu factory are copied into a local list, so a follow item can be
            // put in front later. A null menu cancels the tap.
            List<PopupItem> menuItems = AvRoomMenuFactory.buildMemberMenu(mContext, uid, userInfo.getNick(), giftItemClickListener);
            if (menuItems == null) {
                return;
            }
            items.addAll(menuItems);
            // For anyone but the room owner, the follow state is checked first and the dialog
            // opens inside that callback. A follow item goes to the top when the user is not
            // followed, and a failed check opens nothing. For the owner the dialog opens at once
            // with no follow item.
            if (!AvRoomDataManager.get().isOwner(uid)) {
                String finalUid = uid;
                FollowModel.get().isFollowed(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                        Long.parseLong(uid)).subscribe((serviceResult, throwable) -> {
                            if (throwable != null) {
                                return;
                            }
                            // A null result, or a result with null data, counts as not followed.
                            boolean isFollowed = serviceResult != null && serviceResult.getData() != null && serviceResult.getData();
                            if (!isFollowed) {
                                items.add(0, AvRoomMenuFactory.createFollowItem(finalUid));
                            }
                            PersonalInfoDialog personalInfoDialog = new PersonalInfoDialog(mContext, Long.parseLong(finalUid), items);
                            personalInfoDialog.show();

                        });
            } else {
                PersonalInfoDialog personalInfoDialog = new PersonalInfoDialog(mContext, Long.parseLong(uid), items);
                personalInfoDialog.show();
            }

        }
    }

    /**
     * Fluent helper that fills one SpannableStringBuilder. Every append skips empty input, so
     * optional parts leave no gap and no stray span. The target TextView is handed to each image
     * span.
     */
    private class MessageTextBuilder {
        private SpannableStringBuilder builder;
        private TextView target;

        MessageTextBuilder(TextView target) {
            builder = new SpannableStringBuilder();
            this.target = target;
        }

        MessageTextBuilder appendText(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            builder.append(text);
            return this;
        }

        /**
         * Same as appendImage, but also passes the part's style to CustomImageSpan.
         */
        MessageTextBuilder appendImageWithStyle(String url, int width, int height, RoomMessageInfo.Style style) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            int start = builder.length();
            builder.append("-");
            CustomImageSpan span = new CustomImageSpan(new ColorDrawable(0), target, url, width, height,style);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        /**
         * An image takes one placeholder character covered by a CustomImageSpan. The span starts
         * with a transparent ColorDrawable and is given the view, the path and the size. Appending
         * an image after "ab" covers index 2 only.
         */
        MessageTextBuilder appendImage(String url, int width, int height) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            int start = builder.length();
            builder.append("-");
            CustomImageSpan span = new CustomImageSpan(new ColorDrawable(0), target, url, width, height);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * The span covers only the text just appended. Its exclusive end keeps text appended later
         * outside this span.
         */
        MessageTextBuilder appendSpan(CharSequence text, Object span) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            int start = builder.length();
            builder.append(text);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        private SpannableStringBuilder build() {
            return builder;
        }

        /**
         * Adds a colored run whose size is a multiplier of the TextView's size. Only the one font
         * name checked here gets a typeface, loaded from assets/fonts on each call; any other name
         * keeps the default font.
         */
        public MessageTextBuilder appendStyledText(String content, int color, float size, String font, Context context) {
            if (TextUtils.isEmpty(content)) {
                return this;
            }
            int start = builder.length();
            builder.append(content);
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(size), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(font) && "DIN-BoldItalic.otf".equals(font)) {
                Typeface tf= Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
                builder.setSpan(new CustomTypefaceSpan(content, tf), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }
    }


    /**
     * Stored for onClick, which passes it to AvRoomMenuFactory.buildMemberMenu.
     */
    public void setOnGiftItemClickListener(ChatRoomMemberCallback onGiftItemClickListener) {
        this.giftItemClickListener = onGiftItemClickListener;
    }

    /**
     * Has no body; release only calls it.
     */
    public void reset() {
    }

    public void release() { reset(); }
    /**
     * Clears messages and the adapter, then reloads the manager's history. pendingQueue is kept,
     * so waiting items are added after the reloaded history on the next flush.
     */
    public void refreshMessages() { messages.clear(); clearMessages(); loadHistoryMessages(); }
}
