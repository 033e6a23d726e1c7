/*
 * Shows the recent-contacts list inside the panel by embedding a RecentContactsFragment and
 * supplying its callback. The callback opens a hall private chat for a tapped contact. It also
 * builds the one-line preview text for custom and audio attachments. A current-user update makes
 * the list refresh its messages.
 */
package com.evdeza.papa.hall;

import android.support.v4.app.FragmentManager;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseFragment;
import com.evdeza.papa.ui.im.recent.RecentContactsFragment;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;

/**
 * 最近联系人
 */
public class HallRecentFragment extends BaseFragment {

    private RecentContactsFragment recentFragment;

    public static HallRecentFragment newInstance(){
        HallRecentFragment hallRecentFragment = new HallRecentFragment();
        return hallRecentFragment;
    }

    @Override
    public void initRecentList() {
        // Created in mode 2. The commit allows state loss, so it does not throw if the fragment's
        // state has already been saved.
        recentFragment = RecentContactsFragment.newInstance(2);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().replace(R.id.hall_recent_container, recentFragment).commitAllowingStateLoss();
        recentFragment.setCallback(new RecentContactsCallback() {

            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // 未读数发生变化的事件
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // 点击最近联系人item事件
                HallRoomP2PMsgActivity.start(mContext, recent.getContactId());
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
                // Custom attachments are matched on their first type code, and code 35 also needs
                // second code 353. Each cast assumes the class that goes with its code; for
                // example, first code 36 must be a DecorationAttachment.
                if (attachment instanceof CustomAttachment) {
                    CustomAttachment customAttachment = (CustomAttachment) attachment;
                    if (customAttachment.getFirst() == 6) {
                        return "您关注的TA上线啦，快去围观吧~~~";
                    } else if (customAttachment.getFirst() == 3) {
                        return "[礼物]";
                    } else if (customAttachment.getFirst() == 36) {
                        return ((DecorationAttachment) attachment).msg;
                    } else if (customAttachment.getFirst() == 35 && customAttachment.getSecond() == 353) {
                        return ((DecorationReceivedAttachment) attachment).msg;
                    } else if (customAttachment.getFirst() == 10) {
                        return ((NoticeAttachment) attachment).getTitle();
                    } else if (customAttachment.getFirst() == 15) {//座驾房间提示
                        return ((CarAttachment) attachment).msg;
                    }
                } else if (attachment instanceof AudioAttachment) {
                    return "[语音]";
                }
                // Any other attachment, including a custom one with an unmatched code, gets an
                // empty preview.
                return "";
            }
        });

    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // Relies on initRecentList having already created recentFragment.
        recentFragment.refreshMessages(true);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_chat;
    }
}
