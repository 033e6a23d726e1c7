/*
 * Lombok-generated data holder for one app update record: its version, download link, file MD5,
 * numeric status, OS and description text. The hand-written toString prints all six fields and
 * replaces the Lombok one.
 */
package com.evdeza.xchat_core.initial.bean;

import lombok.Data;

@Data
public class NewestVersionInfo {
    private String updateVersion;
    private String updateDownloadLink;
    private String updateFileMd5;
    private int updateStatus;
    private String updateOs;
    private String updateVersionDesc;

    @Override
    public String toString() {
        return "NewestVersionInfo{updateVersion='" + updateVersion + "', updateDownloadLink='" + updateDownloadLink
                + "', updateFileMd5='" + updateFileMd5 + "', updateStatus=" + updateStatus + ", updateOs='" + updateOs
                + "', updateVersionDesc='" + updateVersionDesc + "'}";
    }
}
