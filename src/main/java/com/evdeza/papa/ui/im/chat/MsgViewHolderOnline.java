/*
 * Shows a fixed "came online" notice, and when tapped opens the room of the user it refers to. The
 * room owner's uid is taken from the attachment or, failing that, from the sender account. No room
 * is opened when neither gives a positive uid.
 */
package com.evdeza.papa.ui.im.chat;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.xchat_core.im.custom.bean.OpenRoomNotiAttachment;

/**
 * 开播提醒（OpenRoomNotiAttachment）：“您关注的TA上线啦”，点开进入 TA 的房间。房主 uid 取附件里的，
 * 没有时取消息的发送者。
 */
public class MsgViewHolderOnline extends MsgViewHolderBase {

    private TextView mTvMsg;

    public MsgViewHolderOnline(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_text;
    }

    @Override
    protected void inflateContentView() {
        mTvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        mTvMsg.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        mTvMsg.setText("您关注的TA上线啦，快去围观吧~~~");
    }

    @Override
    protected void onItemClick() {
        // 0 means "no room found yet".
        long roomUid = 0;
        if (message.getAttachment() instanceof OpenRoomNotiAttachment) {
            roomUid = ((OpenRoomNotiAttachment) message.getAttachment()).getUid();
        }
        // The sender account is used only when it is made up entirely of digits. Example: "12345"
        // gives uid 12345.
        if (roomUid <= 0 && !TextUtils.isEmpty(message.getFromAccount()) && TextUtils.isDigitsOnly(message.getFromAccount())) {
            roomUid = Long.parseLong(message.getFromAccount());
        }
        // A uid of zero or less means neither source worked, so the tap does nothing.
        if (roomUid > 0) {
            AVRoomActivity.launch(context, roomUid);
        }
    }
}
