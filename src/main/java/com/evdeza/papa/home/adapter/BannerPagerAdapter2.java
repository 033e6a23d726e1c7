/*
 * Supplies pages for a rolling banner view from a list of BannerInfo. Each page shows the banner
 * picture with rounded corners. A tap routes by the banner's skip type and skip URI, either to a
 * web page or into a live room.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.home.bean.BannerInfo;

import java.util.List;

public class BannerPagerAdapter2 extends com.jude.rollviewpager.adapter.StaticPagerAdapter {
    private List<BannerInfo> banners;
    private Context context;

    public BannerPagerAdapter2(Context context, List<BannerInfo> banners) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_other_banner_cover, container, false);
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);

        BannerInfo bannerInfo = banners.get(position);
        String jumpUrl = bannerInfo.getSkipUri();
        // The corner radius is read in pixels from the common cover dimension, so it follows the
        // density-specific resources.
        ImageLoader.loadRoundImage(context,bannerInfo.getBannerPic(), ivCover, R.drawable.default_cover,context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size));
        // The listener captures this page's URI and banner, so a tap acts on the banner bound at
        // this position.
        ivCover.setOnClickListener(v -> handleSkip(jumpUrl,bannerInfo,v));
        return view;
    }

    // Skip type 3 opens a web page, skip type 2 enters a room by its id
    private void handleSkip(String jumpUrl, BannerInfo bannerInfo, View v) {
        // A null or empty skip URI makes the tap do nothing, whatever the skip type.
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        if (bannerInfo.getSkipType() == 3) {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", jumpUrl);
            context.startActivity(intent);
            return;
        }
        // Skip types other than 2 and 3 fall through, and the tap has no effect.
        if (bannerInfo.getSkipType() == 2) {

            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            // For type 2 the URI must parse as a decimal long. A value such as "abc" throws
            // NumberFormatException, the stack trace is printed, and no room opens.
            long uid = 0;
            try {
                uid = Long.valueOf(jumpUrl);
                AVRoomActivity.enterRoomByType(context,uid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        // A null banner list yields zero pages.
        return banners != null ? banners.size() : 0;
    }
}
