/*
 * Replacement for the NetEase IM UIKit's UI (the UIKit is a source module that no registry serves;
 * this fork adds handleGiftProtocol): the base of the app's activities — an AppCompatActivity
 * with RxLifecycle (bindToLifecycle / bindUntilEvent), a Toolbar helper, typed findView, a
 * main-thread Handler and fragment switching.
 */
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class UI extends RxAppCompatActivity {

    private static Handler handler;

    private Toolbar toolbar;

    /**
     * Finds the Toolbar with the given id, makes it the action bar and sets it up from options
     * (title, back arrow that calls onBackPressed).
     */
    public void setToolBar(int toolBarId, NimToolBarOptions options) {
        toolbar = findViewById(toolBarId);
        if (toolbar == null) {
            return;
        }
        if (options != null && !TextUtils.isEmpty(options.titleString)) {
            toolbar.setTitle(options.titleString);
        }
        setSupportActionBar(toolbar);
        if (options != null && options.isNeedNavigate) {
            toolbar.setNavigationIcon(options.navigateId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /** The Toolbar set by setToolBar, or null. */
    public Toolbar getToolBar() {
        return toolbar;
    }

    public void setSubTitle(String subTitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subTitle);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /** A Handler on the main thread, shared by all screens. */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Shows the fragment in its container (TFragment.setContainerId), replacing what the
     * container held, and returns it.
     */
    public TFragment switchContent(TFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(fragment.getContainerId(), fragment)
                .commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Receives the JSON of a full-server gift protocol carried by a NIM broadcast. Screens that
     * show gift dialogs override it; the base screen shows none, so it ignores the protocol.
     */
    protected void handleGiftProtocol(String protocolJson) {
    }
}
