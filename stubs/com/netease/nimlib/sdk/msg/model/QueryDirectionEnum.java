/* Stand-in for the NetEase IM SDK's QueryDirectionEnum: a history query's messages older or newer than its anchor. */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
