/*
 * Hosts the public hall chat. It finds the chat room message fragment declared in its layout and
 * initialises it with the hall room id and the user's level. Finding that child is retried every
 * 50 ms until it exists. When the child's message panel reports a batch of messages, the senders'
 * user info is requested first, and the batch is added to the list afterwards, whether that
 * request succeeds or fails. An event bus message with the exit key logs the child out and closes
 * the host activity.
 */
package com.evdeza.papa.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.audionotice.MsgInitUserInfoListener;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.R;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大厅消息
 */
public class HallMsgFragment extends TFragment implements MsgInitUserInfoListener {

    private ChatRoomMessageFragment chatRoomMessageFragment;

    public static HallMsgFragment newInstance(){
        HallMsgFragment hallMsgFragment = new HallMsgFragment();
        return hallMsgFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here pairs with the unregister in onDestroyView.
        initChatRoomMessageFragment();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hall, container, false);
    }

    // 子 fragment 尚未就绪时延迟重试
    private void initChatRoomMessageFragment() {
        // This is null while the child fragment is not yet available, which schedules the delayed
        // retry below. The retries have no cap.
        chatRoomMessageFragment = (ChatRoomMessageFragment) getChildFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        if (chatRoomMessageFragment != null) {
            // With no current room info, nothing is initialised and no retry is scheduled.
            if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                // Stays -1 when there is no cached login user or the user has no level object. A
                // found level replaces it with experLevelSeq.
                int userExperLevel = -1;
                UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
                if (userInfo != null){
                    if (userInfo.getUserLevelVo() != null){
                        userExperLevel = userInfo.getUserLevelVo().experLevelSeq;
                    }
                }
                chatRoomMessageFragment.init(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()), 2, userExperLevel);

                if (chatRoomMessageFragment.messageListPanel != null) {
                    // This listener is how loaded batches reach getMsgSuccess. It is only added
                    // after init, so chatRoomMessageFragment is set whenever getMsgSuccess runs.
                    chatRoomMessageFragment.messageListPanel.addInitUserListener(this);
                }
            }
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initChatRoomMessageFragment();
                }
            }, 50);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatRoomMessageFragment != null) {
            // Forwarded by hand so that the child chat fragment receives the results of activities
            // it started.
            chatRoomMessageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 退出房间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitHallRoom(AppEventBusBean appEventBusBean) {
        // Events with any other key are ignored.
        if ("tag_exit_hall_room_bus_key".equals(appEventBusBean.getKey())) {
            if (chatRoomMessageFragment != null) {
                chatRoomMessageFragment.exitLogin();
            }
            //退出
            getActivity().finish();
        }
    }

    @Override
    public void getMsgSuccess(List<ChatRoomMessage> showList) {
        List<String> uidList = new ArrayList<>();
        // Messages whose uid parses to empty are skipped, but duplicates are kept. For example,
        // three messages from one sender add that uid three times.
        for (ChatRoomMessage chatRoomMessage : showList) {
            String uid = EvnImUIdParseUtil.getMessageMyPlatefromUid(chatRoomMessage);
            if (!TextUtils.isEmpty(uid)) {
                uidList.add(uid);
            }
        }
        if (uidList.size() > 0) {
            // Both outcomes add the same batch, so the request only loads user info beforehand;
            // the returned list is not read.
            UserInfoCacheManager.getInstance().requestUsersInfo(uidList).subscribe(userInfos -> {
                onUserInfoLoaded(showList, userInfos);
            }, throwable -> {
                onUserInfoLoadFailed(showList, throwable);
            });
        } else {
            // With no uid to look up, the batch is added at once.
            chatRoomMessageFragment.addMsgInListByAfterInitUser(showList);
        }
    }

    private void onUserInfoLoaded(List<ChatRoomMessage> showList, List<UserInfo> userInfos) throws Exception {
        Logger.e("公聊大厅消息用户信息初始化成功");
        chatRoomMessageFragment.addMsgInListByAfterInitUser(showList);
    }

    private void onUserInfoLoadFailed(List<ChatRoomMessage> showList, Throwable throwable) throws Exception {
        Logger.e("公聊大厅消息用户信息初始化失败");
        chatRoomMessageFragment.addMsgInListByAfterInitUser(showList);
    }

}
