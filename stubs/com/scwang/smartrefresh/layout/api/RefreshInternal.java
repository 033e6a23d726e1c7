// Stand-in for SmartRefreshLayout 1.x's header/footer contract: the view shown above (header) or below
// (footer) the content and the state changes the layout reports to it.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    View getView();

    /** Pulled by percent (1 = far enough to trigger) while dragging. */
    void onPulling(float percent);

    /** The refresh / load has started. */
    void onStartAnimator(RefreshLayout layout);

    /** The refresh / load has finished; returns the ms to wait before closing. */
    int onFinish(RefreshLayout layout, boolean success);
}
