/*
 * Binds a lottery notice as one line of text and opens its activity page when tapped. The
 * attachment is read through lottery(), which returns null for any other attachment type.
 */
package com.evdeza.papa.ui.im.chat;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.im.custom.bean.LotteryAttachment;

/**
 * 私聊里的抽奖活动通知（LotteryAttachment）：一行文字，点开活动页。
 */
public class MsgViewHolderLottery extends MsgViewHolderBase {

    private TextView mTvMsg;

    public MsgViewHolderLottery(BaseMultiItemFetchLoadAdapter adapter) {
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
        LotteryAttachment attachment = lottery();
        // The color is set on each bind so a reused holder matches the message's side.
        mTvMsg.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        // A missing attachment or message shows an empty line instead of the previous text.
        mTvMsg.setText(attachment == null || attachment.msg == null ? "" : attachment.msg);
    }

    @Override
    protected void onItemClick() {
        LotteryAttachment attachment = lottery();
        // A tap without a URL does nothing.
        if (attachment != null && !TextUtils.isEmpty(attachment.url)) {
            CommonWebViewActivity.startWithUrl(context, attachment.url);
        }
    }

    private LotteryAttachment lottery() {
        return message != null && message.getAttachment() instanceof LotteryAttachment
                ? (LotteryAttachment) message.getAttachment() : null;
    }
}
