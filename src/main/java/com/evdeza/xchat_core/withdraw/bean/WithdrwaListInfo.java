/*
 * One withdraw tier from the server. isSelected is transient, so Java serialization skips it, and
 * it only marks the chosen tier in the list.
 */
package com.evdeza.xchat_core.withdraw.bean;

import java.io.Serializable;

/**
 * 一个提现档位：档位 id、名称（例如 "100元"）和需要的钻石数
 */
public class WithdrwaListInfo implements Serializable {

    public int cashProdId;
    public String cashProdName;
    public double diamondNum;

    /**
     * 列表里是否选中，只在本地使用
     */
    public transient boolean isSelected;

    public String getCashProdName() {
        return cashProdName;
    }
}
