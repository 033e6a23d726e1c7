/*
 * Typed BaseProtocol whose payload is one DataBean holding only a monster id. That id is the sole
 * field the home list can use to match monsters between updates.
 */
package com.evdeza.xchat_core.monsterhunting.bean;

import com.evdeza.xchat_core.bean.BaseProtocol;

import java.io.Serializable;

/**
 * 打怪兽活动的消息：data 为一只怪兽。首页按 monsterId 把怪兽放进或移出列表（HomeItem type -10）。
 */
public class MonsterProtocol extends BaseProtocol<MonsterProtocol.DataBean> {

    /**
     * 放进首页列表，随列表写进 Bundle，所以是 Serializable。
     */
    public static class DataBean implements Serializable {

        /**
         * Stays 0 until setMonsterId is called.
         */
        private long monsterId;

        public long getMonsterId() {
            return monsterId;
        }

        public void setMonsterId(long monsterId) {
            this.monsterId = monsterId;
        }
    }
}
