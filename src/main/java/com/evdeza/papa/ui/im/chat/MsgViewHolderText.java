/*
 * Shows custom chat attachments of four kinds (car, noble, decoration received, decoration) as
 * plain text and reacts to taps on them. bindContentView finds which kind the message carries,
 * stores it in the matching field and shows its msg text. onItemClick later reads those fields to
 * decide what to open. inflateContentView must run before bindContentView, since binding writes
 * into the text view it looks up.
 */
package com.evdeza.papa.ui.im.chat;

import android.graphics.Color;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;

public class MsgViewHolderText extends MsgViewHolderBase {

    /**
     * Together with the next three fields, holds the attachment of the message bound last; after
     * bindContentView at most one of the four is non-null.
     */
    private CarAttachment mCarAttachment;
    private NobleAttachment mNobleAttachment;
    private DecorationReceivedAttachment decorationReceivedAttachment;
    private DecorationAttachment decorationAttachment;
    private TextView mTvMsg;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {

        // Stays empty when the attachment is null or none of the four kinds, because instanceof is
        // false for null, so the view then shows blank text.
        String msg = "";
        MsgAttachment msgAttachment = message.getAttachment();
        // All four are cleared on each bind because a recycled holder may have shown another
        // message; otherwise a tap could act on the previous message's attachment.
        mCarAttachment = null;
        mNobleAttachment = null;
        decorationReceivedAttachment = null;
        decorationAttachment = null;
        if (msgAttachment instanceof CarAttachment) {
            mCarAttachment = (CarAttachment)msgAttachment;
            msg = mCarAttachment.msg;
        } else if(msgAttachment instanceof NobleAttachment) {
            mNobleAttachment = (NobleAttachment) msgAttachment;
            msg = mNobleAttachment.msg;
        } else if(msgAttachment instanceof DecorationReceivedAttachment) {
            decorationReceivedAttachment = (DecorationReceivedAttachment) msgAttachment;
            msg = decorationReceivedAttachment.msg;
        } else if(msgAttachment instanceof DecorationAttachment) {
            decorationAttachment = (DecorationAttachment) msgAttachment;
            msg = decorationAttachment.msg;
        }
        // Received messages get black text and sent ones white.
        mTvMsg.setTextColor(isReceivedMessage()?Color.BLACK:Color.WHITE);
        mTvMsg.setText(msg);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_text;
    }

    @Override
    protected void onItemClick() {
        if(mNobleAttachment != null) {
            // Opens the web page only for this one mSecond value; any other noble value does
            // nothing on tap.
            if(mNobleAttachment.mSecond == 147) {
                CommonWebViewActivity.startWithUrl(mTvMsg.getContext(), UriProvider.getServerUrl() + "/modules/noble/numApply.html");
            }
        }
        else if(mCarAttachment != null) {
            int second = mCarAttachment.mSecond;
        }
    }
}
