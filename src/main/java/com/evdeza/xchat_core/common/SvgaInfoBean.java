package com.evdeza.xchat_core.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 一段 svga 动画：地址，要替换的图片（svga 里的 key 到图片地址），以及播放时隐藏九宫格、显示动画的
 * 开始时间和时长（单位秒，可以有小数）。
 */
public class SvgaInfoBean implements Serializable {

    public String url;
    /**
     * svga 里的图片 key 到要换上的图片地址
     */
    public Map<String, String> svgaResourceMap;
    public float displayBeginTime;
    public float displayDuration;
    public float hiddenBeginTime;
    public float hiddenDuration;
}
