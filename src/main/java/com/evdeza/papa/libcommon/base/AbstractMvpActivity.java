/*
 * Base activity that owns a PresenterProxy built from the presenter class its runtime class names,
 * and forwards lifecycle events to it. onCreate restores the proxy's saved state before attaching
 * the view, and onResume attaches it again. Pause, stop and destroy reach the proxy before the
 * super call. Presenter state travels in a nested Bundle under one key, written on save and read
 * on create. The subclass must implement MvpView, or the cast when attaching fails.
 */
package com.evdeza.papa.libcommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.papa.libcommon.base.presenter.PresenterProxy;
import com.evdeza.papa.libcommon.base.presenter.ReflectPresenterFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class AbstractMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends RxAppCompatActivity {

    /**
     * getClass() gives the concrete subclass, so its annotations pick the presenter;
     * CreatePresenter is inherited, so an annotation on a parent class also counts.
     */
    private PresenterProxy<V, P> presenterProxy = new PresenterProxy<>(ReflectPresenterFactory.create(getClass()));

    /**
     * True from onSaveInstanceState until the next onResume.
     */
    protected boolean stateSaved = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log(this.className + " V onCreate...");
        log(this.className + " V onCreate... mProxy=" + presenterProxy);
        log(this.className + " V onCreate... this=" + this.hashCode());
        // The key must match the one written in onSaveInstanceState; on a first launch the bundle
        // is null and nothing is restored.
        if (savedInstanceState != null) {
            presenterProxy.restoreState(savedInstanceState.getBundle("key_save_presenter"));
        }
        ((PresenterProxy) presenterProxy).attachView((MvpView) this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log(this.className + " V onStart...");
        presenterProxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        log(this.className + " V onResume...");
        ((PresenterProxy) presenterProxy).attachView((MvpView) this);
        this.stateSaved = false;
    }

    @Override
    protected void onPause() {
        presenterProxy.onPause();
        super.onPause();
        log(this.className + " V onPause...");
    }

    @Override
    protected void onStop() {
        presenterProxy.onStop();
        super.onStop();
        log(this.className + " V onStop...");
    }

    @Override
    protected void onDestroy() {
        presenterProxy.onDestroy();
        super.onDestroy();
        log(this.className + " V onDestroy...");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log(this.className + " V onSaveInstanceState...");
        outState.putBundle("key_save_presenter", presenterProxy.saveState());
        this.stateSaved = true;
    }

    public P getMvpPresenter() {
        log(this.className + " V getMvpPresenter...");
        return presenterProxy.getPresenter();
    }

    private final String className = getClass().getName();

    private void log(String message) {
    }
}
