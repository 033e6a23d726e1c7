/*
 * Event that carries one full snapshot of the current monsters, with no delta information.
 */
package com.evdeza.xchat_core.monsterhunting.rxevent;

import com.evdeza.xchat_core.monsterhunting.bean.MonsterProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * RxBus 事件：当前出现的怪兽有了变化，monsterList 为现在所有的怪兽（不在里面的从首页移除）。
 */
public class MonsterUpdateEvent {

    private final List<MonsterProtocol.DataBean> monsterList;

    public MonsterUpdateEvent(List<MonsterProtocol.DataBean> monsterList) {
        // A null list becomes an empty one, so getMonsterList never returns null. The given list
        // is kept by reference and not copied.
        this.monsterList = monsterList == null ? new ArrayList<>() : monsterList;
    }

    public List<MonsterProtocol.DataBean> getMonsterList() {
        return monsterList;
    }
}
