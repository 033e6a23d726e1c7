/*
 * Stand-in for Fresco's SimpleDraweeView (the served Fresco AAR needs native libraries that cannot load here):
 * a plain ImageView that shows its controller's image through Glide. "res://package/id" URIs (Fresco's form
 * for a drawable resource) are shown with setImageResource; animated images play when the controller asks for it.
 */
package com.facebook.drawee.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DraweeController getController() {
        return controller;
    }

    /** Shows the controller's image; the same controller set again does not reload. Null clears the view. */
    public void setController(DraweeController controller) {
        if (controller != null && controller == this.controller) {
            return;
        }
        this.controller = controller;
        show(controller == null ? null : controller.getUri(), controller == null || controller.isAutoPlayAnimations());
    }

    public void setImageURI(String uriString) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uriString).build());
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
    }

    private void show(Uri uri, boolean autoPlay) {
        if (!canLoad()) {
            return;
        }
        if (uri == null) {
            Glide.with(this).clear(this);
            setImageDrawable(null);
            return;
        }
        if ("res".equals(uri.getScheme())) {
            Glide.with(this).clear(this);
            int resId = resourceId(uri);
            if (resId != 0) {
                setImageResource(resId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        if (autoPlay) {
            Glide.with(this).load(uri).into(this);
        } else {
            Glide.with(this).asBitmap().load(uri).into(this);
        }
    }

    /** Glide refuses views of a destroyed activity. */
    private boolean canLoad() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    private static int resourceId(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null) {
            return 0;
        }
        try {
            return Integer.parseInt(last);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
