/*
 * Edits a room's notice text, starting from the value carried in the launching intent. start packs
 * the RoomInfo as a parcelable. onCreate wires the title-bar action and the text watcher before
 * loadRoomInfo fills the editor. The 完成 action sends the edited text through RoomNoticePresenter.
 * On success the submitted text is posted on EventBus and the screen closes; on failure the error
 * is shown and editing can continue.
 */
package com.evdeza.papa.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.RoomNoticePresenter;
import com.evdeza.xchat_core.room.view.IRoomNoticeView;

import org.greenrobot.eventbus.EventBus;

@CreatePresenter(RoomNoticePresenter.class)
public class RoomNoticeActivity extends BaseMvpActivity<IRoomNoticeView, RoomNoticePresenter> implements IRoomNoticeView {

    private EditText noticeEdit;
    private TextView fontNumText;
    private RoomInfo roomInfo;
    /**
     * Text last loaded or submitted; settingNoticeSuccess posts this field, not its own argument.
     */
    private String notice = "";

    public static void start(Context context, RoomInfo roomInfo) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setClass(context, RoomNoticeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_room_info", roomInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_notice);
        initTitleBar("房间公告设置");
        // Must run before loadRoomInfo: it assigns noticeEdit, and attaching the watcher first
        // makes the initial setText update the counter.
        initListeners();
        loadRoomInfo();
    }

    private void initListeners() {
        // The completion action is added only when the base class has created a title bar.
        if (titleBar != null) {
            titleBar.addAction(new TitleBar.TextAction("完成") {
                @Override
                public void performAction(View v) {
                    notice = noticeEdit.getText().toString();
                    showProgress();
                    getMvpPresenter().settingRoomNotice(roomInfo, notice);
                }
            });
        }
        noticeEdit = findViewById(R.id.et_notice);
        fontNumText = findViewById(R.id.tv_fontNum);
        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = noticeEdit.getText().toString();
                int length = content.length();
                // Text over 300 characters is cut back: pasting up to 305 keeps the first 300. The
                // setText call re-enters this callback with length 300, which sets the counter to
                // 300/300, and the caret is then moved to the end.
                if (length > 300) {
                    //最多输入300字
                    String subStr = content.substring(0, 300);
                    noticeEdit.setText(subStr);
                    noticeEdit.setSelection(subStr.length());
                    toast("最大输入300个字");
                } else {
                    fontNumText.setText(length + "/300");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadRoomInfo() {
        // The key must match the one used in start; a launch without it leaves roomInfo null and
        // the editor empty.
        roomInfo = getIntent().getParcelableExtra("bundle_key_room_info");
        if (roomInfo != null) {
            notice = roomInfo.homeowner;
            noticeEdit.setText(notice);
        }
    }


    @Override
    public void settingNoticeSuccess(String notice) {
        hideProgress();
        // The event carries the submitted field text under a fixed tag, while the toast shows the
        // presenter's argument.
        EventBus.getDefault().post(new AppEventBusBean("tag_open_room_setting_notice_bus_key", this.notice));
        toast(notice);
        finish();
    }

    @Override
    public void settingNoticeFaile(String error) {
        hideProgress();
        toast(error);
    }
}
