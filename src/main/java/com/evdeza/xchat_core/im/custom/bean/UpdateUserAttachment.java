/*
 * Copies a UserInfo field by field to and from the JSON data of a custom attachment, so a profile
 * update can travel in a message. parseData always builds a new UserInfo, and packData writes the
 * same keys back. The level data goes into an optional nested "userLevelVo" object. The two
 * methods must list matching keys, so a field added to one needs the same key in the other, or it
 * is lost on the round trip.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.user.bean.UserInfo;

/**
 * 更新用户信息通知
 *
 */

public class UpdateUserAttachment extends CustomAttachment {

    /**
     * Set by parseData. packData reads it without a null check, so it must be assigned before
     * packing.
     */
    public UserInfo userInfo;

    public UpdateUserAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A fresh object on each parse, so no field from an earlier parse carries over.
        userInfo = new UserInfo();
        // fastjson's getLongValue and getIntValue give 0 for a missing key and getString gives
        // null, so an absent number becomes 0 rather than failing.
        userInfo.setUid(data.getLongValue("uid"));
        userInfo.setPapaNo(data.getLongValue("papaNo"));
        userInfo.setBirth(data.getLongValue("birth"));
        userInfo.setBirthStr(data.getString("birthStr"));
        userInfo.setPhone(data.getString("phone"));
        userInfo.setNick(data.getString("nick"));
        userInfo.setGender(data.getIntValue("gender"));
        userInfo.setAvatar(data.getString("avatar"));
        userInfo.setFollowNum(data.getLongValue("followNum"));
        userInfo.setFansNum(data.getLongValue("fansNum"));
        userInfo.setFullRoomId(data.getIntValue("fullRoomId"));
        userInfo.setIsRecommend(data.getIntValue("isRecommend"));
        userInfo.realmSet$ornamentsId(data.getIntValue("ornamentsId"));
        userInfo.realmSet$ornamentsUrl(data.getString("ornamentsUrl"));
        userInfo.realmSet$driverId(data.getIntValue("driverId"));
        userInfo.realmSet$driverUrl(data.getString("driverUrl"));
        // getBoolean returns a boxed Boolean, unlike the primitive getters above.
        userInfo.setNewUser(data.getBoolean("newUser"));
        // Without this key no UserLevelVo is set here, and the UserInfo keeps whatever level value
        // it was built with.
        if(data.containsKey("userLevelVo")){
            JSONObject userLevelVoJO=data.getJSONObject("userLevelVo");
            UserLevelVo userLevelVo= new UserLevelVo();
            // The amounts are read with getLong, which can give null. The sequence numbers below
            // use getIntValue, so a missing sequence becomes 0.
            userLevelVo.realmSet$experAmount(userLevelVoJO.getLong("experAmount"));
            userLevelVo.realmSet$charmAmount(userLevelVoJO.getLong("charmAmount"));
            userLevelVo.realmSet$experUrl(userLevelVoJO.getString("experUrl"));
            userLevelVo.realmSet$charmUrl(userLevelVoJO.getString("charmUrl"));
            userLevelVo.realmSet$experLevelName(userLevelVoJO.getString("experLevelName"));
            userLevelVo.realmSet$charmLevelName(userLevelVoJO.getString("charmLevelName"));
            userLevelVo.realmSet$experLevelGrp(userLevelVoJO.getString("experLevelGrp"));
            userLevelVo.realmSet$charmLevelGrp(userLevelVoJO.getString("charmLevelGrp"));
            userLevelVo.realmSet$experLevelSeq(userLevelVoJO.getIntValue("experLevelSeq"));
            userLevelVo.realmSet$charmLevelSeq(userLevelVoJO.getIntValue("charmLevelSeq"));
            userInfo.setUserLevelVo(userLevelVo);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // These keys match those read in parseData, so packing and then parsing carries the same
        // fields across.
        data.put("uid", userInfo.getUid());
        data.put("papaNo", userInfo.getPapaNo());
        data.put("birth", userInfo.getBirth());
        data.put("birthStr", userInfo.getBirthStr());
        data.put("phone", userInfo.getPhone());
        data.put("nick", userInfo.getNick());
        data.put("gender", userInfo.getGender());
        data.put("avatar", userInfo.getAvatar());
        data.put("followNum", userInfo.getFollowNum());
        data.put("fansNum", userInfo.getFansNum());
        data.put("fullRoomId", userInfo.getFullRoomId());
        data.put("isRecommend", userInfo.getIsRecommend());
        data.put("ornamentsId", userInfo.realmGet$ornamentsId());
        data.put("ornamentsUrl", userInfo.realmGet$ornamentsUrl());
        data.put("driverId", userInfo.realmGet$driverId());
        data.put("driverUrl", userInfo.realmGet$driverUrl());
        // Written from isNewUser and read back with getBoolean under the same key.
        data.put("newUser", userInfo.isNewUser());
        // The nested object is written only when level data exists, which matches the containsKey
        // check in parseData.
        if (userInfo.getUserLevelVo() != null) {
            JSONObject userLevelVoJO=new JSONObject();
            userLevelVoJO.put("experAmount",userInfo.getUserLevelVo().realmGet$experAmount());
            userLevelVoJO.put("charmAmount",userInfo.getUserLevelVo().realmGet$charmAmount());
            userLevelVoJO.put("experUrl",userInfo.getUserLevelVo().realmGet$experUrl());
            userLevelVoJO.put("charmUrl",userInfo.getUserLevelVo().realmGet$charmUrl());
            userLevelVoJO.put("experLevelName",userInfo.getUserLevelVo().realmGet$experLevelName());
            userLevelVoJO.put("charmLevelName",userInfo.getUserLevelVo().realmGet$charmLevelName());
            userLevelVoJO.put("experLevelGrp",userInfo.getUserLevelVo().realmGet$experLevelGrp());
            userLevelVoJO.put("charmLevelGrp",userInfo.getUserLevelVo().realmGet$charmLevelGrp());
            userLevelVoJO.put("experLevelSeq",userInfo.getUserLevelVo().realmGet$experLevelSeq());
            userLevelVoJO.put("charmLevelSeq",userInfo.getUserLevelVo().realmGet$charmLevelSeq());
            data.put("userLevelVo",userLevelVoJO);
        }
        return data;
    }

}
