/*
 * Stand-in for Fresco's entry point (the served Fresco AAR needs native libraries that cannot load here).
 * Images are fetched and decoded by Glide instead: initialize keeps the application context, the controller
 * builder feeds SimpleDraweeView, and the image pipeline prefetches into Glide's disk cache.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {

    private static Context appContext;
    private static ImagePipeline imagePipeline;

    private Fresco() {
    }

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        imagePipeline = new ImagePipeline(appContext);
    }

    public static synchronized boolean hasBeenInitialized() {
        return appContext != null;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    /** Throws, as Fresco does, when initialize has not been called. */
    public static synchronized ImagePipeline getImagePipeline() {
        if (imagePipeline == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return imagePipeline;
    }
}
