/*
 * One hat cell: its image and animation are fixed by the constructor, while isSelected is a
 * client-side flag that starts false.
 */
package com.evdeza.xchat_core.room.bean;

import com.evdeza.xchat_core.common.SvgaInfoBean;

import java.io.Serializable;

/**
 * 种豆游戏九宫格里的一顶帽子：图（svga 地址）、开奖动画，以及本地的选中状态。
 */
public class Hat implements Serializable {

    public String imageUrl;
    public SvgaInfoBean svgaInfo;
    /**
     * 本地状态：用户是否选了这顶帽子下注
     */
    public boolean isSelected;

    /**
     * isSelected is not set here, so every new Hat starts unselected.
     */
    public Hat(String imageUrl, SvgaInfoBean svgaInfo) {
        this.imageUrl = imageUrl;
        this.svgaInfo = svgaInfo;
    }
}
