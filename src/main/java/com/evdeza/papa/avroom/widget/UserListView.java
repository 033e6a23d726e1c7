/*
 * Horizontal RecyclerView that lists the current room's members through RoomUserAdapter. While
 * attached, it subscribes to the chat-room event stream. Mic and kick events make the adapter
 * refresh its members, and speaking-state changes play a halo animation behind each speaking mic's
 * view. The subscription is disposed on detach, so events reach the view only while it is attached
 * to a window.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evdeza.papa.avroom.adapter.RoomUserAdapter;
import com.evdeza.papa.ui.anim.HaloAnimationLoader;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class UserListView extends RecyclerView {

    /**
     * Created in init from every constructor, so it exists before setListViewItemClickListener can
     * be called.
     */
    private RoomUserAdapter adapter;
    private Disposable chatEventSubscription;

    public UserListView(Context context) {
        super(context);
        init();
    }

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setListViewItemClickListener(RoomUserAdapter.MemberClickListener listener) {
        adapter.setOnMemberClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The raw Consumer receives Object, so each item is cast to RoomEvent.
        chatEventSubscription = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(new Consumer() {
            @Override
            public void accept(Object roomEvent) throws Exception {
                handleEvent((RoomEvent)roomEvent);
            }

            public void handleEvent(RoomEvent event) throws Exception{
                if (null == event) {
                    return;
                }

                switch (event.getEvent()) {
                    case RoomEvent.KICK_OUT_ROOM:
                    case RoomEvent.KICK_DOWN_MIC:
                    case RoomEvent.DOWN_MIC:
                    case RoomEvent.ADD_BLACK_LIST:
                    case RoomEvent.UP_MIC:
                        // Events with mic position -1 are ignored, as are events that arrive when
                        // there is no adapter.
                        if (-1 == event.getMicPosition() || adapter == null) {
                            return;
                        }

                        adapter.refreshMembers();
                        break;
                    case RoomEvent.SPEAK_STATE_CHANGE:
                        showMicHalo(event.getMicPositionList());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * For each mic position that has a view in the list and a queue entry, loads a halo drawable
     * sized to that view. Its colour comes from the member's "halo" resource, and a 33 dp value is
     * converted to pixels. Positions of -1, and mics whose view is not found, are skipped.
     */
    private void showMicHalo(List<Integer> micPosList) {
        for (int j = 0; j < micPosList.size(); j++) {
            if (micPosList.get(j) == -1) {
                continue;
            }
            int micPos = micPosList.get(j);
            View micView = adapter.findSpeakerViewAt(this, micPos);
            if (micView != null) {
                RoomQueueInfo micQueue = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPos);
                if (micQueue != null) {
                    String url = NobleUtil.getResource("halo", micQueue.mChatRoomMember);
                    int color = NobleUtil.getColor(url);
                    HaloAnimationLoader.loadHaloAnimation(getContext()
                            , micView.getWidth()
                            , micView.getHeight()
                            , color
                            , DensityUtils.dip2px(getContext(), 33.0F))
                            .subscribe((drawable, throwable) -> setHaloBackground(micView, drawable, throwable));
                }
            }
        }
    }

    /**
     * A null drawable leaves the background unchanged; the throwable is not inspected.
     */
    private static void setHaloBackground(View avatarContainer,
                                          AnimationDrawable drawable,
                                          Throwable throwable) throws Exception {
        if (drawable != null) {
            avatarContainer.setBackground(drawable);
            drawable.start();
        }
    }

    /**
     * Disposing before calling super stops events from reaching the adapter once the view leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (chatEventSubscription != null) {
            chatEventSubscription.dispose();
            chatEventSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    private void init() {
        setupAdapter();
    }

    /**
     * Builds the adapter with the current room's type, or 1 when no room info is loaded, and fills
     * it right away.
     */
    private void setupAdapter() {
        //设置布局管理器
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            adapter = new RoomUserAdapter(roomInfo.getType());
        } else {
            adapter = new RoomUserAdapter(1);
        }
        setAdapter(adapter);

        adapter.refreshMembers();
    }
}
