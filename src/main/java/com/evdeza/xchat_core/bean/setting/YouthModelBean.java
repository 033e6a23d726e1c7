package com.evdeza.xchat_core.bean.setting;

import java.io.Serializable;

/**
 * api/v1/teenagers/switch/conf 的返回：isOk 为 true 时配置有效；isOpen 用户是否已开启青少年模式；
 * start、end 为每天弹出提示的时段（小时，start 大于 end 时跨过零点）；agreementUrl 为说明页
 * （相对服务器地址的路径）。
 */
public class YouthModelBean implements Serializable {

    public boolean isOk;
    public boolean isOpen;
    public int start;
    public int end;
    public String agreementUrl;
}
