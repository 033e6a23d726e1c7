/*
 * Stand-in for Fresco's PipelineDraweeControllerBuilder (the served Fresco AAR needs native libraries that cannot
 * load here): collects the URI and the auto-play flag and builds the DraweeController a SimpleDraweeView shows.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {

    private Uri uri;
    private boolean autoPlayAnimations;
    private DraweeController oldController;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** A null or empty text clears the URI. */
    public PipelineDraweeControllerBuilder setUri(String uriString) {
        this.uri = TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    /** The controller the view showed before; when it already shows the same image and mode it is reused. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public DraweeController build() {
        if (oldController instanceof Controller && ((Controller) oldController).sameAs(uri, autoPlayAnimations)) {
            return oldController;
        }
        return new Controller(uri, autoPlayAnimations);
    }

    private static final class Controller implements DraweeController {
        private final Uri uri;
        private final boolean autoPlay;

        Controller(Uri uri, boolean autoPlay) {
            this.uri = uri;
            this.autoPlay = autoPlay;
        }

        boolean sameAs(Uri otherUri, boolean otherAutoPlay) {
            return autoPlay == otherAutoPlay && (uri == null ? otherUri == null : uri.equals(otherUri));
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public boolean isAutoPlayAnimations() {
            return autoPlay;
        }
    }
}
