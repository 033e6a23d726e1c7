/*
 * Replacement for the NetEase IM UIKit's TFragment (the UIKit is a source module that no registry
 * serves): the base of the UIKit's and the app's fragments — typed findView on the fragment's
 * view, a main-thread Handler, and the id of the container it is shown in (UI.switchContent).
 */
package com.netease.nim.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TFragment extends Fragment {

    private static Handler handler;

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /** A Handler on the main thread, shared by all fragments. */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        View view = getView();
        return view == null ? null : (T) view.findViewById(resId);
    }
}
