/*
 * Turns a layout annotation into a data-binding object and installs its root as the content view.
 * The annotation may sit on the activity class or on any superclass. The setup hooks then run in a
 * fixed order after the title bar is set up. findLayoutId is static and package-visible so
 * BaseBindingFragment resolves its layout the same way. A class with neither annotation fails in
 * onCreate with an IllegalStateException that names the class.
 */
package com.evdeza.papa.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.papa.libcommon.annotation.ActivityLayout;
import com.evdeza.papa.libcommon.annotation.LayoutResId;

/**
 * 数据绑定页面基类：布局由类上的 @LayoutResId(layoutResId = ...) 或 @ActivityLayout(layoutId = ...) 指定，
 * onCreate 里 inflate 成 binding（binding 与 mBinding 是同一个）并设为内容，然后依次调用 init、initView、initViews。
 * 页面本身是 View.OnClickListener，布局里可以把点击交给它（onClick 默认不处理）。
 */
public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseActivity implements View.OnClickListener {

    protected T binding;
    protected T mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = findLayoutId(getClass());
        if (layoutId == 0) {
            throw new IllegalStateException(getClass().getName() + " needs @LayoutResId or @ActivityLayout");
        }
        // 用 content 作为 parent 来 inflate，布局根节点的宽高等属性才会保留
        ViewGroup content = findViewById(android.R.id.content);
        binding = DataBindingUtil.inflate(getLayoutInflater(), layoutId, content, false);
        mBinding = binding;
        setContentView(binding.getRoot());
        // initTitleBar runs only after the content view is set, so it sees the inflated layout;
        // the three init hooks follow in that order.
        initTitleBar();
        init();
        initView();
        initViews();
    }

    /**
     * 在类及其父类上找布局注解。
     */
    static int findLayoutId(Class<?> type) {
        // The nearest class wins: an annotation on a subclass overrides one on a parent, and on a
        // single class @LayoutResId is checked before @ActivityLayout. Example: if A has
        // @ActivityLayout and B extends A with no annotation, B gets A's id.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            LayoutResId layoutResId = c.getAnnotation(LayoutResId.class);
            if (layoutResId != null) {
                return layoutResId.layoutResId();
            }
            ActivityLayout activityLayout = c.getAnnotation(ActivityLayout.class);
            if (activityLayout != null) {
                return activityLayout.layoutId();
            }
        }
        return 0;
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    @Override
    public void onClick(View view) {
    }
}
