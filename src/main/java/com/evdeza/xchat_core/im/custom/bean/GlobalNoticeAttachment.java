/*
 * Reads and writes eleven fields of a notice, one data key each, and converts the gift through the
 * Gson helpers in the base class. Only the three-argument constructor exists, so a delay is always
 * passed in, and the base toJson writes it only when it is positive. There are getters but no
 * setters, so parseData is the only way the fields get filled.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.gift.GiftInfo;

/**
 * 全服通知（first 27，second 271）：fromNick 在 roomId 房间把 num 个 gift 送给了 targetNick。
 * level 越高越显眼：大于 1 显示“去围观”和 msg，3 及以上播放 fullUrl 的全屏 SVGA。
 * data 的键与字段同名，gift 是一个 GiftInfo 对象。
 */
public class GlobalNoticeAttachment extends CustomAttachment {

    private String fromNick;
    private String fromAvatar;
    private String targetNick;
    private String targetAvatar;
    /**
     * 动作文字，如“送给”
     */
    private String action;
    /**
     * 数量文字，如“x10”
     */
    private String num;
    private GiftInfo gift;
    private String msg;
    /**
     * Missing from the data, it reads as 0, which is below both thresholds in the class note, so
     * such a notice shows neither extra.
     */
    private int level;
    /**
     * 送礼所在房间（房主 uid），“去围观”进入它
     */
    private long roomId;
    /**
     * 全屏 SVGA 地址
     */
    private String fullUrl;

    public GlobalNoticeAttachment(int first, int second, int delayed) {
        super(first, second, delayed);
    }

    public String getFromNick() {
        return fromNick;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public String getTargetNick() {
        return targetNick;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public String getAction() {
        return action;
    }

    public String getNum() {
        return num;
    }

    public GiftInfo getGift() {
        return gift;
    }

    public String getMsg() {
        return msg;
    }

    public int getLevel() {
        return level;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    @Override
    protected void parseData(JSONObject data) {
        fromNick = data.getString("fromNick");
        fromAvatar = data.getString("fromAvatar");
        targetNick = data.getString("targetNick");
        targetAvatar = data.getString("targetAvatar");
        action = data.getString("action");
        num = data.getString("num");
        // The gift is nested as an object; when it is missing or null, gift ends up null.
        gift = toBean(data.getJSONObject("gift"), GiftInfo.class);
        msg = data.getString("msg");
        // getIntValue and getLongValue give 0 for missing keys, while getString gives null.
        level = data.getIntValue("level");
        roomId = data.getLongValue("roomId");
        fullUrl = data.getString("fullUrl");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("fromNick", fromNick);
        data.put("fromAvatar", fromAvatar);
        data.put("targetNick", targetNick);
        data.put("targetAvatar", targetAvatar);
        data.put("action", action);
        data.put("num", num);
        data.put("gift", toJsonObject(gift));
        data.put("msg", msg);
        data.put("level", level);
        // Written as a number, to match getLongValue on the reading side.
        data.put("roomId", roomId);
        data.put("fullUrl", fullUrl);
        return data;
    }
}
