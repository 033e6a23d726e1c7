package com.evdeza.papa.libcommon.base.presenter;

import com.evdeza.papa.libcommon.base.MvpPresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Another way to name a view's presenter, {@code @PresenterBinding(X.class)}; ReflectPresenterFactory
 * uses it when the view has no {@link CreatePresenter}.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PresenterBinding {
    Class<? extends MvpPresenter> value();
}
