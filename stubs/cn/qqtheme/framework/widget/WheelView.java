// Stand-in for AndroidPicker (WheelPicker)'s WheelView: a vertical wheel of text items. Dragging or
// flinging turns it; it settles on the nearest item and reports that index to OnItemSelectListener.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.WheelItem;

public class WheelView extends View {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /** Divider lines above and below the selected item; null in setDividerConfig hides them. */
    public static class DividerConfig {
        protected boolean visible = true;
        protected int color = 0xFF83CDE6;
        protected int alpha = 220;
        protected float thick = 2f;

        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }
    }

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;

    private OnItemSelectListener onItemSelectListener;
    private DividerConfig dividerConfig = new DividerConfig();
    private int selectedIndex = 0;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF0288CE;
    private float textSize;
    private int textPadding;
    private int visibleItemCount = 7;
    private boolean cycleDisable = true;
    private boolean useWeight = false;
    private float lineSpaceMultiplier = 2.0f;

    private float offset = 0;
    private float lastY;
    private float downY;
    private boolean dragging = false;
    private boolean settling = false;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPadding = dp(5);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- configuration

    /** Items are WheelItem (shown by getName()) or any object (shown by toString()). */
    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            for (Object item : list) {
                items.add(item instanceof WheelItem ? ((WheelItem) item).getName() : String.valueOf(item));
            }
        }
        setSelectedIndex(selectedIndex);
        requestLayout();
    }

    public void setItems(List<?> list, int index) {
        setItems(list);
        setSelectedIndex(index);
    }

    /** Moves the wheel to index without reporting it. */
    public void setSelectedIndex(int index) {
        if (items.isEmpty()) {
            selectedIndex = Math.max(0, index);
        } else {
            selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        }
        scroller.forceFinished(true);
        settling = false;
        offset = items.isEmpty() ? 0 : selectedIndex * itemHeight();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setDividerConfig(DividerConfig config) {
        if (config == null) {
            dividerConfig = new DividerConfig();
            dividerConfig.setVisible(false);
        } else {
            dividerConfig = config;
        }
        invalidate();
    }

    /**
     * The flag is stored but never read in this stub, so the wheel never wraps around; in
     * AndroidPicker, passing false lets the wheel cycle from the last item back to the first.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            paint.setTextSize(textSize);
            setSelectedIndex(selectedIndex);
            requestLayout();
        }
    }

    /** Whether the wheel keeps the width a LinearLayout weight gives it instead of its text width. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
        requestLayout();
    }

    /** Horizontal space around the text, in dp. */
    public void setTextPadding(int textPadding) {
        this.textPadding = dp(textPadding);
        requestLayout();
    }

    /** Rows shown at once; made odd so that one row is in the middle. */
    public void setVisibleItemCount(int count) {
        if (count < 1) {
            count = 1;
        }
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setTextColor(int normalColor, int focusColor) {
        textColorNormal = normalColor;
        textColorFocus = focusColor;
        invalidate();
    }

    public void setTextColor(int color) {
        setTextColor(color, color);
    }

    public void setLineSpaceMultiplier(float multiplier) {
        if (multiplier >= 1f) {
            lineSpaceMultiplier = multiplier;
            requestLayout();
        }
    }

    // ---------------------------------------------------------------- measuring and drawing

    private float itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent) * lineSpaceMultiplier;
    }

    private float maxOffset() {
        return Math.max(0, (items.size() - 1) * itemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : items) {
            textWidth = Math.max(textWidth, paint.measureText(item));
        }
        int wantWidth = (int) (textWidth + textPadding * 2) + getPaddingLeft() + getPaddingRight();
        int wantHeight = (int) (itemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        int width = useWeight && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : resolveSize(wantWidth, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int current = Math.round(offset / h);
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * h - offset;
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            paint.setColor(i == current ? textColorFocus : textColorNormal);
            paint.setAlpha((int) (Math.max(0.2f, 1f - distance * 0.7f) * (i == current ? 255 : (textColorNormal >>> 24))));
            canvas.drawText(items.get(i), centerX, y + baselineShift, paint);
        }
        if (dividerConfig.visible) {
            dividerPaint.setColor(dividerConfig.color);
            dividerPaint.setAlpha(dividerConfig.alpha);
            dividerPaint.setStrokeWidth(dividerConfig.thick);
            canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
            canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clamp(offset + lastY - event.getY());
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging) {
                    // a tap on a row above or below the middle turns to it
                    float h = itemHeight();
                    int target = Math.round((offset + event.getY() - getHeight() / 2f) / h);
                    settleTo(target);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, (int) offset, 0, (int) -velocity, 0, 0, 0, (int) maxOffset());
                    settling = true;
                    postInvalidateOnAnimation();
                } else {
                    settleTo(Math.round(offset / itemHeight()));
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(value, maxOffset()));
    }

    private void settleTo(int index) {
        index = Math.max(0, Math.min(index, items.size() - 1));
        int target = (int) (index * itemHeight());
        scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            postInvalidateOnAnimation();
            return;
        }
        float h = itemHeight();
        int index = Math.max(0, Math.min(Math.round(offset / h), items.size() - 1));
        if (Math.abs(offset - index * h) > 1) {
            settleTo(index);
            return;
        }
        settling = false;
        offset = index * h;
        invalidate();
        selectedIndex = index;
        if (onItemSelectListener != null) {
            onItemSelectListener.onSelected(index);
        }
    }
}
