/*
 * User's noble data: a level and three resource strings. Being a RealmObject, it can be stored
 * with Realm, and it can also be passed through Java serialization. No field has a default value
 * beyond the Java ones.
 */
package com.evdeza.xchat_core.noble;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * 用户的贵族信息（UserInfo.nobleUsers）：贵族等级，以及头饰、勋章、资料卡背景的资源名或地址
 * （交给 NobleUtil 加载）。level 为 0 表示不是贵族。
 */
public class NobleInfo extends RealmObject implements Serializable {

    /**
     * Noble level, used by NobleUtil as an index into the noble names and to build the badge name.
     */
    private int level;
    private String headWear;
    /**
     * May be empty for a noble. NobleUtil.setCompletedNobleInfo then fills it with badge_{level}.
     */
    private String badge;
    private String cardBg;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getHeadWear() {
        return headWear;
    }

    public void setHeadWear(String headWear) {
        this.headWear = headWear;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getCardBg() {
        return cardBg;
    }

    public void setCardBg(String cardBg) {
        this.cardBg = cardBg;
    }

    @Override
    public String toString() {
        // Prints level, headWear and badge. cardBg is not included.
        return "NobleInfo{level=" + level + ", headWear='" + headWear + "', badge='" + badge + "'}";
    }
}
