/*
 * Shows a full-screen win page. Every entry of currentLotteryBean.winnerList becomes a
 * BeanResultAdapter row tagged 1, with no separate header for the first entry. The count shown
 * comes from SeedBeanManager.getPod. The magic_bean_winner.svga animation plays once, then the
 * manager's bets are cleared. Only the cancel button closes the page.
 */
package com.evdeza.papa.avroom.seedbean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.adapter.BeanResultAdapter;
import com.evdeza.papa.base.BaseActivity;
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

public class BeanResultWinActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView resultList;
    private TextView podNumberView;
    private SVGAImageView svgaView;
    private BeanResultAdapter adapter;
    private List<WinnerItem> winners = new ArrayList<>();

    public static void start(@NonNull final Context context) {
        Intent intent = new Intent(context, BeanResultWinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the window to fill the screen before the layout is set.
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);

        setContentView(R.layout.activity_bean_result_win);


        findViewById(R.id.cancel).setOnClickListener(this);
        resultList = findViewById(R.id.result_list);
        podNumberView = findViewById(R.id.pod_number);

        svgaView = findViewById(R.id.svga_image_view);
        // One loop, cleared after stopping, so no frozen last frame remains.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter shares the winners list that showWinners fills.
        adapter = new BeanResultAdapter(winners);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);

        Typeface fontDinBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/DIN-BoldItalic.otf");
        podNumberView.setTypeface(fontDinBoldItalic);

        showWinners();
    }

    private void showWinners() {
        if (SeedBeanManager.getInstance().currentLotteryBean != null) {
            // The list is cleared only when a lottery bean exists. Otherwise the adapter keeps the
            // empty initial list.
            winners.clear();
            List<WinnerBean> winnerBeans = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
            if (winnerBeans != null && winnerBeans.size() > 0) {
                WinnerBean king = winnerBeans.get(0);
                // If the first entry is null, no rows are added at all, even when later entries
                // exist.
                if(king!=null){
                    for (int i = 0; i < winnerBeans.size(); i++) {
                        winners.add(new WinnerItem(winnerBeans.get(i), i + 1, 1));
                    }
                }
            }
            adapter.setNewData(winners);
        }

        // Read before clearBets at the end of this method, so the count reflects the state before
        // clearing.
        podNumberView.setText("x " + SeedBeanManager.getInstance().getPod());

        // Parsed asynchronously. Errors are ignored and leave the view empty.
        SvgaCache.getInstance().getParser().parse("magic_bean_winner.svga", new SVGAParser.ParseCallback() {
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

        // Runs after the pod count and winner list have been read.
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
