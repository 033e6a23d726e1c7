/*
 * Carries out the voice-room bottom bar actions by overriding the empty hooks of
 * BottomActionListener. The room dialog, input dialog and gift dialog are created lazily, along
 * with a music player view, and all four are kept in fields. Mic and speaker state is read from
 * the shared AvRoomDataManager and RtcEngineManager singletons, and toggled there. openHall and
 * openSeedBean cast the stored context to Activity, so the handler must be built with an Activity.
 */
package com.evdeza.papa.avroom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.evdeza.papa.audio.widget.MusicPlayerView;
import com.evdeza.papa.avroom.seedbean.SeedBeanActivity;
import com.evdeza.papa.avroom.widget.BottomView;
import com.evdeza.papa.hall.HallAndMsgActivity;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.ui.widget.PkGiftDialog;
import com.evdeza.papa.ui.widget.InputMessageDialog;
import com.evdeza.papa.ui.widget.dialog.BaseDialog;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

public class BottomActionHandler extends BottomActionListener {
    private BaseDialog roomDialog;
    private PkGiftDialog micDialog;
    private Context context;
    private PkGiftDialog.GiftSendListener menuListener;
    private InputMessageDialog inputDialog;
    private MusicPlayerView musicPlayer;

    public BottomActionHandler(@NonNull Context context, @NonNull PkGiftDialog.GiftSendListener giftSendListener) {
        this.context = context;
        this.menuListener = giftSendListener;
    }

    @Override
    public void toggleMic(BottomView bm) {
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()));
        // Toggling only happens when the current user holds a seat whose mic is not muted, and the
        // engine is not in audience role. Otherwise the tap is ignored and the buttons are not
        // refreshed.
        if (roomQueueInfo != null && roomQueueInfo.mRoomMicInfo != null && !roomQueueInfo.mRoomMicInfo.isMicMute() && !RtcEngineManager.get().isAudienceRole) {
            AvRoomDataManager avRoomDataManager = AvRoomDataManager.get();
            // z ends up as the inverse of mIsNeedOpenMic. Example: false becomes true, and true
            // becomes false.
            boolean z = false;
            if (!AvRoomDataManager.get().mIsNeedOpenMic) {
                z = true;
            }
            avRoomDataManager.mIsNeedOpenMic = z;
            RtcEngineManager.get().setMuteClick(!RtcEngineManager.get().isMute);
            updateMicButtons(bm);
        }
    }

    @Override
    public void showDialog() {
        // The dismiss listener clears the field, so after each dismissal the next call builds a
        // fresh dialog.
        if (roomDialog == null) {
            roomDialog = new BaseDialog(context);
            roomDialog.setOnDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));
        }
        if (!roomDialog.isShowing()) {
            roomDialog.show();
        }
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        roomDialog = null;
    }

    /**
     * 展示发消息的弹窗
     */
    @Override
    public void showInputDialog() {
        // The input dialog is built once and then reused, so its confirm listener is attached only
        // once.
        if (inputDialog == null) {
            inputDialog = new InputMessageDialog(context);
            inputDialog.setOnConfirmListener(msg -> {
                sendRoomMessage(msg);
            });
        }
        inputDialog.show();
    }

    private void sendRoomMessage(String str) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Nothing is sent without a current room or for empty text. Both outcomes are only logged.
        if (roomInfo != null && !TextUtils.isEmpty(str)) {
            ApiManage.sendRoomTextMsg(roomInfo.getUid(), CoreManager2.getCore(IAuthCore.class).getCurrentUid(), str, new ApiCallback<String>() {
                public void onSuccess(String str) {
                    onSent(str);
                }

                public void onFail(int i, String str) {
                    Logger.e("发送房间信息失败:" + str);
                }

                public void onSent(String str) {
                    Logger.i("发送房间信息成功:");
                }
            });
        }
    }

    @Override
    public void showMenu() {
        // Any open gift dialog is dismissed and replaced, so only one exists at a time.
        if (micDialog != null) {
            micDialog.dismiss();
            micDialog = null;
        }
        micDialog = new PkGiftDialog(context, null);
        micDialog.setListener(menuListener);
        micDialog.show();
    }

    @Override
    public void toggleRemoteMute(BottomView bottomView) {
        // Remote mute is flipped even with no current room. The button is only updated when a room
        // exists, and it shows open when remote mute is off.
        RtcEngineManager.get().setRemoteMuteClick(!RtcEngineManager.get().isRemoteMute);
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    @Override
    public void openHall() {
        HallAndMsgActivity.start((Activity) context);
    }

    @Override
    public void attachView(View view) {
        if (view != null) {
            // One player is created and then reused. Each non-null view passed in is shown through
            // it; a null view is ignored.
            if (musicPlayer == null) {
                musicPlayer = new MusicPlayerView(context);
            }
            musicPlayer.show(view);
        }
    }
    @Override
    public void openSeedBean() {
        // 种子豆页面
        SeedBeanActivity.start((Activity) context);
    }

    private void updateMicButtons(BottomView bottomView) {
        // Button states: with no room or in audience role, the button is disabled and closed. When
        // muted, it is enabled but closed. Otherwise it is enabled and open.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            if (RtcEngineManager.get().isAudienceRole) {
                bottomView.setMicBtnEnable(false);
                bottomView.setMicBtnOpen(false);
            } else if (RtcEngineManager.get().isMute) {
                bottomView.setMicBtnEnable(true);
                bottomView.setMicBtnOpen(false);
            } else {
                bottomView.setMicBtnEnable(true);
                bottomView.setMicBtnOpen(true);
            }
        } else {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        }
    }

    public void pauseMusic() {
        // Does nothing until attachView has created the player; resumeMusic below works the same
        // way.
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    public void resumeMusic() {
        if (musicPlayer != null) {
            musicPlayer.resume();
        }
    }

}
