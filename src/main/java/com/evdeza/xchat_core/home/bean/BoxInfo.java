/*
 * Bean for the room's egg and game switches. It has plain accessors plus value-based equals and
 * hashCode over all six fields, so two instances from separate responses compare equal when every
 * switch and URL matches.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * room/boxSwitch 的返回：房间里金蛋、钻石蛋入口的开关和图（gold 为 gif 或图片地址，diamond 为 svga 地址），
 * 以及帽子游戏、封印礼物的开关。房间页按 equals 判断开关有没有变化，变了才重新加载动画。
 */
public class BoxInfo implements Serializable {

    private boolean goldSwitch;
    private String gold;
    private boolean diamondSwitch;
    private String diamond;
    private boolean hatGameBol;
    private boolean hatSealGift;

    public boolean isGoldSwitch() {
        return goldSwitch;
    }

    public void setGoldSwitch(boolean goldSwitch) {
        this.goldSwitch = goldSwitch;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public boolean isDiamondSwitch() {
        return diamondSwitch;
    }

    public void setDiamondSwitch(boolean diamondSwitch) {
        this.diamondSwitch = diamondSwitch;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public boolean isHatGameBol() {
        return hatGameBol;
    }

    public void setHatGameBol(boolean hatGameBol) {
        this.hatGameBol = hatGameBol;
    }

    public boolean isHatSealGift() {
        return hatSealGift;
    }

    public void setHatSealGift(boolean hatSealGift) {
        this.hatSealGift = hatSealGift;
    }

    /**
     * Compares the four flags first and then both URLs null-safely; every field takes part, so a
     * URL change alone counts as a change.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses.
        if (!(o instanceof BoxInfo)) {
            return false;
        }
        BoxInfo other = (BoxInfo) o;
        return goldSwitch == other.goldSwitch && diamondSwitch == other.diamondSwitch
                && hatGameBol == other.hatGameBol && hatSealGift == other.hatSealGift
                && same(gold, other.gold) && same(diamond, other.diamond);
    }

    @Override
    public int hashCode() {
        // Packs the four flags into the values 1, 2, 4 and 8, e.g. gold and hat game on gives 1 +
        // 4 = 5, then folds in both URLs with the usual 31 multiplier; equal objects get equal
        // hashes because both methods read the same fields.
        int h = (goldSwitch ? 1 : 0) + (diamondSwitch ? 2 : 0) + (hatGameBol ? 4 : 0) + (hatSealGift ? 8 : 0);
        h = 31 * h + (gold == null ? 0 : gold.hashCode());
        h = 31 * h + (diamond == null ? 0 : diamond.hashCode());
        return h;
    }

    /**
     * Two nulls count as equal; null against a non-null string does not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
