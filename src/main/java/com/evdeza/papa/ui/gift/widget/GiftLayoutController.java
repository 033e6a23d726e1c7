/*
 * Keeps the gift banner slots by their index, together with the hide-mode flag and the animation
 * listener. Both setters return the controller so calls can be chained.
 */
package com.evdeza.papa.ui.gift.widget;

import android.util.SparseArray;

/**
 * 管理连击礼物横幅：记下可用的横幅格子（按序号）和动画监听。
 */
public class GiftLayoutController {

    private final SparseArray<GiftFrameLayout> giftLayouts = new SparseArray<>();
    private boolean hideMode;
    private GiftLayoutListener animationListener;

    /**
     * @param hideMode 横幅空闲时是否隐藏
     * @param layouts  可用的横幅格子，序号即排列顺序；null 时清空
     */
    public GiftLayoutController setGiftLayout(boolean hideMode, SparseArray<GiftFrameLayout> layouts) {
        this.hideMode = hideMode;
        // The old slots are cleared first, so each call replaces the whole set instead of adding
        // to it.
        giftLayouts.clear();
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                GiftFrameLayout layout = layouts.valueAt(i);
                giftLayouts.put(layouts.keyAt(i), layout);
                // In hide mode each non-null slot starts invisible. INVISIBLE still keeps its
                // space in the layout. Null slots are stored but not changed.
                if (hideMode && layout != null) {
                    layout.setVisibility(android.view.View.INVISIBLE);
                }
            }
        }
        return this;
    }

    public GiftLayoutController setAnimationListener(GiftLayoutListener listener) {
        this.animationListener = listener;
        return this;
    }
}
