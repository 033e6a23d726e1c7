/*
 * Searches for users by keyword and, when opened in send mode, gifts a car or head-wear decoration
 * to a user it finds. A keyword entered through the keyboard's search action or the search button
 * goes to SearchPresenter.searchRooms, which reports back through update, showNoData or showToast.
 * In SearchAdapter, the send button's click reaches onItemChildClick, which opens a confirm dialog
 * built from the gift extras. Confirming calls DecorationSender and shows a success dialog. The
 * fields isCar, carInfo and headWearInfo are filled once in initViews and read later by
 * showGiftConfirm and doBuy.
 */
package com.evdeza.papa.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.decoration.api.DecorationSender;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.search.presenter.SearchPresenter;
import com.evdeza.xchat_core.search.view.ISearchView;
import com.evdeza.xchat_framework.util.util.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

@CreatePresenter(SearchPresenter.class)
public class SearchActivity extends BaseMvpActivity<ISearchView, SearchPresenter>
        implements View.OnClickListener, ISearchView {

    /**
     * These are intent extra keys. start passes none of them, so a screen opened through it stays
     * in plain search mode.
     */
    private static final String SEND_KEY = "isSend";
    private static final String CAR_KEY = "isCar";
    private static final String CAR_INFO_KEY = "carInfo";
    private static final String WEAR_INFO_KEY = "wearInfo";

    private HeadWearInfo headWearInfo;
    private boolean isCar;
    private CarInfo carInfo;

    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView backButton;
    private TextView searchButton;
    private ImageView clearButton;

    private SearchAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        // Gift extras are read only when isSend is true. Otherwise isCar stays false and both
        // infos stay null, so showGiftConfirm returns without showing a dialog.
        boolean isSend = getIntent().getBooleanExtra(SEND_KEY, false);
        if (isSend) {
            isCar = getIntent().getBooleanExtra(CAR_KEY, false);
            carInfo = (CarInfo) getIntent().getSerializableExtra(CAR_INFO_KEY);
            headWearInfo = (HeadWearInfo) getIntent().getSerializableExtra(WEAR_INFO_KEY);
        }
        recyclerView = findViewById(R.id.recycler_view);//搜索
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(this, null);
        // Send mode also decides whether the adapter shows send buttons and whether avatar taps
        // open user profiles.
        adapter.setInteractive(isSend);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear_text);
        clearButton.setOnClickListener(this);
        // The clear button starts hidden, and the text watcher toggles it as text appears or is
        // emptied.
        clearButton.setVisibility(View.GONE);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Handles both the keyboard's search action and a hardware Enter key. keyEvent may be null
        // when the action comes from the keyboard, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String searchKey = textView.getText().toString();
            if (TextUtils.isEmpty(searchKey)) {
                Toast.makeText(textView.getContext(), "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            } else {
                KeyboardUtil.hideSoftInput(this, searchButton);
                getMvpPresenter().searchRooms(searchKey);
            }
            // Returning true marks the action as handled even when the input was empty and only
            // the toast was shown.
            return true;
        }
        return false;
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data list, which holds the HomeRoom items set in
        // update.
        HomeRoom room = (HomeRoom) adapter.getData().get(position);
        showGiftConfirm(String.valueOf(room.getUid()), room.getNick());
    }

    @Override
    public void update(List<HomeRoom> rooms) {
        // A null or empty result clears the list and shows the no-data state. Otherwise the status
        // view is hidden before the new rows are shown.
        if (rooms != null && rooms.size() > 0) {
            hideStatus();
            adapter.setNewData(rooms);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(null);
            showNoData();
        }
    }

    @Override
    public void showNoData() {
        showNoData((CharSequence) getString(R.string.search_no_data));
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against the stored views, so each of these fields must have been
        // assigned in initViews before clicks arrive.
        if (id == backButton.getId()) {
            finish();
        } else if (id == searchButton.getId()) {
            String key = searchEdit.getText().toString();
            if (TextUtils.isEmpty(key)) {
                Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                return;
            }
            KeyboardUtil.hideSoftInput(this, searchButton);
            getMvpPresenter().searchRooms(key);
        } else if (id == clearButton.getId()) searchEdit.setText("");
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public void showGiftConfirm(String uid, String nick) {
        StringBuilder message = new StringBuilder();
        // A car is gifted only when isCar is set and carInfo exists; otherwise head wear is used.
        // With neither present, the method returns without showing a dialog.
        if (isCar && carInfo != null) {
            message.append("您将赠送给").append(nick)
                    .append("“").append(carInfo.getName()).append("”\n")
                    .append("有效期").append(carInfo.getDays()).append("天");
        } else if (headWearInfo != null) {
            message.append("您将赠送给").append(nick)
                    .append("“").append(headWearInfo.getName()).append("”\n")
                    .append("有效期").append(headWearInfo.getDays()).append("天");
        } else {
            return;
        }
        SpannableString spannableString = new SpannableString(message.toString());

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // Offset 5 is the length of the prefix 您将赠送给, so both spans cover exactly the nickname.
        // For example, nick "Amy" gets characters 5 to 8 enlarged 1.2 times and coloured dark
        // grey.
        spannableString.setSpan(sizeSpan, 5, 5 + nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 5, 5 + nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        getDialogManager().showOkCancelWithTitleDialog(
                "购买提示",
                spannableString,
                "确定",
                "取消",
                new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancel only closes the dialog; no request is sent.
                        getDialogManager().dismissDialog();
                    }

                    @Override
                    public void onOk() {
                        doBuy(uid);
                    }
                });
    }

    private void doBuy(String uid) {
        // send receives isCar, both infos and the recipient uid. bindToLifecycle ties the request
        // to this activity's lifecycle, and a successful result shows the confirmation dialog
        // through onBuySuccess.
        DecorationSender.getInstance()
                .send(isCar, headWearInfo, carInfo, uid)
                .compose(bindToLifecycle())
                .doOnSuccess((Consumer<String>) this::onBuySuccess)
                .subscribe();
    }

    private void onBuySuccess(String data) throws Exception {
        getDialogManager().showBuyCarSucDialog("赠送成功");
    }

}
