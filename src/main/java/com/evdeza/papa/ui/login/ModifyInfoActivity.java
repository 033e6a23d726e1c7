/*
 * Edits one profile field, either the nickname or the self-description, and returns the edited
 * text to the caller as an activity result. The title extra chooses the mode: an exact match with
 * the nickname title selects the nick input, and anything else selects the description input.
 * onCreate must find the views before updateVisibility and loadCurrentValue use them.
 * loadCurrentValue fills the input from the current user's cached info, and the title bar's save
 * action hands back the trimmed text under contentNick or content.
 */
package com.evdeza.papa.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.util.ToastUtils;

public class ModifyInfoActivity extends BaseActivity {
    private EditText contentInput,nickInput;
    private FrameLayout layoutCoordinator;

    private String title;


    private boolean isNickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        title = getIntent().getStringExtra("title");
        // A null or different title selects description mode.
        isNickMode = "昵称".equals(title);
        initViews();
        updateVisibility();
        loadCurrentValue();
    }

    private void loadCurrentValue() {
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        UserInfo cacheLoginUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(currentUid);
        // With no title or no cached user, both inputs stay empty.
        if (StringUtil.isEmpty(title) || cacheLoginUserInfo == null) {
            return;
        }

        if (isNickMode) {
            if(!TextUtils.isEmpty(cacheLoginUserInfo.getNick())) {
                // Cached nicknames longer than 15 characters are cut to their first 15; a
                // 20-character nick keeps characters 0 to 14.
                if(cacheLoginUserInfo.getNick().length()>15) {
                    nickInput.setText(cacheLoginUserInfo.getNick().substring(0,15));
                }else {
                    nickInput.setText(cacheLoginUserInfo.getNick());
                }
                // The cursor goes to the trimmed length, which is the end of the text unless it
                // ends in whitespace.
                nickInput.setSelection(nickInput.getText().toString().trim().length());
            }
        } else {
            if (!TextUtils.isEmpty(cacheLoginUserInfo.getUserDesc())) {
                contentInput.setText(cacheLoginUserInfo.getUserDesc());
            }
        }
    }

    private void updateVisibility() {
        if (isNickMode) {
            nickInput.setVisibility(View.VISIBLE);
            contentInput.setVisibility(View.GONE);
        } else {
            contentInput.setVisibility(View.VISIBLE);
            nickInput.setVisibility(View.GONE);
        }
        // The title bar is set up once the mode is known, and the save action is added each time
        // this runs.
        initTitleBar(title);
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.addAction(new TitleBar.TextAction("保存"){
            @Override
            public void performAction(View view) {
                save();
            }
        });
    }

    private void save() {

        String desc = contentInput.getText().toString().trim();
        String nickName = nickInput.getText().toString().trim();
        // An empty nickname is refused with a toast and the screen stays open, while an empty
        // description is still returned.
        if (isNickMode) {
            if (!TextUtils.isEmpty(nickName)) {
                Intent intent = new Intent();
                intent.putExtra("contentNick",nickName);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                ToastUtils.show(getString(R.string.input_nickname));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("content",desc);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void initViews() {
        contentInput = (EditText) findViewById(R.id.et_content);
        nickInput = (EditText) findViewById(R.id.et_content_nick);
        layoutCoordinator = (FrameLayout) findViewById(R.id.layout_coordinator);
    }
}
