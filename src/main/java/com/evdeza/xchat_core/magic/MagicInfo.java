/*
 * Serializable bean for one magic wall entry: an int id, a name, an icon string and an int count,
 * with a getter and setter for each field.
 */
package com.evdeza.xchat_core.magic;

import java.io.Serializable;

/**
 * 魔法墙（MyMagicWallAdapter）的一项：魔法名、图标和收到的数量。
 */
public class MagicInfo implements Serializable {

    private int magicId;
    private String name;
    private String icon;
    /**
     * Primitive int, so an entry whose amount was never set reads as zero received.
     */
    private int amount;

    public int getMagicId() {
        return magicId;
    }

    public void setMagicId(int magicId) {
        this.magicId = magicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
