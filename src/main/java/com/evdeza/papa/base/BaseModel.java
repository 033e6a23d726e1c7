package com.evdeza.papa.base;

/**
 * 页面用的数据模型（接口请求）的父类，例如 BlacklistModel、DecorationSender、HeadWearPurchaser。
 * 子类各自用 ServiceFactory 创建接口；这里没有公共成员。
 */
public abstract class BaseModel {
}
