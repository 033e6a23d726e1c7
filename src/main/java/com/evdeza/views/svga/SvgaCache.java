/*
 * Process-wide holder for parsed SVGA animations, keyed by URL, with separate maps for card
 * animations and general ones plus one shared parser. loadSvga and loadCardSvga answer
 * synchronously, calling onComplete on a hit or onCacheMiss on a miss. On a miss the caller parses
 * the file itself and then stores the result with the matching put method.
 */
package com.evdeza.views.svga;

import com.evdeza.papa.utils.AppContext;
import com.orhanobut.logger.Logger;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.WeakHashMap;

public class SvgaCache {
    private static volatile SvgaCache instance;
    /**
     * WeakHashMap holds its keys weakly, so an entry can vanish once nothing else references its
     * URL string; 5 and 9 are starting capacities, not size limits.
     */
    private WeakHashMap<String, SVGAVideoEntity> cardCache = new WeakHashMap<>(5);
    private WeakHashMap<String, SVGAVideoEntity> svgaCache = new WeakHashMap<>(9);
    private SVGAParser parser;

    private SvgaCache() {
    }

    public static SvgaCache getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to other threads.
        if (instance == null) {
            synchronized (SvgaCache.class) {
                if (instance == null) {
                    instance = new SvgaCache();
                }
            }
        }
        return instance;
    }

    private SVGAVideoEntity getCardCached(String url) {
        return cardCache.get(url);
    }

    public void putCardCached(String url, SVGAVideoEntity videoEntity) {
        cardCache.put(url, videoEntity);
    }

    public SVGAVideoEntity getSvgaCached(String url) {
        return svgaCache.get(url);
    }

    public void putSvgaCached(String url, SVGAVideoEntity videoEntity) {
        svgaCache.put(url, videoEntity);
    }

    public void loadCardSvga(String url, SvgaLoadCallback callback) {
        SVGAVideoEntity videoEntity = getCardCached(url);
        if (videoEntity != null) {
            // Only card hits are logged; loadSvga below follows the same hit-or-miss rule
            // silently.
            Logger.e("card svga used cache");
            callback.onComplete(videoEntity);
        } else {
            callback.onCacheMiss(url);
        }
    }

    public void loadSvga(String url, SvgaLoadCallback callback) {
        SVGAVideoEntity videoEntity = getSvgaCached(url);
        if (videoEntity != null) {
            callback.onComplete(videoEntity);
        } else {
            callback.onCacheMiss(url);
        }
    }


    public SVGAParser getParser() {
        // Created lazily with the application context, so the shared parser outlives any single
        // screen.
        if (parser == null) {
            parser = new SVGAParser(AppContext.getAppContext());
        }
        return parser;
    }
}
