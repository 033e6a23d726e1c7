/*
 * Splash screen that shows a locally stored splash image or the bundled default, then starts
 * home-tab loading, presenter init, image preloading and an upgrade check. A fade-in from 0.4 to
 * full alpha plays first, and the end action of a second animator run calls gotoMain, which hands
 * over to the user guide or the main screen. Tapping the image when the splash info has a
 * non-empty link and a non-zero type sets jumped and hands over at once, passing the link and type
 * as extras. Home tab results come back through the CoreEvent callbacks and are stored in the home
 * core.
 */
package com.evdeza.papa.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.papa.MainActivity;
import com.evdeza.papa.R;
import com.evdeza.papa.UserGuideActivity;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.PreferencesUtils;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.initial.IInitView;
import com.evdeza.xchat_core.initial.InitInfo;
import com.evdeza.xchat_core.initial.InitPresenter;
import com.evdeza.xchat_core.initial.SplashComponent;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.bugly.beta.Beta;

import java.util.List;

@CreatePresenter(presenterClass = InitPresenter.class)
public class SplashActivity extends BaseMvpActivity<IInitView, InitPresenter> implements View.OnClickListener, IInitView {

    private static final String TAG = "SplashActivity";

    private ImageView splashImage;

    private SplashComponent splashInfo;

    /**
     * Set when a tap has already handed over, so the animation's end action does not open a second
     * screen.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the root of its task, it finishes at once instead of showing
        // the splash again over an existing task.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        splashImage = findViewById(R.id.iv_activity);
        splashImage.setOnClickListener(this);
        // On recreation, an empty intent replaces the restored one so old launch extras are not
        // carried along.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }
        loadData();
        // 检查升级
        Beta.checkUpgrade(false, false);
        startAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onInitSuccess(InitInfo initInfo) {

    }

    /**
     * The splash image is chosen first so it is on screen before the network and preload work
     * begins.
     */
    protected void loadData() {
        loadSplashImage();
        CoreManager2.getCore(IHomeCore.class).getMainTabData();
        getMvpPresenter().init(true);
        // 预加载图片
        getMvpPresenter().preLoadImages();
    }

    private void loadSplashImage() {
        // With no stored splash info or an empty picture, the bundled drawable is used; otherwise
        // Glide loads the picture, with the same drawable as placeholder and error image.
        splashInfo = getMvpPresenter().getLocalSplashVo();
        if (splashInfo == null || TextUtils.isEmpty(splashInfo.getPict())) {
            splashImage.setImageResource(R.drawable.splash);
        } else {
            GlideApp.with(this)
                    .load(splashInfo.getPict())
                    .placeholder(R.drawable.splash)
                    .error(R.drawable.splash)
                    .into(splashImage);
        }
    }

    private void startAnimation() {
        splashImage.setAlpha(0.4f);
        splashImage.animate().alpha(1f)
                .setDuration(1000)
                .setStartDelay(0)
                .start();

        // This second run changes no property; it only delays the hand-over through its end
        // action.
        splashImage.animate().setDuration(2000)
                .withEndAction(() -> gotoMain())
                .setStartDelay(1000)
                .start();
    }

    private void gotoMain() {
        // A tap in onClick already handed over and called finish, so returning here prevents a
        // double start.
        if (jumped) {
            return;
        }

        handOver(null);
        finish();
    }

    /**
     * @see IHomeCoreClient#onGetHomeTabList(List)
     */
    @CoreEvent(clientType = IHomeCoreClient.class)
    public void onGetHomeTabList(List<TabInfo> tabInfoList) {
        // A null or empty list is ignored, so any previously stored tabs are kept.
        if (ListUtils.isListEmpty(tabInfoList))
            return;

        CoreManager2.getCore(IHomeCore.class).setMainTabInfos(tabInfoList);
    }

    /**
     * @see IHomeCoreClient#onGetHomeTabListFail(String)
     */
    @CoreEvent(clientType = IHomeCoreClient.class)
    public void onGetHomeTabListFail(String error) {
        LogUtil.i(TAG, "启动获取首页Tab失败......");
    }

    @Override
    protected boolean needStatusBarTint() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_activity) {
            if (splashInfo == null) {
                return;
            }
            String link = splashInfo.getLink();
            int type = splashInfo.getType();
            // Both a link and a non-zero type are needed; otherwise the tap is ignored and the
            // timed hand-over still runs.
            if ((TextUtils.isEmpty(link)) || (type == 0)) {
                return;
            } else {
                jumped = true;
                Intent intent = new Intent();
                intent.putExtra("url", link);
                intent.putExtra("type", type);
                handOver(intent);
                finish();
            }
        }
    }

    // 第一次使用时先进引导页（引导页看完清掉标记再进首页），否则直接进首页
    private void handOver(Intent extras) {
        // Extras reach MainActivity only, so a tapped link is dropped when the user guide is shown
        // first.
        if (PreferencesUtils.isFristUser()) {
            startActivity(new Intent(this, UserGuideActivity.class));
        } else {
            MainActivity.start(this, extras);
        }
    }

}
