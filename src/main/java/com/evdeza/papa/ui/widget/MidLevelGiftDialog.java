/*
 * Middle tier of the all-service gift notice. It gives GiftDialog its layout and a 4000 ms display
 * time. In onShowGift it pops the whole banner in, then bounces the gift image.
 */
package com.evdeza.papa.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evdeza.papa.R;
import com.evdeza.papa.binding.DialogGiftAllServiceLevelTwoBinding;
import com.evdeza.papa.ui.widget.allservice.GiftDialog;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;

/**
 * 中级全服礼物通知：横幅弹出（0.5 → 1.2 → 1 倍并淡入），礼物图轻轻跳动，停留 4 秒。
 */
public class MidLevelGiftDialog extends GiftDialog<DialogGiftAllServiceLevelTwoBinding> {

    public MidLevelGiftDialog(Context context, AllServiceGiftProtocol.DataBean product) {
        super(context, product);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gift_all_service_level_two;
    }

    @Override
    protected long getShowMillis() {
        return 4000;
    }

    @Override
    protected void onShowGift() {
        View root = binding.getRoot();
        AnimatorSet popIn = new AnimatorSet();
        // Scale overshoots to 1.2 before settling at 1, which makes the pop; all three animators
        // share the 300 ms duration set below.
        popIn.playTogether(
                ObjectAnimator.ofFloat(root, "scaleX", 0.5f, 1.2f, 1f),
                ObjectAnimator.ofFloat(root, "scaleY", 0.5f, 1.2f, 1f),
                ObjectAnimator.ofFloat(root, "alpha", 0f, 1f));
        popIn.setDuration(300);
        popIn.setInterpolator(new AccelerateDecelerateInterpolator());
        popIn.start();

        ObjectAnimator bounce = ObjectAnimator.ofFloat(binding.ivGift, "translationY", 0f, -12f, 0f).setDuration(600);
        // The bounce waits for the 300 ms pop-in; 600 ms per cycle with 4 repeats makes 5 cycles,
        // ending at 3300 ms, inside the 4000 ms display.
        bounce.setStartDelay(300);
        bounce.setRepeatCount(4);
        bounce.start();
    }
}
