/*
 * Shows a headwear decoration through one of three renderers, chosen once from the load_type
 * attribute: a plain ImageView through Glide, a Fresco SimpleDraweeView, or an animated SVGA
 * player. init inflates all three and hides the two unused ones, and loadHeadwear routes each URL
 * to the active one. SVGA loads check the shared SvgaCache first and fall back to parsing the URL,
 * storing the result for other views. The last requested URL is remembered so a late parse cannot
 * replace a newer image, and animation stops on detach.
 */
package com.evdeza.views.svga;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdeza.papa.utils.image.ImageLoader;
import com.evdeza.papa.views.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

public class HeadwearView extends LinearLayout {
    private final int typeImage = 0;
    private final int typeDrawee = 1;
    private final int typeSvga = 2;
    private ImageView imageView;
    private SVGAImageView svgaView;
    private SimpleDraweeView draweeView;
    //控制加载类型 0 ImageView 1 SimpleDraweeView 2 svga
    private int loadType = 2;
    private Context context;
    /**
     * Most recent non-empty URL passed to loadHeadwear; the parse callback compares against it to
     * drop stale results.
     */
    private String currentUrl;

    public HeadwearView(Context context) {
        this(context, null);
    }

    public HeadwearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadwearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeadwearView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Only load_type is read from the styleable, so the TypedArray is recycled straight away.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadwearViewStyle, defStyleAttr, 0);
        loadType = typedArray.getInteger(R.styleable.HeadwearViewStyle_load_type, loadType);
        typedArray.recycle();
        inflate(context, R.layout.layout_head_wear, this);
        this.setOrientation(LinearLayout.VERTICAL);
        imageView = (ImageView) this.findViewById(R.id.iv_view);
        svgaView = this.findViewById(R.id.svga_image);
        draweeView = this.findViewById(R.id.simple_drawee_view);
        // The SVGA view is always scaled center-crop, matching the loadCenterCrop used in the
        // ImageView branch.
        svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (loadType == typeSvga) {
            draweeView.setVisibility(GONE);
            imageView.setVisibility(GONE);
            svgaView.setVisibility(VISIBLE);
        } else if (loadType == typeDrawee) {
            draweeView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
            svgaView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            draweeView.setVisibility(GONE);
            svgaView.setVisibility(GONE);
        }
    }

    public void loadHeadwear(String url) {
        // Empty URLs return early, leaving currentUrl and the shown image unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        if (loadType == typeSvga) {
            // Stopping the running animation first keeps the previous headwear from playing while
            // the new one loads.
            clearAnimation();
            SvgaCache.getInstance().loadSvga(url, new SvgaLoadCallback() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // A cache hit is delivered synchronously inside loadSvga, so currentUrl cannot
                    // have changed and needs no check here.
                    super.onComplete(videoItem);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }

                @Override
                public void onCacheMiss(String url) {
                    super.onCacheMiss(url);
                    try {
                        SvgaCache.getInstance().getParser().parse(new URL(url), new SVGAParser.ParseCompletion() {

                            @Override
                            public void onComplete(final SVGAVideoEntity videoItem) {
                                // The result is cached even when it is stale, so a later request
                                // for this URL from any view gets a hit.
                                SvgaCache.getInstance().putSvgaCached(url, videoItem);
                                // Example: loadHeadwear(A), then loadHeadwear(B) before A finishes
                                // parsing. A's callback finds currentUrl equal to B and returns,
                                // leaving B's image in place.
                                if (!url.equals(currentUrl)) {
                                    return;
                                }
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                svgaView.setImageDrawable(drawable);
                                svgaView.startAnimation();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } catch (Exception e) {
                        // A malformed URL ends here with only a stack trace; the view keeps its
                        // previous image with the animation stopped.
                        e.printStackTrace();
                    }
                }

            });
        } else if (loadType == typeDrawee) {
            ImageLoader.loadDraweeUrl(draweeView, url);
        } else {
            ImageLoader.loadCenterCrop(url, imageView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the SVGA player so it does not keep animating once off screen.
        clearAnimation();
    }

    @Override
    public void clearAnimation() {
        // svgaView stays null until init has found it, so a call made before then does nothing.
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
    }

}
