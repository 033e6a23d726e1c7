/*
 * Shows the round's winners to a player, using the same header and list as the other result pages
 * with rows tagged 0. A message is chosen from SeedBeanManager.isBets and isLottery. Each
 * refreshResult, from onCreate or onNewIntent, rebuilds the list and restarts a 5-second timer
 * that calls finish. onDestroy disposes the timer. Tapping outside or cancel closes the page at
 * once.
 */
package com.evdeza.papa.avroom.seedbean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.adapter.BeanResultAdapter;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BeanResultLostActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView resultList;
    private TextView resultView;
    private CircleImageView headView;
    private TextView nickNameView;
    private ImageView headHatView;
    private BeanResultAdapter adapter;
    /**
     * At most one timer is pending; refreshResult disposes the old one before starting a new one.
     */
    private Disposable timeoutSubscription;

    private List<WinnerItem> winners = new ArrayList<>();

    public static void start(@NonNull final Context context) {
        Intent intent = new Intent(context, BeanResultLostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent reaches this existing instance, the content and the 5-second countdown
        // are rebuilt.
        refreshResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bean_result_lost);
        findViewById(R.id.outside).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        resultList = findViewById(R.id.result_list);
        resultView = findViewById(R.id.tv_result);
        headView = findViewById(R.id.iv_head);
        nickNameView = findViewById(R.id.tv_nickName);
        headHatView = findViewById(R.id.iv_head_hat);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new BeanResultAdapter(winners);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);

        refreshResult();
    }

    private void refreshResult() {
        // The list is cleared even when there is no lottery bean, so a null bean leaves an empty
        // list.
        winners.clear();

        if (SeedBeanManager.getInstance().currentLotteryBean != null) {
            List<WinnerBean> winnerBeans = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
            if (winnerBeans != null && winnerBeans.size() > 0) {
                WinnerBean king = winnerBeans.get(0);
                // Unlike the king page, rows are added only when the first entry is not null.
                if (king != null) {
                    ImageLoader.loadImage(this, king.avatar, headView, false);
                    nickNameView.setText(king.nick);

                    if(SeedBeanManager.getInstance().currentLotteryBean.kingInfo!=null){
                        String url = SeedBeanManager.getInstance().currentLotteryBean.kingInfo.kingUrl;
                        if(!TextUtils.isEmpty(url)){
                            headHatView.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(this,url,headHatView, false);
                        }else {
                            headHatView.setVisibility(View.GONE);
                        }
                    }

                    for (int i = 0; i < winnerBeans.size(); i++) {
                        winners.add(new WinnerItem(winnerBeans.get(i), i + 1, 0));
                    }
                }


            }
        }
        adapter.setNewData(winners);

        // 设置文案
        if (!SeedBeanManager.getInstance().isBets()) {
            SpannableBuilder builder = new SpannableBuilder(resultView)
                    .append("本轮您未种豆哦～",
                            new ForegroundColorSpan(Color.WHITE));
            resultView.setText(builder.build());
        } else if (!SeedBeanManager.getInstance().isLottery()) {
            SpannableBuilder builder = new SpannableBuilder(resultView)
                    .append("很遗憾，您种的魔豆没能发芽～",
                            new ForegroundColorSpan(Color.WHITE));
            resultView.setText(builder.build());
        }

        // Without this, an earlier timer would still fire. For example, with a refresh at 0 s and
        // a new intent at 3 s, the old timer would close the page at 5 s instead of 8 s.
        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }
        // Observable.timer emits on a background scheduler, so observeOn moves onTimeout to the
        // main thread before finish is called.
        timeoutSubscription = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimeout);

        // Runs only after isBets and isLottery have been consulted above.
        SeedBeanManager.getInstance().clearBets();
    }

    /**
     * 5 秒后自动关闭页面
     */
    private void onTimeout(Long time) throws Exception {

        // The emitted tick value is ignored.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outside:
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a pending timer from calling finish on an activity that is already
        // destroyed.
        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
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
