/*
 * Holds a version's numeric status and its description text. The five constants name the values
 * the status field is documented to take.
 */
package com.evdeza.xchat_core.initial.bean;

import lombok.Data;

@Data
public class VersionConfig {

    /**
     * The status field is a plain int, so these constants are the only named link between a code
     * from 1 to 5 and its meaning.
     */
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_MARKET_CHECKING = 2;
    public static final int STATUS_FORCE_UPDATE = 3;
    public static final int STATUS_RECOMMEND_UPDATE = 4;
    public static final int STATUS_DELETED = 5;

    /**
     * 1，上架
     * 2，审核
     * 3, 强制更新
     * 4, 建议更新
     * 5, 下架
     */
    private int status;
    private String versionDesc;

    public int getStatus() {
        return status;
    }

    public String getVersionDesc() {
        return versionDesc;
    }
}
