/*
 * Resolves a view class's presenter class from its annotations once, then makes a new presenter by
 * reflection on each getPresenter call. CreatePresenter is checked first, and PresenterBinding
 * only when it names nothing; create returns null if neither names a class.
 */
package com.evdeza.papa.libcommon.base.presenter;

import com.evdeza.papa.libcommon.base.MvpPresenter;
import com.evdeza.papa.libcommon.base.MvpView;

public class ReflectPresenterFactory<V extends MvpView, P extends MvpPresenter<V>> implements PresenterFactory<V, P> {

    /**
     * Fixed at creation; never null, because create returns null instead of building a factory
     * without a class.
     */
    private final Class<P> presenterClass;

    private ReflectPresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    public static <V extends MvpView, P extends MvpPresenter<V>> ReflectPresenterFactory<V, P> create(Class<?> viewClass) {
        Class presenterClass = null;
        CreatePresenter presenterInject = viewClass.getAnnotation(CreatePresenter.class);

        if (presenterInject != null) {
            presenterClass = presenterInject.presenterClass();
            // @CreatePresenter(X.class) sets value(); MvpPresenter is the "not set" default.
            if (presenterClass == MvpPresenter.class) {
                presenterClass = presenterInject.value();
            }
            // With a bare @CreatePresenter() both members keep the MvpPresenter default, so the
            // class resets to null and the PresenterBinding lookup runs.
            if (presenterClass == MvpPresenter.class) {
                presenterClass = null;
            }
        }
        if (presenterClass == null) {
            PresenterBinding binding = viewClass.getAnnotation(PresenterBinding.class);
            if (binding != null) {
                presenterClass = binding.value();
            }
        }

        if (presenterClass != null) {
            return new ReflectPresenterFactory(presenterClass);
        } else {
            return null;
        }
    }

    /**
     * Each call builds a fresh instance through the no-argument constructor. Any failure, such as
     * a missing or inaccessible constructor, is printed and rethrown as a RuntimeException.
     */
    @Override
    public P getPresenter() {
        try {
            return presenterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Presenter 创建失败，检查是否声明了@CreatePresenter(xxx.class)注解！！！----", e);
        }
    }
}
