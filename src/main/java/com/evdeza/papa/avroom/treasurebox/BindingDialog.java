/*
 * Base for data-bound dialogs: onCreate inflates the layout named by the subclass's LayoutResId
 * annotation, binds it into the protected binding field and then calls initView, where subclasses
 * fill the views. onStart then sizes the window to the shared dialog width and wrapped height,
 * centred with a half dim behind it.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.papa.libcommon.annotation.LayoutResId;

public abstract class BindingDialog<T extends ViewDataBinding> extends AppCompatDialog {

    private int dialogWidth;
    private int dialogHeight;
    protected Context context;

    public BindingDialog(Context context) {
        super(context);
        this.context = context;
        this.dialogWidth = ScreenUtil.getDialogWidth();
        this.dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dialogWidth;
            params.height = dialogHeight;
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        }
    }

    protected T binding;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass must carry LayoutResId, otherwise getAnnotation returns null and this line
        // throws.
        View view = LayoutInflater.from(getContext()).inflate(getClass().getAnnotation(LayoutResId.class).layoutResId(), null);
        setContentView(view.getRootView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // binding is null until this point, so subclasses should use it from initView onward and
        // not from their constructors.
        binding = DataBindingUtil.bind(view);
        initView();
    }

    abstract void initView();
}
