/*
 * Result of a successful withdraw request: the diamonds left, held as a double.
 */
package com.evdeza.xchat_core.withdraw.bean;

import java.io.Serializable;

/**
 * 提现申请成功后的结果：剩余钻石数
 */
public class ExchangerInfo implements Serializable {

    public double diamondNum;
}
