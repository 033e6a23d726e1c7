package com.evdeza.papa.libcommon.base;

/**
 * 视图接口的公共父接口；本身不加方法。
 */
public interface IMvpBaseView extends MvpView {
}
