/*
 * Shows a chat message's plain text content as a tip line, with no bubble background on either
 * side.
 */
package com.evdeza.papa.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.papa.R;

public class MsgViewHolderTip extends MsgViewHolderBase {
    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    private TextView mTvMsg;

    @Override
    protected void inflateContentView() {
        mTvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        // Reads the message's own text content, not an attachment as the other text holder does.
        mTvMsg.setText(message.getContent());
    }

    /**
     * Zero is returned here and in rightBackground in place of a background resource id, for both
     * incoming and outgoing tips.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_tip;
    }
}
