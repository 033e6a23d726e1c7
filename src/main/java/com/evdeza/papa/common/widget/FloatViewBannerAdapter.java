/*
 * FloatViewBannerAdapter supplies the pages of a rolling pager banner, one image loaded from each
 * string in the list. The constructor copies the list and converts the requested width from dp to
 * pixels. Each page is inflated from a layout and its image is set to a square of that size. The
 * image is then loaded from the string, with a default cover as placeholder.
 */
package com.evdeza.papa.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatViewBannerAdapter extends StaticPagerAdapter {

    public static final int NO_CALCULATION_SIZE = -1;

    private Context mContext;

    private LayoutInflater mInflater;
    /**
     * Square side in pixels for each banner image; a value of 0 or less leaves the layout's own
     * size.
     */
    private int bannerWidth = NO_CALCULATION_SIZE;


    /**
     * Private copy, so later changes to the caller's list do not change the page count.
     */
    private List<String> mBannerList = new ArrayList<>();


    public FloatViewBannerAdapter(final Context context,
                                  List<String> bannerList,
                                  int bannerWidthDp) {
        this.mContext = context;
        this.bannerWidth = DensityUtils.dp2px(bannerWidthDp);
        this.mBannerList.clear();
        // A null or empty list leaves zero pages.
        if (bannerList != null && bannerList.size() > 0) {
            this.mBannerList.addAll(bannerList);
        }
        this.mInflater = LayoutInflater.from(context);
    }

    public FloatViewBannerAdapter(final Context context,
                                  List<String> bannerList) {
        // Uses an 80 dp square when no width is given.
        this(context, bannerList, 80);
    }

    @Override
    public View getView(ViewGroup viewGroup, int i) {

        // The pager asks for indices from 0 to getCount()-1, matching positions in the copied
        // list.
        final String bannerUrl = mBannerList.get(i);

        // Inflated against the pager without being attached; the pager adds the returned view.
        FrameLayout view = (FrameLayout) mInflater.inflate(
                R.layout.layout_float_banner_item,
                viewGroup,
                false);

        ImageView bannerIv = view.findViewById(R.id.img_banner);
        // Width and height are both set to bannerWidth, so the image is always square.
        if (bannerWidth > 0) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) bannerIv.getLayoutParams();
            flp.width = bannerWidth;
            flp.height = bannerWidth;
            bannerIv.setLayoutParams(flp);
        }
        // The string is passed to the image loader as the source, with default_cover as the
        // placeholder.
        ImageLoader.loadImage(mContext, bannerUrl, bannerIv, R.drawable.default_cover);

        return view;
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

}
