/*
 * Edits a room's settings from a RoomInfo parcelled in by start and saves them through
 * RoomSettingModel. init fills the form from that copy and decides ownership by comparing the room
 * uid with the signed-in uid. save uses updateRoomInfo for the owner and updateByAdmin otherwise,
 * and onSaved pushes the returned RoomInfo into AvRoomDataManager only while it is still the
 * current room. Tags load into tags and feed the single-choice dialog. The cover is uploaded and
 * written to the room on its own, without waiting for save, and the EventBus registration made in
 * init is undone in onDestroy.
 */
package com.evdeza.papa.avroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseBindingActivity;
import com.evdeza.papa.binding.ActivityRoomSettingBinding;
import com.evdeza.papa.libcommon.annotation.LayoutResId;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.RoomSettingModel;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.jph.takephoto.model.TException;
import com.jph.takephoto.uitl.TUriParse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 房间设置：房间名、话题、密码、标签、礼物特效、音质和封面。房主走 room/update，管理员走 room/updateByAdmin；
 * 保存成功后更新本地的当前房间信息，礼物特效或音质有变化时向聊天室发对应的通知，并通知房间页面刷新。
 * 下方的入口打开管理员、黑名单、公告、麦上魅力值和 PK 设置（管理员和 PK 只对房主开放）。
 */
@LayoutResId(layoutResId = R.layout.activity_room_setting)
public class RoomSettingActivity extends BaseBindingActivity<ActivityRoomSettingBinding> {

    private static final String EXTRA_ROOM_INFO = "roomInfo";
    /**
     * Request code for the system picker started by pickCover and checked in onActivityResult.
     */
    private static final int REQUEST_CODE_COVER = 101;
    /**
     * audioQuality 的取值：勾选“高音质”时发 2，否则 1（服务器默认 1）
     */
    private static final int AUDIO_QUALITY_NORMAL = 1;
    private static final int AUDIO_QUALITY_HIGH = 2;

    private final RoomSettingModel model = new RoomSettingModel();

    private RoomInfo roomInfo;
    private boolean isOwner;
    /**
     * All room tags from the server. The field is null until the first successful requestTags, and
     * onClick uses that to choose between fetching the tags and showing the dialog.
     */
    private List<TabInfo> tags;
    /**
     * selectTagId and selectTagName start from the room and change only through the tag dialog or
     * the name lookup in requestTags; both are sent on save.
     */
    private int selectTagId;
    private String selectTagName;
    /**
     * Null when the layout has no tv_charm view; the click listener is attached only when the view
     * exists.
     */
    private View charmEntry;

    public static void start(Context context, RoomInfo roomInfo) {
        if (context == null || roomInfo == null) {
            return;
        }
        Intent intent = new Intent(context, RoomSettingActivity.class);
        intent.putExtra(EXTRA_ROOM_INFO, (Parcelable) roomInfo);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // The extra arrives as a parcelled copy, so edits to roomInfo here do not reach the room
        // object held by AvRoomDataManager; onSaved and uploadCover update that object separately.
        roomInfo = getIntent().getParcelableExtra(EXTRA_ROOM_INFO);
        if (roomInfo == null) {
            finish();
            return;
        }
        initTitleBar("房间设置");
        EventBus.getDefault().register(this);
        // Ownership is a plain uid comparison; anyone else who reaches this screen is treated as
        // an admin and saves through updateByAdmin.
        isOwner = roomInfo.getUid() == CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        binding.setClick(this);
        charmEntry = findViewById(R.id.tv_charm);
        if (charmEntry != null) {
            charmEntry.setOnClickListener(this);
        }
        showRoomInfo();
        // 管理员名单和 PK 只有房主能设置
        binding.tvManager.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        binding.tvPk.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // Tags load in the background without opening the dialog, and a failure here is silent
        // because show is false.
        requestTags(false);
    }

    /**
     * 公告页保存成功后发来的新公告：记进房间信息，再打开公告页时显示它
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeSaved(AppEventBusBean event) {
        if ("tag_open_room_setting_notice_bus_key".equals(event.getKey())) {
            // The saved notice is stored in the homeowner field, which RoomNoticeActivity receives
            // with roomInfo the next time it is opened.
            roomInfo.homeowner = (String) event.getValue();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showRoomInfo() {
        binding.edtTitle.setText(roomInfo.getTitle());
        binding.edtDesc.setText(roomInfo.getRoomDesc());
        binding.edtPwd.setText(roomInfo.getRoomPwd());
        selectTagId = roomInfo.getTagId();
        // An empty tag name here makes requestTags look the name up by selectTagId once the tag
        // list arrives.
        selectTagName = roomInfo.getRoomTag();
        binding.tvTag.setText(selectTagName);
        binding.cbGiftEffect.setChecked(roomInfo.isHasAnimationEffect());
        binding.cbAudioQuality.setChecked(roomInfo.getAudioQuality() == AUDIO_QUALITY_HIGH);
        if (!TextUtils.isEmpty(roomInfo.getCoverUrl())) {
            ImageLoader.loadImage(this, roomInfo.getCoverUrl(), binding.ivCover, R.drawable.default_room_cover);
        }
    }

    /**
     * 取全部房间标签；show 为 true 时取到后直接弹出选择框
     */
    private void requestTags(final boolean show) {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        mCompositeDisposable.add(model.requestTagAll(ticket).subscribe(tabInfos -> {
            tags = tabInfos;
            if (TextUtils.isEmpty(selectTagName)) {
                // 房间信息里没有标签名时按 id 找出来显示
                for (TabInfo tag : tags) {
                    // The loop does not stop at a match, so with duplicate ids the last matching
                    // name is the one shown.
                    if (tag.getId() == selectTagId) {
                        selectTagName = tag.getName();
                        binding.tvTag.setText(selectTagName);
                    }
                }
            }
            if (show) {
                showTagDialog();
            }
        }, throwable -> {
            if (show) {
                toast(throwable.getMessage());
            }
        }));
    }

    private void showTagDialog() {
        if (tags == null || tags.isEmpty()) {
            toast("没有可选的标签");
            return;
        }
        String[] names = new String[tags.size()];
        // checked stays -1 when the current tag id is not in the list, and the dialog then opens
        // with nothing selected.
        int checked = -1;
        for (int i = 0; i < tags.size(); i++) {
            names[i] = tags.get(i).getName();
            if (tags.get(i).getId() == selectTagId) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("房间标签")
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Picking an item changes only the local selection and label; nothing is sent
                    // until save.
                    TabInfo tag = tags.get(which);
                    selectTagId = tag.getId();
                    selectTagName = tag.getName();
                    binding.tvTag.setText(selectTagName);
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cover) {
            pickCover();
        } else if (id == R.id.tv_tag) {
            // The first tap, before a tag list exists, fetches it and then opens the dialog; later
            // taps reuse the cached list.
            if (tags == null) {
                requestTags(true);
            } else {
                showTagDialog();
            }
        } else if (id == R.id.tv_manager) {
            RoomManagerListActivity.start(this);
        } else if (id == R.id.tv_blacklist) {
            RoomBlackListActivity.start(this);
        } else if (id == R.id.tv_notice) {
            RoomNoticeActivity.start(this, roomInfo);
        } else if (id == R.id.tv_charm) {
            CharmValueSettigActivity.start(this, roomInfo);
        } else if (id == R.id.tv_pk) {
            // 连续 PK 的房间进入“开始下一轮”，否则进入 PK 开关与预约
            if (roomInfo.infinitePkSwitch) {
                PkRoomFunctionByInfiniteActivity.Companion.start(this, roomInfo.getUid());
            } else {
                PkRoomFunctionActivity.Companion.start(this, roomInfo.getUid(), roomInfo.isOpenPkFunction());
            }
        } else if (id == R.id.btn_save) {
            save();
        }
    }

    private void save() {
        String title = binding.edtTitle.getText().toString().trim();
        // Only the title is required; the description and password may be empty, and all three are
        // trimmed before sending.
        if (TextUtils.isEmpty(title)) {
            toast("房间名称不能为空");
            return;
        }
        String desc = binding.edtDesc.getText().toString().trim();
        String pwd = binding.edtPwd.getText().toString().trim();
        final boolean giftEffect = binding.cbGiftEffect.isChecked();
        final int audioQuality = binding.cbAudioQuality.isChecked() ? AUDIO_QUALITY_HIGH : AUDIO_QUALITY_NORMAL;
        // The change flags compare against the room as it was opened, so only a real change
        // triggers a chat room notice in onSaved. Example: a room at quality 1 with the box ticked
        // sends 2 and sets audioQualityChanged.
        final boolean giftEffectChanged = giftEffect != roomInfo.isHasAnimationEffect();
        final boolean audioQualityChanged = audioQuality != roomInfo.getAudioQuality();

        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
        long uid = authCore.getCurrentUid();
        String ticket = authCore.getTicket();
        // The progress dialog is closed in both onSaved and onSaveFailed.
        getDialogManager().showProgressDialog(this, "请稍后...");
        if (isOwner) {
            mCompositeDisposable.add(model.updateRoomInfo(title, desc, pwd, selectTagName, selectTagId, uid, ticket,
                    giftEffect, audioQuality)
                    .subscribe(info -> onSaved(info, giftEffectChanged, audioQualityChanged), this::onSaveFailed));
        } else {
            mCompositeDisposable.add(model.updateByAdmin(roomInfo.getUid(), title, desc, pwd, selectTagName, selectTagId,
                    uid, ticket, giftEffect, audioQuality)
                    .subscribe(info -> onSaved(info, giftEffectChanged, audioQualityChanged), this::onSaveFailed));
        }
    }

    private void onSaved(RoomInfo newInfo, boolean giftEffectChanged, boolean audioQualityChanged) {
        getDialogManager().dismissDialog();
        AvRoomDataManager dataManager = AvRoomDataManager.get();
        RoomInfo current = dataManager.mCurrentRoomInfo;
        // If the user has left this room or entered another one, only this screen closes; the
        // shared room state and the chat room are left as they are.
        if (current != null && current.getUid() == newInfo.getUid()) {
            // 聊天室通知带的是当前房间信息，所以先换成保存后的
            dataManager.mCurrentRoomInfo = newInfo;
            dataManager.mIsNeedGiftEffect = newInfo.isHasAnimationEffect();
            long roomId = newInfo.getRoomId();
            if (giftEffectChanged) {
                mCompositeDisposable.add(IMNetEaseManager.get().updateGiftEffect(roomId)
                        .subscribe(message -> {
                        }, throwable -> toast(throwable.getMessage())));
            }
            if (audioQualityChanged) {
                mCompositeDisposable.add(IMNetEaseManager.get().updateAudiouality(roomId)
                        .subscribe(message -> {
                        }, throwable -> toast(throwable.getMessage())));
            }
            // Subscribers of the chat room event stream receive the saved RoomInfo in a
            // ROOM_INFO_UPDATE event.
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent().setEvent(RoomEvent.ROOM_INFO_UPDATE).setRoomInfo(newInfo));
            IMNetEaseManager.get().noticeUpdateRoomEdit();
        }
        roomInfo = newInfo;
        toast("保存成功");
        finish();
    }

    private void onSaveFailed(Throwable throwable) {
        getDialogManager().dismissDialog();
        toast(throwable.getMessage());
    }

    // ------------------------------------------------------------------ 封面

    private void pickCover() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_COVER);
        } catch (android.content.ActivityNotFoundException e) {
            toast("没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code or a result without data is ignored.
        if (requestCode != REQUEST_CODE_COVER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        String path;
        try {
            // TUriParse resolves the picked URI to a file path; on a TException the user sees a
            // toast and nothing is uploaded.
            path = TUriParse.getFilePathWithUri(uri, this);
        } catch (TException e) {
            toast("读取图片失败");
            return;
        }
        uploadCover(path);
    }

    private void uploadCover(String path) {
        IFileCore fileCore = CoreManager2.getCore(IFileCore.class);
        // A null core is reported with a toast instead of starting an upload.
        if (fileCore == null) {
            toast("暂时不能上传图片");
            return;
        }
        getDialogManager().showProgressDialog(this, "正在上传...");
        mCompositeDisposable.add(fileCore.uploadFile(path)
                .flatMap(url -> model.updateRoomCover(roomInfo.getUid(), url)
                        .map(result -> {
                            if (!result.isSuccess()) {
                                throw new Exception(result.getErrorMessage());
                            }
                            return url;
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    getDialogManager().dismissDialog();
                    roomInfo.setCoverUrl(url);
                    RoomInfo current = AvRoomDataManager.get().mCurrentRoomInfo;
                    // The live room object gets the new URL only while it is still this room, the
                    // same check as in onSaved.
                    if (current != null && current.getUid() == roomInfo.getUid()) {
                        current.setCoverUrl(url);
                    }
                    ImageLoader.loadImage(this, url, binding.ivCover, R.drawable.default_room_cover);
                    toast("封面已更新");
                }, throwable -> {
                    getDialogManager().dismissDialog();
                    toast(throwable.getMessage());
                }));
    }
}
