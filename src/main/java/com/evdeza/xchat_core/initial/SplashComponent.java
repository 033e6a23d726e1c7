/*
 * Holds the splash screen picture, a link and an int type that decides how the link is read. It is
 * a plain serializable bean with a getter and setter per field and a toString that prints all
 * three.
 */
package com.evdeza.xchat_core.initial;

import java.io.Serializable;

/**
 * 闪屏配置，来自初始化接口的 splashVo；InitModel 把最近一次拿到的存在本地，下次启动先显示它。
 * <p>
 * type：0 不可点击；2 进入房间（link 为房主 uid）；3 打开网页（link 为地址）。
 */
public class SplashComponent implements Serializable {

    /**
     * 闪屏图片地址
     */
    private String pict;

    /**
     * 点击后的跳转目标，含义由 type 决定
     */
    private String link;

    /**
     * Primitive int, so an instance whose type was never set reads 0, the non-clickable case.
     */
    private int type;

    public String getPict() {
        return pict;
    }

    public void setPict(String pict) {
        this.pict = pict;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SplashComponent{pict='" + pict + "', link='" + link + "', type=" + type + '}';
    }
}
