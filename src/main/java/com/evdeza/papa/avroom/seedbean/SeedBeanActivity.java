/*
 * Runs a seed-bean betting screen: a 3-column grid of hats the user picks in one of three modes
 * (single, adjacent, column), a bean amount, and a confirm button that submits through
 * SeedBeanPresenter. Socket messages arrive through MessageListener, are moved to the main thread
 * and handed to the presenter, and the SeedBeanIView methods below then refresh odds, countdown,
 * mask, counters, hot markers and the stop-phase animation. Bet flag, bean counts, chosen amount,
 * and recorded mode and selection live in the SeedBeanManager singleton, so a reopened page can
 * restore them. Layout sizes are computed from screen width before the grid adapter is built,
 * because the cell size comes from that step.
 */
package com.evdeza.papa.avroom.seedbean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.StatusCode;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.KeyboardHeightWatcher;
import com.evdeza.papa.avroom.seedbean.adapter.MagicBeanNumAdapter;
import com.evdeza.papa.avroom.seedbean.adapter.SeedBeanAdapter;
import com.evdeza.papa.avroom.seedbean.presenter.SeedBeanPresenter;
import com.evdeza.papa.avroom.widget.BoxPrizeView;
import com.evdeza.papa.avroom.widget.MagicBeanDialog;
import com.evdeza.papa.avroom.widget.SeedBeanCountDownView;
import com.evdeza.papa.avroom.widget.WebSocketNoNetView;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.utils.DensityUtils;
import com.evdeza.papa.utils.KeyboardUtils;
import com.evdeza.papa.utils.NineGridTable;
import com.evdeza.papa.utils.ScreenUtils;
import com.evdeza.papa.utils.StringUtils;
import com.evdeza.papa.utils.SvgaUtils;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.websocket.sender.LotteryMessageSender;
import com.evdeza.websocket.listener.MessageListener;
import com.evdeza.websocket.listener.WebSocketDispatcher;
import com.evdeza.xchat_core.im.login.IIMLoginClient;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.room.bean.Hat;
import com.evdeza.xchat_core.room.bean.HatItem;
import com.evdeza.xchat_core.room.bean.MagicBeanNumBean;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.view.SeedBeanIView;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.evdeza.xchat_core.websocket.bean.msg.BottomPourResultBean;
import com.evdeza.xchat_core.websocket.bean.msg.CheckBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.GetMagicBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.HotImageBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.SeedInitBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsTimeBean;
import com.evdeza.xchat_core.websocket.bean.msg.WaitBetsTimeBean;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.zyyoona7.lib.EasyPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is created from this annotation, and onMessage forwards every socket message to
 * it, so nothing here parses socket payloads directly.
 */
@CreatePresenter(SeedBeanPresenter.class)
public class SeedBeanActivity extends BaseMvpActivity<SeedBeanIView, SeedBeanPresenter>
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MessageListener, SeedBeanIView {
    // 选中动画时长
    private static final long DURATION = 255;

    private ImageView selectBeanNumberView;
    private TextView beanNumberView;
    private TextView singleChooseView;
    private TextView doubleChooseView;
    private TextView tripleChooseView;
    private ImageView neonLampView;
    private FrameLayout turntableLayout;
    private RecyclerView hatRecycler;
    private SVGAImageView lotterySvgaView;
    private TextView countDownTextView;
    private SeedBeanCountDownView countDownView;
    private TextView confirmView;
    private TextView backView;
    private View maskView;

    private TextView plantView;
    private TextView harvestView;
    private TextView magicBeanNumView;
    private TextView fortuneView;

    private WebSocketNoNetView noNetView;
    private BoxPrizeView boxPrizeView;
    /**
     * Starts at 1 but is replaced in initData by the amount stored in SeedBeanManager; the popup
     * and the dialog both write it back to the manager so it survives reopening.
     */
    private int selectedBeanNum = 1;

    /**
     * 适配器
     */
    private volatile SeedBeanAdapter seedBeanAdapter;
    /**
     * Backing list handed to the adapter; initPage clears and refills it, so it is the same list
     * object the grid shows until restoreRecordState swaps in the recorded list.
     */
    private List<HatItem> hatItems = new ArrayList<>();
    /**
     * Only used in adjacent mode (chooseType 2) to remember which tapped items are on, so the
     * disabled cells can be recomputed from all of them on each tap.
     */
    private List<HatItem> selectedItems = new ArrayList<>();
    //1:单个，2:相邻，3:纵列
    private int chooseType;
    private KeyboardHeightWatcher roomEffectHelper;
    /**
     * Only the hidden event matters: closing the keyboard also dismisses the bean-number dialog,
     * which opened the keyboard when it was shown.
     */
    private KeyboardHeightWatcher.KeyboardListener listener = new KeyboardHeightWatcher.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {

        }

        @Override
        public void onKeyboardHidden(int height) {
            beanNumDialog.dismiss();
        }
    };

    private EasyPopup beanNumPopup;
    private RecyclerView magicNumRecycler;
    private MagicBeanNumAdapter magicNumAdapter;
    /**
     * Shared with magicNumAdapter; requestConfigSuccess refills it in place and notifies the
     * adapter, so the list object must not be replaced.
     */
    private List<MagicBeanNumBean> magicBeanNums = new ArrayList<>();

    /**
     * Five scale keyframes built once in initData and reused for both scaleX and scaleY of every
     * tapped grid cell.
     */
    private Keyframe[] keyframes;
    /**
     * Kept so the next tap can strip listeners from the previous pop animation before a new one is
     * created.
     */
    private ObjectAnimator selectAnimator = null;

    private FrameLayout outLayout;
    private FrameLayout contentLayout;
    private FrameLayout topLayout;
    private FrameLayout centerLayout;
    private LinearLayout hatCountdownLayout;
    private int screenWidth;
    /**
     * Ratio of the real screen width to a 375dp design width; every size in adjustLayoutSizes is
     * multiplied by it.
     */
    private float scale = 1.0F;

    /**
     * Static class holding the activity only weakly, so delayed fade messages posted in stopBets
     * do not keep a finished activity alive; a collected activity makes the message a no-op.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<SeedBeanActivity> activityRef;

        ActivityHandler(SeedBeanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null) {
                return;
            }
            SeedBeanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Code 100 fades the hat grid out and 101 fades it back in; in both cases obj carries
            // the fade duration in milliseconds as a Long.
            if (msg.what == 100) {
                activity.fadeOutHatList((Long) msg.obj);
            } else if (msg.what == 101) {
                activity.fadeInHatList((Long) msg.obj);
            }
        }
    }

    private ActivityHandler handler;
    /**
     * Starts at 70dp but adjustLayoutSizes overwrites it with a third of the grid width before
     * initData builds the adapter with it.
     */
    private int itemSize = DensityUtils.dp2px(70);

    /**
     * A null caller is ignored; the fade transition pair here matches the one finish applies on
     * the way out.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, SeedBeanActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData calls connect and removed first thing in onDestroy, so socket
        // callbacks only reach a live page.
        WebSocketDispatcher.getInstance().addListener(this);
        setContentView(R.layout.activity_seedbean);
        // Paired with setIsOpenSeedBeanPage(false) in onDestroy, so the manager knows whether this
        // page is showing.
        SeedBeanManager.getInstance().setIsOpenSeedBeanPage(true);
        initViews();
        initData();
    }

    private void initViews() {
        selectBeanNumberView = findViewById(R.id.iv_select_bean_number);
        beanNumberView = findViewById(R.id.tv_bean_number);
        singleChooseView = findViewById(R.id.tv_choose_single);
        doubleChooseView = findViewById(R.id.tv_choose_double);
        tripleChooseView = findViewById(R.id.tv_choose_triple);
        fortuneView = findViewById(R.id.tv_fortune);
        turntableLayout = findViewById(R.id.layout_turntable);
        neonLampView = findViewById(R.id.iv_neon_lamp);
        hatRecycler = findViewById(R.id.recycler_hats);
        countDownTextView = findViewById(R.id.tv_count_down);
        confirmView = findViewById(R.id.confirm_seed_bean);

        plantView = findViewById(R.id.tv_plant);
        harvestView = findViewById(R.id.tv_harvest);
        magicBeanNumView = findViewById(R.id.number_magic_bean);

        noNetView = findViewById(R.id.ll_no_net);
        lotterySvgaView = findViewById(R.id.svga_lottery);
        lotterySvgaView.setLoops(1);
        lotterySvgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        maskView = findViewById(R.id.view_mask);
        countDownView = findViewById(R.id.countdownview);
        boxPrizeView = findViewById(R.id.box_prize_view);
        backView = findViewById(R.id.tv_back);

        // Must run after the view lookups above, since it resizes countDownView, neonLampView,
        // hatRecycler, noNetView, lotterySvgaView, maskView, confirmView and the bean-number
        // views, and it also starts the entrance animation.
        adjustLayoutSizes();

        selectBeanNumberView.setOnClickListener(this);
        singleChooseView.setOnClickListener(this);
        doubleChooseView.setOnClickListener(this);
        tripleChooseView.setOnClickListener(this);
        fortuneView.setOnClickListener(this);
        beanNumberView.setOnClickListener(this);

        findViewById(R.id.outside).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_my_beans).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);

        confirmView.setOnClickListener(this);

        initMagicBeanDialog();

        // Single mode is the default; setting chooseType to 1 here means a later
        // switchChooseType(1) returns early without clearing anything.
        singleChooseView.setSelected(true);
        chooseType = 1;

        // Watches keyboard height so the listener above can dismiss the dialog when the keyboard
        // closes.
        roomEffectHelper = KeyboardHeightWatcher.attach(this, listener);
    }

    private void initData() {
        // Connects the shared socket client; onDestroy closes it again only when no bet is
        // recorded.
        WebSocketClient.getInstance().connect();
        getMvpPresenter().loadPopConfig();
        seedBeanAdapter = new SeedBeanAdapter(hatItems, itemSize);
        // Three columns give the 3x3 layout that NineGridTable's cell indexes in onItemClick refer
        // to.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        hatRecycler.setLayoutManager(layoutManager);
        hatRecycler.setAdapter(seedBeanAdapter);
        seedBeanAdapter.setOnItemClickListener(this);
        keyframes = new Keyframe[5];
        keyframes[0] = Keyframe.ofFloat(0.0f, 1.0f);
        keyframes[1] = Keyframe.ofFloat(.4f, .7f);
        keyframes[2] = Keyframe.ofFloat(1f, 1.2f);
        keyframes[3] = Keyframe.ofFloat(.75f, .9f);
        keyframes[4] = Keyframe.ofFloat(1f, 1f);

        // Counters start from the manager's stored values and are refreshed by bottomPourResult
        // and reset by lotteryResult.
        plantView.setText("x" + SeedBeanManager.getInstance().getBeans());
        harvestView.setText("x" + SeedBeanManager.getInstance().getPod());
        magicBeanNumView.setText(StringUtils.formatNumber(SeedBeanManager.getInstance().getHaveBeansNum()));

        // The lottery animation is set to one loop in initViews, so onFinished hides the view once
        // that single play ends.
        lotterySvgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                lotterySvgaView.setVisibility(View.GONE);
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
        // Created before any stopBets call can arrive, since stopBets posts delayed fade messages
        // only when this is non-null.
        handler = new ActivityHandler(this);

        beanNumDialog = new MagicBeanDialog(this);
        beanNumDialog.setOnShowListener(dialog -> onBeanDialogShow(dialog));
        beanNumDialog.setOnConfirmListener(num -> updateSelectBeanNum(num));

        // A bet already recorded in the manager hides the confirm button, so the same round cannot
        // be submitted twice from a reopened page.
        if (SeedBeanManager.getInstance().isBets()) {
            confirmView.setVisibility(View.GONE);
        }
        selectedBeanNum = SeedBeanManager.getInstance().getSelectBeansNum();
        beanNumberView.setText(selectedBeanNum + "");
    }

    private void onBeanDialogShow(DialogInterface dialog) {
        KeyboardUtils.showKeyboard(this);
    }

    /**
     * Values from the dialog are not clamped here; the confirm click rejects amounts below 1 or
     * above the owned beans.
     */
    private void updateSelectBeanNum(int beansCount) {
        beanNumberView.setText(String.valueOf(beansCount));
        selectedBeanNum = beansCount;
        SeedBeanManager.getInstance().setSelectBeansNum(selectedBeanNum);
    }

    @Override
    protected void onRoomEvent(RoomEvent roomEvent) {
        // A box event asks the prize view to show the next queued prize; other room events are
        // ignored.
        if (roomEvent.getEvent() == RoomEvent.ROOM_BOX) {
            if (boxPrizeView != null) {
                boxPrizeView.showNextPrizeQueued();
            }
        }
    }

    private MagicBeanDialog beanNumDialog;

    /**
     * Builds the quick-pick popup once; its list is empty until requestConfigSuccess fills
     * magicBeanNums from the server options.
     */
    private void initMagicBeanDialog() {
        beanNumPopup = new EasyPopup(this)
                .setContentView(R.layout.dialog_magic_bean_number)
                .setFocusAndOutsideEnable(true)
                .createPopup();
        magicNumRecycler = (RecyclerView) beanNumPopup.getView(R.id.recycler_magic_num);
        magicNumAdapter = new MagicBeanNumAdapter(magicBeanNums);
        magicNumRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        magicNumRecycler.setAdapter(magicNumAdapter);
        magicNumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MagicBeanNumBean magicBeanNumBean = (MagicBeanNumBean) adapter.getData().get(position);
                if (magicBeanNumBean != null) {
                    // The pick is capped at the beans owned, so owning 30 and picking 100 stores
                    // 30, while picking 10 stores 10.
                    selectedBeanNum = Math.min(SeedBeanManager.getInstance().getHaveBeansNum(), magicBeanNumBean.magicNum);
                    SeedBeanManager.getInstance().setSelectBeansNum(selectedBeanNum);
                    beanNumberView.setText(selectedBeanNum + "");
                    beanNumPopup.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close button and outside area both go through finish, which plays the exit animation
        // before closing.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.outside:
                finish();
                break;
            case R.id.tv_my_beans:
                MyBeansActivity.start(this);
                break;
            case R.id.iv_question:
                //规则H5地址从配置接口获取
                WebViewActivity.startWithBgColor(this, SeedBeanPresenter.defaultText, 0);
                break;
            case R.id.tv_fortune:
                FortuneActivity.start(this);
                break;
            case R.id.tv_choose_single:
                // Each mode button switches mode and records it in the manager so
                // restoreRecordState can reapply it when the page opens again.
                onChooseTypeClicked(1);
                SeedBeanManager.getInstance().recordType = 1;
                break;
            case R.id.tv_choose_double:
                onChooseTypeClicked(2);
                SeedBeanManager.getInstance().recordType = 2;
                break;
            case R.id.tv_choose_triple:
                onChooseTypeClicked(3);
                SeedBeanManager.getInstance().recordType = 3;
                break;
            case R.id.confirm_seed_bean:
                // A visible mask means the waiting phase, so submissions are ignored silently.
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Checks run in order: amount at least 1, then no more than the owned beans, then
                // the presenter gets the adapter, mode and amount to build the bet.
                if (selectedBeanNum < 1) {
                    toast("请输入豆子数量！");
                    return;
                }
                if (SeedBeanManager.getInstance().getHaveBeansNum() < selectedBeanNum) {
                    toast("豆子不足！");
                    return;
                }
                if (getMvpPresenter() != null) {
                    getMvpPresenter().submitBets(seedBeanAdapter, chooseType, selectedBeanNum);
                }
                break;
            case R.id.tv_bean_number:
                if (beanNumDialog != null) {
                    beanNumDialog.show();
                }
                break;
            case R.id.iv_select_bean_number:
                // Shows the quick-pick list anchored to the selector icon and shifted up by 10dp.
                beanNumPopup.showAtAnchorView(selectBeanNumberView, 1, 4, 0, -ScreenUtil.dip2px(10));
                break;
            default:
                break;
        }
    }

    private void onChooseTypeClicked(int type) {
        // Mode changes are locked while a bet is recorded, so the submitted selection stays on
        // screen.
        if (SeedBeanManager.getInstance().isBets()) {
            return;
        }
        switchChooseType(type);
    }

    private void switchChooseType(int anInt) {
        // Re-tapping the current mode returns early, so the selection is kept.
        if (chooseType == anInt) {
            return;
        }
        // Selections and disabled flags from the old mode are wiped before the new mode applies,
        // since adjacent-mode disable marks would otherwise block taps.
        clearSelectedHats();
        chooseType = anInt;
        singleChooseView.setSelected(anInt == 1);
        doubleChooseView.setSelected(anInt == 2);
        tripleChooseView.setSelected(anInt == 3);
        // Turntable background follows the mode: 3 and 2 get their own image, anything else the
        // single-choice one.
        turntableLayout.setBackgroundResource(anInt == 3 ?
                R.drawable.bg_choose_3_cap : anInt == 2 ?
                R.drawable.bg_choose_2_cap : R.drawable.bg_choose_1_cap);
        seedBeanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(BaseMsgBean msg) {
        // Socket callbacks may come off the main thread, so the message is posted to the UI thread
        // before the presenter touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getMvpPresenter()!= null){
                    getMvpPresenter().dispatchMessage(msg);
                }
            }
        });
    }

    @Override
    public void onUnlogin() {
        // Sends the init request to the socket whether or not the page is closing; only the view
        // update is skipped when finishing.
        LotteryMessageSender.getInstance().sendInit();
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This callback hides the no-network overlay, while onPing below shows it.
                noNetView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPing() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noNetView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void finish() {
        // Plays the slide-down and fade-out first; the real finish runs only when the 400ms slide
        // ends.
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        ObjectAnimator hideAnimator1 = ObjectAnimator.ofFloat(backView, "alpha", 1, 0).setDuration(400);
        hideAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator1.start();
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(outLayout, "translationY", 0, ScreenUtils.getScreenHeight()).setDuration(400);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SeedBeanActivity.super.finish();
            }
        });
        hideAnimator.start();
    }

    @Override
    protected void onDestroy() {
        WebSocketDispatcher.getInstance().removeListener(this);
        SeedBeanManager.getInstance().setIsOpenSeedBeanPage(false);
        // The socket is released and closed only when no bet is recorded; with a bet pending it
        // stays connected after the page closes.
        if ((!SeedBeanManager.getInstance().isBets())) {
            WebSocketClient.getInstance().release();
            WebSocketClient.getInstance().close();
        }
        roomEffectHelper.stopListening();
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored while a bet is recorded, matching the mode lock.
        if (SeedBeanManager.getInstance().isBets()) {
            return;
        }
        // Stripping listeners from the previous pop animation before a new one starts on the newly
        // tapped cell.
        if (selectAnimator != null) {
            selectAnimator.removeAllListeners();
        }
        int[] array;
        switch (chooseType) {
            case 1:
                List<HatItem> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    //只能选择一个
                    Hat hat = data.get(i).hat;
                    // The tapped cell toggles and any other selected cell is turned off, so at
                    // most one stays on; tapping the selected cell again leaves none.
                    if (position == i) {
                        hat.isSelected = !hat.isSelected;
                        seedBeanAdapter.notifyItemChanged(i);
                    } else if (hat.isSelected) {
                        hat.isSelected = false;
                        seedBeanAdapter.notifyItemChanged(i);
                    }
                }
                break;
            case 2:
                HatItem hatItem = (HatItem) adapter.getItem(position);
                // Cells marked disabled by an earlier adjacent selection cannot be tapped.
                if (hatItem.disable) {
                    return;
                }
                //同时选择两个互邻
                hatItem.hat.isSelected = !hatItem.hat.isSelected;
                seedBeanAdapter.notifyItemChanged(position);
                if (hatItem.hat.isSelected) {
                    selectedItems.add(hatItem);
                } else {
                    selectedItems.remove(hatItem);
                }
                // When the last pick is removed, clearSelectedHats also drops every disabled flag.
                if (selectedItems == null || selectedItems.size() <= 0) {
                    clearSelectedHats();
                    break;
                }
                // This local list is the adapter's data, not the field of the same name.
                List<HatItem> hatItems = adapter.getData();
                for (int i = 0; i < hatItems.size(); i++) {
                    // All disabled flags are reset first and then rebuilt from every remaining
                    // selected item, so removing one pick frees the cells it alone had blocked.
                    if (hatItems.get(i).disable) {
                        hatItems.get(i).disable = false;
                        seedBeanAdapter.notifyItemChanged(i);
                    }
                }
                for (HatItem item : selectedItems) {
                    // Each item's index is shifted down by one before lookup, and every returned
                    // position in the grid is marked disabled and redrawn.
                    array = NineGridTable.getInstance().getNonAdjacentCells(item.index - 1);
                    for (int i = 0; i < array.length; i++) {
                        int count = array[i];
                        hatItems.get(count).disable = true;
                        seedBeanAdapter.notifyItemChanged(count);
                    }
                }
                break;
            case 3:
                // The column cells for the tapped position are looked up, the old selection is
                // cleared, and every cell in that column is selected, so one tap always picks a
                // whole column.
                array = NineGridTable.getInstance().getColumnCells(position);
                clearSelectedHats();
                for (int i = 0; i < array.length; i++) {
                    int count = array[i];
                    HatItem hatItem2 = (HatItem) adapter.getItem(count);
                    hatItem2.hat.isSelected = true;
                    seedBeanAdapter.notifyItemChanged(count);
                }
                break;
            default:
                break;
        }
        // Stores the adapter's own list in the manager, so restoreRecordState can put the same
        // items, with their flags, back into the grid.
        SeedBeanManager.getInstance().recordSelecData = adapter.getData();
        PropertyValuesHolder p1 = PropertyValuesHolder.ofKeyframe("scaleX", keyframes);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofKeyframe("scaleY", keyframes);
        // Pops the tapped view through the shared keyframes on both axes over DURATION
        // milliseconds.
        selectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, p1, p2);
        selectAnimator.setDuration(DURATION);
        selectAnimator.start();
    }

    /**
     * 清空选中的item
     */
    public void clearSelectedHats() {
        // Only items that are selected or disabled are reset and redrawn, which keeps the number
        // of item refreshes small.
        for (int i = 0; i < seedBeanAdapter.getData().size(); i++) {
            HatItem hatItem2 = seedBeanAdapter.getData().get(i);
            if (hatItem2.hat.isSelected || hatItem2.disable) {
                hatItem2.hat.isSelected = false;
                hatItem2.disable = false;
                seedBeanAdapter.notifyItemChanged(i);
            }
        }
        // Adjacent-mode tracking is emptied too, so the next adjacent tap starts from nothing.
        selectedItems.clear();
    }

    // 回调事件处理
    @Override
    public void initPage(SeedInitBean initBean) {
        // A null payload or a closing page is ignored before any request goes out.
        if (initBean == null || isFinishing()) {
            return;
        }
        // Asks the socket for bet status and purse right after init; their replies come back
        // through checkBets and getMagicBeanSuccess.
        LotteryMessageSender.getInstance().sendCheck();
        LotteryMessageSender.getInstance().sendPurse();

        singleChooseView.setText(String.format(getResources()
                .getString(R.string.seedbean_single_odds), initBean.singleOdds));
        doubleChooseView.setText(String.format(getResources()
                .getString(R.string.seedbean_double_odds), initBean.adjacentOdds));
        tripleChooseView.setText(String.format(getResources()
                .getString(R.string.seedbean_triple_odds), initBean.columnOdds));

        List<SeedInitBean.HatInfo> hatInfoList = initBean.hatInfoList;

        // The grid is rebuilt only when hat info is present; a null list keeps the current items.
        if (hatInfoList != null) {
            hatItems.clear();
            for (SeedInitBean.HatInfo info : hatInfoList) {
                hatItems.add(new HatItem(new Hat(info.hatUrl, info.svgaInfo), info.hatSort));
            }
            seedBeanAdapter.setNewData(hatItems);
        }

        // Status 1 shows the betting countdown and the confirm button from stopBetsTime; status 2
        // shows the waiting text and the mask from lotteryTime; 0 and unknown values leave the
        // screen as is.
        switch (initBean.status) {
            case 1:
                countDownTextView.setText(getResources().getString(R.string.seedbean_sprouting_time));
                confirmView.setVisibility(View.VISIBLE);
                setCountDownText(initBean.stopBetsTime);
                break;
            case 2:
                countDownTextView.setText(getResources().getString(R.string.seedbean_wait_sprouting_time));
                maskView.setVisibility(View.VISIBLE);
                setCountDownText(initBean.lotteryTime);
                break;
            case 0:
            default:
                break;
        }
        // Runs after the grid is rebuilt, so a recorded non-empty selection replaces the fresh
        // items and the recorded mode is switched back on.
        restoreRecordState();
    }

    @Override
    public void uploadTime(StopBetsTimeBean stopBetsTimeBean, WaitBetsTimeBean waitBetsTimeBean) {
        if (isFinishing()) {
            return;
        }
        // A stop-time tick means betting is open: the mask goes away and confirm shows unless a
        // bet is already recorded.
        if (stopBetsTimeBean != null) {
            countDownTextView.setText(getResources().getString(R.string.seedbean_sprouting_time));
            if (maskView.getVisibility() == View.VISIBLE) {
                maskView.setVisibility(View.GONE);
            }
            if (SeedBeanManager.getInstance().isBets()) {
                if (confirmView.getVisibility() == View.VISIBLE) {
                    confirmView.setVisibility(View.GONE);
                }

            } else {
                if (confirmView.getVisibility() == View.GONE) {
                    confirmView.setVisibility(View.VISIBLE);
                }
            }
            setCountDownText(stopBetsTimeBean.stopBetsTime);
        } else if (waitBetsTimeBean != null) {
            String content = getResources().getString(R.string.seedbean_wait_sprouting_time);
            // Once the waiting text is showing, later wait ticks return here, so the phase switch
            // and the "00" countdown run only on the first tick.
            if (content.equals(countDownTextView.getText().toString())) {
                return;
            }
            countDownTextView.setText(getResources().getString(R.string.seedbean_wait_sprouting_time));
            if (SeedBeanManager.getInstance().isBets()) {
                if (confirmView.getVisibility() == View.VISIBLE) {
                    confirmView.setVisibility(View.GONE);
                }
            } else {
                if (confirmView.getVisibility() == View.GONE) {
                    confirmView.setVisibility(View.VISIBLE);
                }
                // The mask is shown only when no bet is recorded; with a bet, only the confirm
                // button is hidden.
                maskView.setVisibility(View.VISIBLE);
            }
            setCountDownText("00");
        }
    }

    private void setCountDownText(String time) {
        // Pads single characters to two, so "5" becomes "05" while "12" passes unchanged.
        if (time.length() < 2) {
            time = "0" + time;
        }
        countDownView.setCountDownText(time);
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            toast(message);
        }
    }

    /**
     * Run from ActivityHandler message 100 to fade the grid out over the given milliseconds.
     */
    public void fadeOutHatList(long duration) {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(hatRecycler, "alpha", 1, 0).setDuration(duration);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.start();
    }

    /**
     * Run from ActivityHandler message 101 to fade the grid back in over the given milliseconds.
     */
    public void fadeInHatList(long duration) {
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(hatRecycler, "alpha", 0, 1).setDuration(duration);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.start();
    }

    @Override
    public void stopBets(StopBetsBean stopBetsBean) {
        if (isFinishing()) {
            return;
        }
        // Errors while updating views or loading the animation are printed and swallowed so the
        // stop event cannot crash the page.
        try {
            countDownTextView.setText(getResources().getString(R.string.seedbean_wait_sprouting_time));
            if (SeedBeanManager.getInstance().isBets()) {
                if (confirmView.getVisibility() == View.VISIBLE) {
                    confirmView.setVisibility(View.GONE);
                }

            } else {
                if (confirmView.getVisibility() == View.GONE) {
                    confirmView.setVisibility(View.VISIBLE);
                }
                maskView.setVisibility(View.VISIBLE);
            }
            setCountDownText("00");

            // The lottery animation plays only when the message carries svga info; its seconds are
            // turned into milliseconds for both delayed grid fades.
            if (stopBetsBean != null && stopBetsBean.svgaInfo != null) {
                lotterySvgaView.setVisibility(View.VISIBLE);
                SvgaUtils.loadSvgaInfo(lotterySvgaView, stopBetsBean.svgaInfo);
                if (handler != null) {
                    Message msg1 = new Message();
                    // Timings are seconds: hiddenBeginTime 1.5 with hiddenDuration 0.5 starts the
                    // fade-out after 1500ms and runs it for 500ms; the fade-in uses
                    // displayBeginTime and displayDuration the same way.
                    msg1.obj = (long) (stopBetsBean.svgaInfo.hiddenDuration * 1000);
                    msg1.what = 100;
                    handler.sendMessageDelayed(msg1, (long) (stopBetsBean.svgaInfo.hiddenBeginTime * 1000));

                    Message msg = new Message();
                    msg.obj = (long) (stopBetsBean.svgaInfo.displayDuration * 1000);
                    msg.what = 101;
                    handler.sendMessageDelayed(msg, (long) (stopBetsBean.svgaInfo.displayBeginTime * 1000));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bottomPourResult(BottomPourResultBean bean) {
        if (isFinishing() || bean == null) {
            return;
        }
        // On success the manager gets the bet flag plus the new harvest, planted and purse counts,
        // and the three labels are redrawn from them; on failure only the server message is shown.
        if (bean.isSuccess()) {
            SeedBeanManager.getInstance().setBets(true);
            SeedBeanManager.getInstance().setPod(bean.addUp);
            SeedBeanManager.getInstance().setBeans(bean.magicBeanNum);
            SeedBeanManager.getInstance().setHaveBeansNum(bean.magicBeanNumFromPurse);

            magicBeanNumView.setText(StringUtils.formatNumber(bean.magicBeanNumFromPurse));
            plantView.setText("x" + SeedBeanManager.getInstance().getBeans());
            harvestView.setText("x" + SeedBeanManager.getInstance().getPod());
        } else {
            toast(bean.msg);
        }
    }

    @Override
    public void getMagicBeanSuccess(GetMagicBetsBean bean) {
        if (isFinishing() || bean == null) {
            return;
        }
        // Purse reply updates the owned-bean count that the confirm check and the popup clamp
        // read.
        SeedBeanManager.getInstance().setHaveBeansNum(bean.magicBeanNumFromPurse);
        magicBeanNumView.setText(StringUtils.formatNumber(bean.magicBeanNumFromPurse));
    }

    @Override
    public void lotteryResult() {
        if (isFinishing()) {
            return;
        }
        // After the draw the confirm button comes back, both counters read zero and the grid
        // selection is cleared for the next round.
        confirmView.setVisibility(View.VISIBLE);
        plantView.setText("x0");
        harvestView.setText("x0");
        clearSelectedHats();
    }

    @Override
    public void updateHotImage(HotImageBetsBean bean) {
        if (isFinishing() || bean == null || bean.hotDistribution == null) {
            return;
        }
        List<HatItem> mItems = seedBeanAdapter.getData();
        int itemCount = mItems.size();
        if (itemCount <= 0) {
            return;
        }
        int count;
        // First pass moves every item whose isNormal() is false to hot type 3 and redraws it,
        // resetting old markers before new ones are applied.
        for (int i = 0; i < itemCount; i++) {
            HatItem hatItem = mItems.get(i);
            if (hatItem != null) {
                if (hatItem.isNormal()) {
                    continue;
                }
                hatItem.setHotImageType(3);
                seedBeanAdapter.notifyItemChanged(i);
            }
        }
        // At most four entries are used; each is a 1-based grid position, the first becoming type
        // 1 and the others type 2, so [5, 2, 9] marks position 4 as type 1 and positions 1 and 8
        // as type 2.
        int maxLength = bean.hotDistribution.length < 4 ?
                bean.hotDistribution.length : 4;
        for (int i = 0; i < maxLength; i++) {
            if (i == 0) {
                count = bean.hotDistribution[i] - 1;
                // Out-of-range positions are not marked.
                if (count >= 0 && count < mItems.size()) {
                    mItems.get(count).setHotImageType(1);
                }
            } else {
                count = bean.hotDistribution[i] - 1;
                if (count >= 0 && count < mItems.size()) {
                    mItems.get(count).setHotImageType(2);
                }
            }
            if (count >= 0) {
                seedBeanAdapter.notifyItemChanged(count);
            }
        }
    }

    @Override
    public void requestConfigSuccess(PopConfig config) {
        if (isFinishing() || config == null) {
            return;
        }
        // A positive maxBetNum is copied into SeedBeanPresenter.pollInterval; zero or negative
        // keeps the previous value.
        if (config.maxBetNum > 0) {
            SeedBeanPresenter.pollInterval = config.maxBetNum;
        }
        if (config.betNumOptions != null && config.betNumOptions.length > 0) {
            magicBeanNums.clear();
            // Every option but the last is labelled with its plain number; the last uses the
            // seedbean_max_in_seed string, so options 10, 100, 1000 show "10", "100" and the
            // formatted label for 1000.
            for (int i = 0; i < config.betNumOptions.length; i++) {
                if (i < config.betNumOptions.length - 1) {
                    magicBeanNums.add(new MagicBeanNumBean(config.betNumOptions[i], String.valueOf(config.betNumOptions[i])));
                } else {
                    magicBeanNums.add(new MagicBeanNumBean(config.betNumOptions[i],
                            getResources().getString(R.string.seedbean_max_in_seed, config.betNumOptions[i])));
                }
            }
            magicNumAdapter.notifyDataSetChanged();
        }
        // Stored for the question-mark click, which opens this value in the web view.
        SeedBeanPresenter.defaultText = config.htmlSeedRule;
    }

    @Override
    public void checkBets(CheckBetsBean bean) {
        if (isFinishing() || bean == null) {
            return;
        }
        // When the server reports no bet, the manager's bet state is cleared, which unlocks mode
        // changes and grid taps.
        if (!bean.hasBets()) {
            SeedBeanManager.getInstance().clearBets();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return false;
    }

    /**
     * Being kicked out of the IM login drops the recorded bet and closes the page with the normal
     * exit animation.
     */
    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onKickedOut(StatusCode statusCode) {
        SeedBeanManager.getInstance().clearBets();
        finish();
    }

    private void restoreRecordState() {
        // A recordType of 0 means nothing was recorded, so nothing is restored.
        if (SeedBeanManager.getInstance().recordType > 0) {
            switchChooseType(SeedBeanManager.getInstance().recordType);
            if (SeedBeanManager.getInstance().recordSelecData != null && SeedBeanManager.getInstance().recordSelecData.size() > 0) {
                seedBeanAdapter.setNewData(SeedBeanManager.getInstance().recordSelecData);
                seedBeanAdapter.notifyDataSetChanged();
            }
        }
    }

    private void adjustLayoutSizes() {
        outLayout = findViewById(R.id.ll_out);
        contentLayout = findViewById(R.id.ll_content);
        topLayout = findViewById(R.id.ll_top);

        centerLayout = findViewById(R.id.ll_center_content);

        screenWidth = ScreenUtils.getScreenWidth();
        // On a 1080px screen where dp2px(375) is 1125, scale is 0.96, and the rest of this method
        // multiplies design sizes by it.
        scale = screenWidth * 1.0f / DensityUtils.dp2px(375);

        // The middle area is the screen width minus 36dp at a 0.76 height ratio: 1080 - 108 = 972
        // wide gives 738 high in that example.
        int middleWidth = (int) (screenWidth - DensityUtils.dp2px(36));
        int middleHeight = (int) (middleWidth * 0.76);

        // diff is how much taller the middle area is than the scaled 253dp design height; it is
        // added to the outer and content heights so they grow with it, 738 - 728 = 10 in the
        // example.
        int diff = middleHeight - (int) (scale * DensityUtils.dp2px(253));
        int margin = (int) (scale * DensityUtils.dp2px(80));

        int outHeight = (int) (scale * DensityUtils.dp2px(540)) + diff;

        int contentHeight = (int) (scale * DensityUtils.dp2px(435)) + diff;
        int topHeight = (int) (scale * DensityUtils.dp2px(140));

        outLayout.getLayoutParams().height = outHeight;
        contentLayout.getLayoutParams().height = contentHeight;
        topLayout.getLayoutParams().height = topHeight;

        FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) centerLayout.getLayoutParams();
        p1.height = middleHeight;
        p1.topMargin = margin;
        centerLayout.setLayoutParams(p1);

        hatCountdownLayout = findViewById(R.id.ll_hat_countdown);

        //ll_hat_countdown
        FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) hatCountdownLayout.getLayoutParams();
        p2.bottomMargin = (int) (scale * DensityUtils.dp2px(6));
        hatCountdownLayout.setLayoutParams(p2);

        //countdownview
        LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) countDownView.getLayoutParams();
        p3.height = (int) (scale * DensityUtils.dp2px(40));
        countDownView.setLayoutParams(p3);

        //iv_question
        View view1 = findViewById(R.id.iv_question);
        FrameLayout.LayoutParams p4 = (FrameLayout.LayoutParams) view1.getLayoutParams();
        p4.topMargin = (int) (scale * DensityUtils.dp2px(12));
        view1.setLayoutParams(p4);

        //ll_second
        View view2 = findViewById(R.id.ll_second);
        FrameLayout.LayoutParams p5 = (FrameLayout.LayoutParams) view2.getLayoutParams();
        p5.topMargin = (int) (scale * DensityUtils.dp2px(42));

        //middle frame
        neonLampView.getLayoutParams().height = middleHeight;
        neonLampView.getLayoutParams().width = middleHeight;

        //hat item
        int hatWidth = (int) (0.8 * middleHeight);
        // The grid is 80% of the middle height and each cell a third of it: 738 gives a 590 grid
        // and 196 per cell, which initData then passes to the adapter.
        itemSize = hatWidth / 3;
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) hatRecycler.getLayoutParams();
        int rightMargin = (int) (scale * DensityUtils.dp2px(24));
        p.height = hatWidth;
        p.width = hatWidth;
        p.rightMargin = rightMargin;
        hatRecycler.setLayoutParams(p);
        //no network layout
        FrameLayout.LayoutParams p_network = (FrameLayout.LayoutParams) noNetView.getLayoutParams();
        p_network.height = hatWidth;
        p_network.width = hatWidth;
        p_network.rightMargin = rightMargin;
        noNetView.setLayoutParams(p_network);

        // The lottery animation is the grid width divided by 0.525, so a 590 grid gives a 1123
        // view.
        int svgaWidth = (int) (hatWidth / 0.525);
        lotterySvgaView.getLayoutParams().width = svgaWidth;
        lotterySvgaView.getLayoutParams().height = svgaWidth;

        // Margins center the animation on the grid: with the example numbers the left margin is
        // 1080 - 54 - 69 - 295 - 561 = 101 and the top margin is 230 + 369 - 561 = 38.
        int leftMargin = (int) (screenWidth - DensityUtils.dp2px(18) - rightMargin  - hatWidth/2 - svgaWidth/2);
        int topMargin = (int) (margin + middleHeight/2 - svgaWidth/2);

        ViewGroup.LayoutParams svgaParams = lotterySvgaView.getLayoutParams();
        // Margins are applied only when the view sits in a FrameLayout; otherwise the animation
        // keeps its layout position with the new size.
        if(svgaParams instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams p6 = (FrameLayout.LayoutParams) svgaParams;
            p6.leftMargin = leftMargin;
            p6.topMargin = topMargin;
            lotterySvgaView.setLayoutParams(p6);
        }

        FrameLayout layout = findViewById(R.id.ll_beans_bottom);
        FrameLayout.LayoutParams p7 = (FrameLayout.LayoutParams) layout.getLayoutParams();
        p7.height = (int) (scale * DensityUtils.dp2px(90));
        layout.setLayoutParams(p7);

        LinearLayout resultLayout = findViewById(R.id.layout_result);
        FrameLayout.LayoutParams p8 = (FrameLayout.LayoutParams) resultLayout.getLayoutParams();
        p8.width = (int) (scale * DensityUtils.dp2px(138));
        p8.height = (int) (scale * DensityUtils.dp2px(81));
        resultLayout.setLayoutParams(p8);

        // Confirm button and mask share the result panel's scaled 138x81dp size, so the mask
        // covers the button exactly.
        FrameLayout.LayoutParams p9 = (FrameLayout.LayoutParams) confirmView.getLayoutParams();
        p9.width = (int) (scale * DensityUtils.dp2px(138));
        p9.height = (int) (scale * DensityUtils.dp2px(81));
        confirmView.setLayoutParams(p9);

        FrameLayout.LayoutParams p10 = (FrameLayout.LayoutParams) maskView.getLayoutParams();
        p10.width = (int) (scale * DensityUtils.dp2px(138));
        p10.height = (int) (scale * DensityUtils.dp2px(81));
        maskView.setLayoutParams(p10);

        FrameLayout inputBeanLayout = findViewById(R.id.ll_input_beans);
        FrameLayout.LayoutParams p11 = (FrameLayout.LayoutParams) inputBeanLayout.getLayoutParams();
        p11.width = (int) (scale * DensityUtils.dp2px(160));
        p11.height = (int) (scale * DensityUtils.dp2px(50));
        inputBeanLayout.setLayoutParams(p11);

        FrameLayout.LayoutParams p12 = (FrameLayout.LayoutParams) beanNumberView.getLayoutParams();
        p12.width = (int) (scale * DensityUtils.dp2px(110));
        beanNumberView.setLayoutParams(p12);

        FrameLayout.LayoutParams p13 = (FrameLayout.LayoutParams) selectBeanNumberView.getLayoutParams();
        p13.width = (int) (scale * DensityUtils.dp2px(50));
        selectBeanNumberView.setLayoutParams(p13);

        // Entrance animation: the panel slides up from a full screen height while the back view
        // fades in over 400ms, the reverse of finish.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(outLayout, "translationY", ScreenUtils.getScreenHeight(), 0).setDuration(400);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.start();
        ObjectAnimator showAnimator1 = ObjectAnimator.ofFloat(backView, "alpha", 0, 1).setDuration(400);
        showAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator1.start();
    }
}
