/*
 * Bottom sheet base dialog that sets how the sheet opens and guards show and dismiss against a
 * host activity that is going away. The host is found by unwrapping the dialog's context through
 * ContextWrapper layers. If no Activity is found, both guards fall through to the normal
 * behaviour.
 */
package com.evdeza.papa.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * 底部弹窗的基类（礼物面板、分享、输入框）。弹出时整块展开、不露出半截，底板透明以便布局自带圆角背景。
 * 所在的 Activity 正在结束时不再弹出，已经销毁时 dismiss 什么都不做（窗口已随 Activity 移除）。
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public BaseBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sheet container exists only once the dialog content is attached, hence the lookup in
        // onStart and the null check.
        View bottomSheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            // With collapsed skipped, a downward drag from expanded goes straight to hidden
            // instead of stopping half-way.
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void show() {
        Activity host = hostActivity();
        if (host != null && (host.isFinishing() || host.isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        Activity host = hostActivity();
        // A dismiss while not showing is a no-op.
        if (!isShowing() || (host != null && host.isDestroyed())) {
            return;
        }
        super.dismiss();
    }

    private Activity hostActivity() {
        Context context = getContext();
        // Walks down wrapper layers, e.g. a ContextThemeWrapper around an Activity, until it
        // reaches an Activity or a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
