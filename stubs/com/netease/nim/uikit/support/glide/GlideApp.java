/*
 * Replacement for the GlideApp class that Glide's annotation processor generates for the NetEase
 * IM UIKit (the UIKit is a source module that no registry serves, and the processor is not run):
 * with(...) gives a GlideRequests bound to the lifecycle of the given context (an activity's, when
 * it is one) or view, exactly as Glide.with(...) does.
 */
package com.netease.nim.uikit.support.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideApp {

    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }

    public static GlideRequests with(View view) {
        return new GlideRequests(Glide.with(view));
    }
}
