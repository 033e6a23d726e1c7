/*
 * Presents a bottom-sheet gift picker for a chat room with mic seats: four tabs of gifts (regular,
 * backpack, gift box, seal), a horizontal strip of on-mic recipients, a quantity popup and an
 * optional message. onCreate binds views, starts four gift-list requests and a pop-config request,
 * and subscribes to room events; the request callbacks fill per-tab lists, and refreshTabs points
 * currentGifts at the list for selectedTab and redraws. Sending passes checkSendable and is then
 * handed to the host through GiftActionListener, so this class only chooses gift, count,
 * recipients and message. It registers with CoreManager2 for wallet and backpack updates and
 * undoes that, with the event subscription, when detached from the window.
 */
package com.evdeza.papa.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.ui.widget.BaseBottomSheetDialog;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.gift.GiftBoxInfo;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftListInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.gift.GiftNotifyInfo;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;
import com.evdeza.xchat_core.utils.Transformer;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GiftBottomSheetDialog extends BaseBottomSheetDialog implements View.OnClickListener, GiftListAdapter.GiftSelectListener, MicMemberAdapter.MicMemberClickListener {

    /**
     * Per-tab gift lists, filled asynchronously by the request handlers; refreshTabs maps
     * selectedTab 0..3 onto them in this order.
     */
    private List<GiftInfo> giftList = new ArrayList<>();
    private List<GiftInfo> bagGiftList = new ArrayList<>();
    private List<GiftInfo> giftBoxList = new ArrayList<>();
    private List<GiftInfo> sealGiftList = new ArrayList<>();
    /**
     * Refers to one of the four lists above, not a copy, so in-place changes to that list show
     * here; stays null until refreshTabs first runs.
     */
    private List<GiftInfo> currentGifts;

    /**
     * Last known wallet; while it is null, checkSendable skips the gold check entirely.
     */
    private WalletInfo walletInfo;
    private RelativeLayout goldsInfoLayout;
    private TextView goldText;
    private TextView messageText;
    private View giftNumberLayout;
    private TextView giftNumberText;

    private RecyclerView giftRecyclerView;
    private RecyclerView avatarRecyclerView;
    private TextView emptyView;
    private Button sendButton;
    private TextView sendGiftBoxButton;
    private FrameLayout giftBoxLayout;
    private FrameLayout sealGiftLayout;
    private FrameLayout membersLayout;
    private CircleImageView avatarImage;
    private LinearLayout sendGiftLayout;
    private LinearLayout giftMessageInput;
    private EditText giftMessageEdit;
    private TextView giftMessageDoneButton;
    private GiftListAdapter giftAdapter;
    /**
     * Quantity popup built in initNumberPopup; its seven preset buttons report back through
     * onClick.
     */
    private com.zyyoona7.lib.EasyPopup numberPopup;

    private MicMemberAdapter micMemberAdapter;

    /**
     * 0 gift, 1 bag, 2 gift box, 3 seal; also handed to the adapter as its display mode and to the
     * listener as the tab of a send.
     */
    private int selectedTab;
    private TextView giftTab;
    private TextView bagTab;
    private TextView giftBoxTab;
    private ImageView giftBoxDescription;
    private TextView sealTab;
    private ImageView sealDescription;
    private RelativeLayout bottomSheetLayout;
    /**
     * Units per recipient; price and stock checks multiply it by the recipient count.
     */
    private int giftCount = 1;
    /**
     * Null while the current tab's list is empty, which makes sendGift return without doing
     * anything.
     */
    private GiftInfo selectedGift;

    /**
     * Only real on-mic recipients; the all-members entry is added solely to the adapter's copy
     * built in refreshMicMemberView.
     */
    private List<MicMemberInfo> micMembers = new ArrayList<>();
    /**
     * Can be the all-members placeholder after the user taps it in the strip.
     */
    private MicMemberInfo selectedMember;

    private GiftActionListener listener;

    /**
     * Room-event subscription made in onCreate and disposed in onDetachedFromWindow.
     */
    private Disposable eventDisposable;

    /**
     * Taken from the gift-box response; opened in WebViewActivity when the gift-box description is
     * tapped.
     */
    private String explainHtml;
    private PopConfig popConfig;

    /**
     * Pattern "0" prints the balance with no fraction digits, so a fractional balance is rounded
     * to a whole number.
     */
    private DecimalFormat goldFormat = new DecimalFormat("0");
    private Activity activity;

    /**
     * Builds the recipient list before any view exists, so member, if it is on a mic, is
     * preselected for the first refreshMicMemberView.
     */
    public GiftBottomSheetDialog(Activity context, SparseArray<RoomQueueInfo> roomQueueInfoSparseArray, ChatRoomMember member) {
        super(context, R.style.PapaBottomSheetDialog);
        this.activity = context;
        refreshMicMembers(member);
    }

    public void setListener(GiftActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager2.addClient(this);

        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_bottom_gift);
        bindViews();
        setupViews();
        refreshSendArea();

        eventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));
    }

    /**
     * Mic up or down rebuilds recipients and redraws the strip; passing null keeps the current
     * selectedMember because only a matching non-null member replaces it.
     */
    private void handleRoomEvent(RoomEvent event) {
        int what = event.getEvent();
        switch (what) {
            case RoomEvent.DOWN_MIC:
            case RoomEvent.UP_MIC:
                refreshMicMembers(null);
                refreshMicMemberView();
                break;
            case RoomEvent.GIFT_OUT_OF_DATE:
                showExpiredToast();
                break;
            default:
                break;
        }
    }

    /**
     * Walks the shared mic queue in ascending mic-position order, since SparseArray keeps keys
     * sorted. A seat is kept only when its user has non-empty id, nickname and avatar and isOwner
     * returns false for that id.
     */
    private void refreshMicMembers(ChatRoomMember member) {
        micMembers.clear();
        SparseArray<RoomQueueInfo> sparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < sparseArray.size(); i++) {
            MicMemberInfo bean = new MicMemberInfo();
            int micPosition = sparseArray.keyAt(i);
            RoomQueueInfo roomQueueInfo = sparseArray.get(micPosition);
            MicUserInfoBean userinfo = roomQueueInfo.userInfoBean;
            if (userinfo != null && !TextUtils.isEmpty(userinfo.userId)
                    && !TextUtils.isEmpty(userinfo.nickName)
                    && !TextUtils.isEmpty(userinfo.avatar)
                    && !AvRoomDataManager.get().isOwner(userinfo.userId)) {
                // selectedMember is the same object as bean, so the fields set below also fill the
                // selection.
                if (member != null && member.getAccount().equals(userinfo.userId)) {
                    selectedMember = bean;
                }
                if (AvRoomDataManager.get().isRoomOwner(userinfo.userId)) {
                    bean.setRoomOwnner(true);
                }
                bean.setNick(userinfo.nickName);
                bean.setAvatar(userinfo.avatar);
                bean.setMicPosition(micPosition);
                // userId has to be numeric here; Long.valueOf throws NumberFormatException
                // otherwise.
                bean.setUid(Long.valueOf(userinfo.userId));
                bean.setGender(userinfo.gender);
                micMembers.add(bean);
            }
        }
    }


    /**
     * Has to run before setupViews and refreshSendArea, which use every field assigned here.
     */
    private void bindViews() {
        giftTab = findViewById(R.id.tv_gift);
        bagTab = findViewById(R.id.tv_bag);
        giftBoxTab = findViewById(R.id.tv_gift_box);
        sealTab = findViewById(R.id.tv_seal);
        avatarRecyclerView = findViewById(R.id.avatar_list);
        avatarImage = findViewById(R.id.avatar);
        goldsInfoLayout = findViewById(R.id.rl_golds_info);
        goldText = findViewById(R.id.text_gold);
        messageText = findViewById(R.id.tv_message);
        giftMessageInput = findViewById(R.id.input_gift_message);
        giftMessageEdit = findViewById(R.id.et_gift_message);
        giftMessageDoneButton = findViewById(R.id.gift_message_done);
        sendGiftLayout = findViewById(R.id.ll_send_gift);
        giftNumberLayout = findViewById(R.id.gift_number_layout);
        giftNumberText = findViewById(R.id.gift_number_text);
        sendButton = findViewById(R.id.btn_send);
        giftBoxLayout = findViewById(R.id.gift_box_layout);
        sendGiftBoxButton = findViewById(R.id.send_gift_box);
        emptyView = findViewById(R.id.tv_empty);
        giftRecyclerView = findViewById(R.id.giftView);
        membersLayout = findViewById(R.id.members_layout);
        giftBoxDescription = findViewById(R.id.gift_box_description);
        sealDescription = findViewById(R.id.seal_gift_description);
        sealGiftLayout = findViewById(R.id.seal_gift_layout);
        bottomSheetLayout = findViewById(R.id.bottom_sheet_dialog_gift);
        giftTab.setOnClickListener(this);
        bagTab.setOnClickListener(this);
        giftBoxTab.setOnClickListener(this);
        sealTab.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageText.setOnClickListener(this);
        giftMessageDoneButton.setOnClickListener(this);
        goldsInfoLayout.setOnClickListener(this);
        giftNumberLayout.setOnClickListener(this);
        giftBoxDescription.setOnClickListener(this);
        sendGiftBoxButton.setOnClickListener(this);
        sealDescription.setOnClickListener(this);

        // Matches selectedTab 0 set in setupViews; refreshSendArea reads the tabs' selected state
        // rather than selectedTab.
        giftTab.setSelected(true);

        initNumberPopup();
    }

    private void setupViews() {
        // Send or Enter only hides the keyboard; the typed text reaches messageText only when
        // confirmMessage is called.
        giftMessageEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (listener != null) {
                    listener.hideKeyboard(giftMessageEdit);
                }
                return true;
            }
            return false;
        });
        // Four-column vertical grid of gifts.
        giftRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4, LinearLayoutManager.VERTICAL, false));
        giftAdapter = new GiftListAdapter(getContext());
        giftAdapter.setSelectListener(this);
        giftRecyclerView.setAdapter(giftAdapter);

        selectedTab = 0;
        // Asynchronous; the grid first fills when the regular gift list arrives and handleGiftList
        // calls refreshTabs.
        loadGiftData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        avatarRecyclerView.setLayoutManager(layoutManager);
        micMemberAdapter = new MicMemberAdapter(getContext());
        avatarRecyclerView.setAdapter(micMemberAdapter);
        micMemberAdapter.setListener(this);
        me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(avatarRecyclerView, 1);

        // Seeds the balance from the cached wallet; onWalletInfoUpdate keeps it current
        // afterwards.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (null != walletInfo) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }

        // Both extra tabs stay hidden unless the current room info enables them; with no room info
        // both are hidden.
        boolean giftBoxEnable = AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.giftBoxEnable;
        giftBoxLayout.setVisibility(giftBoxEnable ? View.VISIBLE : View.GONE);

        boolean sealGiftEnable = AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.hatSealGift;
        sealGiftLayout.setVisibility(sealGiftEnable ? View.VISIBLE : View.GONE);

        // On failure popConfig stays null, so the seal image is not loaded and tapping the seal
        // description does nothing.
        ApiManage.requestPopConfig(new ApiCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                handlePopConfig(data);
            }

            public void handlePopConfig(PopConfig popConfig) {
                if (popConfig != null) {
                    GiftBottomSheetDialog.this.popConfig = popConfig;
                    if (GiftBottomSheetDialog.this.popConfig != null && !TextUtils.isEmpty(GiftBottomSheetDialog.this.popConfig.sealPopImageUrl)) {
                        ImageLoader.loadImage(activity, GiftBottomSheetDialog.this.popConfig.sealPopImageUrl, sealDescription);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Four independent requests whose results can arrive in any order; only the regular list's
     * handler redraws, the others just fill their lists, which show the next time refreshTabs
     * runs.
     */
    private void loadGiftData() {
        giftList.clear();
        bagGiftList.clear();
        giftBoxList.clear();
        GiftModel.get().requestGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(result -> {
                    handleGiftList(result);
                })
                .subscribe();
        GiftModel.get().requestKnapGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(result -> {
                    handleKnapGifts(result);
                }).subscribe();
        GiftModel.get().requestGiftBoxInfos()
                .compose(new Transformer<>())
                .doOnSuccess(result -> {
                    handleGiftBox(result);
                })
                .subscribe();
        GiftModel.get().getStampGiftList()
                .compose(new Transformer<>())
                .doOnSuccess(result -> {
                    handleStampGifts(result);
                }).subscribe();
    }

    /**
     * Clearing again on success makes a repeated result replace the list rather than append; an
     * empty or missing list skips refreshTabs, leaving the grid unchanged.
     */
    private void handleGiftList(ServiceResult<GiftListInfo> result) throws Exception {
        if (result.isSuccess()) {
            giftList.clear();
            if (result.getData() != null) {
                List<GiftInfo> gift = result.getData().getGift();
                if (gift != null && gift.size() > 0) {
                    giftList.addAll(gift);
                    refreshTabs();
                }
            }
        }
    }

    /**
     * Appends, relying on loadGiftData having cleared bagGiftList before the request.
     */
    private void handleKnapGifts(ServiceResult<List<GiftInfo>> result) throws Exception {
        if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
            bagGiftList.addAll(result.getData());
        }
    }

    /**
     * The explanation image and HTML are taken even when the gift-box list itself is null.
     */
    private void handleGiftBox(ServiceResult<GiftBoxInfo> result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            GiftBoxInfo giftBoxInfo = result.getData();
            if (giftBoxInfo.getList() != null) {
                giftBoxList.addAll(giftBoxInfo.getList());
            }
            ImageLoader.loadImage(activity, giftBoxInfo.getExplainUrl(), giftBoxDescription);
            explainHtml = giftBoxInfo.getExplainHtml();
        }
    }

    private void handleStampGifts(ServiceResult<List<GiftInfo>> result) throws Exception {
        if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
            sealGiftList.addAll(result.getData());
        }
    }

    /**
     * Selects exactly one tab by selectedTab and shows that tab's extras: the gift-box description
     * (with the regular send row hidden) or the seal description.
     */
    private void refreshTabs() {
        giftTab.setSelected(selectedTab == 0);
        bagTab.setSelected(selectedTab == 1);
        giftBoxTab.setSelected(selectedTab == 2);
        sealTab.setSelected(selectedTab == 3);
        giftBoxDescription.setVisibility(selectedTab == 2 ? View.VISIBLE : View.GONE);
        sendGiftLayout.setVisibility(selectedTab == 2 ? View.GONE : View.VISIBLE);
        sealDescription.setVisibility(selectedTab == 3 ? View.VISIBLE : View.GONE);

        // No default branch: a selectedTab outside 0..3 keeps the previous currentGifts.
        switch (selectedTab) {
            case 0:
                currentGifts = giftList;
                break;
            case 1:
                currentGifts = bagGiftList;
                break;
            case 2:
                currentGifts = giftBoxList;
                break;
            case 3:
                currentGifts = sealGiftList;
                break;
        }

        // The adapter gets the list object itself, so later in-place additions appear once it is
        // notified.
        if (currentGifts != null && giftAdapter != null) {
            giftAdapter.setDisplayMode(selectedTab);
            giftAdapter.setGifts(currentGifts);

            // Each tab switch resets the selection to the first gift; for an empty tab
            // selectedGift becomes null.
            if (currentGifts.size() > 0) {
                selectedGift = currentGifts.get(0);
                giftAdapter.setSelectedPosition(0);
                giftAdapter.notifyDataSetChanged();
            } else {
                selectedGift = null;
            }
        }

        emptyView.setVisibility(currentGifts == null || currentGifts.size() <= 0 ? View.VISIBLE : View.GONE);

        // Both depend on the new tab: the send area on the gift and tab, the strip on whether gift
        // box (tab 2) is shown.
        refreshSendArea();
        refreshMicMemberView();
    }

    /**
     * Builds the adapter list. Outside the gift-box tab a placeholder MicMemberInfo(true) meaning
     * all members is put first; e.g. 3 on mic on the bag tab gives 4 entries with the placeholder
     * at index 0, while the gift-box tab gives just the 3 members.
     */
    private void refreshMicMemberView() {
        if (micMembers != null && micMembers.size() > 0) {
            ArrayList<MicMemberInfo> showMembers = new ArrayList<>();
            if (selectedTab != 2) {
                showMembers.add(new MicMemberInfo(true));
            }
            showMembers.addAll(micMembers);
            micMemberAdapter.setMembers(showMembers);
            // Default selection is the first real member, not the placeholder; a placeholder
            // selection on the gift-box tab also falls back to it, because the placeholder is not
            // listed there.
            if (selectedMember == null) {
                selectedMember = micMembers.get(0);
            } else if (selectedMember != null && selectedMember.isAllMember() && selectedTab == 2) {
                selectedMember = micMembers.get(0);
            }

            micMemberAdapter.setSelectedMember(selectedMember);
            if (selectedMember != null) {
                if (selectedMember.isAllMember()) {
                    avatarImage.setImageResource(R.drawable.icon_gift_avatar_all_mic);
                } else {
                    ImageLoader.loadAvatar(activity, selectedMember.getAvatar(), avatarImage);
                }

                // Border colour depends on gender: value 1 gets one colour, every other value the
                // other.
                avatarImage.setBorderColor(Color.parseColor(selectedMember.getGender() == 1 ? "#00ACFF" : "#FF0082"));
            }

            membersLayout.setVisibility(View.VISIBLE);
            bottomSheetLayout.setBackgroundResource(R.drawable.bg_room_gift_dialog);
        } else {
            membersLayout.setVisibility(View.GONE);
            bottomSheetLayout.setBackgroundResource(R.drawable.bg_top_corner_gift_dialog);
        }
    }

    private void initNumberPopup() {
        numberPopup = new com.zyyoona7.lib.EasyPopup(getContext())
                .setContentView(R.layout.dialog_gift_number)
                .setFocusAndOutsideEnable(true)
                .createPopup();
        numberPopup.getView(R.id.number_1).setOnClickListener(this);
        numberPopup.getView(R.id.number_10).setOnClickListener(this);
        numberPopup.getView(R.id.number_38).setOnClickListener(this);
        numberPopup.getView(R.id.number_66).setOnClickListener(this);
        numberPopup.getView(R.id.number_188).setOnClickListener(this);
        numberPopup.getView(R.id.number_520).setOnClickListener(this);
        numberPopup.getView(R.id.number_1314).setOnClickListener(this);
    }

    /**
     * Runs on each change of gift, count, recipient or tab and always discards any message typed
     * so far. Gift-box and seal tabs always show the gold area; otherwise the message entry
     * replaces the gold area once isNotifyLevelReached holds for the current recipient count.
     */
    private void refreshSendArea() {
        messageText.setText("");
        giftMessageEdit.setText("");
        giftMessageInput.setVisibility(View.GONE);

        if (giftBoxTab.isSelected() || sealTab.isSelected()) {
            goldsInfoLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        } else {
            int count = 0;
            // Recipient count: all members gives micMembers.size(), a single member gives 1 only
            // for a positive uid, so e.g. 4 on mic with the placeholder selected counts 4.
            if (micMemberAdapter != null && micMemberAdapter.getSelectedMember().isAllMember()) {
                count = micMembers.size();
            } else {
                count = micMemberAdapter != null && micMemberAdapter.getSelectedMember().getUid() > 0 ? 1 : 0;
            }

            boolean showMessage = isNotifyLevelReached(count, selectedGift);
            if (!showMessage) {
                goldsInfoLayout.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
            } else {
                goldsInfoLayout.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message:
                giftMessageInput.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.showMessageInput(giftMessageInput, giftMessageEdit);
                }
                break;
            case R.id.tv_gift:
                selectedTab = 0;
                refreshTabs();
                break;
            case R.id.tv_bag:
                selectedTab = 1;
                refreshTabs();
                break;
            case R.id.tv_gift_box:
                selectedTab = 2;
                refreshTabs();
                break;
            case R.id.tv_seal:
                selectedTab = 3;
                refreshTabs();
                break;
            case R.id.btn_send:
            case R.id.send_gift_box:
                // Sending needs an active IM login; otherwise only a toast is shown and nothing is
                // sent.
                if (!CoreManager2.getCore(IIMLoginCore.class).isImLogin()) {
                    ToastUtils.show("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            case R.id.gift_message_done:
                if (listener != null) {
                    listener.hideKeyboard(giftMessageEdit);
                }
                break;
            case R.id.gift_number_layout:
                // Presets set the quantity through setSendCount, which also closes this popup.
                numberPopup.showAtAnchorView(giftNumberLayout, 1, 0);
                break;
            // Tapping the gold balance tells the host and then closes the dialog.
            case R.id.rl_golds_info:
                if (listener != null) {
                    listener.onDialogClosed();
                }
                dismiss();
                break;
            case R.id.number_1:
                setSendCount(1);
                break;
            case R.id.number_10:
                setSendCount(10);
                break;
            case R.id.number_38:
                setSendCount(38);
                break;
            case R.id.number_66:
                setSendCount(66);
                break;
            case R.id.number_188:
                setSendCount(188);
                break;
            case R.id.number_520:
                setSendCount(520);
                break;
            case R.id.number_1314:
                setSendCount(1314);
                break;


            case R.id.gift_box_description:
                // Opens the explanation page only once the gift-box response has provided its
                // HTML.
                if (!TextUtils.isEmpty(explainHtml)) {
                    WebViewActivity.start(activity, explainHtml);
                }
                break;

            case R.id.seal_gift_description:
                // Shows the seal title and text only after the pop-config request has succeeded.
                if (popConfig != null) {
                    new DialogManager(activity).showAlertDialog(popConfig.sealTitle, popConfig.sealPopContent, true);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Returns silently if the host, a gift or the adapters are missing. With nobody on mic it
     * toasts and closes the dialog instead of sending.
     */
    private void sendGift() {
        if (giftAdapter == null || listener == null || selectedGift == null || micMemberAdapter == null) {
            return;
        }

        if (micMembers.size() == 0) {
            Toast.makeText(activity, "暂无成员在麦上", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        // The all-members path checks price or stock for every real member and hands the host
        // micMembers, which never contains the placeholder.
        if (micMemberAdapter.getSelectedMember().isAllMember()) {
            if (!checkSendable(selectedGift, giftCount, micMembers.size(), bagTab.isSelected())) {
                return;
            }

            // The message comes from messageText, filled by confirmMessage, not from the edit box
            // directly.
            listener.sendGiftToMics(selectedGift, micMembers, giftCount, messageText.getText().toString().trim(), selectedTab);
            messageText.setText("");
            giftMessageEdit.setText("");
        } else {
            // Single recipient: the same check with a multiplier of 1.
            if (!checkSendable(selectedGift, giftCount, 1, bagTab.isSelected())) {
                return;
            }

            MicMemberInfo memberInfo = micMemberAdapter.getSelectedMember();
            if (memberInfo != null) {
                listener.sendGiftToUser(selectedGift, memberInfo.getUid(), giftCount, messageText.getText().toString().trim(), selectedTab);
                messageText.setText("");
                giftMessageEdit.setText("");
            }
        }
    }

    // True when the gift itself or the total gold value reaches notify level 2 or higher
    private boolean isNotifyLevelReached(int memberCount, GiftInfo gift) {
        if (gift == null) {
            return false;
        }

        // Total gold of the send, e.g. price 100, count 10 to 3 members gives 3000.
        int goldValue = gift.getGoldPrice() * giftCount * memberCount;
        int giftLevel = -1;
        int goldLevel = -1;

        List<GiftNotifyInfo> notifyInfoList = GiftModel.get().getNotifyInfoList();

        // giftLevel comes from the entry with this gift's id; goldLevel from entries whose
        // inclusive min..max range holds goldValue, only when more than one unit is sent in total.
        // Later matching entries overwrite earlier ones, so with overlapping ranges the last one
        // wins.
        for (GiftNotifyInfo info : notifyInfoList) {
            if (info.getGiftId() == gift.getGiftId()) {
                giftLevel = info.getNotifyLevelId();
            }

            if (goldValue <= info.getMaxGold() && goldValue >= info.getMinGold() && giftCount * memberCount > 1) {
                goldLevel = info.getNotifyLevelId();
            }
        }

        // Takes the higher level; with no match both stay -1 and the result is false.
        int level = giftLevel > goldLevel ? giftLevel : goldLevel;
        return level >= 2;
    }

    /**
     * For the backpack the stock must cover count times members, e.g. 10 each to 3 members needs
     * 30 in the bag. Otherwise gold is checked against price times count times members.
     */
    private boolean checkSendable(GiftInfo gift, int giftCount, int memberCount, boolean isKnap) {
        if (isKnap) {
            if (gift.getCount() < giftCount * memberCount) {
                Toast.makeText(activity, "背包数量不足", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (walletInfo != null && walletInfo.getGoldNum() < gift.getGoldPrice() * giftCount * memberCount) {
                // A shortfall posts a RECHARGE event on the room event stream instead of a toast;
                // this dialog's own handleRoomEvent ignores that event.
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                        new RoomEvent().setEvent(RoomEvent.RECHARGE));
                return false;
            }
        }
        return true;
    }

    /**
     * The send area is refreshed because the notify level depends on the quantity.
     */
    private void setSendCount(int count) {
        giftCount = count;
        giftNumberText.setText("" + giftCount);
        numberPopup.dismiss();

        refreshSendArea();
    }

    /**
     * Undoes both registrations made in onCreate so no further events reach a detached dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreManager2.removeClient(this);
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
    }

    /**
     * Keeps the cached wallet used by checkSendable in step with the displayed balance.
     */
    @CoreEvent(clientType = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
            goldText.setText(goldFormat.format(walletInfo.getGoldNum()));
        }
    }

    /**
     * A backpack change triggers a fresh fetch of the backpack list.
     */
    @CoreEvent(clientType = IPayCoreClient.class)
    public void onRecieveGiftKnapMsg(int type) {
        GiftModel.get().requestKnapGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(result -> {
                    handleKnapGiftsUpdate(result);
                }).subscribe();
    }

    /**
     * Replaces rather than appends; the grid is redrawn only while the bag tab is showing,
     * otherwise the new list appears on the next switch to that tab.
     */
    private void handleKnapGiftsUpdate(ServiceResult<List<GiftInfo>> result) throws Exception {
        if (result.isSuccess()) {
            bagGiftList.clear();
            if (result.getData() != null && result.getData().size() > 0) {
                bagGiftList.addAll(result.getData());
            } else if (selectedTab == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (selectedTab == 1) {
                giftAdapter.setGifts(bagGiftList);
                giftAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requires the activity passed to the constructor to be a BaseActivity, or the cast throws.
     */
    private void showExpiredToast() {
        ((BaseActivity) activity).toast("该礼物已过期");
    }

    /**
     * Reads the adapter's current selection rather than using position, then updates the large
     * avatar and refreshes the send area, since the recipient count may have changed.
     */
    @Override
    public void onMemberClicked(int position) {
        avatarRecyclerView.smoothScrollToPosition(position);

        MicMemberInfo memberInfo = micMemberAdapter.getSelectedMember();

        if (memberInfo != null) {
            selectedMember = memberInfo;

            if (memberInfo.isAllMember()) {
                avatarImage.setImageResource(R.drawable.icon_gift_avatar_all_mic);
            } else {
                ImageLoader.loadImage(activity, memberInfo.getAvatar(), avatarImage);
            }

            avatarImage.setBorderColor(Color.parseColor(selectedMember.getGender() == 1 ? "#00ACFF" : "#FF0082"));
        }

        refreshSendArea();
    }

    /**
     * The size check ignores a position past the end of the current list, keeping the previous
     * selectedGift.
     */
    @Override
    public void onItemClicked(View view, int position) {
        giftAdapter.setSelectedPosition(position);
        giftAdapter.notifyDataSetChanged();
        if (currentGifts.size() > position) {
            selectedGift = currentGifts.get(position);
        }
        refreshSendArea();
    }

    /**
     * Unlike onItemClicked, this does not refresh the send area.
     */
    @Override
    public void onItemSelected(int position) {
        giftRecyclerView.smoothScrollToPosition(position);
        selectedGift = currentGifts.get(position);
    }

    /**
     * Copies the trimmed typed text into messageText, where sendGift reads it.
     */
    public void confirmMessage() {
        giftMessageInput.setVisibility(View.GONE);
        messageText.setText(giftMessageEdit.getText().toString().trim());
    }

    /**
     * Host callbacks: the actual send, keyboard handling, positioning of the message input and
     * closing are all done by the host.
     */
    public interface GiftActionListener {
        void sendGiftToUser(GiftInfo gift, long uid, int count, String message, int tab);

        void sendGiftToMics(GiftInfo gift, List<MicMemberInfo> micMemberInfos, int count, String message, int tab);

        void hideKeyboard(EditText view);

        void showMessageInput(LinearLayout giftMessageInput, EditText giftMessageEdit);

        void onDialogClosed();
    }

    /**
     * Requires giftMessageInput's parent to be a FrameLayout, since the cast to
     * FrameLayout.LayoutParams throws otherwise.
     */
    public void setMessageBottomMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) giftMessageInput.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, margin);
        giftMessageInput.setLayoutParams(layoutParams);
    }
}
