/*
 * Contract for building the idle, entry and exit AnimatorSets of a gift frame layout, each given
 * that layout and a second view to animate.
 */
package com.evdeza.papa.ui.gift.widget;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * 抽象出AnimatorSet，具体生产Animator
 */

public interface GiftFrameAnimator {
    AnimatorSet createIdleAnimator(GiftFrameLayout giftFrameLayout, View giftSendService);

    AnimatorSet createEnterAnimator(GiftFrameLayout giftFrameLayout, View giftSendService);

    AnimatorSet createExitAnimator(GiftFrameLayout giftFrameLayout, View giftSendService);
}
