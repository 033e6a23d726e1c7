/*
 * Stand-in for Fresco's ImageRequest (the served Fresco AAR needs native libraries that cannot load here):
 * an image to fetch, by URI.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;
import android.text.TextUtils;

public class ImageRequest {

    private final Uri sourceUri;

    private ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    /** Null for a null or empty text, as in Fresco. */
    public static ImageRequest fromUri(String uriString) {
        return TextUtils.isEmpty(uriString) ? null : fromUri(Uri.parse(uriString));
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : new ImageRequest(uri);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }
}
