/*
 * One choice in a quantity picker; callers must treat a magicNum of -1 as "all" rather than as a
 * count.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 数量选择弹窗的一项：magicNum 为数量（-1 表示“全部”），showStr 为显示的文字。
 */
public class MagicBeanNumBean implements Serializable {

    public int magicNum;
    public String showStr;

    /**
     * Both fields are stored as given, with no check on the number.
     */
    public MagicBeanNumBean(int magicNum, String showStr) {
        this.magicNum = magicNum;
        this.showStr = showStr;
    }
}
