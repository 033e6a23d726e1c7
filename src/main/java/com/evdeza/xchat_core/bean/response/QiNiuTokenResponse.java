/*
 * Holds the upload token for Qiniu storage.
 */
package com.evdeza.xchat_core.bean.response;

/**
 * 七牛上传凭证
 */
public class QiNiuTokenResponse {

    public String token;
}
