/*
 * Reads a mic change as a seat number plus the full seat list, and writes both back. The list
 * crosses between fastjson and Gson as JSON text in both directions: parsing serializes the
 * fastjson array and lets Gson build GetMicsResponse objects, while packing lets Gson write the
 * list and fastjson parse that text back into an array.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦位变化（first 38）：381 有人上了 micPosition 号麦，382 有人下了麦，383 麦位被锁或被闭麦。
 * list 是变化后的麦位状态（同 room/getMics）。data：{"micPosition":..,"list":[GetMicsResponse,..]}。
 */
public class MicPositionChangeAttachment extends CustomAttachment {

    public int micPosition;
    /**
     * 不会为 null
     */
    public List<GetMicsResponse> list = new ArrayList<>();

    public MicPositionChangeAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        micPosition = data.getIntValue("micPosition");
        // A new list on every parse keeps entries from an earlier parse out, and leaves list empty
        // rather than null when "list" is absent.
        list = new ArrayList<>();
        if (data.getJSONArray("list") != null) {
            List<GetMicsResponse> mics = new Gson().fromJson(data.getJSONArray("list").toJSONString(),
                    new TypeToken<List<GetMicsResponse>>() {
                    }.getType());
            if (mics != null) {
                list.addAll(mics);
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("micPosition", micPosition);
        data.put("list", JSONObject.parseArray(new Gson().toJson(list)));
        return data;
    }
}
