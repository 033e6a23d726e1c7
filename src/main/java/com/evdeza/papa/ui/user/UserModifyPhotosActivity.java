/*
 * Shows the signed-in user's own photos in a grid and lets them add or remove photos. The list is
 * filled first from the cached user info, then from the getUserInfo result, and later from
 * onCurrentUserInfoUpdate events. Each time, showPhotos replaces the contents of the one photos
 * list that the adapter reads. Adding runs image picker → onActivityResult → IFileCore upload →
 * requestAddPhoto, and deleting runs confirm dialog → requestDeletePhoto. Both show a progress
 * dialog that is dismissed by the matching @CoreEvent success or failure callback, or by an upload
 * error.
 */
package com.evdeza.papa.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.common.widget.dialog.DialogManager;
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
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 管理我的相册：第一格添加照片（从相册选图，上传后 photo/upload），点照片看大图；标题栏“编辑”后每张照片出现删除按钮
 * （确认后 photo/delPhoto）。增删成功后 UserCore 重新拉取资料，列表随 onCurrentUserInfoUpdate 刷新。
 * <p>
 * 打开方式：{@code AppNavigator.startUserModifyPhotos}（Intent 带 long 的 "userId"）。
 */
public class UserModifyPhotosActivity extends BaseActivity implements PhotoGridAdapter.PhotoActionListener {

    /**
     * Request code checked in onActivityResult, so results from any other launch are ignored.
     */
    private static final int REQUEST_CODE_PHOTO = 1;
    /**
     * 服务器最多存 8 张
     */
    private static final int MAX_PHOTOS = 8;

    private long userId;
    /**
     * The adapter is handed this same list object, so it is final and refilled in place by
     * showPhotos; a new list would never reach the adapter.
     */
    private final List<UserPhoto> photos = new ArrayList<>();
    private PhotoGridAdapter adapter;
    /**
     * Whether delete buttons are shown; toggled by the title bar action and pushed to the adapter
     * in setEditing.
     */
    private boolean editing;
    /**
     * 标题栏右侧“编辑 / 完成”按钮
     */
    private TextView editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_photos);
        initTitleBar("我的相册");
        // 只能管理自己的相册
        userId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Without a title bar there is no edit toggle, and editButton stays null; setEditing
        // checks for that.
        if (mTitleBar != null) {
            View action = mTitleBar.addAction(new TitleBar.TextAction("编辑") {
                @Override
                public void performAction(View view) {
                    setEditing(!editing);
                }
            });
            // The returned view is kept only when it is a TextView, because setEditing relabels it
            // with setText.
            if (action instanceof TextView) {
                editButton = (TextView) action;
            }
        }

        GridView gridView = (GridView) findViewById(R.id.gv_photos);
        adapter = new PhotoGridAdapter(this, photos, this);
        gridView.setAdapter(adapter);

        // Cached info fills the grid at once so it is not empty while waiting; the getUserInfo
        // result below then replaces it.
        UserInfo cache = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(userId);
        if (cache != null) {
            showPhotos(cache);
        }
        // Held in mCompositeDisposable with the activity's other subscriptions; an error only
        // toasts its message and leaves the current list on screen.
        mCompositeDisposable.add(CoreManager2.getCore(IUserCore.class).getUserInfo(userId, true)
                .subscribe(this::showPhotos, throwable -> toast(throwable.getMessage())));
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        adapter.setEditable(editing);
        adapter.notifyDataSetChanged();
        if (editButton != null) {
            editButton.setText(editing ? "完成" : "编辑");
        }
    }

    /**
     * Null info is ignored and keeps what is shown; a null getPrivatePhoto empties the list,
     * leaving only the add cell.
     */
    private void showPhotos(UserInfo info) {
        if (info == null) {
            return;
        }
        photos.clear();
        if (info.getPrivatePhoto() != null) {
            photos.addAll(info.getPrivatePhoto());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 位置 0 是“添加”格，照片 i 在位置 i + 1
     */
    @Override
    public void onPhotoClick(int position) {
        // Position 0 opens the picker unless the limit is reached, e.g. with 8 photos already
        // shown it only toasts.
        if (position == 0) {
            if (photos.size() >= MAX_PHOTOS) {
                toast("最多上传" + MAX_PHOTOS + "张照片");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                // With no app that handles ACTION_GET_CONTENT for images,
                // ActivityNotFoundException is thrown; it becomes a toast instead of a crash.
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            } catch (android.content.ActivityNotFoundException e) {
                toast("没有可用的相册");
            }
        } else {
            Intent intent = new Intent(this, ShowPhotoActivity.class);
            // Grid position is shifted back by one for the photo index, e.g. tapping position 3
            // opens index 2, the third photo; a new ArrayList of the photos goes with it.
            intent.putExtra("position", position - 1);
            intent.putExtra("photoList", new ArrayList<>(photos));
            startActivity(intent);
        }
    }

    @Override
    public void onDelete(int position) {
        // Rejects the add cell (0) and positions past the last photo, e.g. with 3 photos only
        // positions 1 to 3 pass.
        if (position <= 0 || position > photos.size()) {
            return;
        }
        // The photo is taken before the dialog opens, so a list refresh while the dialog is up
        // still deletes the photo that was tapped.
        final UserPhoto photo = photos.get(position - 1);
        getDialogManager().showOkCancelDialog("确定删除这张照片吗？", true, new DialogManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                getDialogManager().showProgressDialog(UserModifyPhotosActivity.this, "请稍后...");
                // The result comes back through onRequestDeletePhoto or onRequestDeletePhotoFaith,
                // which close this progress dialog.
                CoreManager2.getCore(IUserCore.class).requestDeletePhoto(photo.getPid());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a missing result intent.
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path;
        try {
            // Turns the returned content Uri into a file path for the uploader; if that fails, a
            // toast is shown and nothing is uploaded.
            path = TUriParse.getFilePathWithUri(data.getData(), this);
        } catch (TException e) {
            toast("读取图片失败");
            return;
        }
        IFileCore fileCore = CoreManager2.getCore(IFileCore.class);
        if (fileCore == null) {
            toast("暂时不能上传图片");
            return;
        }
        getDialogManager().showProgressDialog(this, "正在上传...");
        // Results come back on the main thread because the error branch touches dialogs and
        // toasts; on success the progress dialog stays up until onRequestAddPhoto or
        // onRequestAddPhotoFaith.
        mCompositeDisposable.add(fileCore.uploadFile(path)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> CoreManager2.getCore(IUserCore.class).requestAddPhoto(url), throwable -> {
                    getDialogManager().dismissDialog();
                    toast(throwable.getMessage());
                }));
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo info) {
        // Updates for any other uid are ignored, so only the user set in onCreate redraws the
        // grid.
        if (info != null && info.getUid() == userId) {
            showPhotos(info);
        }
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestAddPhoto() {
        getDialogManager().dismissDialog();
        toast("上传成功");
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestAddPhotoFaith(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestDeletePhoto() {
        getDialogManager().dismissDialog();
        toast("删除成功");
    }

    @CoreEvent(clientType = IUserClient.class)
    public void onRequestDeletePhotoFaith(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }
}
