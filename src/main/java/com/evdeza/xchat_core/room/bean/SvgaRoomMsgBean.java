/*
 * Wraps either a member-entry attachment or a gift attachment, and type records which constructor
 * built it: 1 for MemberInAttachment, 2 for GiftSendAttachment, so only the matching field gets
 * set.
 */
package com.evdeza.xchat_core.room.bean;

import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;

public class SvgaRoomMsgBean {
    private int type = 0;
    public MemberInAttachment cardSvga;
    public GiftSendAttachment giftSvga;

    public SvgaRoomMsgBean(MemberInAttachment memberInAttachment) {
        cardSvga = memberInAttachment;
        type = 1;
    }

    public SvgaRoomMsgBean(GiftSendAttachment giftSendAttachment) {
        giftSvga = giftSendAttachment;
        type = 2;
    }

    public boolean isCardSvga() {
        return type == 1;
    }

    public boolean isGiftSvga() {
        return type == 2;
    }
}
