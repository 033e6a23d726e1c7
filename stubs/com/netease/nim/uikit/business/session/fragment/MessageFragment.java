/*
 * Replacement for the NetEase IM UIKit's MessageFragment (the UIKit is a source module that no
 * registry serves): a P2P chat — the latest HISTORY_COUNT messages of the session when it opens
 * (MsgService.queryMessageListEx, no paging further back), then those exchanged while it is open
 * (received ones from the NIM message observer), over an input bar that sends text and offers the
 * customization's actions. Arguments: "account" (peer's IM account), "my-plate-from-uid" (peer's
 * app uid), "type" (SessionTypeEnum), "customization" (SessionCustomization). Sent messages carry
 * the sender's app uid in the remote extension "uid".
 */
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.MessageInputBar;
import com.netease.nim.uikit.business.session.module.MsgAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends TFragment implements Container.ModuleProxy {

    /** Messages of the session's history shown when it opens. */
    private static final int HISTORY_COUNT = 100;

    private String account;
    private String uid;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private List<BaseAction> actions = new ArrayList<>();

    private RecyclerView recyclerView;
    private MsgAdapter adapter;
    private MessageInputBar inputBar;

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onIncomingMessage(messages);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            account = arguments.getString("account");
            uid = arguments.getString("my-plate-from-uid");
            if (arguments.getSerializable("type") instanceof SessionTypeEnum) {
                sessionType = (SessionTypeEnum) arguments.getSerializable("type");
            }
            SessionCustomization customization = (SessionCustomization) arguments.getSerializable("customization");
            if (customization != null && customization.actions != null) {
                actions = customization.actions;
            }
        }

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        adapter = new MsgAdapter();
        recyclerView = new RecyclerView(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        inputBar = new MessageInputBar(getActivity());
        inputBar.setOnSendListener(new MessageInputBar.OnSendListener() {
            @Override
            public boolean onSend(String text) {
                return sendMessage(MessageBuilder.createTextMessage(account, sessionType, text));
            }
        });
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Container container = new Container(getActivity(), account, uid, sessionType, this);
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setContainer(container);
            actions.get(i).setIndex(i);
        }
        inputBar.setActions(actions);
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, sessionType, 0),
                QueryDirectionEnum.QUERY_OLD, HISTORY_COUNT, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> history, Throwable exception) {
                if (history != null) {
                    show(history);
                }
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }

    /** Closes the input bar's actions; false when there was nothing to close. */
    public boolean onBackPressed() {
        return inputBar != null && inputBar.collapse();
    }

    /** Hands the result to the action whose makeRequestCode made the request code. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /** Sends the message to the peer and shows it at the end of the list. */
    @Override
    public boolean sendMessage(IMMessage message) {
        if (message == null) {
            return false;
        }
        Map<String, Object> extension = message.getRemoteExtension() == null
                ? new HashMap<String, Object>() : new HashMap<>(message.getRemoteExtension());
        extension.put("uid", String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()));
        message.setRemoteExtension(extension);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                refresh();
            }

            @Override
            public void onFailed(int code) {
                refresh();
            }

            @Override
            public void onException(Throwable exception) {
                refresh();
            }
        });
        show(Collections.singletonList(message));
        return true;
    }

    private void onIncomingMessage(List<IMMessage> messages) {
        if (messages == null || adapter == null) {
            return;
        }
        List<IMMessage> shown = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getSessionType() == sessionType && message.getSessionId() != null
                    && message.getSessionId().equals(account)) {
                shown.add(message);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        show(shown);
        if (isResumed()) {
            NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionType);
        }
    }

    private void show(List<IMMessage> messages) {
        if (adapter != null && adapter.appendData(messages) > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Redraws the rows, e.g. a message whose sending state changed. */
    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
