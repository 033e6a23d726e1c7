/*
 * Base presenter that keeps the view reference and publishes its lifecycle as an Rx stream. Each
 * lifecycle method pushes its PresenterEvent into one BehaviorSubject, which lifecycle,
 * bindUntilEvent and bindToLifecycle all read. attachMvpView and detachMvpView only set and clear
 * mMvpView and emit nothing. Subclasses that override a lifecycle method need to call super;
 * otherwise that event is never sent and streams bound to it do not end.
 */
package com.evdeza.papa.libcommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Presenter 基类。由 PresenterProxy 创建并驱动生命周期：
 * onCreatePresenter → attachMvpView → onStartPresenter / onResumePresenter / onPausePresenter /
 * onStopPresenter … → detachMvpView → onDestroyPresenter。
 * <p>
 * 每一步都发出对应的 {@link PresenterEvent}，所以请求可以用 {@code compose(bindUntilEvent(PresenterEvent.DESTROY))}
 * 在 presenter 销毁时自动取消，或用 {@code compose(bindToLifecycle())} 在与当前阶段相对的事件时取消。
 * 视图在 attach 之前、detach 之后为 null。
 */
public class MvpPresenter<V extends MvpView> implements LifecycleProvider<PresenterEvent> {

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, which lets
     * bindToLifecycle pick the closing event for the current stage.
     */
    private final BehaviorSubject<PresenterEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Null outside the attach–detach window, so callbacks that arrive late have to check it.
     */
    protected V mMvpView;

    /**
     * @param savedState onSaveInstanceState 存下的状态；第一次创建时为 null
     */
    public void onCreatePresenter(@Nullable Bundle savedState) {
        lifecycleSubject.onNext(PresenterEvent.CREATE);
    }

    public void attachMvpView(V view) {
        this.mMvpView = view;
    }

    public void onStartPresenter() {
        lifecycleSubject.onNext(PresenterEvent.START);
    }

    public void onResumePresenter() {
        lifecycleSubject.onNext(PresenterEvent.RESUME);
    }

    public void onPausePresenter() {
        lifecycleSubject.onNext(PresenterEvent.PAUSE);
    }

    public void onStopPresenter() {
        lifecycleSubject.onNext(PresenterEvent.STOP);
    }

    /**
     * 保存 presenter 的状态；下次创建时传给 onCreatePresenter。
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void detachMvpView() {
        this.mMvpView = null;
    }

    public void onDestroyPresenter() {
        lifecycleSubject.onNext(PresenterEvent.DESTROY);
    }

    public V getMvpView() {
        return mMvpView;
    }

    @Override
    public final Observable<PresenterEvent> lifecycle() {
        // hide exposes the events without letting callers cast back to the subject and push their
        // own.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(PresenterEvent event) {
        // Ends the bound stream when the given event is emitted; because the subject replays its
        // latest event, binding to the stage already reached ends the stream at once.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * 在当前阶段的对应事件时结束：CREATE→DESTROY，START→STOP，RESUME→PAUSE，PAUSE→STOP，
     * STOP→DESTROY。presenter 已经销毁后再订阅会以 OutsideLifecycleException 结束。
     */
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Example: a stream subscribed after onResumePresenter sees RESUME as the latest event, so
        // it ends on the next PAUSE.
        return RxLifecycle.bind(lifecycleSubject, CORRESPONDING_EVENTS);
    }

    private static final Function<PresenterEvent, PresenterEvent> CORRESPONDING_EVENTS =
            new Function<PresenterEvent, PresenterEvent>() {
                @Override
                public PresenterEvent apply(PresenterEvent event) throws Exception {
                    switch (event) {
                        case CREATE:
                            return PresenterEvent.DESTROY;
                        case START:
                            return PresenterEvent.STOP;
                        case RESUME:
                            return PresenterEvent.PAUSE;
                        case PAUSE:
                            return PresenterEvent.STOP;
                        case STOP:
                            return PresenterEvent.DESTROY;
                        case DESTROY:
                        default:
                            // A subscription made after DESTROY has no later event to end at, so
                            // it fails rather than running unbounded.
                            throw new OutsideLifecycleException("Cannot bind to presenter lifecycle after it is destroyed.");
                    }
                }
            };
}
