package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;

/**
 * “发现”页的数据（IFindFragmentView.onLoadData）。树里没有实现这个视图的页面，也没有读它字段的地方，
 * 所以这里没有成员。
 */
public class FindInfo implements Serializable {
}
