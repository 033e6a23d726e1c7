/*
 * Shows one chat partner's cached profile and lets the user add them to or remove them from the
 * black list after a confirmation dialog. start puts the account and uid into the intent, and
 * onCreate reads them back, binds the views and fills the profile from the user cache. Each
 * onResume asks the presenter for the black list. The BlackListView callbacks (showBlackList,
 * showAddResult, showRemoveResult) then go through applyBlackListState, which keeps the button
 * text, the title and the inBlackList flag in step. The account string is what the presenter's add
 * and remove calls receive, and it is what showBlackList compares against each listed uid.
 */
package com.evdeza.papa.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.utils.RegexUtils;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

@CreatePresenter(presenterClass = BlackListPresenter.class)
public class AddBlackListActivity extends BaseMvpActivity<BlackListView, BlackListPresenter> implements View.OnClickListener, BlackListView {

    private TextView nameView;
    private TextView papaIdView;
    private TextView titleView;
    private TextView addBlackListButton;
    private RelativeLayout contentLayout;
    private ImageView backButton;
    private ImageView avatarView;
    private String targetAccount;
    private String targetUid;
    /**
     * Decides which action the button takes. It is written by applyBlackListState and by the loop
     * in showBlackList.
     */
    private boolean inBlackList;


    public static void start(Context context, String uid, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        // The key must match the one read in onCreate and in BaseMessageActivity.initIntentData,
        // or the uid arrives as null and is replaced by "0".
        intent.putExtra("my-plate-from-uid", uid);
        intent.setClass(context, AddBlackListActivity.class);
        // With both flags, an instance already in the task is brought forward with the activities
        // above it cleared, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nim_add_black_list);

        targetAccount = getIntent().getStringExtra("account");
        targetUid = getIntent().getStringExtra("my-plate-from-uid");
        // An empty or missing uid becomes "0", so loadUserInfo and the profile click always hand a
        // numeric string to strToLong.
        if (TextUtils.isEmpty(targetUid)) {
            targetUid = "0";
        }

        contentLayout = findViewById(R.id.rl_content);
        nameView = findViewById(R.id.tv_name);
        papaIdView = findViewById(R.id.tv_papa_id);
        titleView = findViewById(R.id.tv_title);
        addBlackListButton = findViewById(R.id.tv_add_black_list);
        backButton = findViewById(R.id.title_back_iv);
        avatarView = findViewById(R.id.iv_avatar);

        backButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        addBlackListButton.setOnClickListener(this);

        loadUserInfo();
    }

    /**
     * Sets the button and title text and stores the flag together, so the next click takes the
     * opposite action.
     */
    void applyBlackListState(boolean inBlackList) {
        addBlackListButton.setText(inBlackList ? "移除黑名单" : "加入黑名单");
        titleView.setText(inBlackList ? "移除黑名单" : "加入黑名单");
        this.inBlackList = inBlackList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the state after the user comes back from another
        // screen.
        getMvpPresenter().loadBlackList();
    }



    private void loadUserInfo() {
        // Reads only the local cache. If the user is not cached, the avatar, name and ID views
        // keep their layout defaults.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(EvnImUIdParseUtil.strToLong(targetUid));
        if (userInfo == null) {
            return;
        }

        ImageLoader.loadAvatar(this, userInfo.getAvatar(), avatarView, true);
        nameView.setText(RegexUtils.replaceInvisible(userInfo.getNick()));
        papaIdView.setText("ID:" + userInfo.getPapaNo());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.rl_content:
                // The profile opens only when an account is present, even though the uid is what
                // gets passed to the profile screen.
                if (!TextUtils.isEmpty(targetAccount)) {
                    UserInfoActivity.Companion.start(this, EvnImUIdParseUtil.strToLong(targetUid));
                }
                break;
            case R.id.tv_add_black_list: {
                if (inBlackList) {
                    removeFromBlackList();
                } else {
                    addToBlackList();
                }
                break;
            }
        }
    }


    private void removeFromBlackList() {
        getDialogManager().showOkCancelDialog("移除黑名单,你将正常收到对方的信息", true, new DialogManager.AbsOkDialogListener() {
            @Override
            public void onOk() {
                // The presenter is called only when the user confirms. Cancelling leaves the list
                // and the button unchanged.
                getMvpPresenter().removeBlackList(targetAccount);
            }
        });
    }

    private void addToBlackList() {
        getDialogManager().showOkCancelDialog("加入黑名单,你将不再收到对方的信息", true, new DialogManager.AbsOkDialogListener() {
            @Override
            public void onOk() {
                getMvpPresenter().addBlackList(targetAccount);

            }
        });
    }

    @Override
    public void showAddResult(boolean result) {
        // A failed call leaves the state as it was, and the toast reports either outcome.
        if (result) {
            applyBlackListState(true);
        }
        toast(result ? "已经成功将对方加入黑名单" : "加入黑名单失败");
    }

    @Override
    public void showRemoveResult(boolean result) {
        if (result) {
            applyBlackListState(false);
        }
        toast(result ? "已经成功将对方移除黑名单" : "移除黑名单失败");
    }

    @Override
    public void showBlackList(List<UserInfo> uidList) {
        // The loop can only turn the flag on. A null, empty or non-matching list keeps whatever
        // state the flag already held.
        if (uidList != null && uidList.size() > 0) {
            for (UserInfo userInfo : uidList) {
                // The account string is compared with each entry's uid as text; for example,
                // account "1234" matches getUid() 1234.
                if (targetAccount.equals(String.valueOf(userInfo.getUid()))) {
                    inBlackList = true;
                }
            }
        }
        applyBlackListState(inBlackList);
    }

    @Override
    public void showError(String error) {
        toast(error);
    }
}
