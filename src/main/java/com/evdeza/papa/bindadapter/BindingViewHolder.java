/*
 * A BaseViewHolder that also keeps the row's data binding, or null when there is none.
 */
package com.evdeza.papa.bindadapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 列表项的 ViewHolder，同时持有列表项布局的数据绑定对象。
 */
public class BindingViewHolder extends BaseViewHolder {

    private final ViewDataBinding binding;

    public BindingViewHolder(View view) {
        super(view);
        ViewDataBinding existing = DataBindingUtil.getBinding(view);
        // An existing binding is reused. Otherwise binding is tried only when the view's tag is a
        // String, and any other tag leaves binding null.
        binding = existing != null || !(view.getTag() instanceof String) ? existing : DataBindingUtil.bind(view);
    }

    /**
     * 列表项布局的绑定对象（布局不是数据绑定布局时为 null）。
     */
    public ViewDataBinding getBinding() {
        return binding;
    }
}
