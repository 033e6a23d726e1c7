/*
 * Owns one presenter for a view and forwards the view's lifecycle calls to it. getPresenter
 * creates the presenter lazily from the factory and calls onCreatePresenter with the bundle stored
 * by restoreState, so restoreState must run first. attachView also triggers creation. The
 * forwarding methods do nothing until a presenter exists. onDestroy detaches, destroys and drops
 * the presenter, so the next getPresenter makes a fresh one.
 */
package com.evdeza.papa.libcommon.base.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.papa.libcommon.base.MvpPresenter;
import com.evdeza.papa.libcommon.base.MvpView;

/**
 * 视图（Activity / Fragment）与其 presenter 之间的代理：第一次需要时用工厂创建 presenter 并调用
 * onCreatePresenter（带上 restoreState 恢复的状态），然后把视图的生命周期转给它。
 * 工厂为 null（视图没有声明 presenter）时各方法什么都不做，getPresenter 返回 null。
 */
public class PresenterProxy<V extends MvpView, P extends MvpPresenter<V>> {

    private static final String KEY_PRESENTER_STATE = "key_presenter_state";

    private final PresenterFactory<V, P> factory;
    /**
     * Null until the first getPresenter call, and null again after onDestroy.
     */
    private P presenter;
    private Bundle restoredState;
    /**
     * Remembers the attached view, so attachView skips a repeat and detachView only detaches when
     * something is attached.
     */
    private V attachedView;

    public PresenterProxy(@Nullable PresenterFactory<V, P> factory) {
        this.factory = factory;
    }

    /**
     * 取 presenter，第一次调用时创建。
     */
    public P getPresenter() {
        if (presenter == null && factory != null) {
            presenter = factory.getPresenter();
            // Reads only the nested bundle that saveState wrote under KEY_PRESENTER_STATE; with no
            // restored state it passes null, as on first creation.
            Bundle presenterState = restoredState == null ? null : restoredState.getBundle(KEY_PRESENTER_STATE);
            presenter.onCreatePresenter(presenterState);
        }
        return presenter;
    }

    /**
     * 把视图交给 presenter。同一个视图重复 attach 只算一次。
     */
    public void attachView(V view) {
        P p = getPresenter();
        // A reference comparison: a different view instance, for example one made after
        // recreation, is attached again.
        if (p != null && view != attachedView) {
            p.attachMvpView(view);
            attachedView = view;
        }
    }

    public void onStart() {
        if (presenter != null) {
            presenter.onStartPresenter();
        }
    }

    public void onResume() {
        if (presenter != null) {
            presenter.onResumePresenter();
        }
    }

    public void onPause() {
        if (presenter != null) {
            presenter.onPausePresenter();
        }
    }

    public void onStop() {
        if (presenter != null) {
            presenter.onStopPresenter();
        }
    }

    public void detachView() {
        if (presenter != null && attachedView != null) {
            presenter.detachMvpView();
        }
        // Cleared in every case so that a later attachView with the same view still goes through.
        attachedView = null;
    }

    /**
     * 先 detach 视图，再销毁 presenter；之后 getPresenter 会重新创建一个。
     */
    public void onDestroy() {
        if (presenter != null) {
            detachView();
            presenter.onDestroyPresenter();
            presenter = null;
        }
    }

    /**
     * 视图保存状态时调用；返回的 Bundle 在重建时交给 restoreState。
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        if (presenter != null) {
            Bundle presenterState = new Bundle();
            presenter.onSaveInstanceState(presenterState);
            // Nested under one key so restoreState can hand onCreatePresenter just this part; with
            // no presenter, the returned bundle is empty.
            bundle.putBundle(KEY_PRESENTER_STATE, presenterState);
        }
        return bundle;
    }

    /**
     * 在 presenter 创建之前调用（视图 onCreate 里），其状态会传给 onCreatePresenter。
     */
    public void restoreState(@Nullable Bundle savedState) {
        this.restoredState = savedState;
    }
}
