/*
 * Base presenter that ties CoreManager2 registration to its own lifetime. It registers when it is
 * created and unregisters when it is destroyed, after the parent MvpPresenter hook has run in each
 * case.
 */
package com.evdeza.xchat_core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.papa.libcommon.base.MvpPresenter;
import com.evdeza.papa.libcommon.base.MvpView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 父presenter
 */

public class BaseMvpPresenter<V extends MvpView> extends MvpPresenter<V> {

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        CoreManager2.register(this);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Subclasses that override this must call super, or the registration stays in place.
        CoreManager2.unregister(this);
    }


}
