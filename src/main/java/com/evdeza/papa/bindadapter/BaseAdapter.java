/*
 * A BaseQuickAdapter whose rows are filled by data binding. createBaseViewHolder makes every
 * holder a BindingViewHolder, and the library's convert is routed to the typed overload, which
 * sets the item into variableId.
 */
package com.evdeza.papa.bindadapter;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 用数据绑定的列表适配器：每一项用 layoutResId 布局，把数据设到布局里编号为 variableId 的变量（BR 里的编号）。
 * 子类可以覆盖 convert(BindingViewHolder, T) 再补充处理，调用 super 完成绑定。
 */
public class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final int variableId;

    public BaseAdapter(int layoutResId, int variableId) {
        super(layoutResId);
        this.variableId = variableId;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new BindingViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The cast holds because createBaseViewHolder returns only BindingViewHolder.
        convert((BindingViewHolder) helper, item);
    }

    protected void convert(BindingViewHolder helper, T item) {
        ViewDataBinding binding = helper.getBinding();
        // Rows whose layout has no binding are left untouched.
        if (binding != null) {
            binding.setVariable(variableId, item);
            // Applies the new item immediately rather than on the next frame, so a recycled row
            // does not briefly show its old item.
            binding.executePendingBindings();
        }
    }
}
