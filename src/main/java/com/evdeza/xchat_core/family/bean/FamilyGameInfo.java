package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

/**
 * 家族游戏列表（family/game/list 的 games）的一项。树里没有读它字段的地方，所以这里没有成员。
 */
public class FamilyGameInfo implements Serializable {
}
