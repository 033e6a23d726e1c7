/*
 * Carries a family snapshot to listeners; FamilyModel posts one on every setMyFamily call, with
 * null after logout.
 */
package com.evdeza.xchat_core.family.event;

import com.evdeza.xchat_core.family.bean.FamilyInfo;

import lombok.Data;

/**
 * 家族数据更新的事件，包含所有家族数据
 */
@Data
public class FamilyUpdateEvent {

    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_EXIT = 2;
    public static final int TYPE_DISBAND = 3;

    /**
     * -1 means no type was set; the constructor never sets it, so the events FamilyModel posts
     * keep -1.
     */
    private int type = -1;
    private FamilyInfo familyInfo;

    public FamilyUpdateEvent(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
