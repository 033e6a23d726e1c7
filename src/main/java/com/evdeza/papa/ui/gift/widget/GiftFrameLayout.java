/*
 * Adds no behavior to FrameLayout. Its three constructors pass straight through, so it can be
 * created in code or inflated from XML with attributes and a default style.
 */
package com.evdeza.papa.ui.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 连击礼物横幅的一格（layout_gift_view 里左右各一个），由 GiftLayoutController 管理，
 * 进出场动画由 GiftFrameAnimator 生成。
 */
public class GiftFrameLayout extends FrameLayout {

    public GiftFrameLayout(Context context) {
        super(context);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
