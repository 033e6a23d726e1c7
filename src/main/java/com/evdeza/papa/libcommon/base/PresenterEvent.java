/*
 * Lifecycle stages a presenter emits, listed in emission order.
 */
package com.evdeza.papa.libcommon.base;

/**
 * Presenter 生命周期事件，按发生顺序排列；用于 MvpPresenter.bindUntilEvent / bindToLifecycle。
 */
public enum PresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
