/*
 * Shows the IM recent-conversation list as a child fragment and opens a one-to-one chat when a row
 * is tapped. initRecentList creates the list, attaches it, then sets a callback that routes clicks
 * to openChat and asks digestOfAttachment for the preview text of custom, audio and similar
 * messages. Core events for IM login and user-info changes call refreshMessages on the same child
 * instance, passing true after a login and false after profile updates. Each of those handlers
 * checks for null first, because recentFragment is only set once initRecentList has run.
 */
package com.evdeza.papa.ui.im.recent;

import android.support.v4.app.FragmentManager;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseFragment;
import com.evdeza.papa.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evdeza.xchat_core.im.login.IIMLoginClient;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 首页"消息"tab：云信最近会话列表（{@link RecentContactsFragment}），点一条打开和对方的私聊
 * NimP2PMessageActivity。tab 上的未读数由 MainActivity 通过 IIMMessageCore.queryUnreadMsg 读取
 * （会话变化时 IIMMessageCoreClient.onReceiveRecentContactChanged 通知它），这里不另外计数。
 */
public class RecentListFragment extends BaseFragment {

    /** RecentContactsFragment.newInstance 的位置参数：1 首页消息 tab（房间里的消息面板是 2） */
    private static final int TYPE_MAIN_TAB = 1;

    private RecentContactsFragment recentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_list;
    }

    @Override
    protected void initRecentList() {
        // The argument is the list's placement type. The same instance is kept in recentFragment
        // so that the event handlers below can refresh it later.
        recentFragment = RecentContactsFragment.newInstance(TYPE_MAIN_TAB);
        FragmentManager fm = getChildFragmentManager();
        // commitAllowingStateLoss commits even after the host has saved its state, so it does not
        // throw IllegalStateException. If that happens, the transaction can be lost when the
        // fragment is restored.
        fm.beginTransaction().replace(R.id.recent_container, recentFragment).commitAllowingStateLoss();
        recentFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // tab 的未读数由 MainActivity 自己查询
            }

            @Override
            public void onItemClick(RecentContact recent) {
                openChat(recent);
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Returning null gives no custom digest for tip messages.
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
                return digestOfAttachment(attachment);
            }
        });
    }

    private void openChat(RecentContact recent) {
        // Rows can be tapped after the fragment has been detached. In that case getActivity() is
        // null and there is no Context to start the chat with.
        if (recent == null || getActivity() == null) {
            return;
        }
        String account = recent.getContactId();
        // The chat screen gets two values: the IM account id, and the platform uid that
        // EvnImUIdParseUtil derives from that account.
        NimP2PMessageActivity.start(getActivity(), account, EvnImUIdParseUtil.getPlatformUid(account));
    }

    /**
     * 自定义消息的摘要（按 first / second 类型）；不认识的返回 null，由列表用通用说法
     */
    private static String digestOfAttachment(MsgAttachment attachment) {
        // Audio is checked first because AudioAttachment is an SDK attachment type, not a
        // CustomAttachment. It would otherwise fall into the null branch below.
        if (attachment instanceof AudioAttachment) {
            return "[语音]";
        }
        if (!(attachment instanceof CustomAttachment)) {
            return null;
        }
        CustomAttachment custom = (CustomAttachment) attachment;
        // The first-type checks run before the instanceof checks, so any attachment whose
        // getFirst() is 6 or 3 gets that fixed text whatever its class. For example, first == 3
        // gives "[礼物]".
        if (custom.getFirst() == 6) {
            return "您关注的TA上线啦，快去围观吧~~~";
        } else if (custom.getFirst() == 3) {
            return "[礼物]";
        } else if (attachment instanceof DecorationAttachment) {
            return ((DecorationAttachment) attachment).msg;
        } else if (attachment instanceof DecorationReceivedAttachment) {
            return ((DecorationReceivedAttachment) attachment).msg;
        } else if (attachment instanceof NoticeAttachment) {
            return ((NoticeAttachment) attachment).getTitle();
        } else if (attachment instanceof CarAttachment) {
            return ((CarAttachment) attachment).msg;
        }
        return null;
    }

    /**
     * 重新登录云信（换了账号）后重新查询会话
     */
    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginSuccess(LoginInfo loginInfo) {
        if (recentFragment != null) {
            recentFragment.refreshMessages(true);
        }
    }

    /**
     * 昵称、头像可能变了，按现有会话重画
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (recentFragment != null) {
            recentFragment.refreshMessages(false);
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Any requested user info can change how a row's name or avatar is drawn, so this also
        // redraws the current list without requerying.
        if (recentFragment != null) {
            recentFragment.refreshMessages(false);
        }
    }
}
