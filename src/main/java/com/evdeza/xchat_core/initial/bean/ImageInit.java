/*
 * Describes one image to preload as a URL plus a format string, and classifies the format through
 * three case-insensitive checks that callers use to pick a loader.
 */
package com.evdeza.xchat_core.initial.bean;

import java.io.Serializable;

/**
 * 启动时预加载的一张图片：地址和格式（type 为 "jpg"、"webp" 或 "svga"，不分大小写；png 按 jpg 处理）。
 */
public class ImageInit implements Serializable {

    private String url;

    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * jpg, jpeg and png all count as the jpg kind. A null type makes all three checks return
     * false, because equalsIgnoreCase returns false for a null argument.
     */
    public boolean isJpgType() {
        return "jpg".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type) || "png".equalsIgnoreCase(type);
    }

    public boolean isWebpType() {
        return "webp".equalsIgnoreCase(type);
    }

    public boolean isSvgaType() {
        return "svga".equalsIgnoreCase(type);
    }

    @Override
    public String toString() {
        return "ImageInit{url='" + url + "', type='" + type + "'}";
    }
}
