/*
 * Serializable holder for face package settings: JSON text, zip address and version, each with a
 * getter and a setter. toString leaves out the JSON text and prints only zipUrl and version.
 */
package com.evdeza.xchat_core.initial;

import java.io.Serializable;

/**
 * 表情资源包配置，来自初始化接口的 faceJson（没有时为 null）。树里还没有读它的地方。
 */
public class FaceComponent implements Serializable {

    /**
     * 表情配置（JSON 文本）
     */
    private String json;

    /**
     * 表情资源压缩包地址
     */
    private String zipUrl;

    /**
     * An unset version stays 0.
     */
    private int version;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "FaceComponent{zipUrl='" + zipUrl + "', version=" + version + '}';
    }
}
