// Stand-in for overscroll-decor's OverScrollDecoratorHelper: the iOS-like bounce on list edges is a
// visual effect only, so setting it up does nothing here.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // no bounce effect in this stand-in
    }
}
