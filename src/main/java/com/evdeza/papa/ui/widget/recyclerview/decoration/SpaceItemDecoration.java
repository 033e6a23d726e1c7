/*
 * Sets per-item offsets in getItemOffsets according to the layout manager type. Grids go through
 * gridOffsets with the item's column and row from the SpanSizeLookup, and horizontal linear lists
 * get left and right offsets. Every other case, including a vertical list or no layout manager, is
 * treated as a vertical list.
 */
package com.evdeza.papa.ui.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的空白（像素）：horizontalSpace 是左右相邻两项之间的，verticalSpace 是上下相邻两行之间的。
 * includeEdge 为 true 时列表四周也留同样的空白。网格（GridLayoutManager）按列平分，各列宽度一样；
 * 线性列表只在排列方向上留项间空白，另一方向只在 includeEdge 时留边。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // Span sizes are respected: getSpanGroupIndex gives the row even when items span
            // several columns.
            int column = lookup.getSpanIndex(position, spanCount);
            int row = lookup.getSpanGroupIndex(position, spanCount);
            gridOffsets(outRect, column, row, spanCount);
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            int count = state.getItemCount();
            // Only the first item may get a leading edge; every later item gets the gap before it,
            // and the last one alone gets the trailing edge.
            outRect.left = position == 0 ? (includeEdge ? horizontalSpace : 0) : horizontalSpace;
            outRect.right = includeEdge && position == count - 1 ? horizontalSpace : 0;
            outRect.top = includeEdge ? verticalSpace : 0;
            outRect.bottom = includeEdge ? verticalSpace : 0;
        } else {
            int count = state.getItemCount();
            outRect.top = position == 0 ? (includeEdge ? verticalSpace : 0) : verticalSpace;
            outRect.bottom = includeEdge && position == count - 1 ? verticalSpace : 0;
            outRect.left = includeEdge ? horizontalSpace : 0;
            outRect.right = includeEdge ? horizontalSpace : 0;
        }
    }

    /**
     * 每列左右偏移之和相同，所以各列一样宽
     */
    private void gridOffsets(Rect outRect, int column, int row, int spanCount) {
        if (includeEdge) {
            // Example with space 30 and three columns: left/right are 30/10, 20/20 and 10/30, so
            // each column takes 40 and each gap between columns is 10+20 = 30. With space 10 the
            // truncating division gives sums of 13, 13 and 14, yet each gap, right(c)+left(c+1),
            // still comes to exactly 10.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
            outRect.right = (column + 1) * horizontalSpace / spanCount;
            outRect.top = row == 0 ? verticalSpace : 0;
            outRect.bottom = verticalSpace;
        } else {
            // The same idea without edges: space 30 over three columns gives 0/20, 10/10 and 20/0,
            // with each gap 30.
            outRect.left = column * horizontalSpace / spanCount;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
            outRect.top = row == 0 ? 0 : verticalSpace;
            outRect.bottom = 0;
        }
    }
}
