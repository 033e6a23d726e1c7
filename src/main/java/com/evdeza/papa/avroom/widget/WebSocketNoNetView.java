/*
 * Dimming overlay built from the no-network layout, with an icon that plays the loading_not_net
 * animation. The animation starts when the view is attached or becomes visible. It is cleared when
 * the view is detached or becomes invisible or gone, so it runs only while the overlay is shown.
 */
package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeza.papa.R;

public class WebSocketNoNetView extends LinearLayout {

    private Context context;
    private ImageView noNetImage;

    public WebSocketNoNetView(Context context) {
        this(context, null);
    }

    public WebSocketNoNetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebSocketNoNetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The no-network layout is inflated into this view, and iv_no_net is looked up after it. The
     * translucent black background dims whatever lies below.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_no_net_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#66000000"));
        noNetImage = findViewById(R.id.iv_no_net);
    }

    /**
     * A LinearInterpolator keeps the animation at a constant rate. A new Animation is loaded on
     * every start.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (noNetImage != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_not_net);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            noNetImage.startAnimation(animation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (noNetImage != null) {
            noNetImage.clearAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == INVISIBLE || visibility == GONE) {
            if (noNetImage != null) {
                noNetImage.clearAnimation();
            }
        } else {
            if (noNetImage != null) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_not_net);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                noNetImage.startAnimation(animation);
            }
        }
    }
}
