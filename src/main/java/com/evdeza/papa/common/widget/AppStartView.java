package com.evdeza.papa.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Full-screen start (splash / guide) picture: an image view that fills its area, cropping the image.
 */
public class AppStartView extends AppCompatImageView {

    public AppStartView(Context context) {
        this(context, null);
    }

    public AppStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
