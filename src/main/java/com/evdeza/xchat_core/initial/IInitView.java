package com.evdeza.xchat_core.initial;

import com.evdeza.papa.libcommon.base.MvpView;

/**
 * 包 名：  com.evdeza.xchat_core.initial
 */
public interface IInitView extends MvpView {

    /**
     * 初始化数据加载完毕
     * @param initInfo
     */
    void onInitSuccess(InitInfo initInfo);
}
