/*
 * Binds a private-chat gift message: the gift image, a "sent to" line with the gift name, and the
 * count. The gift details come from the attachment or, when absent, from the gift catalog by id.
 * Received messages use black text and the user's own messages use white text.
 */
package com.evdeza.papa.ui.im.chat;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;

/**
 * 私聊里的礼物消息（GiftAttachment）：礼物图、“送给某人”或“送给你”、礼物名和个数。消息里没有礼物详情时
 * 按 giftId 在礼物目录里查。
 */
public class MsgViewHolderGift extends MsgViewHolderBase {

    private ImageView giftImage;
    private TextView giftName;
    private TextView giftNum;

    public MsgViewHolderGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_gift;
    }

    @Override
    protected void inflateContentView() {
        giftImage = findViewById(R.id.gift_image);
        giftName = findViewById(R.id.gift_name);
        giftNum = findViewById(R.id.gift_num);
    }

    @Override
    protected void bindContentView() {
        // Any other attachment type, or a missing receive info, falls through to the placeholder
        // below.
        GiftReceiveInfo info = message.getAttachment() instanceof GiftAttachment
                ? ((GiftAttachment) message.getAttachment()).getGiftReceiveInfo() : null;
        // Every view is reset because the holder is reused for other messages.
        if (info == null) {
            giftImage.setImageDrawable(null);
            giftName.setText("[礼物]");
            giftNum.setText("");
            return;
        }
        GiftInfo gift = info.getGiftInfo();
        // Used when the message does not carry the gift details. If the catalog also has no entry,
        // the name falls back to "礼物" and the image URL is null.
        if (gift == null) {
            gift = GiftModel.get().findGiftInfoById(info.getGiftId());
        }
        ImageLoader.loadImage(context, gift == null ? null : gift.getGiftUrl(), giftImage);
        String name = gift == null || TextUtils.isEmpty(gift.getGiftName()) ? "礼物" : gift.getGiftName();
        // 收到的显示“送给你”，自己发出的显示收礼人昵称
        String target = isReceivedMessage() ? "你" : (TextUtils.isEmpty(info.getTargetNick()) ? "TA" : info.getTargetNick());
        giftName.setText("送给" + target + " " + name);
        // The count is shown exactly as sent, with no floor.
        giftNum.setText("x" + info.getGiftNum());
        // The text color is set on each bind because a reused holder may last have shown a message
        // from the other side.
        int color = isReceivedMessage() ? Color.BLACK : Color.WHITE;
        giftName.setTextColor(color);
        giftNum.setTextColor(color);
    }
}
