/*
 * Shows a full-screen result page built from SeedBeanManager.currentLotteryBean. The first winner
 * entry fills the header with avatar, nickname, prize count and an optional hat image, and every
 * entry becomes a row in BeanResultAdapter. The hat_king.svga animation plays once, and the
 * manager's bets are cleared after the data has been read. The page closes only through the cancel
 * button.
 */
package com.evdeza.papa.avroom.seedbean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.adapter.BeanResultAdapter;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerItem;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class BeanResultKingActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView resultList;
    private TextView podNumberView;
    private CircleImageView headView;
    private TextView nickNameView;
    private ImageView headHatView;
    private SVGAImageView svgaView;
    private BeanResultAdapter adapter;
    private List<WinnerItem> winners = new ArrayList<>();

    public static void start(@NonNull final Context context) {
        Intent intent = new Intent(context, BeanResultKingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is forced to fill both width and height before the layout is set.
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);

        setContentView(R.layout.activity_bean_result_king);
        findViewById(R.id.cancel).setOnClickListener(this);
        resultList = findViewById(R.id.result_list);
        podNumberView = findViewById(R.id.pod_number);
        headView = findViewById(R.id.iv_head);
        nickNameView = findViewById(R.id.tv_nickName);
        headHatView = findViewById(R.id.iv_head_hat);

        svgaView = findViewById(R.id.svga_image_view);
        // Plays one loop and clears the last frame when it stops, so nothing stays on screen after
        // the animation.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter gets the same list instance that loadWinners fills and later passes to
        // setNewData again.
        adapter = new BeanResultAdapter(winners);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);

        Typeface fontDinBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/DIN-BoldItalic.otf");
        podNumberView.setTypeface(fontDinBoldItalic);

        loadWinners();
    }

    private void loadWinners() {
        // With no current lottery bean, the list stays empty and the header keeps its layout
        // defaults, but the animation still plays and clearBets still runs.
        if (SeedBeanManager.getInstance().currentLotteryBean != null) {
            winners.clear();
            List<WinnerBean> winnerBeans = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
            if (winnerBeans != null && winnerBeans.size() > 0) {
                // Index 0 is treated as the header entry. If it is null, the header is skipped,
                // but the loop below still adds every entry.
                WinnerBean king = winnerBeans.get(0);
                if(king!=null){
                    ImageLoader.loadImage(this, king.avatar, headView, false);
                    nickNameView.setText(king.nick);
                    podNumberView.setText("x " + king.prizeNum);
                    // When kingInfo is null, the hat view keeps its visibility from the layout.
                    if(SeedBeanManager.getInstance().currentLotteryBean.kingInfo!=null){
                        String url = SeedBeanManager.getInstance().currentLotteryBean.kingInfo.kingUrl;
                        if(!TextUtils.isEmpty(url)){
                            headHatView.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(this,url,headHatView, false);
                        }else {
                            headHatView.setVisibility(View.GONE);
                        }
                    }
                }
                for (int i = 0; i < winnerBeans.size(); i++) {
                    // Ranks are one-based, so entry 0 becomes rank 1. The last argument is 2 here,
                    // while the lost page passes 0 and the win page passes 1.
                    winners.add(new WinnerItem(winnerBeans.get(i), i + 1, 2));
                }
            }
            adapter.setNewData(winners);
        }

        // Parsing finishes in a callback. onError is empty, so a failed parse simply shows no
        // animation.
        SvgaCache.getInstance().getParser().parse("hat_king.svga", new SVGAParser.ParseCallback() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaView.setImageDrawable(drawable);
                svgaView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });

        // Runs last, after currentLotteryBean has been read above.
        SeedBeanManager.getInstance().clearBets();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected int setBgColor() {
        return 0;
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }
}
