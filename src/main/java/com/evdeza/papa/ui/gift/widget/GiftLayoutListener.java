package com.evdeza.papa.ui.gift.widget;

/**
 * GiftLayoutController 的动画监听；这个默认实现不对横幅的进出场做额外处理。
 */
public class GiftLayoutListener {
}
