/*
 * Shows a bottom-sheet gift picker for a PK room, in which the sender picks one on-mic member from
 * either of two team avatar rows, a gift from one of four tabs, and a quantity, then passes the
 * choice to a GiftSendListener. Mic members are read from AvRoomDataManager's queue map into
 * teamOneMembers and teamTwoMembers, and are rebuilt on mic up and down room events. Four gift
 * lists are fetched asynchronously, split into pages of eight and cached per tab. refreshGiftPanel
 * copies the active tab's pages into currentPages, which the pager adapter, the indicators and
 * selectedGift all read. onCreate must bind the views before any of this runs, and
 * onDetachedFromWindow releases the core registration and the room-event subscription.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.webview.WebViewActivity;
import com.evdeza.papa.ui.widget.adapter.AvatarAdapter;
import com.evdeza.papa.ui.widget.adapter.GiftPagerAdapter;
import com.evdeza.papa.ui.widget.BaseBottomSheetDialog;
import com.evdeza.papa.ui.widget.marqueeview.DensityUtils;
import com.evdeza.papa.utils.ToastUtils;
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
import com.evdeza.xchat_framework.util.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PkGiftDialog extends BaseBottomSheetDialog implements View.OnClickListener, GiftPagerAdapter.OnPageSelectedListener {

    private GiftPagerAdapter giftAdapter;
    private AvatarAdapter avatarAdapter;
    private Button sendButton;
    private RecyclerView giftView;
    private TextView emptyText;
    /**
     * Active tab: 0 gifts, 1 bag, 2 gift box, 3 seal. The same value selects the cache in
     * refreshGiftPanel and is passed to the listener as the from argument.
     */
    private int currentTab;
    private TextView giftTab;
    private TextView bagTab;
    private RecyclerView avatarList;
    private RelativeLayout goldsInfoLayout;
    private TextView goldText;
    private TextView messageText;
    private LinearLayout sendGiftLayout;
    private View giftNumberLayout;
    private TextView giftNumberText;
    private FrameLayout giftBoxLayout;
    private TextView sendGiftBox;
    private TextView giftBoxTab;
    private ImageView giftBoxDescription;
    private TextView sealTab;
    private ImageView sealGiftDescription;
    private FrameLayout sealGiftLayout;
    private LinearLayout indicatorLayout;
    private AvatarAdapter redAvatarAdapter;
    private RecyclerView redAvatarList;

    private com.zyyoona7.lib.EasyPopup numberPopup;

    private GiftSendListener listener;
    /**
     * Quantity per send, changed only through the number popup; it multiplies the price in both
     * needsNotify and checkGiftAffordable.
     */
    private int giftCount = 1;
    private InputMessageDialog messageDialogView;
    /**
     * Latest wallet snapshot, from the pay core at init and from onWalletInfoUpdate afterwards;
     * while it is null, the gold check in checkGiftAffordable is skipped.
     */
    private WalletInfo walletInfo;
    private DecimalFormat goldFormat = new DecimalFormat("0");
    private Context context;
    /**
     * Pages of the visible tab, copied from one of the four caches below; pageIndex and giftIndex
     * index into this list.
     */
    private List<List<GiftInfo>> currentPages = new ArrayList<>();
    /**
     * Per-tab caches filled by the request callbacks, each holding pages of at most eight gifts;
     * they are appended to on first load, and only knapPages is cleared, when the bag is
     * refreshed.
     */
    private List<List<GiftInfo>> giftBoxPages = new ArrayList<>();
    private List<List<GiftInfo>> knapPages = new ArrayList<>();
    private List<List<GiftInfo>> sealPages = new ArrayList<>();
    private List<List<GiftInfo>> giftPages = new ArrayList<>();
    private String explainHtml;
    private GiftInfo selectedGift;
    private PopConfig popConfig;
    private List<MicMemberInfo> teamTwoMembers = new ArrayList<>();
    private List<MicMemberInfo> teamOneMembers = new ArrayList<>();
    private int pageIndex = 0;
    private int giftIndex = 0;
    private Disposable roomEventDisposable;
    /**
     * -1 means no team row is chosen; 1 or 2 is the team of selectedMember and decides which
     * adapter sendGift reads the target from.
     */
    private int selectedTeamType = -1;

    /**
     * Members are loaded before any view exists, so a member passed in is already the preselected
     * target when initData first calls refreshMembers; a null member means no preselection.
     */
    public PkGiftDialog(Context context, ChatRoomMember member) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
        loadMicMembers(member);
    }

    public void setListener(GiftSendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @CoreEvent methods below receive wallet and bag updates; it is
        // undone in onDetachedFromWindow.
        CoreManager2.register(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_gift_by_pk);
        initViews();
        initData();
    }

    private void initViews() {
        giftTab = (TextView) findViewById(R.id.tv_gift);
        bagTab = (TextView) findViewById(R.id.tv_bag);
        giftBoxTab = (TextView) findViewById(R.id.tv_gift_box);
        sealTab = (TextView) findViewById(R.id.tv_seal);
        avatarList = (RecyclerView) findViewById(R.id.avatar_list);
        goldsInfoLayout = (RelativeLayout) findViewById(R.id.rl_golds_info);
        goldText = (TextView) findViewById(R.id.text_gold);
        messageText = (TextView) findViewById(R.id.tv_message);
        sendGiftLayout = (LinearLayout) findViewById(R.id.ll_send_gift);
        giftNumberLayout = findViewById(R.id.gift_number_layout);
        giftNumberText = (TextView) findViewById(R.id.gift_number_text);
        sendButton = (Button) findViewById(R.id.btn_send);
        giftBoxLayout = (FrameLayout) findViewById(R.id.gift_box_layout);
        sendGiftBox = (TextView) findViewById(R.id.send_gift_box);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        giftView = (RecyclerView) findViewById(R.id.giftView);
        giftBoxDescription = (ImageView) findViewById(R.id.gift_box_description);
        sealGiftDescription = (ImageView) findViewById(R.id.seal_gift_description);
        sealGiftLayout = (FrameLayout) findViewById(R.id.seal_gift_layout);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        redAvatarList = (RecyclerView) findViewById(R.id.red_avatar_list);
        giftTab.setOnClickListener(this);
        bagTab.setOnClickListener(this);
        giftBoxTab.setOnClickListener(this);
        sealTab.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageText.setOnClickListener(this);
        goldsInfoLayout.setOnClickListener(this);
        giftNumberLayout.setOnClickListener(this);
        giftBoxDescription.setOnClickListener(this);
        sendGiftBox.setOnClickListener(this);
        sealGiftDescription.setOnClickListener(this);
        // The gift tab starts highlighted to match currentTab 0, which initData sets.
        giftTab.setSelected(true);
    }

    private void initData() {
        initNumberPopup();
        giftView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        giftAdapter = new GiftPagerAdapter(getContext());
        giftAdapter.setOnPageSelectedListener(this);
        giftView.setAdapter(giftAdapter);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(giftView);
        // On each scroll state change the first visible page is read again; with PagerSnapHelper
        // one page fills the view, so this keeps the indicator on the page being shown.
        giftView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    updateIndicator(position);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // currentTab is set before the requests go out, because onGiftInfosLoaded redraws through
        // refreshGiftPanel using whatever tab is current when the result arrives.
        currentTab = 0;
        requestGiftLists();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        avatarList.setLayoutManager(layoutManager);
        avatarAdapter = new AvatarAdapter(getContext(), 2);
        avatarList.setAdapter(avatarAdapter);
        me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(avatarList, 1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        redAvatarList.setLayoutManager(layoutManager2);
        redAvatarAdapter = new AvatarAdapter(getContext(), 1);
        redAvatarList.setAdapter(redAvatarAdapter);
        me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(redAvatarList, 1);

        // A tap in one row clears the other row's selection, so at most one member across both
        // teams is selected at a time.
        avatarAdapter.setOnSelectListener(index -> selectTeamTwoMember(index));
        redAvatarAdapter.setOnSelectListener(index -> selectTeamOneMember(index));
        // Applies the preselection made in the constructor to whichever row matches
        // selectedTeamType.
        refreshMembers();
        WalletInfo wallet = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (wallet != null) {
            walletInfo = wallet;
            goldText.setText(goldFormat.format(wallet.getGoldNum()));
        }
        // Without current room info, the gift box and seal sections stay hidden.
        boolean showGiftBox = AvRoomDataManager.get().mCurrentRoomInfo != null? AvRoomDataManager.get().mCurrentRoomInfo.giftBoxEnable: false;
        giftBoxLayout.setVisibility(showGiftBox ? View.VISIBLE : View.GONE);
        boolean showSealGift = AvRoomDataManager.get().mCurrentRoomInfo != null? AvRoomDataManager.get().mCurrentRoomInfo.hatSealGift: false;
        sealGiftLayout.setVisibility(showSealGift ? View.VISIBLE : View.GONE);
        // Only the seal description image and dialog depend on this config; on failure popConfig
        // stays null and tapping the seal description does nothing.
        ApiManage.requestPopConfig(new ApiCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                if (data != null) {
                    popConfig = data;
                    if (!TextUtils.isEmpty(popConfig.sealPopImageUrl)) {
                        ImageLoader.load(context, popConfig.sealPopImageUrl, sealGiftDescription);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });
        // Runs before any gift has loaded, so selectedGift is still null, needsNotify returns
        // false and the gold balance is shown.
        refreshSendState();
        roomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> onRoomEvent(roomEvent));
    }

    /**
     * Clears the team-one row, scrolls to the tapped avatar and adopts the team-two adapter's
     * selection; if that adapter reports none, the previous selectedMember and selectedTeamType
     * stay as they were.
     */
    private void selectTeamTwoMember(int position) {
        redAvatarAdapter.clearSelection();
        avatarList.smoothScrollToPosition(position);
        MicMemberInfo selected = avatarAdapter.getSelected();
        if (selected != null) {
            selectedMember = selected;
            selectedTeamType = 2;
        }
        refreshSendState();
    }

    /**
     * Mirror of selectTeamTwoMember for the team-one row, setting selectedTeamType to 1.
     */
    private void selectTeamOneMember(int position) {
        avatarAdapter.clearSelection();
        redAvatarList.smoothScrollToPosition(position);
        MicMemberInfo selected = redAvatarAdapter.getSelected();
        if (selected != null) {
            selectedMember = selected;
            selectedTeamType = 1;
        }
        refreshSendState();
    }

    /**
     * Mic changes rebuild both rows with a null member, so an existing selectedMember keeps its
     * team through the uid match in loadMicMembers instead of being replaced.
     */
    private void onRoomEvent(RoomEvent event) {
        switch (event.getEvent()) {
            case RoomEvent.DOWN_MIC:
            case RoomEvent.UP_MIC:
                loadMicMembers(null);
                refreshMembers();
                break;
            case RoomEvent.GIFT_OUT_OF_DATE:
                showExpiredToast();
                break;
        }
    }

    /**
     * Chosen target, set from the constructor's member or from an avatar tap; sendGift itself
     * reads the adapter's selection, not this field.
     */
    private MicMemberInfo selectedMember;

    /**
     * Walks the mic queue map by position, skipping empty entries, entries without user id,
     * nickname or avatar, and the room owner. The rest are sorted by getPkRoomTeamType into the
     * two lists; any other team value is left out of both.
     */
    private void loadMicMembers(ChatRoomMember member) {
        teamTwoMembers.clear();
        teamOneMembers.clear();
        SparseArray<RoomQueueInfo> sparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int ii = 0; ii < sparseArray.size(); ii++) {
            int key = sparseArray.keyAt(ii);
            RoomQueueInfo roomQueueInfo = sparseArray.get(key);
            if (roomQueueInfo == null || roomQueueInfo.userInfoBean == null
                    || TextUtils.isEmpty(roomQueueInfo.userInfoBean.userId)
                    || TextUtils.isEmpty(roomQueueInfo.userInfoBean.nickName)
                    || TextUtils.isEmpty(roomQueueInfo.userInfoBean.avatar)
                    || AvRoomDataManager.get().isOwner(roomQueueInfo.userInfoBean.userId)) {
                continue;
            }
            MicMemberInfo micMemberInfo = new MicMemberInfo();
            // A member passed to the constructor is matched by comparing its account to the queue
            // entry's user id string.
            if (member != null
                    && member.getAccount().equals(roomQueueInfo.userInfoBean.userId)) {
                selectedMember = micMemberInfo;
                selectedTeamType = roomQueueInfo.getPkRoomTeamType();
            } else if (selectedMember != null && roomQueueInfo.userInfoBean.userId
                    .equals(String.valueOf(selectedMember.getUid()))) {
                selectedTeamType = roomQueueInfo.getPkRoomTeamType();
            }
            micMemberInfo.setNick(roomQueueInfo.userInfoBean.nickName);
            micMemberInfo.setAvatar(roomQueueInfo.userInfoBean.avatar);
            // The seat number comes from the iteration position ii, not from the map key.
            micMemberInfo.setMicPosition(getMicPosition(ii));
            // The user id has to be a decimal number, since Long.valueOf throws
            // NumberFormatException otherwise.
            micMemberInfo.setUid(Long.valueOf(roomQueueInfo.userInfoBean.userId));
            micMemberInfo.setGender(roomQueueInfo.userInfoBean.gender);
            if (roomQueueInfo.getPkRoomTeamType() == 2) {
                teamTwoMembers.add(micMemberInfo);
            } else if (roomQueueInfo.getPkRoomTeamType() == 1){
                teamOneMembers.add(micMemberInfo);
            }
        }
    }

    /**
     * 获取麦序位置
     */
    private int getMicPosition(int queueIndex) {
        // Maps a queue position to a seat number within its team: positions 0 to 3 give 2, 1, 3, 4
        // and positions 4 to 7 give 1, 2, 4, 3, so position 5 returns 2; any other position
        // returns 0.
        if (queueIndex == 0) {
            return 2;
        } else if (queueIndex == 1) {
            return 1;
        } else if (queueIndex == 2) {
            return 3;
        } else if (queueIndex == 3) {
            return 4;
        }
        if (queueIndex == 4) {
            return 1;
        } else if (queueIndex == 5) {
            return 2;
        } else if (queueIndex == 6) {
            return 4;
        } else if (queueIndex == 7) {
            return 3;
        }
        return 0;
    }

    /**
     * Fires four independent requests whose results may arrive in any order; each fills only its
     * own tab cache, and only the regular gift list redraws the panel, so the other tabs show
     * their data when the user next switches to them.
     */
    private void requestGiftLists() {
        GiftModel.get().requestGiftInfos()
                .compose(new Transformer())
                .doOnSuccess((Consumer<ServiceResult>) result -> onGiftInfosLoaded(result))
                .subscribe();
        GiftModel.get().requestKnapGiftInfos()
                .compose(new Transformer())
                .doOnSuccess((Consumer<ServiceResult>) result -> onKnapGiftsLoaded(result))
                .subscribe();
        GiftModel.get().requestGiftBoxInfos()
                .compose(new Transformer())
                .doOnSuccess((Consumer<ServiceResult>) result -> onGiftBoxLoaded(result))
                .subscribe();
        GiftModel.get().getStampGiftList()
                .compose(new Transformer())
                .doOnSuccess((Consumer<ServiceResult>) result -> onStampGiftsLoaded(result))
                .subscribe();
    }

    /**
     * A failed or empty result leaves giftPages empty and skips the redraw.
     */
    private void onGiftInfosLoaded(ServiceResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            List<GiftInfo> gift = ((GiftListInfo) result.getData()).getGift();
            if (gift != null && gift.size() > 0) {
                giftPages.addAll(paginate(gift));
                refreshGiftPanel();
            }
        }
    }

    /**
     * Stores the bag pages without redrawing; the data is cast directly to a gift list.
     */
    private void onKnapGiftsLoaded(ServiceResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            List<GiftInfo> gift = (List<GiftInfo>) result.getData();
            if (gift.size() > 0) {
                knapPages.addAll(paginate(gift));
            }
        }
    }

    /**
     * The explanation image and HTML are taken even when the gift list is null; the HTML is later
     * opened by tapping the description.
     */
    private void onGiftBoxLoaded(ServiceResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            GiftBoxInfo data = (GiftBoxInfo) result.getData();
            if (data.getList() != null) {
                giftBoxPages.addAll(paginate(data.getList()));
            }

            ImageLoader.load(context, data.getExplainUrl(), giftBoxDescription);
            explainHtml = data.getExplainHtml();
        }
    }

    private void onStampGiftsLoaded(ServiceResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            List<GiftInfo> gift = (List<GiftInfo>) result.getData();
            if (gift.size() > 0) {
                sealPages.addAll(paginate(gift));
            }
        }
    }

    /**
     * Applies the tab state to the tab highlights and the description and send areas, then resets
     * the position to the first gift of the first page. The gift box tab hides the regular send
     * row, because it sends through its own button.
     */
    private void refreshGiftPanel() {
        giftTab.setSelected(currentTab == 0);
        bagTab.setSelected(currentTab == 1);
        giftBoxTab.setSelected(currentTab == 2);
        sealTab.setSelected(currentTab == 3);
        giftBoxDescription.setVisibility(currentTab == 2 ? View.VISIBLE : View.GONE);
        sendGiftLayout.setVisibility(currentTab == 2 ? View.GONE : View.VISIBLE);
        sealGiftDescription.setVisibility(currentTab == 3 ? View.VISIBLE : View.GONE);
        currentPages.clear();
        pageIndex = 0;
        giftIndex = 0;
        switch (currentTab) {
            case 0:
                currentPages.addAll(giftPages);
                break;
            case 1:
                currentPages.addAll(knapPages);
                break;
            case 2:
                currentPages.addAll(giftBoxPages);
                break;
            case 3:
                currentPages.addAll(sealPages);
                break;
            default: break;
        }
        // The empty text shows whenever the active tab has no pages, including while its request
        // is still pending.
        emptyText.setVisibility(currentPages.size() > 0 ? View.GONE : View.VISIBLE);
        if (giftAdapter != null) {
            // The tab and position are passed before the data, so the adapter draws the new pages
            // with the reset selection.
            giftAdapter.setTab(currentTab, pageIndex, giftIndex);
            giftAdapter.setData(currentPages);
            if (currentPages.size() > 0) {
                giftView.scrollToPosition(0);
                // Safe whenever there is at least one page, because paginate never produces an
                // empty page.
                selectedGift = currentPages.get(pageIndex).get(giftIndex);
            } else {
                selectedGift = null;
            }
        }
        refreshSendState();
        refreshMembers();
        // Indicators are rebuilt for the new page count and the first one is marked, matching the
        // scroll to position 0.
        showIndicators(currentPages.size());
        updateIndicator(0);
    }

    /**
     * Adds one 12dp wide, 2dp high bar with 2dp side margins per page; the selector background
     * shows which bar is selected.
     */
    private void showIndicators(int count) {
        int size = DensityUtils.dpToPx(context, 12.0F);
        int height = DensityUtils.dpToPx(context, 2.0F);
        int margin = DensityUtils.dpToPx(context, 2.0F);
        indicatorLayout.removeAllViews();
        for (int ii = 0; ii < count; ii++) {
            View view = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, height);
            params.leftMargin = margin;
            params.rightMargin = margin;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.bg_gift_dialog_indicator_selector);
            indicatorLayout.addView(view);
        }
    }

    /**
     * Marks only the bar at the given index; an index outside the range, such as -1 from an empty
     * list, leaves every bar unselected.
     */
    private void updateIndicator(int selected) {
        int count = indicatorLayout.getChildCount();
        for (int ii = 0; ii < count; ii++) {
            View view = indicatorLayout.getChildAt(ii);
            view.setSelected(ii == selected);
        }
    }

    /**
     * Each adapter gets its own copy of its team list. The selection is applied only to the row
     * whose team matches selectedTeamType, and the other row is set to none.
     */
    private void refreshMembers() {
        if (teamTwoMembers != null) {
            List<MicMemberInfo> members = new ArrayList<>();
            members.addAll(teamTwoMembers);
            if (selectedTeamType == 2) {
                avatarAdapter.setSelected(selectedMember);
            } else {
                avatarAdapter.setSelected((MicMemberInfo) null);
            }
            avatarAdapter.setItems(members);
        }
        if (teamOneMembers != null) {
            List<MicMemberInfo> members = new ArrayList<>();
            members.addAll(teamOneMembers);
            if (selectedTeamType == 1) {
                redAvatarAdapter.setSelected(selectedMember);
            } else {
                redAvatarAdapter.setSelected((MicMemberInfo) null);
            }
            redAvatarAdapter.setItems(members);
        }
    }

    /**
     * Every quantity option is routed to this dialog's onClick, which maps the view id to a count.
     */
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
     * Clears the message text on every call, so a typed message is dropped whenever the tab,
     * target, gift or quantity changes. The gift box and seal tabs always show the gold balance.
     */
    private void refreshSendState() {
        messageText.setText("");
        if (giftBoxTab.isSelected() || sealTab.isSelected()) {
            goldsInfoLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            return;
        }
        // Both team adapters are read. With no selection on either side this gives 0, and only a
        // gift-specific notify level can then apply.
        int uid = (avatarAdapter != null && avatarAdapter.getSelected() != null && avatarAdapter.getSelected().getUid() > 0)
                || (redAvatarAdapter != null && redAvatarAdapter.getSelected() != null && redAvatarAdapter.getSelected().getUid() > 0) ? 1 : 0;

        // When the send would reach notify level 2 or higher, the message field replaces the gold
        // balance, so the user can attach a message.
        if (needsNotify(uid, selectedGift)) {
            goldsInfoLayout.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        } else {
            goldsInfoLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks redraw only when the tab actually changes, so tapping the active tab keeps
        // the current page and gift.
        switch (v.getId()) {
            case R.id.tv_message:
                showMessageDialog();
                break;
            case R.id.tv_gift_box:
                if (currentTab != 2) {
                    currentTab = 2;
                    refreshGiftPanel();
                }
                break;
            case R.id.rl_golds_info:
                // The listener hears onDismiss before the dialog closes.
                if (listener != null) {
                    listener.onDismiss();
                }
                dismiss();
                break;
            case R.id.tv_gift:
                if (currentTab != 0) {
                    currentTab = 0;
                    refreshGiftPanel();
                }
                break;
            case R.id.tv_bag:
                if (currentTab != 1) {
                    currentTab = 1;
                    refreshGiftPanel();
                }
                break;
            case R.id.tv_seal:
                if (currentTab != 3) {
                    currentTab = 3;
                    refreshGiftPanel();
                }
                break;
            case R.id.btn_send:
            case R.id.send_gift_box:
                // Both send buttons require an IM login; otherwise a toast is shown and nothing is
                // sent.
                if (!CoreManager2.getCore(IIMLoginCore.class).isImLogin()) {
                    ToastUtil.showToast("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            case R.id.gift_number_layout:
                // The quantity popup is anchored to the send row and shifted 8dp upward by the
                // negative y offset.
                numberPopup.showAtAnchorView(sendGiftLayout, 1, 0, 0, -DensityUtils.dpToPx(getContext(), 8.0F));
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
            case R.id.gift_box_description:
                if (!TextUtils.isEmpty(explainHtml)) {
                    WebViewActivity.start(context, explainHtml);
                }
                break;
            case R.id.seal_gift_description:
                if (popConfig != null) {
                    new DialogManager(context)
                            .showAlertDialog(popConfig.sealTitle, popConfig.sealPopContent, true);
                }
                break;
            default:
                break;
        }
    }

    private void showMessageDialog() {
        // The input dialog is created once and reused, keeping its confirm callback wired to
        // setMessage.
        if (messageDialogView == null) {
            messageDialogView = new InputMessageDialog(context);
            messageDialogView.setOnConfirmListener(message -> setMessage(message));
        }
        messageDialogView.show();
    }

    private void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Checks run in order: missing adapter, listener or gift returns silently; empty mic rows
     * close the dialog; then stock or gold is checked for one recipient. Any team value other than
     * 2, including -1, reads the team-one adapter, and if that has no selection nothing is sent.
     */
    private void sendGift() {
        if (giftAdapter == null || listener == null || selectedGift == null || avatarAdapter == null) {
            return;
        }
        if (teamTwoMembers.size() == 0 && teamOneMembers.size() == 0) {
            ToastUtils.show("暂无成员在麦上");
            dismiss();
            return;
        }
        // The bag tab checks the bag stock; the other tabs check the wallet gold.
        if (!checkGiftAffordable(selectedGift, giftCount, 1, bagTab.isSelected())) {
            return;
        }

        MicMemberInfo member;
        if (selectedTeamType == 2) {
            member = avatarAdapter.getSelected();
        } else {
            member = redAvatarAdapter.getSelected();
        }
        if (member != null) {
            listener.onSendGift(selectedGift, member.getUid(), giftCount,
                    messageText.getText().toString().trim(), currentTab, selectedTeamType);
            // The message is cleared only after a send has been handed to the listener.
            messageText.setText("");
        }
    }

    /**
     * Computes the gold total as price times giftCount times the 0/1 on-mic flag. For each notify
     * item, a matching gift id sets the special level, and a range match sets the level, the last
     * match winning; the higher of the two must be at least 2. Example: price 100, count 10, flag
     * 1 gives 1000, which matches an item with a range of 500 to 2000. A single gift, or a flag of
     * 0, never matches a range because the count product must exceed 1.
     */
    private boolean needsNotify(int isOnMair, GiftInfo info) {
        if (info == null) {
            return false;
        }
        int goldAmount = info.getGoldPrice() * giftCount * isOnMair;
        int notifyLevel = -1;
        int notifyLevelSpecial = -1;
        List<GiftNotifyInfo> list = GiftModel.get().getNotifyInfoList();
        for (GiftNotifyInfo item : list) {
            if (item.getGiftId() == info.getGiftId()) {
                notifyLevelSpecial = item.getNotifyLevelId();
            }
            if (goldAmount <= item.getMaxGold() && goldAmount >= item.getMinGold() && giftCount * isOnMair > 1) {
                notifyLevel = item.getNotifyLevelId();
            }
        }
        if (notifyLevelSpecial > notifyLevel) {
            notifyLevel = notifyLevelSpecial;
        }
        return notifyLevel >= 2;
    }

    /**
     * With memberCount 1 and giftCount 10, bag stock must be at least 10, and gold at least ten
     * times the price. Insufficient gold emits a RECHARGE room event, which this dialog's own
     * onRoomEvent ignores, and a null wallet passes the check.
     */
    private boolean checkGiftAffordable(GiftInfo gift, int giftCount, int memberCount, boolean isInKnapsack) {
        if (isInKnapsack) {
            if (gift.getCount() < giftCount * memberCount) {
                ToastUtils.show("礼物数量不足");
                return false;
            }
        } else if (walletInfo != null) {
            if (walletInfo.getGoldNum() < gift.getGoldPrice() * giftCount * memberCount) {
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(RoomEvent.RECHARGE));
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the label, closes the popup and rechecks the send state, because the quantity
     * changes the notify level.
     */
    private void setGiftCount(int count) {
        this.giftCount = count;
        giftNumberText.setText(giftCount + "");
        numberPopup.dismiss();
        refreshSendState();
    }

    @Override
    public void onDetachedFromWindow() {
        // Ends the core registration and the room-event subscription made in onCreate and
        // initData, so no callbacks reach a detached dialog.
        super.onDetachedFromWindow();
        CoreManager2.unregister(this);
        if (roomEventDisposable != null) {
            roomEventDisposable.dispose();
            roomEventDisposable = null;
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo info) {
        if (info != null) {
            walletInfo = info;
            goldText.setText(goldFormat.format(info.getGoldNum()));
        }
    }

    @CoreEvent(clientType = IPayCoreClient.class)
    public void onRecieveGiftKnapMsg(int gift_memberName) {
        if (currentTab == 1) {
            GiftModel.get()
                    .requestKnapGiftInfos()
                    .compose(new Transformer())
                    .doOnSuccess((Consumer<ServiceResult>) result -> onKnapGiftsRefreshed(result))
                    .subscribe();
        }
    }

    /**
     * A failed result changes nothing. On success the bag is rebuilt and the previous position is
     * kept, stepping back one page or one slot if the list shrank. Example: page 1, index 0
     * selected, and the bag drops from 9 gifts to 8; there is now one page, so pageIndex becomes
     * 0, that page has 8 gifts, index 0 stays, and the first gift is selected.
     */
    private void onKnapGiftsRefreshed(ServiceResult result) throws Exception {
        if (result.isSuccess()) {
            knapPages.clear();
            currentPages.clear();
            if (result.getData() != null && ((List) result.getData()).size() > 0) {
                List<GiftInfo> gift = (List<GiftInfo>) result.getData();
                knapPages.addAll(paginate(gift));
                currentPages.addAll(knapPages);
                if (currentPages.size() <= pageIndex) {
                    --pageIndex;
                }
                if (currentPages.get(pageIndex).size() <= giftIndex) {
                    --giftIndex;
                }
                if (pageIndex >= 0 && giftIndex >= 0) {
                    selectedGift = currentPages.get(pageIndex).get(giftIndex);
                }
                giftAdapter.setTab(currentTab, pageIndex, giftIndex);
            } else {
                // With an empty bag, currentPages stays cleared, so the adapter and indicators
                // below show nothing.
                emptyText.setVisibility(View.VISIBLE);
                selectedGift = null;
            }
            giftAdapter.setData(currentPages);
            refreshSendState();
            showIndicators(currentPages.size());
            updateIndicator(pageIndex);
        }
    }

    private void showExpiredToast() {
        ToastUtils.show("该礼物已过期");
    }

    @Override
    public void onPageSelected(int page, int index) {
        giftAdapter.notifyDataSetChanged();
        if (currentPages.size() > page && currentPages.get(page).size() > index) {
            selectedGift = currentPages.get(page).get(index);
            pageIndex = page;
            giftIndex = index;
        }
        refreshSendState();
    }

    /**
     * 分页
     */
    private List<List<GiftInfo>> paginate(List<GiftInfo> items) {
        // Splits the items into pages of eight in order, with the last page taking the remainder.
        // Example: 19 items gives (19 + 7) / 8 = 3 pages of 8, 8 and 3. A null or empty input
        // gives an empty list.
        final List<List<GiftInfo>> pages = new ArrayList<>();
        if (items == null || items.size() == 0) {
            return pages;
        }
        int pageSize = 8;
        int size = items.size();
        int numPages = (size + pageSize - 1) / pageSize;
        int gobal = 0;
        for (int ii = 1; ii <= numPages; ii++) {
            List<GiftInfo> pageItems = new ArrayList<>();
            int len = ii < numPages ? pageSize : size - (numPages - 1) * pageSize;
            for (int jj = 0; jj < len; jj++) {
                pageItems.add(items.get(gobal));
                gobal++;
                com.orhanobut.logger.Logger.d((Object) ("gift_dialog pagesGiftSize : " + gobal + "size : " + size));
            }
            pages.add(pageItems);
        }
        return pages;
    }

    /**
     * Receives the chosen send; from is the active tab and teamType is selectedTeamType, while
     * onDismiss is called when the gold area is tapped.
     */
    public interface GiftSendListener {

        void onSendGift(GiftInfo giftInfo, long uid, int giftCount,
                        String message, int from, int teamType);

        void onDismiss();

    }

}
