/*
 * Draws solid-colour dividers between RecyclerView children. In vertical mode each divider sits
 * below a child; in horizontal mode it sits to the child's right. getItemOffsets reserves a gap of
 * `spacing` pixels on that side, and onDraw paints a rectangle into exactly that gap. In vertical
 * mode, a child whose tv_content view is GONE gets neither a gap nor a divider, so collapsed rows
 * leave no line. Horizontal mode has no such check.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.papa.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    /**
     * 1 means vertical and 0 means horizontal; the constructor rejects every other value.
     */
    private int orientation = 1;
    private int spacing = 1;

    /**
     * @param orientation 列表方向（1 纵向，0 横向）
     * @param spacing     间隔的宽度
     * @param color       间隔的颜色
     */
    public ListDividerDecoration(Context context, int orientation, int spacing, int color) {
        this.orientation = orientation;
        this.spacing = spacing;
        // The check runs after the fields are assigned, but a bad value throws, so that instance
        // is never returned.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // `color` is read as a colour resource id and resolved through Resources.getColor, not
        // used as a raw ARGB value.
        paint.setColor(context.getResources().getColor(color));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // Each divider spans the parent's width minus its left and right padding.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final View content = child.findViewById(R.id.tv_content);
            // Kept in step with getItemOffsets: a row with no reserved gap must get no rectangle,
            // or the line would overlap the next row.
            if (content != null && content.getVisibility() == View.GONE) {
                continue;
            }
            // For example, a child with bottom 200, bottom margin 0 and spacing 2 gets a rectangle
            // from y 200 to 202, which is the 2-pixel offset reserved below it.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // Every child, including the last, gets a strip starting at its right edge plus its
            // right margin, `spacing` pixels wide and spanning the parent's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + spacing;
            c.drawRect(left, top, right, bottom, paint);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the same tv_content test as drawVertical, so the reserved gaps and the drawn
        // dividers always match.
        if (orientation == 1) {
            View view1 = view.findViewById(R.id.tv_content);
            if (view1 != null && view1.getVisibility() == View.GONE) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}
