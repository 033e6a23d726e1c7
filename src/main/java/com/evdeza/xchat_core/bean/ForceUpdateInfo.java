package com.evdeza.xchat_core.bean;

import java.io.Serializable;

/**
 * 强制更新检查的结果（RequestService 每 10 分钟查一次）：needUpdate 为 true 时弹出不可取消的
 * ForceCloseDialog（标题 title、内容 content、按钮文字 btnTitle），按钮用浏览器打开 url。
 */
public class ForceUpdateInfo implements Serializable {

    public boolean needUpdate;

    public String title;

    public String content;

    public String btnTitle;

    /**
     * 新版本的下载地址
     */
    public String url;

    @Override
    public String toString() {
        return "ForceUpdateInfo{needUpdate=" + needUpdate + ", title='" + title + "', url='" + url + "'}";
    }
}
