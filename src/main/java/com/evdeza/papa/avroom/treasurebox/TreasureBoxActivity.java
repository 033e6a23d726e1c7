/*
 * Full-screen egg-smashing screen where keys, shown as hammers, are spent to open boxes. initView
 * loads the key count and price; a tap on the open button then opens 1, 10 or 100 boxes through
 * the API, or toggles OpenBoxService for automatic opening, depending on the selected mode. Manual
 * openings check keys, shake the egg and, one second after the reply, push prizes into PrizeCover
 * and refresh the wallet. Automatic results arrive on RxBus and follow the same shake-then-update
 * path. keyCount, goldCount and keyPrice are shared by all these paths, and setGoldCount also
 * writes gold back into the cached wallet.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.TreasureBoxBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.libcommon.rxbus.RxBus;
import com.evdeza.papa.service.OpenBoxService;
import com.evdeza.papa.ui.anim.EggShakeAnimator;
import com.evdeza.papa.ui.anim.ShakeConfigFactory;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.utils.CurrentUserUtils;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * 宝箱开启界面
 */
@LayoutResId(layoutResId = R.layout.activity_treasure_box)
public class TreasureBoxActivity extends BaseBindingActivity<TreasureBoxBinding> {

    private ImageView eggView;
    /**
     * Created on the first shake and reused afterwards.
     */
    EggShakeAnimator wheelAnimator;

    /**
     * A null context is ignored and no screen is started.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent starter = new Intent(context, TreasureBoxActivity.class);
            context.startActivity(starter);
        }
    }

    /**
     * Gold is always shown with two decimals, for example 1234.5 becomes 1234.50.
     */
    private DecimalFormat goldFormat = new DecimalFormat("0.00");
    private double goldCount;
    private int keyCount;
    /**
     * Fallback price until applyKeyInfo stores the server value; updateFromKeyInfo uses it to
     * estimate the gold spent.
     */
    private int keyPrice = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so both window calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // 设置界面的尺寸
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both subscriptions are bound to the lifecycle, so they end with the screen.
        subscribeEvents();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initView() {
        binding.setClick(this);
        eggView = binding.eggImage;
        // When the service is not running, autoOpen is reset to true; while it runs, the current
        // choice is kept so the checkbox matches the running service.
        OpenBoxService.autoOpen = !OpenBoxService.isRunning || OpenBoxService.autoOpen;
        // The checkbox is the inverse of autoOpen, and openBoxes sends !isChecked, which is the
        // same flag.
        binding.checkBox.setChecked(!OpenBoxService.autoOpen);
        binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            OpenBoxService.autoOpen = !isChecked;
        });
        binding.autoButton.setChecked(OpenBoxService.isRunning);
        binding.openModeGroup.setOnCheckedChangeListener(this::onOpenModeChanged);
        // The reply sets keyCount and keyPrice; until it arrives keyCount stays 0, so an open tap
        // leads to the buy dialog.
        ApiHolder.getApi().getKeyInfo(CurrentUserUtils.getCurrentUid2(), 1, 1)
                .compose(bindToLifecycle()).compose(RxHelper.singleMainResult(true)).doOnError(new ErrorConsumer())
                .subscribe(this::applyKeyInfo);
    }

    /**
     * Leaving auto mode stops a running service and resets the button text; choosing auto starts
     * nothing until the open button is tapped.
     */
    private void onOpenModeChanged(RadioGroup group, int checkedId) {
        if (checkedId != R.id.rb_auto) {
            if (OpenBoxService.isRunning) {
                OpenBoxService.stop(this);
                binding.openText.setText("点击砸蛋");
            }
        }
    }

    private void applyKeyInfo(KeyInfo info) throws Exception {
        setKeyCount(info.getKeyNum());
        keyPrice = info.getKeyPrice(); // 从服务器获取最新的价格
    }

    @Override
    protected int setBgColor() {
        return R.color.black_transparent_50;
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新金币数量
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            this.goldCount = walletInfo.getGoldNum();
        }
        binding.goldText.setText(goldFormat.format(goldCount));
        binding.openText.setText(OpenBoxService.isRunning ? "停止砸蛋" : "点击砸蛋");
        binding.prizeCover.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
            case R.id.layout_outside: // 关闭页面
                finish();
                // Applied right after finish so the closing uses the fade animations.
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.iv_open:
                openSelectedBox();
                break;
            case R.id.stv_record: // 中奖记录
                BoxPrizeRecordActivity.start(this, binding.getRoot().getHeight(), binding.getRoot().getWidth(), 1);
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.stv_jackpot: // 奖池
                BoxPrizeActivity.start(this, 1);
                break;
            case R.id.stv_buy: // 购买钥匙
                showBuyKeyDialog();
                break;
            case R.id.stv_recharge: // 充值
                ChargeActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void openSelectedBox() {
        switch (binding.openModeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_open_once:
                openBoxes(1);
                break;
            case R.id.rb_open_ten:
                openBoxes(10);
                break;
            case R.id.rb_open_hundred:
                openBoxes(100);
                break;
            case R.id.rb_auto: // 自动砸蛋
                if (OpenBoxService.isRunning) {
                    OpenBoxService.stop(this);
                    binding.openText.setText("点击砸蛋");
                } else {
                    // Automatic opening is refused with no keys; with one or more keys the service
                    // starts and the label switches to the stop text.
                    if (keyCount == 0) {
                        ToastUtils.show("请先购买锤子");
                        return;
                    }
                    OpenBoxService.openCount = 1;
                    OpenBoxService.start(this);
                    binding.openText.setText("停止砸蛋");
                }
                break;
            default:
                break;
        }
    }

    private void showBuyKeyDialog() {
        try {
            // No dialog is shown on a finishing screen; any exception while building or showing it
            // is only logged.
            if (isFinishing()) {
                return;
            }
            new BuyKeyDialog(this, keyPrice, 1).setBuySuccessListener(this::updateFromKeyInfo).show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void updateFromKeyInfo(KeyInfo keyInfo) {
        int gold = keyInfo.getGoldNum();
        // When the reply's gold equals the current gold, the cost is worked out locally: with 1000
        // gold, 5 keys before, 8 after and price 20, gold becomes 1000 - 3 * 20 = 940.
        if (gold == goldCount) { // 返回的金币数量没有改变，只能自己计算
            gold = (int) (goldCount - (keyInfo.getKeyNum() - keyCount) * keyPrice);
        }
        setKeyCount(keyInfo.getKeyNum());
        setGoldCount(gold);
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.prizeCover.hide();
    }

    /**
     * 检查钥匙是否足够，不够时弹出购买对话框
     *
     * @return true 表示需要先购买钥匙
     */
    private boolean requireKeys(int count) {
        // With 0 keys the plain buy dialog opens and nothing is retried. With 3 keys and a 10-box
        // request, a deficiency dialog for 7 keys opens, and after a purchase openAfterPurchase
        // retries openBoxes(10) with the new counts, which checks the keys again.
        if (keyCount == 0) {
            showBuyKeyDialog();
            return true;
        } else if (keyCount < count) {
            new KeyDeficiencyDialog(this, count - keyCount, 1).setBuySuccessListener(
                    info -> openAfterPurchase(count, info)).show();
            return true;
        }
        return false;
    }

    private void openAfterPurchase(int count, KeyInfo keyInfo) {
        setKeyCount(keyInfo.getKeyNum());
        // Unlike updateFromKeyInfo, the reply's gold is used as is, without the local estimate.
        setGoldCount(keyInfo.getGoldNum());
        openBoxes(count);
    }

    private void resetEgg() {
        binding.eggImage.setBackgroundResource(R.drawable.egg);
    }

    /**
     * Kept as fields so removeCallbacks can cancel the exact Runnable instances that were posted.
     */
    private Runnable resetEggTask = this::resetEgg;

    private Runnable shakeTask = this::shakeEgg;

    private void shakeEgg() {
        // The first call only constructs the animator and does not call start; later calls restart
        // it with start(0).
        if (wheelAnimator == null) {
            wheelAnimator = new EggShakeAnimator(binding.eggImage, ShakeConfigFactory.create(this), 100, false);
        } else {
            wheelAnimator.start(0);
        }
    }

    @SuppressLint("CheckResult")
    private void openBoxes(final int count) {
        if (requireKeys(count)) {
            return;
        }
        // The shake starts before the request, so it also runs when the request later fails.
        startEggShake();
        // The reply is delayed one second before showOpenResult runs; errors go to ErrorConsumer.
        ApiHolder.getApi().openBox(count, !binding.checkBox.isChecked(), CurrentUserUtils.getCurrentUid2(), CurrentUserUtils.getCurrentRoomUid(), 1)
                .compose(bindToLifecycle()).delay(1L, TimeUnit.SECONDS).compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer(true)).subscribe(this::showOpenResult);
    }

    private void showOpenResult(OpenBoxResult result) throws Exception {
        binding.prizeCover.addPrizes(result.getPrizeItemList());
        setKeyCount(result.getRemainKeyNum()); // OPEN SUCCESS, 更新余额
        // Gold prizes go into the wallet; the refreshed wallet comes back as room event 55.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CurrentUserUtils.getCurrentUid2());
    }

    /**
     * 开始砸蛋
     */
    private void startEggShake() {
        // Pending tasks are removed first, so repeated taps restart the timing: the shake runs 100
        // ms and the egg image resets 3000 ms after the latest tap.
        eggView.removeCallbacks(resetEggTask);
        eggView.removeCallbacks(shakeTask);
        eggView.postDelayed(shakeTask, 100);
        eggView.postDelayed(resetEggTask, 3000);
    }

    private void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
        // Converting to a String matters, because setText with a bare int is read as a string
        // resource id.
        binding.keyCountText.setText("" + this.keyCount);
    }

    private void setGoldCount(double goldCount) {
        this.goldCount = goldCount;
        binding.goldText.setText(goldFormat.format(this.goldCount));
        // Writing into the cached WalletInfo lets later getCurrentWalletInfo readers, such as
        // onResume here, see the new gold.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            walletInfo.setGoldNum(goldCount);
        }
    }


    @SuppressLint("CheckResult")
    private void subscribeEvents() {
        // doOnNext runs before the delay, so the egg shakes as soon as the service posts a result;
        // delay emits on a computation thread, hence observeOn brings updates back to the main
        // thread.
        RxBus.get().toObservable(OpenBoxResult.class).compose(bindToLifecycle())
                .doOnNext((Consumer<OpenBoxResult>) this::onBoxOpening).delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<OpenBoxResult>) this::onBoxOpened);
        IMNetEaseManager.get().getChatRoomEventObservable().compose(bindToLifecycle())
                .subscribe((Consumer<RoomEvent>) this::onRoomEvent);
    }

    private void onBoxOpening(OpenBoxResult o) throws Exception {
        startEggShake();
    }

    private void onBoxOpened(OpenBoxResult o) throws Exception {
        binding.prizeCover.addPrizes(o.getPrizeItemList());
        setKeyCount(o.getRemainKeyNum());
        // Only the label is reset at zero keys; the service itself is not stopped here.
        if (o.getRemainKeyNum() == 0) {
            binding.openText.setText("点击砸蛋");
        }
    }

    private void onRoomEvent(RoomEvent event) throws Exception {
        switch (event.getEvent()) {
            case RoomEvent.KICK_OUT_ROOM:
                finish();
                break;
            case RoomEvent.WALLET_UPDATE:
                // Arrives after the getWalletInfo call in showOpenResult refreshes the wallet, so
                // won gold shows up here.
                setGoldCount(event.getWalletInfo().getGoldNum());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the shared Api makes the next screen build a new one; stopping the service
        // keeps automatic opening from outliving this screen.
        ApiHolder.clearApi();
        OpenBoxService.stop(this);
        binding.prizeCover.hide();
        // Pending shake and reset tasks are removed so they do not run on a destroyed screen.
        eggView.removeCallbacks(shakeTask);
        eggView.removeCallbacks(resetEggTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same fade transition as the close buttons.
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }
}
