// Stand-in for RollViewPager's Util: dp → px.
package com.jude.rollviewpager;

import android.content.Context;

public class Util {

    public static int dip2px(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
