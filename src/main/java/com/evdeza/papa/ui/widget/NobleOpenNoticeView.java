/*
 * Full-screen overlay announcing the opening of a noble rank, made of a translucent dark
 * background, a text view, an SVGA animation view and a close button. Hiding the overlay, through
 * the close button or setVisibility, also stops and hides a running animation. The animation is
 * also cleared when the view leaves the window.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

/**
 * 贵族开通提示
 */

public class NobleOpenNoticeView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView contentView;
    private SVGAParser svgaParser;
    private SVGAImageView svgaView;

    public NobleOpenNoticeView(Context context) {
        this(context, null);
    }

    public NobleOpenNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NobleOpenNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.noble_open_notice_layout, this);
        // Asks for a match-parent size in both directions so the overlay can cover its parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // The translucent color sits behind the inflated children and dims whatever lies under the
        // overlay.
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_99000000));
        contentView = findViewById(R.id.tv_noble_open_content);
        svgaView = findViewById(R.id.noble_savg_view);
        findViewById(R.id.iv_noble_open_close).setOnClickListener(this);
        svgaParser = new SVGAParser(context);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The animation is stopped only when svgaView.a() is true. That branch also hides
        // svgaView, and showing this view again makes svgaView visible.
        if ((visibility == View.GONE || visibility == View.INVISIBLE) && svgaView.isAnimating()) {
            svgaView.stopAnimation();
            svgaView.setVisibility(GONE);
        } else if (visibility == View.VISIBLE) {
            svgaView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Goes through the overridden setVisibility, which stops a running animation before the
        // check below.
        setVisibility(GONE);
        if (svgaView.isAnimating()) {
            svgaView.clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super, while the view is still attached.
        if (svgaView.isAnimating()) {
            svgaView.clearAnimation();
        }
        super.onDetachedFromWindow();
    }
}
