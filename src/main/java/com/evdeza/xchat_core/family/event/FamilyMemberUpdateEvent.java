package com.evdeza.xchat_core.family.event;

/**
 * 家族成员更新信息
 */
public class FamilyMemberUpdateEvent {
}
