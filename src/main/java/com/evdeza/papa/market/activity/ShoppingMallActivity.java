/*
 * Shows a decoration shop where the user buys or sends cars and headwear and, when the pop
 * config's tag is 1, exchanges pods for pod gifts. Launch extras set the mode: action 2 switches
 * the screen to sending to the user whose id was passed, and decorationType 2 opens it on the
 * headwear page. Child list fragments report the chosen car, headwear or pod gift through listener
 * callbacks, and the current pager tab decides which choice the buy, send and exchange buttons act
 * on. Purchases, gifts, exchanges and the pod balance go through the presenter, whose results come
 * back through the view callbacks, while wallet and user changes arrive as core events.
 */
package com.evdeza.papa.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.adapter.MagicBeanNumAdapter;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.bindadapter.ImFragmentPagerAdapter;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.market.adapter.DecorationItem;
import com.evdeza.papa.market.adapter.TabNavigatorAdapter;
import com.evdeza.papa.market.callback.DecorationListener;
import com.evdeza.papa.market.callback.PodGiftListener;
import com.evdeza.papa.market.decoration.CarListFragment;
import com.evdeza.papa.market.decoration.HeadWearListFragment;
import com.evdeza.papa.market.decoration.PodGiftListFragment;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicatorHelper;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.views.svga.SvgaLoadCallback;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.MicUserManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.market.presenter.ShoppingMallPresent;
import com.evdeza.xchat_core.market.view.ShoppingMallView;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.MagicBeanNumBean;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation names the presenter type that the base activity builds, so getMvpPresenter()
 * returns a ShoppingMallPresent wired to this view.
 */
@CreatePresenter(presenterClass = ShoppingMallPresent.class)
public class ShoppingMallActivity extends BaseMvpActivity<ShoppingMallView, ShoppingMallPresent>
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        TabNavigatorAdapter.OnTabClickListener, DecorationListener, PodGiftListener, ShoppingMallView {

    private ViewPager viewPager;
    private CarListFragment carFragment;
    private HeadWearListFragment headwearFragment;
    private MagicIndicator tabIndicator;
    private TabNavigatorAdapter tabAdapter;
    private TextView chooseNumberText;
    private TextView goldText;
    private TextView buyButton;
    private TextView sendButton;
    private TextView sendTargetUserButton;
    private TextView rightText;
    private TextView decorationRedDot;
    private CircleImageView avatarView;
    private SVGAImageView svgaImageView;
    private HeadwearView headwearView;
    private RelativeLayout exchangePodsLayout;
    private FrameLayout buyDecorationLayout;

    /**
     * Read from the "action" extra with a default of 1; only the value 2 is tested, and it turns
     * the list fragments and buttons into send-to-target mode.
     */
    private int action;
    /**
     * Read from the "decorationType" extra with a default of 1; the value 2 makes initData open
     * the pager on the headwear page at index 1.
     */
    private int decorationType;
    /**
     * Pager index of the visible page: 0 is cars, 1 is headwear and 2 is pod gifts when that page
     * exists. It picks which stored item becomes selectedItem.
     */
    private int currentTab = 0;

    /**
     * Last item reported by the car list through bindAdapter.
     */
    private DecorationItem carItem;
    /**
     * Last item reported by the headwear list through unbindAdapter.
     */
    private DecorationItem headwearItem;
    /**
     * Item that buy and send act on. It is copied from carItem or headwearItem on tabs 0 and 1 and
     * left as it was while tab 2 is shown.
     */
    private DecorationItem selectedItem;
    private WalletInfo walletInfo;

    /**
     * The "0" pattern formats the gold balance with no fraction digits.
     */
    private DecimalFormat goldFormat = new DecimalFormat("0");
    private UserInfo targetUser;
    /**
     * Id of the user shown in the header and used as the send target. It is 0 when the extra is
     * missing, and then no user is loaded.
     */
    private long currentUserId;
    private PodInfo podInfo;
    /**
     * URL of the headwear animation now shown on the avatar. updateSelectedItem compares against
     * it so that picking the same headwear again does not reload the animation.
     */
    private String currentSvgaUrl;
    private PodGift podGift;
    private TextView podNumberText;
    private TextView exchangeButton;
    /**
     * Number of pod gifts to exchange. It starts at 1 and is set from the number popup, so it can
     * become 0 or -1 there.
     */
    private int exchangeNumber = 1;
    private RecyclerView numberRecyclerView;
    private MagicBeanNumAdapter magicNumAdapter;
    private com.zyyoona7.lib.EasyPopup numberPopup;
    /**
     * When true, a send passes the current room's uid to the presenter; otherwise it passes 0.
     */
    private boolean sendRoomMessage;
    private SVGAParser svgaParser;
    private List<MagicBeanNumBean> magicBeanNums = new ArrayList<>();
    private PopConfig popConfig;
    private boolean inHallRoom = false;

    {
        magicBeanNums.add(new MagicBeanNumBean(1, "1"));
        magicBeanNums.add(new MagicBeanNumBean(10, "10"));
        magicBeanNums.add(new MagicBeanNumBean(38, "38"));
        magicBeanNums.add(new MagicBeanNumBean(66, "66"));
        magicBeanNums.add(new MagicBeanNumBean(188, "188"));
        magicBeanNums.add(new MagicBeanNumBean(520, "520"));
        magicBeanNums.add(new MagicBeanNumBean(1314, "1314"));
        // -1 means "exchange all"
        magicBeanNums.add(new MagicBeanNumBean(-1, "全部兑换"));
    }

    /**
     * Each start method below puts extras under the same keys that onCreate reads, so a key
     * renamed here must also be renamed there. Extras that are left out fall back to the defaults
     * in onCreate.
     */
    public static void startWithPopConfig(Context context, long userId, PopConfig popConfig) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("popConfig", popConfig);
        context.startActivity(intent);
    }

    public static void startWithAction(Context context, long userId, int action) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    public static void startInHall(Context context, long userId, int action,
                                   boolean inHallRoom) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        intent.putExtra("is_in_hall_room_bundle_key", inHallRoom);
        context.startActivity(intent);
    }

    /**
     * sendRoomMessage only matters in send mode, where confirmSendDecoration uses it to decide
     * whether the room uid goes with the gift.
     */
    public static void startWithSendRoomMessage(Context context, long userId, int action,
                                                boolean sendRoomMessage) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        intent.putExtra("sendRoomMessage", sendRoomMessage);
        context.startActivity(intent);
    }

    public static void startWithDecorationType(Context context, long userId, int action,
                                               int decorationType) {
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("currentUserId", userId);
        intent.putExtra("action", action);
        intent.putExtra("decorationType", decorationType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);

        // The extras must be read before initViews and initData, because initData builds the
        // fragments, tabs and buttons from action, popConfig and decorationType.
        currentUserId = getIntent().getLongExtra("currentUserId", 0);
        sendRoomMessage = getIntent().getBooleanExtra("sendRoomMessage", false);
        action = getIntent().getIntExtra("action", 1);
        decorationType = getIntent().getIntExtra("decorationType", 1);
        popConfig = (PopConfig) getIntent().getSerializableExtra("popConfig");
        inHallRoom = getIntent().getBooleanExtra("is_in_hall_room_bundle_key", false);

        // Views are looked up first because initData sets the red dot, gold text and button
        // visibility right away.
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.rl_golds_info).setOnClickListener(this);

        avatarView = (CircleImageView) findViewById(R.id.avatar);
        tabIndicator = (MagicIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        goldText = (TextView) findViewById(R.id.text_gold);
        sendButton = (TextView) findViewById(R.id.send);
        buyButton = (TextView) findViewById(R.id.buy);
        sendTargetUserButton = (TextView) findViewById(R.id.send_target_user);

        svgaImageView = (SVGAImageView) findViewById(R.id.svga_image_view);
        headwearView = (HeadwearView) findViewById(R.id.head_wear_view);

        exchangePodsLayout = (RelativeLayout) findViewById(R.id.layout_exchange_pods);
        buyDecorationLayout = (FrameLayout) findViewById(R.id.layout_buy_decoration);
        chooseNumberText = (TextView) findViewById(R.id.choose_number);
        podNumberText = (TextView) findViewById(R.id.pod_number);
        exchangeButton = (TextView) findViewById(R.id.exchange);

        sendButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sendTargetUserButton.setOnClickListener(this);
        podNumberText.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.tv_right);
        decorationRedDot = (TextView) findViewById(R.id.circle_point);
        rightText.setOnClickListener(this);
        chooseNumberText.setOnClickListener(this);

        initNumberDialog();
    }

    /**
     * Built once and reused by every tap on the number text; picking an entry goes to
     * onMagicNumSelected.
     */
    private void initNumberDialog() {
        numberPopup = new com.zyyoona7.lib.EasyPopup(this)
                .setContentView(R.layout.dialog_pod_number)
                .setFocusAndOutsideEnable(true)
                .createPopup();

        numberRecyclerView = (RecyclerView) numberPopup.getView(R.id.recycler_magic_num);
        magicNumAdapter = new MagicBeanNumAdapter(magicBeanNums);
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        numberRecyclerView.setAdapter(magicNumAdapter);

        magicNumAdapter.setOnItemClickListener((adapter, view, position) -> onMagicNumSelected(adapter, view, position));

    }

    /**
     * Turns the picked popup entry into exchangeNumber, shows it, closes the popup and re-checks
     * the exchange button. For "exchange all" with 100 pods owned and a gift costing 30, integer
     * division gives 100 / 30 = 3; owning 20 pods gives 0. When the gift cost is 0, the number
     * stays 1.
     */
    private void onMagicNumSelected(BaseQuickAdapter adapter, View view, int position) {
        MagicBeanNumBean magicBeanNumBean = (MagicBeanNumBean) adapter.getData().get(position);
        if (magicBeanNumBean != null) {
            int number = 1;
            // "exchange all": as many gifts as the owned pods can pay for
            if (magicBeanNumBean.magicNum == -1 && podInfo != null && podGift != null) {
                if (podGift.podNum > 0) {
                    number = podInfo.podNum / podGift.podNum;
                }
            } else {
                // This branch also runs for the -1 entry when podInfo or podGift is still null, so
                // exchangeNumber becomes -1 and updatePodInfo keeps the exchange button disabled
                // because it needs a number above 0.
                number = magicBeanNumBean.magicNum;
            }

            exchangeNumber = number;
            chooseNumberText.setText("" + number);

            numberPopup.dismiss();
            updatePodInfo();
        }
    }

    private void initData() {

        // The red dot starts from the cached unread flag; onRoomEvent toggles it later and send
        // mode hides it below.
        decorationRedDot.setVisibility(DemoCache.getDecorationUnread() ? View.VISIBLE : View.GONE);
        if (currentUserId > 0) {
            // The target user loads asynchronously; showTargetUser fills in the avatar and
            // headwear when the result arrives.
            CoreManager2.getCore(IUserCore.class).getUserInfo("" + currentUserId)
                    .subscribe(userInfo -> showTargetUser(userInfo));
        }

        svgaParser = new SVGAParser(this);

        // The fragment order here has to match the tab order in initTabs: index 0 is cars, 1 is
        // headwear and 2 is pod gifts, which updateSelectedItem relies on.
        List<Fragment> fragmentList = new ArrayList<>();

        // action 2: send a decoration to the target user
        carFragment = CarListFragment.newSendInstance(0, action == 2);
        carFragment.setListener(this);

        headwearFragment = HeadWearListFragment.newSendInstance(0, action == 2);
        headwearFragment.setListener(this);

        fragmentList.add(carFragment);
        fragmentList.add(headwearFragment);

        // The same popTag check appears in initTabs, so the third tab and the third page are
        // always added together.
        if (popConfig != null && popConfig.popTag == 1) {
            PodGiftListFragment podGiftListFragment = PodGiftListFragment.newInstance();
            podGiftListFragment.setListener(this);
            fragmentList.add(podGiftListFragment);
        }

        initTabs();

        ImFragmentPagerAdapter adapter = new ImFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        MagicIndicatorHelper.bind(tabIndicator, viewPager);
        // The page listener is added before setCurrentItem below, so opening on headwear fires
        // onPageSelected and sets currentTab to 1.
        viewPager.addOnPageChangeListener(this);

        // Shows the cached balance at once; a later wallet core event replaces it.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();

        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }

        // Send mode shows only the send-to-target button and hides buy, plain send, the link to
        // owned decorations and its red dot.
        if (action == 2) {
            sendTargetUserButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            decorationRedDot.setVisibility(View.GONE);
        }

        if (decorationType == 2) {
            viewPager.setCurrentItem(1);
        }

        // The pod balance comes back through requestPodsInfoSuccess, which enables or disables the
        // exchange button.
        getMvpPresenter().requestPodsInfo();
    }

    /**
     * Records the loaded user as the send target and shows their avatar. Their headwear is drawn
     * only when both an ornament id above 0 and a URL are set, and currentSvgaUrl is recorded so
     * that choosing the same headwear later does not reload it.
     */
    private void showTargetUser(UserInfo userInfo) throws Exception {
        if (userInfo != null) {
            targetUser = userInfo;
            ImageLoader.loadAvatar(this, targetUser.getAvatar(), avatarView);

            if (targetUser.ornamentsId > 0 && !TextUtils.isEmpty(targetUser.ornamentsUrl)) {

                headwearView.loadHeadwear(targetUser.ornamentsUrl);
                currentSvgaUrl = targetUser.ornamentsUrl;
            }
        }
    }

    @Override
    protected void onRoomEvent(RoomEvent event) {
        super.onRoomEvent(event);
        if (event == null || event.getEvent() == RoomEvent.NONE) {
            return;
        }

        if (event.getEvent() == RoomEvent.DECORATION_TO_EXPIRE) {
            decorationRedDot.setVisibility(View.VISIBLE);
        } else if (event.getEvent() == RoomEvent.DECORATION_TO_EXPIRE_READ) {
            decorationRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Tab ids 100 to 102 label the pages in the same order as the fragments in initData, and the
     * adapter starts with tab 0 highlighted. Adjust mode spreads the tabs across the indicator's
     * width.
     */
    private void initTabs() {
        List<TabInfo> tabInfos = new ArrayList<>();
        tabInfos.add(new TabInfo(100, getString(R.string.car)));
        tabInfos.add(new TabInfo(101, getString(R.string.head_wear)));

        if (popConfig != null && popConfig.popTag == 1) {
            tabInfos.add(new TabInfo(102, getString(R.string.pod_gift)));
        }

        tabAdapter = new TabNavigatorAdapter(this, tabInfos, 0);
        tabAdapter.setOnTabClickListener(this);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(tabAdapter);
        tabIndicator.setNavigator(commonNavigator);
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.pod_number:
                // The pod help dialog needs popConfig for its title and text, so the tap does
                // nothing without it.
                if (popConfig != null) {
                    new DialogManager(this).showAlertDialog(popConfig.podTitle, popConfig.podPopContent, true);
                }
                break;
            case R.id.tv_right:
                if (targetUser != null) {
                    MyDecorationsActivity.start(this);
                }
                break;
            case R.id.exchange:
                confirmExchangePods();
                break;
            case R.id.choose_number:
                // The popup is anchored to the number text and moved by 17 dp converted to pixels.
                numberPopup.showAtAnchorView(chooseNumberText, 1, 4,
                        0, -ScreenUtil.dip2px(17));
                break;
            case R.id.rl_golds_info:
                ChargeActivity.start(this);
                break;
            case R.id.send:
                // Plain send hands the chosen decoration to the friend search screen, which picks
                // the recipient, so there must be a selection.
                if (selectedItem == null || selectedItem.decoration == null) return;
                SearchFriendActivity.start(this, selectedItem.decoration, inHallRoom);
                break;
            case R.id.buy:
                // Both buy and send to target check the balance here before asking; when the check
                // fails, the user is offered a recharge instead.
                if (hasEnoughGold()) {
                    confirmBuyDecoration();
                } else {
                    showRechargeDialog();
                }
                break;
            case R.id.send_target_user:
                if (hasEnoughGold()) {
                    confirmSendDecoration();
                } else {
                    showRechargeDialog();
                }
                break;
            default:
        }
    }

    /**
     * Compares the wallet gold with the chosen decoration's price. Holding 500 gold for a 520 gold
     * item gives false. It also returns false when the wallet or the selection is missing.
     */
    private boolean hasEnoughGold() {
        if (walletInfo == null || selectedItem == null || selectedItem.decoration == null) return false;
        return walletInfo.goldNum >= selectedItem.decoration.goldNum;
    }

    /**
     * The only action is the confirm button, which opens the recharge screen; cancel just closes
     * the dialog.
     */
    private void showRechargeDialog() {
        new DialogManager(ShoppingMallActivity.this).showConfirmDialog(
                getString(R.string.notice_recharge), "", true, new
                        DialogManager.OkCancelDialogListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                                ChargeActivity.start(ShoppingMallActivity.this);
                            }
                        }, R.string.recharge);
    }

    /**
     * Asks for confirmation with the item's price and duration, then starts the purchase. The
     * result arrives in buyDecorationSuccess or buyDecorationFailed.
     */
    private void confirmBuyDecoration() {
        if (selectedItem == null || selectedItem.decoration == null) return;
        Decoration decoration = selectedItem.decoration;

        new DialogManager(this).showConfirmDialog("是否购买此" + (decoration.isCar() ? "座驾" : "头饰"),
                decoration.goldNum + "金币/" + decoration.getDays(), true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        getMvpPresenter().buyDecoration(decoration);
                    }
                });
    }

    /**
     * Needs both a chosen decoration and a loaded target user. The confirm text names the
     * decoration and the recipient's nickname.
     */
    private void confirmSendDecoration() {
        if (selectedItem == null || selectedItem.decoration == null || targetUser == null) return;

        Decoration decoration = selectedItem.decoration;
        new DialogManager(this).showConfirmDialog("是否将 " + decoration.name + (decoration.isCar() ? " 座驾" : " 头饰") + "\n赠送给 " + targetUser.getNick(),
                decoration.goldNum + "金币/" + decoration.getDays(), true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        // The room is read when the user confirms, not when the dialog opens. Its
                        // uid is sent only if sendRoomMessage is set and a room is open; the hall
                        // flag is sent as 1 or 0.
                        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;

                        getMvpPresenter().sendDecoration(decoration.id, targetUser,
                                sendRoomMessage && roomInfo != null ? roomInfo.getUid() : 0,
                                inHallRoom ? 1 : 0);
                    }
                });
    }

    /**
     * Exchanges exchangeNumber units of the chosen pod gift after confirmation. The button is only
     * enabled when updatePodInfo finds the balance enough.
     */
    private void confirmExchangePods() {
        if (podGift == null) return;

        new DialogManager(this).showConfirmDialog("是否兑换此豆荚礼物",
                podGift.giftName + "x" + exchangeNumber, true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        getMvpPresenter().requestExchange(podGift.giftId, exchangeNumber);
                    }
                });
    }

    @Override
    public void buyDecorationSuccess(Decoration decoration) {
        // The wallet refresh comes before the null check, so the balance is reloaded after any
        // successful purchase. The new balance arrives through onGetWalletInfo or
        // onWalletInfoUpdate.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        if (decoration == null) return;

        // Confirming this dialog puts the bought decoration on right away through useDecoration.
        // The result comes back in changeDecorationStateSuccess or changeDecorationStateFailed.
        new DialogManager(this).showConfirmDialog("购买成功",
                "赶紧换上装扮试试看吧~", true,
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        getMvpPresenter().useDecoration(decoration.id);
                    }
                });
    }

    @Override
    public void buyDecorationFailed(int errno, String error) {
        // Error 403 is treated as a low balance and opens the recharge offer; any other error
        // shows the server message.
        if (errno == 403) {
            showRechargeDialog();
        } else {
            toast(error);
        }
    }

    @Override
    public void sendDecorationSuccess(UserInfo targetUser) {
        toast(getString(R.string.send_success, targetUser.getNick()));
        // Reloads the balance so the header shows the gold spent on the gift.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @Override
    public void sendDecorationFailed(int errno, String error) {
        if (errno == 403) {
            showRechargeDialog();
        } else {
            toast(error);
        }
    }

    @Override
    public void changeDecorationStateSuccess(UserInfo targetUser, int state) {
        // State 0 reports the decoration as put on and any other state as taken off. The updated
        // user is written to the user cache and the mic queue so other screens show the new look.
        toast(state == 0 ? "已使用" : "已取消使用");
        UserInfoCacheManager.getInstance().updateUserInfo(targetUser);
        MicUserManager.getInstance().updateQueueUserInfo(targetUser);
    }

    @Override
    public void changeDecorationStateFailed(String error) {
        toast(error);
    }

    @Override
    public void requestPodsInfoSuccess(PodInfo podInfo) {
        this.podInfo = podInfo;
        updatePodInfo();
    }

    @Override
    public void requestPodsInfoFail(String error) {

    }

    @Override
    public void exchangePodsSuccess(String error) {
        // The message passed in is shown as is, and the balance is then requested again so the pod
        // count and button reflect the spent pods.
        toast(error);
        getMvpPresenter().requestPodsInfo();
    }

    @Override
    public void exchangePodsFail(String error) {
        toast(error);
    }

    @Override
    public void bindAdapter(DecorationItem decorationItem) {
        carItem = decorationItem;
        updateSelectedItem();
    }

    @Override
    public void unbindAdapter(DecorationItem decorationItem) {
        headwearItem = decorationItem;
        updateSelectedItem();
    }

    @Override
    public void remove(Decoration decoration) {

    }

    @Override
    public void onPodGiftSelected(PodGift podGift) {
        this.podGift = podGift;
        updatePodInfo();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateSelectedItem();
        updatePodInfo();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabClick(int index) {
        viewPager.setCurrentItem(index);

        currentTab = index;
        updateSelectedItem();
        updatePodInfo();
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }
    }

    /**
     * Picks the selection for the current tab and switches between the pod exchange layout on tab
     * 2 and the buy layout on the others. With no selection, buy and send are disabled. Otherwise
     * they are enabled unless the item's type is 1.
     */
    private void updateSelectedItem() {
        if (currentTab == 0) {
            selectedItem = carItem;
        } else if (currentTab == 1) {
            selectedItem = headwearItem;
        }

        exchangePodsLayout.setVisibility(currentTab == 2 ? View.VISIBLE : View.GONE);
        buyDecorationLayout.setVisibility(currentTab != 2 ? View.VISIBLE : View.GONE);

        if (selectedItem == null) {
            buyButton.setEnabled(false);
            sendButton.setEnabled(false);
            return;
        }

        if (selectedItem.getItemType() != 1) {
            buyButton.setEnabled(true);
            sendButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
            sendButton.setEnabled(false);
        }

        // Only headwear changes the avatar preview, and only when its URL is set and differs from
        // the one shown. Cars are previewed through apply.
        if (selectedItem.decoration != null && selectedItem.decoration.isHeadWear()) {
            String newSvgaUrl = selectedItem.decoration.svgaUrl;
            if (!TextUtils.isEmpty(newSvgaUrl) && !newSvgaUrl.equals(currentSvgaUrl)) {

                headwearView.loadHeadwear(newSvgaUrl);
                currentSvgaUrl = newSvgaUrl;
            }
        }
    }

    /**
     * The exchange button needs a chosen gift, a number above 0 and enough pods. With 100 pods and
     * a gift costing 30, a number of 3 needs 90 pods and enables the button, while 4 needs 120 and
     * disables it. Without a balance the button stays disabled.
     */
    private void updatePodInfo() {
        if (podInfo != null) {
            podNumberText.setText("" + podInfo.podNum);
            exchangeButton.setEnabled(podGift != null && podGift.podNum * exchangeNumber <= podInfo.podNum
                    && exchangeNumber > 0);
        } else {
            exchangeButton.setEnabled(false);
        }
    }

    @Override
    public void apply(Decoration decoration) {
        if (decoration.isCar() && !TextUtils.isEmpty(decoration.svgaUrl)) {
            playSvga(decoration.svgaUrl);
        }
    }

    /**
     * Stops any running animation, then plays the animation from the card cache. On a cache miss,
     * the parser downloads and decodes the URL, stores the result in the cache for the next time,
     * and then plays it. A parse error leaves the view empty, and a malformed URL only logs the
     * stack trace.
     */
    private void playSvga(String svgaUrl) {
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
        }

        SvgaCache.getInstance().loadCardSvga(svgaUrl, new SvgaLoadCallback() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                super.onComplete(videoItem);

                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onCacheMiss(String url) {
                super.onCacheMiss(url);

                try {
                    svgaParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            SvgaCache.getInstance().putCardCached(url, videoItem);
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            svgaImageView.setImageDrawable(drawable);
                            svgaImageView.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (userInfo == null) return;

        if (targetUser != null && targetUser.getUid() == userInfo.getUid()) {
            targetUser = userInfo;
            ImageLoader.loadAvatar(this, targetUser.getAvatar(), avatarView);

            if (targetUser.ornamentsId > 0 && !TextUtils.isEmpty(targetUser.ornamentsUrl)) {
                headwearView.loadHeadwear(targetUser.ornamentsUrl);
            } else {
                headwearView.setVisibility(View.GONE);
            }
        }

        if (carFragment != null && headwearFragment != null) {
            carFragment.refresh();
            headwearFragment.refresh();
        }
    }

    @Override
    protected int getThemeColor() {
        return R.color.theme_black;
    }
}
