/*
 * The activity fills its form from the third-party login data in onCreate. It then lets the user
 * pick an avatar, which is uploaded right away, and a birthday. submit checks nickname and gender,
 * builds a UserInfo and sends it through IUserCore together with any share-link channel and room.
 * The result does not come back from that call: it arrives as an IUserClient event, which either
 * closes the page or shows the error. The progress dialog opened by submit is dismissed only in
 * those two event handlers.
 */
package com.evdeza.papa.ui.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.auth.ThirdUserInfo;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.linked.ILinkedCore;
import com.evdeza.xchat_core.linked.LinkedInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.jph.takephoto.model.TException;
import com.jph.takephoto.uitl.TUriParse;

import java.util.Calendar;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 首次登录补全资料（昵称、性别、头像、生日），由 MainActivity.onNeedCompleteInfo 打开。
 * 第三方登录时用微信 / QQ 的昵称、性别和头像预先填好。提交走 IUserCore.requestCompleteUserInfo（user/update），
 * 成功后关闭本页回到主页（onCurrentUserInfoUpdate 让主页按资料显示 tab）。没有选头像时用按性别的默认头像。
 */
public class AddUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both to start the picker and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_CODE_AVATAR = 201;
    /**
     * Also bounds the third-party nickname when it is prefilled.
     */
    private static final int NICK_MAX_LENGTH = 15;
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    private ImageView avatarView;
    private EditText nickEdit;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private TextView birthdayView;

    /**
     * Holds the third-party icon or the url returned by a finished upload, and is null otherwise.
     * submit falls back to defaultAvatar when it is empty.
     */
    private String avatarUrl;
    /** yyyy-MM-dd，没选时为 null（不提交） */
    private String birthStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info);
        initViews();
        fillThirdUserInfo();
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_avatar);
        nickEdit = findViewById(R.id.et_nick);
        nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NICK_MAX_LENGTH)});
        maleButton = findViewById(R.id.rb_male);
        femaleButton = findViewById(R.id.rb_female);
        birthdayView = findViewById(R.id.tv_birthday);
        avatarView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * 微信 / QQ 登录时带回的资料；性别 "m"/"男"/"1" 为男，"f"/"女"/"2" 为女。
     */
    private void fillThirdUserInfo() {
        ThirdUserInfo thirdUserInfo = CoreManager2.getCore(IAuthCore.class).getThirdUserInfo();
        if (thirdUserInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getUserName())) {
            String nick = thirdUserInfo.getUserName();
            // Longer names are cut to the first NICK_MAX_LENGTH characters. A 20-character name
            // keeps its first 15.
            nickEdit.setText(nick.length() > NICK_MAX_LENGTH ? nick.substring(0, NICK_MAX_LENGTH) : nick);
        }
        String gender = thirdUserInfo.getUserGender();
        // A value that matches neither set leaves both buttons unchecked, so submit will ask the
        // user to choose a gender.
        if ("m".equalsIgnoreCase(gender) || "男".equals(gender) || "1".equals(gender)) {
            maleButton.setChecked(true);
        } else if ("f".equalsIgnoreCase(gender) || "女".equals(gender) || "2".equals(gender)) {
            femaleButton.setChecked(true);
        }
        if (!TextUtils.isEmpty(thirdUserInfo.getUserIcon())) {
            setAvatar(thirdUserInfo.getUserIcon());
        }
    }

    private void setAvatar(String url) {
        avatarUrl = url;
        ImageLoader.loadAvatar(this, url, avatarView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                pickAvatar();
                break;
            case R.id.tv_birthday:
                pickBirthday();
                break;
            case R.id.btn_ok:
                submit();
                break;
            default:
        }
    }

    private void pickAvatar() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_AVATAR);
        } catch (android.content.ActivityNotFoundException e) {
            toast("没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_AVATAR || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        String path;
        try {
            // The picker returns a content Uri, which is converted to a file path for the upload.
            // A conversion failure surfaces as TException.
            path = TUriParse.getFilePathWithUri(uri, this);
        } catch (TException e) {
            toast("读取图片失败");
            return;
        }
        uploadAvatar(path);
    }

    private void uploadAvatar(String path) {
        IFileCore fileCore = CoreManager2.getCore(IFileCore.class);
        if (fileCore == null) {
            toast("暂时不能上传图片");
            return;
        }
        getDialogManager().showProgressDialog(this, "正在上传...");
        // Results are moved to the main thread because both branches touch the dialog and views.
        // The subscription goes into mCompositeDisposable along with the activity's other
        // subscriptions.
        mCompositeDisposable.add(fileCore.uploadFile(path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    getDialogManager().dismissDialog();
                    // The avatar is kept only after the upload succeeds. On failure avatarUrl
                    // keeps its previous value.
                    setAvatar(url);
                }, throwable -> {
                    getDialogManager().dismissDialog();
                    toast("头像上传失败");
                }));
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // With no date chosen yet, the picker opens on 1 January, twenty years before the current
        // year.
        int year = calendar.get(Calendar.YEAR) - 20;
        int month = 0;
        int day = 1;
        if (birthStr != null) {
            String[] parts = birthStr.split("-");
            // birthStr is only ever written by the format below, so it always has three numeric
            // parts. For example, "1998-03-07" becomes year 1998, month 2 (zero-based) and day 7.
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, y, m, d) -> {
            // DatePicker months are zero-based, hence m + 1. Locale.US keeps the digits ASCII
            // whatever the device language.
            birthStr = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d);
            birthdayView.setText(birthStr);
        }, year, month, day);
        // 不能选今天以后的日期
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void submit() {
        String nick = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            toast("请输入昵称");
            return;
        }
        // 0 means neither button is checked. The male button is checked first.
        int gender = maleButton.isChecked() ? GENDER_MALE : femaleButton.isChecked() ? GENDER_FEMALE : 0;
        if (gender == 0) {
            toast("请选择性别");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        userInfo.setNick(nick);
        userInfo.setGender(gender);
        userInfo.setAvatar(TextUtils.isEmpty(avatarUrl) ? defaultAvatar(gender) : avatarUrl);
        userInfo.setBirthStr(birthStr);

        // 通过分享链接（LinkedME）进来的：带上渠道和房间
        String shareChannel = null;
        String roomUid = null;
        LinkedInfo linkedInfo = CoreManager2.getCore(ILinkedCore.class).getLinkedInfo();
        if (linkedInfo != null) {
            shareChannel = linkedInfo.getChannel();
            roomUid = linkedInfo.getRoomUid();
        }
        getDialogManager().showProgressDialog(this, "请稍后...", false);
        // No result is returned here. The outcome arrives as onCurrentUserInfoComplete or
        // onCurrentUserInfoCompleteFaith, and both dismiss the dialog opened above.
        CoreManager2.getCore(IUserCore.class).requestCompleteUserInfo(userInfo, shareChannel, null, roomUid);
    }

    /**
     * 没有上传头像时的默认头像（按性别）
     */
    static String defaultAvatar(int gender) {
        // Only GENDER_FEMALE picks the female image, and every other value gets the male one. For
        // example, gender 2 gives JAVA_WEB_URL + "/static/avatar/default_female.png".
        return UriProvider.JAVA_WEB_URL + (gender == GENDER_FEMALE
                ? "/static/avatar/default_female.png" : "/static/avatar/default_male.png");
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoComplete(UserInfo userInfo) {
        getDialogManager().dismissDialog();
        finish();
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoCompleteFaith(String error) {
        getDialogManager().dismissDialog();
        // The server's message is shown when one is present, otherwise a generic failure text.
        toast(TextUtils.isEmpty(error) ? "提交失败" : error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 资料补全前不能回到主页：返回键只把应用切到后台，与登录页一致
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // moveTaskToBack(true) sends the whole task to the background without finishing this
            // page, so the form is still there when the app returns.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean showGlobalNotice() {
        // Turns off the base activity's global notice for this page.
        return false;
    }
}
