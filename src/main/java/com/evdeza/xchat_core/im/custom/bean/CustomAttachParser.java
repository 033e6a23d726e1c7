/*
 * Turns the JSON envelope of a custom IM message into an attachment object. parse reads the first
 * and second codes and an optional delayed value, then picks an attachment class from those codes.
 * It then chooses how to read the data field: for first codes above 26 the field is decrypted with
 * DesUtils unless setAlreadyDes(true) was called, and otherwise it is read as a plain object. The
 * result is handed to the attachment's fromJson. The static packData builds the same envelope
 * shape, without encryption or a delayed key.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.evdeza.papa.utils.DesUtils;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.orhanobut.logger.Logger;

/**
 * 自定义消息解析器
 */

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String TAG = "CustomAttachParser";
    
    /**
     * Per-parser switch. When true, data for every first code is read as a plain JSON object and
     * no decryption is tried; it defaults to false.
     */
    private boolean alreadyDes = false;

    /**
     * Returns this, so the flag can be set in the same expression that creates the parser, for
     * example new CustomAttachParser().setAlreadyDes(true).
     */
    public CustomAttachParser setAlreadyDes(boolean alreadyDes) {
        this.alreadyDes = alreadyDes;
        return this;
    }

    /**
     * Never throws: any failure is caught below and the method returns whatever attachment was
     * built so far. That is null when parsing fails before a type is chosen or when the codes
     * match no case.
     */
    @Override
    public MsgAttachment parse(String json) {
        Logger.i(json);
        CustomAttachment attachment = null;
        try {
            JSONObject obj = JSON.parseObject(json);
            // getInteger returns a boxed value, so a missing first or second key throws on
            // unboxing and parse returns null.
            int first = obj.getInteger("first");
            int second = obj.getInteger("second");
            // Only a few attachment types take delayed; without the key it is 0.
            int delayed = 0;
            if (obj.containsKey("delayed")) {
                delayed = obj.getInteger("delayed");
            }

            // Each first code selects a class, and for some codes the second code narrows the
            // choice; any combination not listed leaves attachment null.
            switch (first) {
                case 1:
                    attachment = new AuctionAttachment(first, second);
                    break;
                case 2:
                    attachment = new RoomTipAttachment(first, second);
                    break;
                case 3:
                    attachment = new GiftAttachment(first, second);
                    break;
                case 6:
                    attachment = new OpenRoomNotiAttachment(first, second);
                    break;
                case 8:
                    // First code 8, and first code 18 with second 181 or 182, both map to
                    // RoomQueueMsgAttachment.
                    attachment = new RoomQueueMsgAttachment(first, second);
                    break;
                case 9:
                    attachment = new FaceAttachment(first, second);
                    break;
                case 10:
                    attachment = new NoticeAttachment(first, second);
                    break;
                case 12:
                    attachment = new MultiGiftAttachment(first, second);
                    break;
                case 15:
                    attachment = new CarAttachment(first, second);
                    break;
                case 18:
                    switch (second) {
                        case 181:
                        case 182:
                            attachment = new RoomQueueMsgAttachment(first, second);
                            break;
                        default:
                            break;
                    }
                    break;
                case 20:
                    // Any second code other than 201 is normalised to 202, so an envelope with
                    // first 20 and second 205 builds RoomInfoAttachment(20, 202).
                    if (second == 201) {
                        attachment = new RoomInfoAttachment(first, second);
                    } else {
                        attachment = new RoomInfoAttachment(first, 202);
                    }
                    break;
                case 22:
                    switch (second) {
                        case 221:
                            // These three sharing attachments are built without the envelope
                            // codes.
                            attachment = new InAppSharingRoomAttachment();
                            break;
                        case 222:
                            attachment = new InAppSharingFamilyAttachment();
                            break;
                        case 223:
                            attachment = new InAppSharingTeamAttachment();
                            break;
                        default:
                            break;
                    }
                    break;
                case 23:
                    // Only the second code is passed here; the first code is not given to the
                    // constructor.
                    attachment = new SysMsgAttachment(second);
                    break;
                case 24:
                    attachment = new LevelUpAttachment(first, second);
                    break;
                case 26:
                    // RoomBoxPrizeAttachment is reached from first 26 with any second and from
                    // first 27 with second 272, and only the latter goes through the decryption
                    // branch below.
                    attachment = new RoomBoxPrizeAttachment(first, second);
                    break;
                case 27:
                    switch (second) {
                        case 271:
                            attachment = new GlobalNoticeAttachment(first, second, delayed);
                            break;
                        case 272:
                            attachment = new RoomBoxPrizeAttachment(first, second);
                            break;
                        case 273:
                            attachment = new UnifiedAttachment(first, second, delayed);
                            break;
                        default:
                            break;
                    }
                    break;
                case 28:
                    switch (second) {
                        case 281:
                        case 282:
                            attachment = new UnifiedAttachment(first, second, delayed);
                            break;
                        case 283:
                            attachment = new RoomChatMsgAttachment(first, second, delayed);
                            break;
                        default:
                            break;
                    }
                    break;
                case 29:
                    // First code 29 accepts every second code, unlike 27 and 28, which list
                    // theirs.
                    attachment = new UnifiedAttachment(first, second, delayed);
                    break;
                case 30:
                    switch (second) {
                        case 301:
                            attachment = new GiftSendAttachment(first, second);
                            break;
                        case 302:
                            attachment = new RefreshHatGiftAttachment(first, second, delayed);
                            break;
                        default:
                            break;
                    }
                    break;
                case 31:
                    attachment = new RoomNoticeAttachment(first, second);
                    break;
                case 32:
                    attachment = new HttpNoticeAttachment(first, second);
                    break;
                case 34:
                    attachment = new MemberInAttachment(first, second);
                    break;
                case 35:
                    switch (second) {
                        case 351:
                        case 352:
                            attachment = new UpdateUserAttachment(first, second);
                            break;
                        case 353:
                            attachment = new DecorationReceivedAttachment(first, second);
                            break;
                        default:
                            break;
                    }
                    break;
                case 36:
                    attachment = new DecorationAttachment(first, second);
                    break;
                case 38:
                    switch (second) {
                        case 381:
                        case 382:
                        case 383:
                            attachment = new MicPositionChangeAttachment(first, second);
                            break;
                        case 384:
                            attachment = new RoomKickoutAttachment(first, second);
                            break;
                        default:
                            break;
                    }
                    break;
                case 40:
                    attachment = new NobleAttachment(first, second);
                    break;
                default:
                    break;
            }
            // No data is read when no class matched, so unknown codes produce null rather than a
            // generic attachment.
            if (attachment != null) {
                JSONObject data = null;
                // Data of types above 26 arrives encrypted unless already decrypted
                if (first > 26 && !alreadyDes) {
                    // Example: first 27 with alreadyDes false reads data as a string and decrypts
                    // it, while first 26 reads it directly as an object.
                    try {
                        String des = obj.getString("data");
                        des = DesUtils.decryptWithDefaultKey(des);
                        // The decrypted text is logged in full at error level.
                        Logger.e("解密后数据---" + des);
                        data = JSONObject.parseObject(des);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = obj.getJSONObject("data");
                    }
                } else {
                    data = obj.getJSONObject("data");
                }
                // data may be null here when the envelope has no data key; the attachment receives
                // it as is.
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachment;
    }

    /**
     * Builds the envelope string that parse reads. The data key is left out when data is null, and
     * nothing is encrypted here.
     */
    public static String packData(int first, int second, JSONObject data) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("first", first);
        jsonObj.put("second", second);
        if (data != null) {
            jsonObj.put("data", data);
        }

        return jsonObj.toJSONString();
    }
}
