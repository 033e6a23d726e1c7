/*
 * Renders room chat rows into the row's tv_content TextView, choosing a builder by the row's view
 * type. Plain rows show the message content as it is. The other rows build styled text with
 * SpanTextBuilder, mixing coloured spans and inline images sized in pixels. The constructor reads
 * the nickname colour and image sizes once from the application context, and every builder shares
 * them. Kick and off-mic rows read a RoomQueueMsgAttachment, prize rows a RoomBoxPrizeAttachment,
 * member-in rows a notification attachment, and any unlisted type a UnifiedAttachment.
 */
package com.evdeza.papa.avroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.SpanTextBuilder;
import com.evdeza.xchat_framework.util.util.ScreenUtil;
import com.evdeza.papa.utils.StringUtil;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<RoomMessageItem, BaseViewHolder> {

    /**
     * Nickname colour from room_tip_name_color, used for every nick span.
     */
    private int nameColor;
    /**
     * Set from the TextView in buildRoomMessageText before its loop uses it for fonts and pixel
     * conversion.
     */
    private Context context;
    /**
     * Side of the square gift image in prize rows, in pixels.
     */
    private int giftSize;
    /**
     * Width and height of the level image in member-in rows, in pixels.
     */
    private int levelWidth;
    private int levelHeight;
    /**
     * Width and height of the new-user icon in member-in rows, in pixels.
     */
    private int iconWidth;
    private int iconHeight;

    @Override
    protected void convert(BaseViewHolder helper, RoomMessageItem item) {
        renderItem(helper, item);
    }

    /**
     * Types 1 and 2 share the plain-content branch, and type 4 writes nothing. Any type not listed
     * falls through to the unified attachment builder.
     */
    protected void renderItem(BaseViewHolder helper, RoomMessageItem item) {
        switch (helper.getItemViewType()) {
            case 1:
            case 2:
                helper.setText(R.id.tv_content, item.message.getContent());
                break;
            case 3:
                buildMemberInText(item.message, helper.getView(R.id.tv_content));
                break;
            case 4:
                break;
            case 5://中奖消息
                buildPrizeText(item.message, helper.getView(R.id.tv_content));
                break;
            case 6://下麦消息
                buildOffMicText(helper.getView(R.id.tv_content), (RoomQueueMsgAttachment) item.message.getAttachment());
                break;
            case 7://踢出房间消息
                buildKickedFromRoomText(helper.getView(R.id.tv_content), (RoomQueueMsgAttachment) item.message.getAttachment());
                break;
            default:
                buildRoomMessageText(item.message, helper.getView(R.id.tv_content));
                break;
        }
    }

    /**
     * Text runs in this order: target nick, connecting literal, operator nick, closing literal.
     * Names are in nameColor and literals in white. A null attachment leaves the text unchanged.
     */
    private void buildKickedFromRoomText(TextView tv_content, RoomQueueMsgAttachment roomQMsg) {
        if (roomQMsg != null) {
            String operateName = StringUtil.formatNick(roomQMsg.handleNick);
            String beOperateName = StringUtil.formatNick(roomQMsg.targetNick);
            tv_content.setText(new SpanTextBuilder(tv_content)
                    .append(beOperateName, new ForegroundColorSpan(nameColor)).append(" 被 ", new ForegroundColorSpan(Color.WHITE))
                    .append(operateName, new ForegroundColorSpan(nameColor)).append(" 请出房间 ", new ForegroundColorSpan(Color.WHITE))
                    .build());
        }

    }

    /**
     * Concatenates the attachment's msgList in order. Type 1 entries become styled text, type 2
     * entries become inline images, and other types are skipped. Text is set only when both the
     * attachment and its list are present.
     */
    private void buildRoomMessageText(ChatRoomMessage message, TextView tv_content) {
        if (message != null) {
            UnifiedAttachment attachment = (UnifiedAttachment) message.getAttachment();
            if (attachment != null && attachment.msgList != null) {
                SpanTextBuilder builder = new SpanTextBuilder(tv_content);
                context = tv_content.getContext();
                for (RoomMessageInfo messageInfo : attachment.msgList) {
                    if (messageInfo.type == 1) {
                        RoomMessageInfo.Text text = messageInfo.text;
                        // The factor passed on is text.size relative to a fresh Paint's default
                        // text size. If text.size is twice that default, the factor is 2.
                        float textSize = new Paint().getTextSize();
                        String color = text.color.trim();
                        // Colours may arrive without a leading #: FFA733 becomes #FFA733 before
                        // Color.parseColor.
                        if (!color.startsWith("#")) {
                            color = "#" + color;
                        }
                        builder.append(text.text, Color.parseColor(color), text.size / textSize, text.font, context);
                    } else if (messageInfo.type == 2) {
                        RoomMessageInfo.Image image = messageInfo.image;
                        // Image width and height are converted with ScreenUtil.toPx against the
                        // TextView's context.
                        builder.append(image.url, ScreenUtil.toPx(context, image.width), ScreenUtil.toPx(context, image.height));
                    }
                }
                tv_content.setText(builder.build());
            }
        }
    }

    /**
     * Same layout as the kick row, with the off-mic closing literal instead.
     */
    private void buildOffMicText(TextView tv_content, RoomQueueMsgAttachment roomQMsg) {
        String operateName = StringUtil.formatNick(roomQMsg.handleNick);
        String beOperateName = StringUtil.formatNick(roomQMsg.targetNick);
        tv_content.setText(new SpanTextBuilder(tv_content)
                .append(beOperateName, new ForegroundColorSpan(nameColor)).append(" 被 ", new ForegroundColorSpan(Color.WHITE))
                .append(operateName, new ForegroundColorSpan(nameColor)).append(" 请下麦 ", new ForegroundColorSpan(Color.WHITE))
                .build());
    }

    /**
     * Takes the first target nick, or an empty string when that list is null or empty. Text is
     * written only for ChatRoomMemberIn notifications.
     */
    private void buildMemberInText(ChatRoomMessage message, TextView tv_content) {
        ChatRoomNotificationAttachment a = (ChatRoomNotificationAttachment) message.getAttachment();

        String nick = "";
        List<String> targetNicks = a.getTargetNicks();
        if (targetNicks != null && targetNicks.size() > 0) {
            nick = StringUtil.formatNick(a.getTargetNicks().get(0));
        }
        if (a.getType() == NotificationType.ChatRoomMemberIn) {
            // Level image path, read by NobleUtil from the message under the key experUrl.
            String pathStr = NobleUtil.getLevel("experUrl", message);
            // A new user gets a fixed icon image at iconWidth by iconHeight; anyone else gets an
            // empty path at that size.
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, message);
            tv_content.setText(new SpanTextBuilder(tv_content).append("欢迎 ")
                    .append(nick, new ForegroundColorSpan(nameColor)).append(isNewUser ? "https://img.cdn.example/new_user_icon@3x.png" : "", iconWidth, iconHeight)
                    .append(pathStr, levelWidth, levelHeight)
                    .append(" 进入房间 ", new ForegroundColorSpan(Color.parseColor("#FFA733")))
                    .build());
        }
    }

    /**
     * Builds the prize line: nick in nameColor plus a space, then the box name (or the default
     * literal when it is empty), then the gift picture as a giftSize square.
     */
    private void buildPrizeText(ChatRoomMessage message, TextView textView) {
        RoomBoxPrizeAttachment attachment = (RoomBoxPrizeAttachment) message.getAttachment();
        SpanTextBuilder builder = new SpanTextBuilder(textView);
        builder.append("恭喜 ")
                .append(attachment.getNick() + " ", new ForegroundColorSpan(nameColor))
                .append("砸")
                .append(TextUtils.isEmpty(attachment.getOpenBoxName()) ? "金蛋" : attachment.getOpenBoxName())
                .append("获得")
                .append(attachment.getGift().getPicUrl(), giftSize, giftSize);
        // The count suffix is added only for positive counts: 3 adds " x 3", and 0 adds nothing.
        if (attachment.getPrizeNum() > 0) {
            builder.append(" x " + attachment.getPrizeNum());
        }
        textView.setText(builder.build());
    }

    /**
     * Starts with no data, and no item types are registered here. The name colour and image sizes
     * are those of the room's message list (MessageView).
     */
    protected MessageAdapter() {
        super(null);
        // Colour and sizes are resolved against the application context, not a view's context.
        Context appContext = BasicConfig.INSTANCE.getAppContext();
        nameColor = appContext.getResources().getColor(R.color.room_tip_name_color);
        giftSize = ScreenUtil.toPx(appContext, 28f);
        levelWidth = ScreenUtil.toPx(appContext, 30f);
        levelHeight = ScreenUtil.toPx(appContext, 12f);
        iconWidth = ScreenUtil.toPx(appContext, 15f);
        iconHeight = ScreenUtil.toPx(appContext, 15f);
    }
}
