/*
 * Carries a PapaSysMsgInfo as the payload of a custom attachment whose first type is fixed at 23
 * and whose second type comes from the caller. Gson converts between that object and a fastjson
 * JSONObject by going through a JSON string in both directions.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.evdeza.xchat_core.msg.sys.PapaSysMsgInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 系统消息
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SysMsgAttachment extends CustomAttachment {

    private PapaSysMsgInfo papaSysMsgInfo;

    public SysMsgAttachment(int sysType) {
        // 23: 系统消息类型
        super(23, sysType);
    }

    @Override
    protected void parseData(JSONObject data) {
        Gson gson = new Gson();
        papaSysMsgInfo = gson.fromJson(data.toJSONString(), PapaSysMsgInfo.class);
    }

    @Override
    protected JSONObject packData() {
        Gson gson = new Gson();
        return JSONObject.parseObject(gson.toJson(papaSysMsgInfo));
    }

}
