package com.evdeza.xchat_core.file;

import com.evdeza.xchat_framework.coremanager.CoreHandle;

import io.reactivex.Single;

/**
 * 文件上传
 */
public interface IFileCore extends CoreHandle {

    /**
     * 上传本地文件，成功时给出文件的网络地址
     */
    Single<String> uploadFile(String filePath);
}
