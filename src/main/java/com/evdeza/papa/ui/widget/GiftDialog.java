/*
 * Bottom sheet for picking a gift from the shop list or the user's bag, choosing a preset count
 * and handing the send to a GiftDialogListener. onCreate registers the dialog for core events,
 * builds the views, loads gifts, wallet and target user, then subscribes to chat room events;
 * onDetachedFromWindow undoes the registration and the subscription. The two tabs decide whether
 * displayedGifts points at gifts or bagGifts, and item clicks, tab switches and bag updates keep
 * selectedGift in step with it. Sending first requires an IM login, then a bag count or gold
 * balance check, and only then calls the listener.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.widget.BaseBottomSheetDialog;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.Transformer;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.zyyoona7.lib.EasyPopup;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：底部礼物弹窗
 */
public class GiftDialog extends BaseBottomSheetDialog implements View.OnClickListener, GiftListAdapter.GiftSelectListener {

    // 底部导航
    private TextView giftTab; // 礼物
    private TextView bagTab; // 背包

    // 账户
    private CircleImageView avatarView;
    private TextView nickView;
    private RelativeLayout goldsLayout;
    private TextView goldsText;

    // 礼物数
    private View numberLayout;
    private TextView giftNumberText;
    private Button sendButton;

    // 礼物列表
    private TextView emptyView;
    private RecyclerView giftRecycler;
    private GiftListAdapter giftAdapter;

    // 请求数据相关
    private String roomId; // 当前房间id
    private long userId; // 被赠送人id
    private String nick; // 被赠送人昵称
    private String avatarUrl; // 被赠送人头像

    /**
     * May be null until a wallet update arrives; checkBalance lets gold gifts pass while it is
     * null.
     */
    private WalletInfo walletInfo;
    /**
     * Set to the first displayed gift on each refresh and replaced on item clicks; sendGift
     * rejects a send while it is null.
     */
    private GiftInfo selectedGift;
    /**
     * Starts at 1 and changes only through the count popup, so it carries over when the user
     * switches tabs.
     */
    private int giftCount = 1;
    /**
     * Shop gifts minus the noble gifts whose level is not 0; filled once in initGiftList.
     */
    private List<GiftInfo> gifts = new ArrayList<>();
    /**
     * Filled in the background by the bag request, and later replaced in place by
     * onRecieveGiftKnapMsg.
     */
    private List<GiftInfo> bagGifts = new ArrayList<>();
    /**
     * Refers to gifts or bagGifts itself, not a copy, so edits made through one name show in the
     * other.
     */
    private List<GiftInfo> displayedGifts;

    /**
     * Room event subscription made in onCreate; disposed and set to null on detach.
     */
    private Disposable subscription;


    private EasyPopup numberDialog;

    private GiftDialogListener listener;

    /**
     * The pattern has no fraction digits, so the balance is shown as a whole number.
     */
    private DecimalFormat goldFormat = new DecimalFormat("0");

    private Context context;

    /**
     * nick and avatarUrl start null, which makes initData look the target user up in the user
     * cache.
     */
    public GiftDialog(Context context, String roomId, long userId) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
    }

    public void setListener(GiftDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @CoreEvent methods below to receive wallet, bag and user updates;
        // removeClient in onDetachedFromWindow pairs with it.
        CoreManager2.addClient(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_chat_bottom_gift);

        // initViews must run first, because initData writes into the views and refreshGiftList
        // reads the tab selection that initViews sets.
        initViews();
        initData();

        subscription = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(event -> onRoomEvent(event));
    }

    /**
     * Only GIFT_OUT_OF_DATE is handled; every other room event is ignored here.
     */
    private void onRoomEvent(RoomEvent event) {
        switch (event.getEvent()) {
            case RoomEvent.GIFT_OUT_OF_DATE:// 礼物已过期
                showExpiredToast();
                break;
        }
    }

    private void initViews() {
        giftTab = findViewById(R.id.tv_gift);
        bagTab = findViewById(R.id.tv_bag);
        avatarView = findViewById(R.id.avatar);
        nickView = findViewById(R.id.nick);
        goldsLayout = findViewById(R.id.rl_golds_info);
        goldsText = findViewById(R.id.text_gold);
        numberLayout = findViewById(R.id.gift_number_layout);
        giftNumberText = findViewById(R.id.gift_number_text);
        sendButton = findViewById(R.id.btn_send);
        emptyView = findViewById(R.id.tv_empty);
        giftRecycler = findViewById(R.id.giftView);

        giftTab.setOnClickListener(this);
        bagTab.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        goldsLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);

        // Selecting the shop tab up front makes the first refreshGiftList show the shop list in
        // mode 0.
        giftTab.setSelected(true);

        initNumberDialog();
    }

    private void initData() {
        initGiftList();
        refreshGiftList();
        // A null wallet leaves walletInfo and the gold text untouched until onWalletInfoUpdate
        // runs.
        WalletInfo wallet = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (null != wallet) {
            walletInfo = wallet;
            goldsText.setText(goldFormat.format(wallet.getGoldNum()));
        }
        // With no target user (userId 0 or less) the header is left empty, and sendGift refuses to
        // send.
        if (userId > 0) {
            // If the cache has no entry, nick and avatarUrl stay null and are still handed to the
            // views below; onRequestUserInfo fills them in later.
            if (StringUtil.isEmpty(nick) || StringUtil.isEmpty(avatarUrl)) {
                UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId);
                if (null != userInfo) {
                    nick = userInfo.getNick();
                    avatarUrl = userInfo.getAvatar();
                    // Gender 1 gets the first border color and any other value gets the second.
                    avatarView.setBorderColor(Color.parseColor(userInfo.getGender() == 1 ? "#00ACFF" : "#FF0082"));
                }
            }
            nickView.setText(nick);
            ImageLoader.loadAvatar(context, avatarUrl, avatarView);
        }
    }

    private void initGiftList() {
        for (GiftInfo gift : GiftModel.get().getGiftInfosByType()) {
            // Noble gifts are kept only at level 0; every non-noble gift is kept.
            if (gift.isNobleGift() && gift.getLevel() != 0) continue;
            gifts.add(gift);
        }
        // The reply arrives after this method returns, so bagGifts is still empty during the first
        // refresh; a failed or empty reply leaves it empty.
        GiftModel.get().requestKnapGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(result -> {
                    if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                        bagGifts.addAll(result.getData());
                    }
                })
                .subscribe();
        // Four gifts per row, scrolling vertically.
        giftRecycler.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        giftAdapter = new GiftListAdapter(getContext());
        giftAdapter.setSelectListener(this);
        giftRecycler.setAdapter(giftAdapter);
    }

    /**
     * If neither tab is selected, the previous displayedGifts is kept. An empty list leaves
     * selectedGift as it was and shows the empty view.
     */
    private void refreshGiftList() {
        if (bagTab.isSelected()) {
            displayedGifts = bagGifts;
        } else if (giftTab.isSelected()) {
            displayedGifts = gifts;
        }
        if (null != displayedGifts && null != giftAdapter) {
            // Mode 0 is passed for the shop tab and 1 for the bag tab.
            giftAdapter.setDisplayMode(giftTab.isSelected() ? 0 : 1);
            giftAdapter.setGifts(displayedGifts);
            if (displayedGifts.size() > 0) {
                selectedGift = displayedGifts.get(0);
            }
            emptyView.setVisibility(displayedGifts.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each preset entry in the popup is routed to onClick, which maps it to setGiftCount.
     */
    private void initNumberDialog() {
        numberDialog = new EasyPopup(getContext())
                .setContentView(R.layout.dialog_gift_number)
                .setFocusAndOutsideEnable(true)
                .createPopup();
        numberDialog.getView(R.id.number_1).setOnClickListener(this);
        numberDialog.getView(R.id.number_10).setOnClickListener(this);
        numberDialog.getView(R.id.number_38).setOnClickListener(this);
        numberDialog.getView(R.id.number_66).setOnClickListener(this);
        numberDialog.getView(R.id.number_188).setOnClickListener(this);
        numberDialog.getView(R.id.number_520).setOnClickListener(this);
        numberDialog.getView(R.id.number_1314).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift:
                giftTab.setSelected(true);
                bagTab.setSelected(false);
                refreshGiftList();
                break;
            case R.id.tv_bag:
                giftTab.setSelected(false);
                bagTab.setSelected(true);
                refreshGiftList();
                break;
            // The listener is told before the dialog closes, so it can open the recharge screen.
            case R.id.rl_golds_info:
                if (listener != null) {
                    listener.onRechargeBtnClick();
                }
                dismiss();
                break;
            case R.id.gift_number_layout:
                numberDialog.showAtAnchorView(numberLayout, 1, 0);
                break;
            case R.id.btn_send:
                // Without an IM login the send stops here with a network error toast, before any
                // balance check.
                if (!CoreManager2.getCore(IIMLoginCore.class).isImLogin()) {
                    ToastUtils.showToast("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            case R.id.number_1:
                setGiftCount(1);
                break;
            case R.id.number_10:
                setGiftCount(10);
                break;
            case R.id.number_38:
                setGiftCount(38);
                break;
            case R.id.number_66:
                setGiftCount(66);
                break;
            case R.id.number_188:
                setGiftCount(188);
                break;
            case R.id.number_520:
                setGiftCount(520);
                break;
            case R.id.number_1314:
                setGiftCount(1314);
                break;
        }
    }

    /**
     * comboCount and count reach checkBalance as giftCount and 1. The listener receives an empty
     * combo id and whether the bag tab is active.
     */
    private void sendGift() {
        if (null == giftAdapter || listener == null || null == selectedGift || userId <= 0) {
            Toast.makeText(context, "赠送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkBalance(selectedGift, giftCount, 1, bagTab.isSelected())) {
            return;
        }
        listener.onSendGiftBtnClick(selectedGift, roomId, userId, giftCount, "", bagTab.isSelected());
    }

    /**
     * Bag sends need at least comboCount*count items; for example, 20 in the bag with a count of
     * 38 is rejected. Gold sends need the price times that product: a price of 10 at count 38
     * needs 380, so a balance of 300 posts a RECHARGE room event and returns false. A null wallet
     * returns true.
     */
    private boolean checkBalance(GiftInfo giftInfo, int comboCount, int count, boolean useBag) {
        if (useBag) {
            if (giftInfo.getCount() < comboCount * count) {
                Toast.makeText(context, "背包数量不足", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        if (null != walletInfo) {
            if (walletInfo.getGoldNum() < giftInfo.getGoldPrice() * comboCount * count) {
                // 余额不足
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.RECHARGE));
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Updates the label and closes the popup, so the next send uses the new count.
     */
    private void setGiftCount(int count) {
        giftCount = count;
        giftNumberText.setText("" + giftCount);
        numberDialog.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from core events and ends the room subscription, so a closed dialog no
        // longer handles updates.
        CoreManager2.removeClient(this);
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo info) {
        if (info != null) {
            walletInfo = info;
            goldsText.setText(goldFormat.format(info.getGoldNum()));
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onRecieveGiftKnapMsg(int giftId) {
        List<GiftInfo> myGifts = bagTab.isSelected() ? giftAdapter.getGifts() : bagGifts;
        if (bagTab.isSelected()) {
            int giftSize = myGifts.get(giftAdapter.getSelectedPosition()).getCount() - giftId;
            myGifts.get(giftAdapter.getSelectedPosition()).setCount(giftSize > 0 ? giftSize : 0);
            if (giftSize <= 0 && myGifts.size() > 0) {
                myGifts.remove(giftAdapter.getSelectedPosition());
                if (myGifts.size() > 0) {
                    giftAdapter.setSelectedPosition(0);
                    selectedGift = displayedGifts.get(0);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            giftAdapter.notifyDataSetChanged();
        }
        GiftModel.get().requestKnapGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        // A successful reply replaces the bag list contents in place. An
                        // empty reply leaves the list cleared.
                        myGifts.clear();
                        if (result.getData() != null && result.getData().size() > 0) {
                            myGifts.addAll(result.getData());
                            giftAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .subscribe();
    }

    private void showExpiredToast() {
        ToastUtils.show("该礼物已过期");
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestUserInfo(UserInfo data) {
        if (data.getUid() == userId) {
            nick = data.getNick();
            avatarUrl = data.getAvatar();
            nickView.setText(nick);
            ImageLoader.loadAvatar(context, avatarUrl, avatarView);
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        giftAdapter.setSelectedPosition(position);
        giftAdapter.notifyDataSetChanged();
        selectedGift = displayedGifts.get(position);
    }

    @Override
    public void onItemSelected(int position) {
        giftRecycler.smoothScrollToPosition(position);
        selectedGift = displayedGifts.get(position);
    }

    /**
     * Implemented by the host to start the recharge flow and to perform the actual gift send.
     */
    public interface GiftDialogListener {
        void onRechargeBtnClick();

        void onSendGiftBtnClick(GiftInfo gift, String roomId, long targetUid, int giftCount, String comboId, boolean fromBag);
    }

}
