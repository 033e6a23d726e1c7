/*
 * Stacks one full-size ImageView per non-empty URL inside a FrameLayout, so later URLs are drawn
 * over earlier ones. setImageUrls replaces both the stored list and the children. The children are
 * dropped whenever the view is detached or hidden, and they are rebuilt from the stored list when
 * it becomes visible again.
 */
package com.evdeza.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeza.papa.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HatImageView extends FrameLayout {
    /**
     * Holds the last list passed to setImageUrls in full, empty entries included; it is the source
     * for rebuilding the children.
     */
    private List<String> imageUrls = new ArrayList<>();


    public HatImageView(@NonNull Context context) {
        this(context, null);
    }

    public HatImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HatImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public HatImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    public void setImageUrls(List<String> imageUrls) {
        // Clearing first means a null or empty list leaves the view blank instead of keeping the
        // old images.
        this.removeAllViews();
        this.imageUrls.clear();
        if (imageUrls == null || imageUrls.size() <= 0) {
            return;
        }
        this.imageUrls.addAll(imageUrls);
        for (String url : imageUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ImageView headWearView = new ImageView(getContext());
            // -1 is MATCH_PARENT on both axes, so every layer covers the whole frame.
            LayoutParams lp = new LayoutParams(-1, -1);
            this.addView(headWearView, lp);
            ImageLoader.loadCenterCrop(url, headWearView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Children are dropped on detach; they are rebuilt from imageUrls when the view shows
        // again.
        this.removeAllViews();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == INVISIBLE || visibility == GONE) {
            // Hiding also drops the children; becoming visible again rebuilds them from imageUrls.
            this.removeAllViews();
        } else if (visibility == VISIBLE && getChildCount() == 0) {
            // The child-count check stops a second copy of each layer being added when VISIBLE is
            // reported while children already exist, for example right after setImageUrls.
            addImageViews();
        }
    }

    /**
     * Rebuilds the layers from imageUrls with the same skip rule and layout params as
     * setImageUrls.
     */
    private void addImageViews() {
        for (String url : imageUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ImageView headWearView = new ImageView(getContext());
            this.addView(headWearView, new LayoutParams(-1, -1));
            ImageLoader.loadCenterCrop(url, headWearView);
        }
    }
}
