/*
 * Lists users so the current user can pick one as the recipient of a selected decoration: fans,
 * followed users, or a keyword search over all users, chosen by searchType 0, 1 or 2. loadList is
 * the single entry point for fetching pages. The first load, swipe refresh, load-more, and
 * submitting or clearing the search all go through it with the current keyword. The presenter
 * answers through getListSuccess or getListFail with the page it served. Tapping a user compares
 * the cached wallet gold with the decoration price, then either confirms and calls sendDecoration
 * or offers a recharge, and after a send the pay core events refresh the cached wallet.
 */
package com.evdeza.papa.market.decoration;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpFragment;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.market.adapter.SearchFriendAdapter;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.presenter.SearchFriendPresent;
import com.evdeza.xchat_core.market.view.SearchFriendView;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.KeyboardUtil;

import java.util.List;

@CreatePresenter(presenterClass = SearchFriendPresent.class)
public class SearchFriendFragment extends BaseMvpFragment<SearchFriendView, SearchFriendPresent>
        implements BaseQuickAdapter.OnItemClickListener, SearchFriendView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchFriendAdapter adapter;
    private TextView emptyView;
    /**
     * 0 means fans, 1 means followed users and 2 means user search; any other value makes loadList
     * request nothing.
     */
    private int searchType;
    /**
     * Sent to the presenter as 1 or 0 with each gift.
     */
    private boolean inHallRoom = false;
    private Decoration selectedDecoration;
    /**
     * The last non-null wallet seen. It stays null until loadData or a pay event supplies one, and
     * while it is null hasEnoughGold returns false.
     */
    private WalletInfo walletInfo;
    /**
     * Used to drop the current user from each result page.
     */
    private long currentUid;

    private EditText searchInput;
    private TextView cancelView;

    /**
     * The page of the last successful response. loadNextPage increments it before requesting, and
     * getListFail takes the increment back when a load-more fails.
     */
    private int page = 1;
    /**
     * Empty means no search filter; only submitSearch sets a non-empty value.
     */
    private String keyword = "";


    public static SearchFriendFragment newInstance(int type, Decoration selectedDecoration, boolean inHallRoom) {
        SearchFriendFragment fragment = new SearchFriendFragment();
        Bundle args = new Bundle();
        args.putInt("typeSearchFriend", type);
        args.putBoolean("is_in_hall_room_bundle_key", inHallRoom);
        args.putSerializable("selectedDecoration", selectedDecoration);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_friend;
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.friend_list);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        searchInput = (EditText) rootView.findViewById(R.id.input_search);
        cancelView = (TextView) rootView.findViewById(R.id.cancel);
    }

    private void refreshFirstPage() {
        loadList(1);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this::refreshFirstPage);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchFriendAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Load-more requests the next page with the keyword that is current at that moment.
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        adapter.setOnItemClickListener(this);

        cancelView.setOnClickListener(this::onCancelClick);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(this::onEditorAction);
        searchInput.setOnClickListener(this::onSearchInputClick);
    }

    private void loadNextPage() {
        loadList(++page);
    }

    private void onCancelClick(View view) {
        view.setVisibility(View.GONE);
        // keyword is reset before setText, so the reload that the watcher fires when the text
        // becomes empty also runs without a filter.
        keyword = "";
        searchInput.setText("");
        KeyboardUtil.hideKeyboard(getActivity(), searchInput);
        loadList(1);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the keyboard's search action or a hardware Enter key submits the search;
        // returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submitSearch();
            return true;
        }
        return false;
    }

    private void onSearchInputClick(View view) {
        cancelView.setVisibility(View.VISIBLE);
    }

    private void submitSearch() {
        String keyword = searchInput.getText().toString().trim();
        // The trimmed text is checked, so whitespace-only input shows the prompt toast and leaves
        // the previous keyword and list unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show("请输入内容搜索！");
            return;
        }
        KeyboardUtil.hideKeyboard(getActivity(), searchInput);
        this.keyword = keyword;
        loadList(1);
    }

    public void hideKeyboard() {
        if (searchInput != null) {
            KeyboardUtil.hideKeyboard(getActivity(), searchInput);
        }
    }

    private void loadList(int page) {
        switch (searchType) {
            case 0: {
                getPresenter().getFansList(page, keyword);
                break;
            }
            case 1: {
                getPresenter().getAttentionList(page, keyword);
                break;
            }
            case 2: {
                // User search has nothing to show without a keyword, so no request is sent. The
                // empty state is shown and any running refresh spinner is stopped.
                if (TextUtils.isEmpty(keyword)) {
                    showEmptyState(2, false);
                    refreshLayout.setRefreshing(false);
                } else {
                    getPresenter().getTargetUserList(page, keyword);
                }
                break;
            }
        }
    }

    private void showEmptyState(int type, boolean hasKeyword) {
        adapter.setNewData(null);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        // A keyword search always shows the no-result text, whatever the type. Otherwise the text
        // depends on the list type, and an unknown type keeps the previous text.
        if (hasKeyword) {
            emptyView.setText(R.string.no_such_result);
            return;
        }
        switch (type) {
            case 0: {
                emptyView.setText(R.string.no_fan_text);
                break;
            }
            case 1: {
                emptyView.setText(R.string.no_attention_text);
                break;
            }
            case 2: {
                emptyView.setText(R.string.search_no_data);
                break;
            }
        }
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        loadList(1);
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        // A null wallet here keeps any value already cached.
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
        }
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        if (bundle != null) {
            searchType = bundle.getInt("typeSearchFriend", 0);
            selectedDecoration = (Decoration) bundle.getSerializable("selectedDecoration");
            inHallRoom = bundle.getBoolean("is_in_hall_room_bundle_key", false);
        }
    }

    @Override
    public void getListSuccess(int page, List<UserInfo> list, int hintType, boolean isSearch) {
        // page comes from the presenter, so the page-1 branch below is chosen by the response and
        // not by local state.
        this.page = page;
        // The current user is never offered as a recipient
        if (list != null && list.size() > 0) {
            UserInfo self = null;
            // Scans from the end and removes at most one matching entry.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getUid() == currentUid) {
                    self = list.get(i);
                    break;
                }
            }
            if (self != null) {
                list.remove(self);
            }
        }
        // Page 1 replaces the data and decides between the empty state and the list; later pages
        // only append.
        if (this.page == 1) {
            refreshLayout.setRefreshing(false);
            if (list == null || list.size() <= 0) {
                adapter.setNewData(null);
                showEmptyState(hintType, isSearch);
                adapter.setEnableLoadMore(false);
            } else {
                hideEmptyView();
                adapter.setNewData(list);
                adapter.setEnableLoadMore(true);
            }
        } else {
            adapter.loadMoreComplete();
            if (list != null && list.size() > 0) {
                adapter.addData(list);
            }
        }
        // A page with fewer than 10 users ends load-more, while a null list leaves it enabled.
        // Self-removal runs first, so a page of 10 that contained the current user counts as 9 and
        // also ends load-more.
        if (list != null && list.size() < 10) {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void getListFail(int hintType, boolean isSearch) {
        // A failure during load-more undoes the page increment, so a retry asks for the same page.
        // Any other failure replaces the list with the empty state.
        if (adapter.isLoading()) {
            page--;
            adapter.loadMoreFail();
            return;
        }
        showEmptyState(hintType, isSearch);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void sendDecorationSuccess(UserInfo userInfo) {
        showToast(getString(R.string.send_success, userInfo.getNick()));
        // Asks for a fresh wallet after a send; the result arrives through the pay events below
        // and updates the cached gold.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @Override
    public void sendDecorationFail(int code, String msg) {
        // Code 403 opens the recharge dialog instead of showing the message.
        if (code != 403) {
            showToast(msg);
        } else {
            showRechargeDialog();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserInfo userInfo = (UserInfo) adapter.getItem(position);
        // Gold is checked before the user, so with too little gold the recharge dialog shows even
        // when the item is null. For example, 50 gold against an 80-gold decoration opens the
        // recharge dialog.
        if (hasEnoughGold()) {
            if (userInfo != null) {
                sendDecorationTo(userInfo);
            }
        } else {
            showRechargeDialog();
        }
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
        }
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
        }
    }

    private void showRechargeDialog() {
        DialogManager dialogManager = new DialogManager(context);
        dialogManager.showConfirmDialog(getString(R.string.notice_recharge), "", true, new DialogManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                ChargeActivity.start(getActivity());
            }

            @Override
            public void onCancel() {
            }
        }, R.string.recharge);
    }

    private void sendDecorationTo(final UserInfo userInfo) {
        // Nothing happens if no decoration was passed in the arguments.
        if (selectedDecoration == null || userInfo == null) return;
        DialogManager dialogManager = new DialogManager(context);
        // The confirm text names the decoration, its kind according to isCar(), and the
        // recipient's nick. The second text shows the gold price per getDays().
        dialogManager.showConfirmDialog(
                "是否将 " + this.selectedDecoration.name + (selectedDecoration.isCar() ? " 座驾" : " 头饰") + "\n赠送给 " + userInfo.getNick(),
                selectedDecoration.goldNum + "金币/"+ selectedDecoration.getDays(), true, new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // The last argument is 1 inside a hall room and 0 otherwise.
                        getPresenter().sendDecoration(selectedDecoration.id, userInfo, 0L, inHallRoom ? 1 : 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private boolean hasEnoughGold() {
        if (walletInfo == null || selectedDecoration == null) return false;
        // Equal gold is enough: 80 gold against an 80-gold decoration passes.
        return walletInfo.goldNum >= selectedDecoration.goldNum;
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Only a fully cleared field triggers a reload, which resets the filter; typing alone
            // does not search until the search is submitted.
            if (TextUtils.isEmpty(s.toString())) {
                keyword = "";
                loadList(1);
            }
        }
    };
}
