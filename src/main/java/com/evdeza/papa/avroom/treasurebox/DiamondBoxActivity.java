/*
 * Runs the diamond egg-smashing screen. It shows the user's hammer count and gold, opens boxes 1,
 * 10 or 100 at a time through the API, or starts and stops OpenBoxService for repeated opening.
 * keyNum, keyPrice and gold are local copies kept in step with key info replies, open results, buy
 * dialogs and wallet room events; setKeyNum and setGold update them along with their views. Each
 * open, whether from a tap or from an OpenBoxResult posted on RxBus, restarts a short egg
 * animation and updates the prize marquee about one second later. onClick launches the record,
 * prize pool, key purchase and recharge screens.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.DiamondBoxBinding;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.service.OpenBoxService;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.room.bean.StarBoxConfigBean;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutResId(layoutResId = R.layout.activity_diamond_box)
public class DiamondBoxActivity extends BaseBindingActivity<DiamondBoxBinding> {

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DiamondBoxActivity.class);
        context.startActivity(intent);
    }


    /**
     * 钥匙个数
     */
    private int keyNum;
    /**
     * 钥匙价格
     */
    private int keyPrice = 20;
    /**
     * Last known gold balance, 0 until wallet or purchase data arrives. It is shown through
     * goldFormat, so 12.5 becomes "12.50".
     */
    private double gold;
    private ImageView eggView;
    /**
     * Created on the first play and reused for every later animation.
     */
    private AnimationDrawable eggAnimation;
    private DecimalFormat goldFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate. setLayout afterwards makes the window fill the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The RxBus and room event listeners are registered once per activity instance and end
        // with its lifecycle.
        bindEvents();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        binding.setHandler(this);

        eggView = binding.eggImage;

        // When the service is not running, autoOpen is reset to true; while it runs, the previous
        // value is kept. The switch shows the inverse, so it starts unchecked whenever autoOpen is
        // true.
        OpenBoxService.autoOpen = !OpenBoxService.isRunning || OpenBoxService.autoOpen;
        binding.autoOpenSwitch.setChecked(!OpenBoxService.autoOpen);
        binding.autoOpenSwitch.setOnCheckedChangeListener(DiamondBoxActivity::onAutoOpenToggled);

        // Reflects the static running flag, which can already be true when the page opens.
        binding.runningSwitch.setChecked(OpenBoxService.isRunning);

        binding.openModeGroup.setOnCheckedChangeListener(this::onOpenModeChanged);

        // Loads the current key count and price. Until this reply arrives, keyPrice keeps its
        // default of 20 and keyNum stays 0.
        ApiHolder.getApi().getKeyInfo(CurrentUserUtils.getCurrentUid2(), 2, 2)
                .compose(bindToLifecycle())
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer())
                .subscribe(this::updateKeyInfo);

        loadStarBoxConfig();
    }

    private static void onAutoOpenToggled(CompoundButton view, boolean isOn) {
        // Keeps the inverted relation: a checked switch means autoOpen is false. openBox2 sends
        // the same inverse of the switch to the API.
        OpenBoxService.autoOpen = !isOn;
    }

    private void onOpenModeChanged(RadioGroup group, int checkedId) {
        // Choosing any mode other than auto while the service runs stops the service and resets
        // the button label.
        if (checkedId != R.id.rb_auto && OpenBoxService.isRunning) {
            OpenBoxService.stop(this);

            binding.openButton.setText("点击砸蛋");
        }
    }

    private void updateKeyInfo(KeyInfo info) throws Exception {
        setKeyNum(info.getKeyNum());
        keyPrice = info.getKeyPrice();
    }

    @Override
    protected int setBgColor() {
        return R.color.black_transparent_50;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A null wallet leaves gold at its previous value, so the text shows "0.00" on a fresh
        // page without wallet data.
        final WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            gold = walletInfo.getGoldNum();
        }
        binding.goldText.setText(goldFormat.format(gold));

        // The label follows the service's static running flag each time the page returns to the
        // foreground.
        binding.openButton.setText(OpenBoxService.isRunning ? "停止砸蛋" : "点击砸蛋");

        // The marquee runs only while the page is in the foreground, because onPause stops it.
        binding.prizeMarquee.start();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ib_close || i == R.id.layout_outside) {
            finish();
            overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);

        } else if (i == R.id.iv_open) {
            openBoxByMode();

        } else if (i == R.id.stv_record) {
            // The record page receives this page's current root size, so it opens over the same
            // area.
            BoxPrizeRecordActivity.start(this, binding.getRoot().getHeight(), binding.getRoot().getWidth(), 2);
            overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);

            //查看奖池
        } else if (i == R.id.stv_jackpot) {
            BoxPrizeActivity.start(this, 2);

            //购买锤子
        } else if (i == R.id.stv_buy) {
            showBuyKeyDialog();

            //充值
        } else if (i == R.id.stv_recharge) {
            ChargeActivity.start(DiamondBoxActivity.this);
        }
    }

    private void openBoxByMode() {
        switch (binding.openModeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_open_once:
                openBox2(1);
                break;

            case R.id.rb_open_ten:
                openBox2(10);
                break;

            case R.id.rb_open_hundred:
                openBox2(100);
                break;

            case R.id.rb_auto:
                if (OpenBoxService.isRunning) {
                    OpenBoxService.stop(this);

                    binding.openButton.setText("点击砸蛋");

                } else {
                    // Auto mode starts only when at least one key is held; otherwise a toast asks
                    // the user to buy hammers first.
                    if (keyNum == 0) {
                        ToastUtils.show("请先购买锤子");

                    } else {
                        OpenBoxService.openCount = 2;
                        OpenBoxService.start(this);
                        binding.openButton.setText("停止砸蛋");
                    }
                }
                break;
        }
    }


    /**
     * 显示不足时购买锤子的dialog
     */
    private void showBuyKeyDialog() {
        // The dialog is built with the current keyPrice, so it uses the default 20 if key info has
        // not loaded yet.
        BuyKeyDialog buyKeyDialog = new BuyKeyDialog(this, keyPrice, 2);
        buyKeyDialog.setBuySuccessListener(this::refreshGoldAndKeys)
                .show();
    }

    /**
     * 刷新钥匙数量和金币数
     */
    private void refreshGoldAndKeys(KeyInfo keyInfo) {
        // When the reply's gold equals the local balance, the cost of the newly bought keys is
        // subtracted locally. For example, gold 100, keyNum 2, a new key count of 5 and keyPrice
        // 20 give 100 - 3 * 20 = 40. The int cast drops fractions, so 40.5 becomes 40.
        int remainGold = keyInfo.getGoldNum();
        if (remainGold == gold) {
            remainGold = (int) (gold - (keyInfo.getKeyNum() - keyNum) * keyPrice);
        }
        setKeyNum(keyInfo.getKeyNum());
        setGold(remainGold);
    }


    @Override
    protected void onPause() {
        super.onPause();
        binding.prizeMarquee.stop();
    }

    /**
     * 检测钥匙剩余量， 不够了弹框显示
     */
    private boolean ensureKeys(int openNum) {
        // Returns true when opening must stop. With no keys the buy dialog opens instead.
        if (keyNum == 0) {
            showBuyKeyDialog();
            return true;
            //锤子不够，购买锤子
        } else if (keyNum < openNum) {

            // With too few keys the auto-buy config decides what happens. For keyNum 3 and openNum
            // 10 it offers to buy the 7 missing keys; otherwise a dialog leads to the buy-key web
            // page.
            if (StarBoxConfigHolder.isAutoBuyKey()) {
                KeyDeficiencyDialog noKeyDialog = new KeyDeficiencyDialog(this, openNum - keyNum, 2);
                noKeyDialog.setBuySuccessListener(keyInfo -> applyKeyPurchase(openNum, keyInfo))
                        .show();
            } else {
                showNotEnoughWandDialog();
            }

            return true;
            //锤子足够，可以砸蛋
        } else {
            return false;
        }
    }

    /**
     * 补足锤子后砸蛋
     */
    private void applyKeyPurchase(int openNum, KeyInfo keyInfo) {
        // After the shortfall is bought, openBox2 runs again and rechecks the updated count
        // through ensureKeys.
        setKeyNum(keyInfo.getKeyNum());
        setGold(keyInfo.getGoldNum());
        openBox2(openNum);
    }

    private void showIdleEgg() {
        binding.eggImage.setImageResource(R.drawable.diamond_egg_1);
    }

    private void playEggAnimation() {
        if (eggAnimation == null) {
            eggAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_diamond_egg);
        } else {
            // AnimationDrawable.start() does nothing while the animation is already running, so
            // stopping it first makes a repeated open replay from the first frame.
            eggAnimation.stop();
        }
        binding.eggImage.setImageDrawable(eggAnimation);
        eggAnimation.start();
    }

    /**
     * 开始砸蛋
     */
    @SuppressLint("CheckResult")
    private void openBox2(int openNum) {
        if (ensureKeys(openNum)) {
            return;
        }

        // The egg animation starts before the request is sent, whatever the request's outcome.
        restartEggTimers();
        // The second argument is the inverse of the auto-open switch, the same value
        // OpenBoxService.autoOpen holds. Results are held for one second, so the marquee and key
        // count change while the egg animation, started 100 ms after the tap, is still running.
        ApiHolder.getApi().openBox(openNum, !binding.autoOpenSwitch.isChecked(),
                CurrentUserUtils.getCurrentUid2(), CurrentUserUtils.getCurrentRoomUid(), 2)
                .compose(bindToLifecycle())
                .delay(1L, TimeUnit.SECONDS)
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer(true))
                .subscribe(this::updateOpenResult);
    }

    /**
     * 更新开箱结果
     */
    private void updateOpenResult(OpenBoxResult openBoxResult) throws Exception {
        // The key count is set from the server's remaining value rather than by local subtraction.
        binding.prizeMarquee.setPrizes(openBoxResult.getPrizeItemList());
        setKeyNum(openBoxResult.getRemainKeyNum());
        // Gold prizes go into the wallet; the refreshed wallet comes back as room event 55.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CurrentUserUtils.getCurrentUid2());
    }

    /**
     * Kept as fields so the same instances can be taken off the egg view's queue before reposting
     * and in onDestroy.
     */
    private Runnable idleEggRunnable = this::showIdleEgg;
    private Runnable eggAnimRunnable = this::playEggAnimation;

    private void restartEggTimers() {
        // Removing pending callbacks first stops rapid repeated opens from stacking timers. The
        // animation starts 100 ms after the latest open, and the idle egg returns 3 s after it.
        eggView.removeCallbacks(idleEggRunnable);
        eggView.removeCallbacks(eggAnimRunnable);
        eggView.postDelayed(eggAnimRunnable, 100);
        eggView.postDelayed(idleEggRunnable, 3 * 1000);
    }

    private void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
        // Appending "" turns the int into text, because setText with a bare int would be read as a
        // string resource id.
        binding.keyNumText.setText(this.keyNum + "");
    }

    private void setGold(double gold) {
        this.gold = gold;
        binding.goldText.setText(goldFormat.format(this.gold));
        // The cached wallet is updated too, so onResume reads back this balance instead of an
        // older one.
        final WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            walletInfo.setGoldNum(gold);
        }
    }

    @SuppressLint("CheckResult")
    private void bindEvents() {
        // doOnNext restarts the animation as soon as a result is posted, and the delayed copy
        // updates the views one second later. delay moves the emission to a background scheduler,
        // so observeOn brings it back to the main thread before any view is touched.
        RxBus.getInstance().toObservable(OpenBoxResult.class)
                .compose(bindToLifecycle())
                .doOnNext(this::onOpenBoxStarted)
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOpenBoxResult);

        // Every room event arrives unfiltered, and onRoomEvent picks out the ones it handles.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .subscribe(this::onRoomEvent);
    }

    private void onOpenBoxStarted(OpenBoxResult openBoxResult) throws Exception {
        restartEggTimers();
    }

    private void onOpenBoxResult(OpenBoxResult openBoxResult) throws Exception {
        binding.prizeMarquee.setPrizes(openBoxResult.getPrizeItemList());
        setKeyNum(openBoxResult.getRemainKeyNum());
        // When the posted result shows no keys left, the button falls back to its start label.
        if (openBoxResult.getRemainKeyNum() == 0) {
            binding.openButton.setText("点击砸蛋");
        }
    }

    // 事件 55 更新金币，事件 2 关闭页面
    private void onRoomEvent(RoomEvent event) throws Exception {
        switch (event.getEvent()) {
            case RoomEvent.WALLET_UPDATE:
                // The event's wallet gold goes through setGold, which also writes it into the
                // cached wallet.
                setGold(event.getWalletInfo().getGoldNum());
                break;
            case RoomEvent.KICK_OUT_ROOM:
                finish();
                break;
            default:
                break;
        }

    }

    private void showNotEnoughWandDialog() {
        // Shown when keys are short and auto-buy is off. OK opens the buy-key URL from
        // StarBoxConfigHolder in a web view, and Cancel does nothing.
        getDialogManager().showOkCancelDialog("魔法棒数量不足",
                "前往获取", "取消", true, new DialogManager.AbsOkDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        WebViewActivity.start(DiamondBoxActivity.this,
                                StarBoxConfigHolder.getBuyKeyUrl());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBuyKey(AppEventBusBean event) {
        // Only an event whose key equals this tag reloads key info; any other AppEventBusBean is
        // ignored.
        if ("tag_refresh_illusion_box_h5_bug_key".equals(event.getKey())) {
            ApiHolder.getApi().getKeyInfo(CurrentUserUtils.getCurrentUid2(), 2, 2)
                    .compose(bindToLifecycle())
                    .compose(RxHelper.singleMainResult(true))
                    .doOnError(new ErrorConsumer())
                    .subscribe(this::onKeyInfoLoaded);
        }
    }

    private void onKeyInfoLoaded(KeyInfo info) throws Exception {
        // The reply can arrive after the page is gone, so it is dropped when isValid() returns
        // false.
        if (!isValid()) return;
        setKeyNum(info.getKeyNum());
        keyPrice = info.getKeyPrice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown clears the API holder and stops OpenBoxService, so automatic opening ends with
        // this page. It also removes pending egg runnables so they do not run against a destroyed
        // view.
        ApiHolder.clearApi();
        OpenBoxService.stop(this);
        binding.prizeMarquee.stop();
        eggView.removeCallbacks(eggAnimRunnable);
        eggView.removeCallbacks(idleEggRunnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation uses the same centred fade as the close button.
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }


    private void loadStarBoxConfig() {
        // The fetched config is stored in StarBoxConfigHolder, where ensureKeys reads the auto-buy
        // flag and the wand dialog reads the buy URL. On failure only a log line is written.
        ApiManage.getStarBoxConfigV2(new ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                StarBoxConfigBean configBean = (StarBoxConfigBean) data;
                handleConfig(configBean);
            }

            public void handleConfig(StarBoxConfigBean config) {
                StarBoxConfigHolder.setConfig(config);
            }

            @Override
            public void onFail(int code, String error) {
                com.orhanobut.logger.Logger.e("code-----error--" + error);
            }
        });
    }
}
