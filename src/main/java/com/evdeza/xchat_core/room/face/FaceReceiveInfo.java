/*
 * Carries one sender's thrown face and its outcomes inside a face message. It holds the sender's
 * uid and nick, the face id used to find the FaceInfo, and the indexes of the result images. It
 * has only plain getters and setters, with no checks, so resultIndexes may be null.
 */
package com.evdeza.xchat_core.room.face;

import java.io.Serializable;
import java.util.List;

/**
 * 一个人扔出的表情和结果；放在表情消息（FaceAttachment）里发给房间。
 */
public class FaceReceiveInfo implements Serializable {

    private long uid;
    private String nick;
    private int faceId;
    /**
     * 结果图的序号（FaceInfo.getFacePath 的参数）
     */
    private List<Integer> resultIndexes;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public List<Integer> getResultIndexes() {
        return resultIndexes;
    }

    public void setResultIndexes(List<Integer> resultIndexes) {
        this.resultIndexes = resultIndexes;
    }
}
