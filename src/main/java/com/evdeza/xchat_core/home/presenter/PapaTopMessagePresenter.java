/*
 * Presenter bound to an IPapaTopMessageView through the shared MVP base class, which owns the view
 * attachment.
 */
package com.evdeza.xchat_core.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.home.view.IPapaTopMessageView;

public class PapaTopMessagePresenter extends BaseMvpPresenter<IPapaTopMessageView>{

    @Override
    public void onCreatePresenter(@Nullable Bundle saveState) {
        // Saved state passes straight to the base class unchanged.
        super.onCreatePresenter(saveState);
    }

    public void loadTopMessageData() {
    }
}
