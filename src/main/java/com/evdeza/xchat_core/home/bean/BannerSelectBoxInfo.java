package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * PK 房里砸蛋入口轮播的一项。调用方（PkRoomFragment）只持有这个列表并清空它，不读取任何字段，
 * 所以这里没有成员。
 */
public class BannerSelectBoxInfo implements Serializable {
}
