package com.evdeza.papa.libcommon.base.presenter;

import com.evdeza.papa.libcommon.base.MvpPresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the presenter class of a view. Written either as {@code @CreatePresenter(X.class)}
 * (Kotlin: {@code @CreatePresenter(X::class)}), which sets value(), or as
 * {@code @CreatePresenter(presenterClass = X.class)}; ReflectPresenterFactory takes whichever is
 * set. MvpPresenter itself, the default of both, means "not set".
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenter {
    Class<? extends MvpPresenter> presenterClass() default MvpPresenter.class;

    Class<? extends MvpPresenter> value() default MvpPresenter.class;
}
