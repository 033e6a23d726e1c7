/*
 * Converts between the data object and a sender uid plus a list of face results; Gson converts the
 * list elements, so FaceReceiveInfo fields map to keys of the same name.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情消息（first 9）：uid 发出的一组表情，每个麦上用户一项 FaceReceiveInfo（表情 id 和结果序号）。
 * data：{"uid":..,"faceReceiveInfos":[FaceReceiveInfo,..]}。
 */
public class FaceAttachment extends CustomAttachment {

    private long uid;
    /**
     * Starts empty, and the setter turns null into an empty list, so callers can iterate without a
     * null check.
     */
    private List<FaceReceiveInfo> faceReceiveInfos = new ArrayList<>();

    public FaceAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 不会为 null。
     */
    public List<FaceReceiveInfo> getFaceReceiveInfos() {
        return faceReceiveInfos;
    }

    public void setFaceReceiveInfos(List<FaceReceiveInfo> faceReceiveInfos) {
        this.faceReceiveInfos = faceReceiveInfos == null ? new ArrayList<>() : faceReceiveInfos;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getLongValue gives 0 when the uid key is missing.
        uid = data.getLongValue("uid");
        List<FaceReceiveInfo> infos = null;
        // When the key is missing, infos stays null and setFaceReceiveInfos replaces it with an
        // empty list.
        if (data.containsKey("faceReceiveInfos")) {
            infos = new Gson().fromJson(data.getJSONArray("faceReceiveInfos").toJSONString(),
                    new TypeToken<List<FaceReceiveInfo>>() {
                    }.getType());
        }
        setFaceReceiveInfos(infos);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        // Gson writes the list as text and fastjson parses it back, so the array nests as JSON
        // rather than as a quoted string.
        data.put("faceReceiveInfos", JSONObject.parseArray(new Gson().toJson(faceReceiveInfos)));
        return data;
    }
}
