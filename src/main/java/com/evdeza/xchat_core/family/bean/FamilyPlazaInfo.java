package com.evdeza.xchat_core.family.bean;

import java.io.Serializable;

/**
 * family/square 的返回：家族广场页的数据，整块交给页面。树里没有读它字段的地方，所以这里没有成员。
 */
public class FamilyPlazaInfo implements Serializable {
}
