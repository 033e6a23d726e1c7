/*
 * Describes one mic slot by its position, its lock state and its mute state. Two boolean helpers
 * turn the integer flags into yes/no answers.
 */
package com.evdeza.xchat_core.bean;

import java.io.Serializable;

/**
 * 麦位信息：服务器 room/getMics 与麦位推送里的 position / posState / micState，
 * 也从聊天室队列扩展里的 JSON（"micInfo"）用 Gson 解析出来，所以字段名与 JSON 键相同。
 */
public class RoomMicInfo implements Serializable {

    /**
     * 麦位；-1 是房主位，0 起是普通麦位
     */
    private int position;
    /**
     * 1：麦位已锁；0：未锁
     */
    private int posState;
    /**
     * 1：麦位被禁麦（闭麦）；0：可以说话
     */
    private int micState;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosState() {
        return posState;
    }

    public void setPosState(int posState) {
        this.posState = posState;
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    /**
     * Only 1 counts as locked; 0 or any other value reads as unlocked.
     */
    public boolean isMicLock() {
        return posState == 1;
    }

    /**
     * Only 1 counts as muted; for example, a micState of 2 returns false.
     */
    public boolean isMicMute() {
        return micState == 1;
    }
}
