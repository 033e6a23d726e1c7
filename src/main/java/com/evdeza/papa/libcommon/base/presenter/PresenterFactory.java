/*
 * Supplies a presenter instance for a view type through one method.
 */
package com.evdeza.papa.libcommon.base.presenter;

import com.evdeza.papa.libcommon.base.MvpPresenter;
import com.evdeza.papa.libcommon.base.MvpView;

public interface PresenterFactory<V extends MvpView, P extends MvpPresenter<V>> {

    P getPresenter();
}
