// Stand-in for SmartRefreshLayout 1.x's MaterialHeader: the pull-down header with a spinning progress
// circle (optionally over a bezier "wave" filling the pulled area).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progress;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private boolean showBezierWave = false;
    private float pullPercent = 0;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        wavePaint.setColor(0xFF2196F3);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.INVISIBLE);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Whether a wave is drawn over the pulled area. */
    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        pullPercent = percent;
        progress.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
        // The stock ProgressBar is only turned by the pull here, while the library's
        // MaterialHeader draws its own circular progress drawable that moves in with the pull.
        progress.setRotation(360 * Math.min(percent, 1f));
        invalidate();
    }

    @Override
    public void onStartAnimator(RefreshLayout layout) {
        pullPercent = 1;
        progress.setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        pullPercent = 0;
        progress.setVisibility(View.INVISIBLE);
        invalidate();
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBezierWave || pullPercent <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        wavePath.reset();
        wavePath.moveTo(0, 0);
        wavePath.lineTo(w, 0);
        wavePath.lineTo(w, h * 0.5f);
        wavePath.quadTo(w / 2f, h * Math.min(pullPercent, 1.5f), 0, h * 0.5f);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
