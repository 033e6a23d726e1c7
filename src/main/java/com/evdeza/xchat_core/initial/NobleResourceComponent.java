/*
 * Describes the noble resource bundle delivered inside InitInfo under the JSON key nobleZip: a zip
 * URL, an integer version and a config string, filled by Gson.
 */
package com.evdeza.xchat_core.initial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NobleResourceComponent implements Serializable {

    private String zipUrl;

    private int version;

    /**
     * Gson reads this from the JSON key resConf, so the field name and the server key are
     * independent.
     */
    @SerializedName("resConf")
    private String resourceConfig;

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

    public String getResourceConfig() {
        return resourceConfig;
    }

    public void setResourceConfig(String resourceConfig) {
        this.resourceConfig = resourceConfig;
    }

    /**
     * String fields are wrapped in quotes; a null zipUrl prints as zipUrl='null'.
     */
    @Override
    public String toString() {
        return "NobleResourceComponent{" +
                "zipUrl='" + zipUrl + '\'' +
                ", version=" + version +
                ", resourceConfig='" + resourceConfig + '\'' +
                '}';
    }
}
