/*
 * Stand-in for Fresco's DraweeController (the served Fresco AAR needs native libraries that cannot load here):
 * what a SimpleDraweeView is asked to show — an image URI, and whether animated images play at once.
 */
package com.facebook.drawee.interfaces;

import android.net.Uri;

public interface DraweeController {

    /** The image to show; null shows nothing. */
    Uri getUri();

    /** Whether an animated image (GIF, animated WebP) starts playing as soon as it is shown. */
    boolean isAutoPlayAnimations();
}
