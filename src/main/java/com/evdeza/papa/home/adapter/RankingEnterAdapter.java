/*
 * Lists ranking entry images and opens a room or a web page when one is tapped. The entries are
 * copied into the adapter's own list at construction. Each image is sized from the screen width
 * before Glide loads it, and a tap is routed by the entry's skip type and skip URI.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.utils.ScreenUtils;
import com.evdeza.papa.utils.UrlParamUtils;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;

import java.util.ArrayList;
import java.util.List;

public class RankingEnterAdapter extends RecyclerView.Adapter{

    private List<RankingEnterInfo> rankings = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RankingViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankingViewHolder(parent,viewType);
    }

    /**
     * Only the references are copied into the adapter's list. Adding to or removing from the
     * caller's list afterwards does not change what is shown. Null or empty input gives an empty
     * list.
     */
    public RankingEnterAdapter(Context context,List<RankingEnterInfo> rankings){
        this.context = context;
        if(rankings!=null&&rankings.size()>0){
            this.rankings.addAll(rankings);
        }
    }

    public RankingViewHolder createRankingViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_single_image, parent, false);
            RankingViewHolder holder = new RankingViewHolder(view);
            return holder;
    }


    public void bindViewHolder(RankingViewHolder holder, int position){
        RankingEnterInfo info = rankings.get(position);
        if(info==null){
            return;
        }
        // Two images per row with 32dp of margins, at a 343:128 aspect ratio
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Worked example: on a 1080 px screen where 32 dp converts to 96 px, width = (1080 - 96) /
        // 2 = 492, and height = 492 * 128 / 343 = 183 after integer division.
        int width = (ScreenUtils.getScreenWidth()-DensityUtils.dip2px(context,32))/2;
        layoutParams.width = width;
        layoutParams.height = width*128/343;
        holder.image.setLayoutParams(layoutParams);

        GlideApp.with(context).load(info.getIconUrl()).into(holder.image);
        // The listener captures the entry at this position, so a recycled holder gets a fresh
        // listener on each bind.
        holder.image.setOnClickListener(v -> {
            handleClick(info,v);
        });
    }

    private void handleClick(RankingEnterInfo info, View v){
        String jumpUrl = info.getSkipUri();
        // An empty or null URI ends the tap before the skip type is checked.
        if(TextUtils.isEmpty(jumpUrl)){
            return;
        }
        switch (info.getSkipType()) {
            // Type 2 parses the URI as a long and passes it to enterRoomByType. A non-numeric URI
            // prints a stack trace, and nothing opens.
            case 2 :
                long uid = 0;
                try {
                    uid = Long.valueOf(jumpUrl);
                    AVRoomActivity.enterRoomByType(context,uid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // Types 3 and 4 both open the URI in a web view. Any other type does nothing.
            case 3 :
            case 4 :
                if(!TextUtils.isEmpty(jumpUrl)){
                    String hiddenNavBar = UrlParamUtils.getUrlParam(jumpUrl,"hiddenNavBar");
                    // Only a hiddenNavBar query value of exactly "0" picks WebViewActivity. Any
                    // other value, or none, picks CommonWebViewActivity.
                    if("0".equals(hiddenNavBar)){
                        WebViewActivity.start(context,jumpUrl);
                    }else{
                        CommonWebViewActivity.startWithUrl(context,jumpUrl);
                    }
                }

        }
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    public class RankingViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;

        public RankingViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ranking_image);
        }
    }
}
