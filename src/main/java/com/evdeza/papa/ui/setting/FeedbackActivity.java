/*
 * Collects feedback text and a contact string and sends them through the home core with the
 * current user's uid. A progress dialog stays up until one of the two @CoreEvent handlers for
 * IHomeCoreClient receives the result: success closes the screen, while failure only dismisses the
 * dialog so the user can retry.
 */
package com.evdeza.papa.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.IHomeCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;
    private EditText contactEdit;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initTitleBar("我要反馈");
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opened here is dismissed only by onCommitFeedback or
                // onCommitFeedbackFail.
                getDialogManager().showProgressDialog(FeedbackActivity.this, "正在上传请稍后...");
                CoreManager2
                        .getCore(IHomeCore.class)
                        .commitFeedback(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), contentEdit.getText().toString(), contactEdit.getText().toString());
            }

        });
    }

    private void findViews() {
        contentEdit = (EditText) findViewById(R.id.edt_content);
        contactEdit = (EditText) findViewById(R.id.edt_contact);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    private void initData() {

    }

    /**
     * Success handler: dismisses the dialog, toasts and finishes the activity.
     */
    @CoreEvent(clientType = IHomeCoreClient.class)
    public void onCommitFeedback() {
        getDialogManager().dismissDialog();
        toast("提交成功");
        finish();
    }

    /**
     * On failure the typed text stays on screen; the error string is not shown.
     */
    @CoreEvent(clientType = IHomeCoreClient.class)
    public void onCommitFeedbackFail(String error) {
        getDialogManager().dismissDialog();
    }
}
