/*
 * Shows the home hall chat room inside a child ChatRoomMessageFragment, with a mask over it while
 * youth mode is pending and a rule icon that opens the hall notice dialog. onActivityCreated
 * attaches to AudioObservable and registers on EventBus, then finds the views and calls
 * initChatRoom; onDestroyView undoes both registrations. initChatRoom only initialises the child
 * once the hall room has been entered, so if that happens later the enter-success event triggers
 * it again. Incoming message batches first have their senders' user info requested, and are then
 * handed to the child whether that lookup succeeds or fails.
 */
package com.evdeza.papa.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.audionotice.AudioObserver;
import com.netease.nim.uikit.audionotice.MsgInitUserInfoListener;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.manager.YouthModelManager;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeHallFragment extends TFragment implements View.OnClickListener, AudioObserver, MsgInitUserInfoListener {

    private View maskView;
    private ImageView ruleIcon;
    /**
     * Looked up in initView from the child fragment manager; every chat-room action in this class
     * (init, exit, message adding, activity results) is forwarded to it.
     */
    private ChatRoomMessageFragment chatRoomFragment;

    public static HomeHallFragment newInstance() {
        HomeHallFragment fragment = new HomeHallFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The EventBus registration lets initChatRoom run again when the hall room is entered
        // after this view already exists; both registrations are removed in onDestroyView.
        AudioObservable.getInstance().attach(this);
        EventBus.getDefault().register(this);
        initView();
        initChatRoom();
    }

    private void initView() {
        maskView = findView(R.id.view_mask);
        ruleIcon = findView(R.id.iv_rule);
        ruleIcon.setOnClickListener(this);
        // The child is declared in the inflated layout, so this lookup depends on onCreateView
        // having run first.
        chatRoomFragment = (ChatRoomMessageFragment) getChildFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_hall, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the mask follows a youth-mode change made while the fragment
        // was in the background.
        if (YouthModelManager.getInstance().isReadyOpenYouthModel()) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    private void initChatRoom() {
        // Returns early until the hall room has been entered; enterHallRoomSuccess calls this
        // again when the success event arrives.
        if (!HallChatRoomManage.getInstance().isEnterHallRoom()) return;
        com.orhanobut.logger.Logger.d((Object) "'home tab初始化 init");
        // The init is posted to the fragment's handler with a 50 ms delay instead of running
        // inline.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfo cacheLoginUserInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
                // Stays -1 when there is no cached login user or it has no level object; otherwise
                // it takes experLevelSeq.
                int wealthLv = -1;
                if (cacheLoginUserInfo != null && cacheLoginUserInfo.getUserLevelVo() != null) {
                    wealthLv = cacheLoginUserInfo.getUserLevelVo().experLevelSeq;
                }
                chatRoomFragment.init(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()),1, wealthLv);
                // The panel is checked because it may be null after init; if it is, this fragment
                // is not registered as its user-info listener from here.
                if (chatRoomFragment.messageListPanel != null) {
                    chatRoomFragment.messageListPanel.addInitUserListener(HomeHallFragment.this);
                }
            }
        }, 50);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatRoomFragment != null) {
            chatRoomFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rule:
                DialogManager dialogManager = new DialogManager(getActivity());
                // The dialog title and body come from HallChatRoomManage at click time, so they
                // show whatever notice it currently holds.
                dialogManager.showChatHallDialog(HallChatRoomManage.getInstance().getHallNoticeTitle(), HallChatRoomManage.getInstance().getHallNoticeContent(), true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        AudioObservable.getInstance().detach(this);
    }

    @Override
    public void startRecord() {
        // Local RTC audio is turned off while a recording runs and turned back on in stopRecord.
        RtcEngineManager.get().setLocalAudio(false);
    }

    @Override
    public void stopRecord() {
        RtcEngineManager.get().setLocalAudio(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enterHallRoomSuccess(AppEventBusBean appEventBusBean) {
        // Both subscribers receive every AppEventBusBean on the main thread, so each one filters
        // on its own key.
        if ("tag_enter_hall_room_success_bus_key".equals(appEventBusBean.getKey())) {
            initChatRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitHallRoom(AppEventBusBean appEventBusBean) {
        if ("tag_exit_hall_room_bus_key".equals(appEventBusBean.getKey())) {
            if (chatRoomFragment != null) {
                // Only the key is checked here; the child is told to exit only if it was found in
                // initView.
                chatRoomFragment.exitLogin();
            }
        }
    }

    @Override
    public void refreshTabHallSendMsg(ChatRoomMessage message) {
        // Skips the update when the fragment is detached, its activity is gone or finishing, or
        // the child's message panel does not exist.
        if (!isDetached()&&getActivity() != null && !getActivity().isFinishing() && chatRoomFragment != null && chatRoomFragment.messageListPanel != null) {
            chatRoomFragment.messageListPanel.onMsgSend(message);
        }
    }

    @Override
    public void getMsgSuccess(List<ChatRoomMessage> messageList) {
        // Collects the platform uid of each message's sender; messages for which none can be
        // parsed are skipped, and duplicates are not removed.
        List<String> uids = new ArrayList<>();
        String myPlatfromUid;
        for (ChatRoomMessage message : messageList) {
            myPlatfromUid = EvnImUIdParseUtil.getMessageMyPlatefromUid(message);
            if (!TextUtils.isEmpty(myPlatfromUid)) {
                uids.add(myPlatfromUid);
            }
        }
        if (uids.size() > 0) {
            // Both the success and the error branch add the same message list, so messages always
            // appear, just after the user-info request settles.
            UserInfoCacheManager.getInstance().requestUsersInfo(uids).subscribe(userInfos -> {
                        com.orhanobut.logger.Logger.e("公聊大厅消息用户信息初始化成功");
                        chatRoomFragment.addMsgInListByAfterInitUser(messageList);
                    }, throwable -> {
                        com.orhanobut.logger.Logger.e("公聊大厅消息用户信息初始化失败");
                        chatRoomFragment.addMsgInListByAfterInitUser(messageList);
                    }
            );
        } else {
            // With no uids to look up, the messages are added straight away.
            chatRoomFragment.addMsgInListByAfterInitUser(messageList);
        }
    }
}
