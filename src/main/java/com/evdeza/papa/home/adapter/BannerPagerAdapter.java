/*
 * Builds the pages of a rolling banner from a list of BannerInfo and turns a tap on a page into
 * navigation. The constructor copies the list. getView inflates one page per position and loads
 * its image, and the click handler uses the banner's skip type and skip URI to open a web page or
 * a room. getCount reports the size of the copied list, so later changes to the caller's list are
 * not seen.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.utils.UrlParamUtils;
import com.evdeza.xchat_core.home.bean.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动广告
 */
public class BannerPagerAdapter extends com.jude.rollviewpager.adapter.StaticPagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BannerInfo> banners = new ArrayList<>();

    /**
     * A null or empty list leaves the adapter with zero pages instead of failing.
     */
    public BannerPagerAdapter(List<BannerInfo> banners, Context context) {
        this.context = context;
        this.banners.clear();
        if (null != banners && banners.size() > 0) {
            this.banners.addAll(banners);
        }
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(ViewGroup container, int position) {

        final BannerInfo banner = banners.get(position);
        final String bannerUrl = banner.getSkipUri();

        // Both image sources are drawn with 12dp rounded corners and the default image as
        // placeholder.
        View view = inflater.inflate(R.layout.banner_page_item, container, false);
        FrameLayout itemLayout = (FrameLayout) view;
        ImageView bannerView = (ImageView) itemLayout.findViewById(R.id.img_banner);

        // skip type 100 shows a local banner image
        if (100 == banner.getSkipType()) {
            ImageLoader.loadRoundedImage(context, R.drawable.icon_youth_model_banner, bannerView, R.drawable.monster_default_image, com.jude.rollviewpager.Util.dip2px(context, 12));
        } else {
            ImageLoader.loadRoundedImage(context, banner.getBannerPic(), bannerView, R.drawable.monster_default_image, com.jude.rollviewpager.Util.dip2px(context, 12));
        }

        // bannerUrl and banner are captured for each page, so every page keeps its own target.
        bannerView.setOnClickListener((v) -> onBannerClick(bannerUrl, banner, v));

        return view;
    }

    /**
     * An empty skip URI does nothing. Types 3, 4 and 100 open the URI as a web page, type 2 treats
     * it as a room uid, and every other type is ignored.
     */
    private void onBannerClick(String bannerUrl, BannerInfo banner, View view) {
        if (TextUtils.isEmpty(bannerUrl)) {
            return;
        }
        switch (banner.getSkipType()) {
            case 3:
            case 4:
            case 100:
                if (!TextUtils.isEmpty(bannerUrl)) {
                    // Only an explicit hiddenNavBar=0 picks WebViewActivity; a missing or
                    // different value goes to CommonWebViewActivity.
                    if ("0".equals(UrlParamUtils.getUrlParam(bannerUrl, "hiddenNavBar"))) {
                        WebViewActivity.start(context, bannerUrl);
                    } else {
                        CommonWebViewActivity.startWithUrl(context, bannerUrl);
                    }
                }
                break;
            case 2:
                try {
                    // A non-numeric URI such as "abc" throws here and is only logged, so the tap
                    // has no effect.
                    long uid = Long.valueOf(bannerUrl).longValue();
                    AVRoomActivity.enterRoomByType(context, uid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }

}
