/*
 * Stand-in for Fresco's ImagePipeline (the served Fresco AAR needs native libraries that cannot load here):
 * prefetching an image means downloading it into Glide's disk cache, where later loads of the same URL find it.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImagePipeline {

    private final Context appContext;

    public ImagePipeline(Context appContext) {
        this.appContext = appContext;
    }

    /** Starts the download in the background; a null request does nothing. The caller context is not kept. */
    public void prefetchToDiskCache(ImageRequest imageRequest, Object callerContext) {
        if (imageRequest == null || imageRequest.getSourceUri() == null) {
            return;
        }
        Glide.with(appContext).downloadOnly().load(imageRequest.getSourceUri()).submit();
    }
}
