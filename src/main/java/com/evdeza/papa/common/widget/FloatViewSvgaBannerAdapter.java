/*
 * FloatViewSvgaBannerAdapter supplies rolling banner pages that each play an SVGA animation rather
 * than a still image. It copies the given list once. Each page inflates the SVGA item layout and
 * passes its string to SvgaUtils to load into the layout's SVGAImageView.
 */
package com.evdeza.papa.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.utils.DensityUtils;
import com.evdeza.papa.utils.SvgaUtils;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

public class FloatViewSvgaBannerAdapter extends StaticPagerAdapter {

    public static final int NO_CALCULATION_SIZE = -1;

    private Context mContext;

    private LayoutInflater mInflater;
    private int bannerWidth = NO_CALCULATION_SIZE;

    /**
     * Private copy of the sources; a null or empty list gives zero pages.
     */
    private List<String> mBannerList = new ArrayList<>();

    /**
     * Unlike the image adapter, there is no default width, so callers must give one.
     */
    public FloatViewSvgaBannerAdapter(final Context context,
                                      List<String> bannerList,
                                      int bannerWidthDp) {
        this.mContext = context;
        this.bannerWidth = DensityUtils.dp2px(bannerWidthDp);
        this.mBannerList.clear();
        if (bannerList != null && bannerList.size() > 0) {
            this.mBannerList.addAll(bannerList);
        }
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(ViewGroup viewGroup, int i) {

        final String bannerUrl = mBannerList.get(i);

        // Inflated without attaching; the pager adds the returned page itself.
        FrameLayout view = (FrameLayout) mInflater.inflate(
                R.layout.layout_float_banner_svga_item,
                viewGroup,
                false);

        SVGAImageView bannerIv = view.findViewById(R.id.img_banner);
        // The string is given to SvgaUtils as a URL for the player view.
        SvgaUtils.loadSvgaUrl(bannerIv, bannerUrl);

        return view;
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

}
