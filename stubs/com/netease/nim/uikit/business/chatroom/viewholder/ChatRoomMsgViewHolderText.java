/*
 * Part of the NetEase IM UIKit replacement (the UIKit is a source module that no registry serves):
 * the chat-room view holder of text and tip messages — the text in a bubble like the voice
 * messages' (dark text on the received bubble, white on the sent one).
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class ChatRoomMsgViewHolderText extends ChatRoomMsgViewHolderBase {

    private TextView textView;

    public ChatRoomMsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentContainer.addView(textView);
    }

    @Override
    protected void bindContentView() {
        if (isReceivedMessage()) {
            textView.setBackgroundResource(getMsgAdapter().isInRoomHall() ? leftBackground() : leftBackgroundHomeHall());
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setBackgroundResource(rightBackground());
            textView.setTextColor(Color.WHITE);
        }
        // After the background, whose own padding would replace it.
        int padding = ScreenUtil.toPx(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(message.getContent());
    }
}
