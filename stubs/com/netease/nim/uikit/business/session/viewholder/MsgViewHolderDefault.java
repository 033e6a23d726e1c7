/*
 * Part of the NetEase IM UIKit replacement (the UIKit is a source module that no registry serves):
 * the P2P view holder of messages the app registered no holder for — text and tip messages show
 * their text, a voice message "[语音]", anything else "[暂不支持的消息]".
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderDefault extends MsgViewHolderBase {

    private TextView textView;

    public MsgViewHolderDefault(BaseMultiItemFetchLoadAdapter adapter) {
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
        int padding = ScreenUtil.toPx(context, 10);
        textView.setPadding(padding, padding, padding, padding);
        contentContainer.addView(textView);
    }

    @Override
    protected void bindContentView() {
        textView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        textView.setText(textOf());
    }

    private CharSequence textOf() {
        MsgTypeEnum type = message.getMsgType();
        if (type == MsgTypeEnum.text || type == MsgTypeEnum.tip) {
            return message.getContent();
        }
        if (type == MsgTypeEnum.audio) {
            return "[语音]";
        }
        return "[暂不支持的消息]";
    }
}
