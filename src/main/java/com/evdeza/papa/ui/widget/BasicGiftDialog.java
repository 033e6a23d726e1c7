/*
 * Lowest tier of the all-service gift notice built on GiftDialog. It supplies the layout, a 3000
 * ms display time and an entrance animation started from onShowGift.
 */
package com.evdeza.papa.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evdeza.papa.R;
import com.evdeza.papa.binding.DialogGiftAllServiceLevelOneBinding;
import com.evdeza.papa.ui.widget.allservice.GiftDialog;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;

/**
 * 普通级全服礼物通知：顶部横幅从上方滑入，停留 3 秒。
 */
public class BasicGiftDialog extends GiftDialog<DialogGiftAllServiceLevelOneBinding> {

    public BasicGiftDialog(Context context, AllServiceGiftProtocol.DataBean product) {
        super(context, product);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gift_all_service_level_one;
    }

    @Override
    protected long getShowMillis() {
        return 3000;
    }

    @Override
    protected void onShowGift() {
        View root = binding.getRoot();
        // 高度还没量出来，先按一个足够大的距离放到屏幕外
        float start = -root.getResources().getDisplayMetrics().density * 120;
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(root, "translationY", start, 0f).setDuration(400);
        slideIn.setInterpolator(new DecelerateInterpolator());
        slideIn.start();
    }
}
