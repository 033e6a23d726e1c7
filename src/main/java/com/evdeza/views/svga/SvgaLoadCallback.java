/*
 * Adapter with empty bodies for SVGA load events, so callers override only what they need;
 * onCacheMiss is the hook SvgaCache calls when a URL is not cached.
 */
package com.evdeza.views.svga;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class SvgaLoadCallback implements SVGAParser.ParseCompletion {


    @Override
    public void onComplete(SVGAVideoEntity videoItem) {

    }

    /**
     * 缓存未命中时回调，由调用方自行加载
     */
    public void onCacheMiss(String url) {

    }

    @Override
    public void onError() {

    }
}
