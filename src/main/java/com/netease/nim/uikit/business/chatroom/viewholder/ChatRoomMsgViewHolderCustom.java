/*
 * Renders a custom chat room message whose UnifiedAttachment carries a list of text and image
 * pieces. The pieces are joined into one span sequence through SpannableBuilder and shown in a
 * single TextView. The sender side is decided by comparing the attachment's uid with the logged-in
 * user's uid rather than by message direction.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.evdeza.papa.libcommon.util.DimenUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class ChatRoomMsgViewHolderCustom extends ChatRoomMsgViewHolderBase {
    private TextView tvContent;

    public ChatRoomMsgViewHolderCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }
    @Override
    protected int getContentResId() {
        return R.layout.min_message_item_custom;
    }

    @Override
    protected void inflateContentView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        UnifiedAttachment attachment = (UnifiedAttachment) message.getAttachment();
        // With no attachment or no piece list, the method returns without setting any text on
        // tvContent.
        if (attachment == null || attachment.msgList == null) {
            return;
        }

        SpannableBuilder builder = new SpannableBuilder(tvContent);
        for (RoomMessageInfo msgInfo : attachment.msgList) {
            // 1: text, 2: image
            if (msgInfo.type == 1) {
                RoomMessageInfo.Text textInfo = msgInfo.text;
                // The font size for each piece is passed as a ratio to a default Paint's text
                // size. For example, a size equal to that default gives 1.0.
                float defaultFontSize = new Paint().getTextSize();
                String colorStr = textInfo.color.trim();
                if (!colorStr.startsWith("#")) {
                    colorStr = "#" + colorStr;
                }
                // The color read from the piece is overwritten here. Final text is always black in
                // the room hall and white elsewhere, so the earlier '#' prefixing has no effect on
                // the output.
                if (getMsgAdapter().isInRoomHall()) {
                    colorStr = "#000000";
                } else {
                    colorStr = "#FFFFFF";
                }
                builder.append(textInfo.text, Color.parseColor(TextUtils.isEmpty(colorStr) ? "#FFFFFF" : colorStr),
                        textInfo.size / defaultFontSize, textInfo.font, context);
            } else if (msgInfo.type == 2) {
                RoomMessageInfo.Image image = msgInfo.image;
                // Image width and height are given in dp and converted to pixels before they are
                // added.
                builder.append(image.url, DimenUtils.dpToPx(context, image.width),
                        DimenUtils.dpToPx(context, image.height), image.style);
            }
        }

        tvContent.setText(builder.build());
    }
    @Override
    protected boolean isReceivedMessage() {
        // A message counts as received when its attachment's uid differs from the current user's
        // uid. Without an attachment it falls back to the message direction being In.
        UnifiedAttachment attachment = (UnifiedAttachment) message.getAttachment();
        if (attachment != null) {
            return attachment.uid != CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        } else {
            return message.getDirect() == MsgDirectionEnum.In;
        }
    }
}
