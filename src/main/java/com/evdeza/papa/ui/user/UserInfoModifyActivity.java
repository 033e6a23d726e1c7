/*
 * Edit screen for the signed-in user's own profile. Each edit builds a UserInfo that carries only
 * the uid and the one changed field, and save shows a progress dialog and passes it to
 * requestUpdateUserInfo. The nickname and description come back from ModifyInfoActivity, the
 * birthday comes from a date picker, and the avatar is a picked image uploaded through IFileCore.
 * The outcome arrives as IUserClient events: the success and error events close the dialog, and
 * onCurrentUserInfoUpdate repaints through showUserInfo. The cache and server loads in onCreate
 * also use showUserInfo.
 */
package com.evdeza.papa.ui.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.AppNavigator;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.jph.takephoto.model.TException;
import com.jph.takephoto.uitl.TUriParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 编辑我的资料：头像（从相册选图上传）、昵称和个人介绍（ModifyInfoActivity 编辑后带回）、生日，以及相册
 * （第一格进入 UserModifyPhotosActivity 管理照片，点照片看大图）。每改一项就用 user/update 保存。
 * <p>
 * 打开方式：{@link AppNavigator#startUserInfoModify}（Intent 带 long 的 "userId"）。
 */
public class UserInfoModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the three returning screens apart.
     */
    private static final int REQUEST_CODE_NICK = 1;
    private static final int REQUEST_CODE_DESC = 2;
    private static final int REQUEST_CODE_AVATAR = 3;

    private long userId;
    private UserInfo userInfo;

    private ImageView avatarImage;
    private TextView nickText;
    private TextView birthText;
    private TextView descText;
    private RecyclerView photoRecyclerView;
    private final List<UserPhoto> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_modify);
        initTitleBar("编辑资料");
        // 只能改自己的资料
        userId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nickText = (TextView) findViewById(R.id.tv_nick);
        birthText = (TextView) findViewById(R.id.tv_birth);
        descText = (TextView) findViewById(R.id.tv_desc);
        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.ll_nick).setOnClickListener(this);
        findViewById(R.id.ll_birth).setOnClickListener(this);
        findViewById(R.id.ll_desc).setOnClickListener(this);
        findViewById(R.id.ll_photos).setOnClickListener(this);

        photoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // viewMode 0 + 自己：第一格是“添加”
        PhotoRecyclerAdapter photoAdapter = new PhotoRecyclerAdapter(photos, 0, userId);
        // A null photo is the add cell and opens photo management. Any other photo opens the
        // viewer at its index in photos.
        photoAdapter.setItemListener((position, userPhoto, isOwner) -> {
            if (userPhoto == null) {
                AppNavigator.startUserModifyPhotos(this, userId);
            } else {
                // indexOf returns -1 if the photo is no longer in the list, and openPhoto then
                // does nothing.
                openPhoto(photos.indexOf(userPhoto));
            }
        });
        photoRecyclerView.setAdapter(photoAdapter);

        UserInfo cache = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId);
        if (cache != null) {
            showUserInfo(cache);
        }
        // A fresh server load follows the cache, and both feed showUserInfo.
        mCompositeDisposable.add(CoreManager2.getCore(IUserCore.class).getUserInfo(userId, true)
                .subscribe(this::showUserInfo, throwable -> toast(throwable.getMessage())));
    }

    private void showUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        userInfo = info;
        ImageLoader.loadAvatar(this, info.getAvatar(), avatarImage);
        nickText.setText(info.getNick());
        birthText.setText(info.getBirthStr());
        descText.setText(info.getUserDesc());
        // Refilled in place because the adapter was given this same list.
        photos.clear();
        if (info.getPrivatePhoto() != null) {
            photos.addAll(info.getPrivatePhoto());
        }
        photoRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void openPhoto(int position) {
        if (position < 0) {
            return;
        }
        Intent intent = new Intent(this, ShowPhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("photoList", new ArrayList<>(photos));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_avatar) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_CODE_AVATAR);
            } catch (android.content.ActivityNotFoundException e) {
                toast("没有可用的相册");
            }
        } else if (id == R.id.ll_nick) {
            AppNavigator.startModifyInfoForResult(this, REQUEST_CODE_NICK, "昵称");
        } else if (id == R.id.ll_desc) {
            AppNavigator.startModifyInfoForResult(this, REQUEST_CODE_DESC, "个人介绍");
        } else if (id == R.id.ll_birth) {
            showBirthPicker();
        } else if (id == R.id.ll_photos) {
            AppNavigator.startUserModifyPhotos(this, userId);
        }
    }

    private void showBirthPicker() {
        Calendar calendar = Calendar.getInstance();
        // A positive birth value is read as epoch millis. Otherwise the picker opens at
        // 2000-01-01.
        if (userInfo != null && userInfo.getBirth() > 0) {
            calendar.setTimeInMillis(userInfo.getBirth());
        } else {
            calendar.set(2000, Calendar.JANUARY, 1);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            UserInfo update = newUpdate();
            // DatePicker months start at 0, hence month + 1; for example, year 1999, month 2, day
            // 5 gives "1999-03-05".
            update.setBirthStr(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            save(update);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Capped at the current time so no future date can be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_NICK) {
            // The nickname comes back under "contentNick" and the description under "content".
            // Only the nickname is checked for empty.
            String nick = data.getStringExtra("contentNick");
            if (TextUtils.isEmpty(nick)) {
                toast(getString(R.string.input_nickname));
                return;
            }
            UserInfo update = newUpdate();
            update.setNick(nick);
            save(update);
        } else if (requestCode == REQUEST_CODE_DESC) {
            String desc = data.getStringExtra("content");
            UserInfo update = newUpdate();
            update.setUserDesc(desc);
            save(update);
        } else if (requestCode == REQUEST_CODE_AVATAR) {
            try {
                // Turns the picked content Uri into a file path. If TUriParse cannot resolve it,
                // TException is caught and the upload never starts.
                uploadAvatar(TUriParse.getFilePathWithUri(data.getData(), this));
            } catch (TException e) {
                toast("读取图片失败");
            }
        }
    }

    private void uploadAvatar(String path) {
        IFileCore fileCore = CoreManager2.getCore(IFileCore.class);
        // A missing file core stops the upload before the progress dialog appears.
        if (fileCore == null) {
            toast("暂时不能上传图片");
            return;
        }
        // The dialog stays up through the upload. On success save shows it again and the update
        // events close it; on failure it is dismissed below.
        getDialogManager().showProgressDialog(this, "正在上传...");
        mCompositeDisposable.add(fileCore.uploadFile(path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    // The uploaded file's URL becomes the new avatar in a one-field update.
                    UserInfo update = newUpdate();
                    update.setAvatar(url);
                    save(update);
                }, throwable -> {
                    getDialogManager().dismissDialog();
                    toast(throwable.getMessage());
                }));
    }

    /**
     * 只带 uid 的资料：user/update 只发不为空的字段，所以只填要改的那一项
     */
    private UserInfo newUpdate() {
        UserInfo update = new UserInfo();
        update.setUid(userId);
        return update;
    }

    private void save(UserInfo update) {
        // This method does not close the dialog. onRequestUserInfoUpdate or
        // onRequestUserInfoUpdateError does.
        getDialogManager().showProgressDialog(this, "请稍后...");
        CoreManager2.getCore(IUserCore.class).requestUpdateUserInfo(update);
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo info) {
        // Updates for any other uid are ignored.
        if (info != null && info.getUid() == userId) {
            showUserInfo(info);
        }
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestUserInfoUpdate(UserInfo info) {
        // Only closes the dialog and toasts. The new values are drawn when onCurrentUserInfoUpdate
        // delivers them.
        getDialogManager().dismissDialog();
        toast("修改成功");
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestUserInfoUpdateError(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }
}
