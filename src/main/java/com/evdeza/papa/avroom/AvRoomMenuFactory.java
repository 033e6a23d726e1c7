/*
 * Builds the popup menu entries for a voice-room member, and the actions those entries run. Each
 * entry is a PopupItem that pairs an icon and/or label with a lambda run when it is chosen.
 * buildMemberMenu reads the shared AvRoomDataManager singleton to pick entries. It checks the
 * member's role and whether the member sits on a mic seat, and also whether the current user owns
 * or administers the room. The actions call ApiManage, IMNetEaseManager, FollowModel and
 * BlacklistModel, and report results only through toasts or log lines. Kick, room blacklist and
 * personal block requests each wait for an OK in a confirmation dialog.
 */
package com.evdeza.papa.avroom;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.papa.market.activity.ShoppingMallActivity;
import com.evdeza.papa.ui.setting.model.BlacklistModel;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.ui.widget.UserInfoDialog;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.kick.KickModel;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvRoomMenuFactory {
    /**
     * Returns null, not an empty list, when there is no current room or the account is empty, so
     * callers must check. account is the member account. nick goes to the down-mic item and into the
     * blacklist confirmation text.
     */
    public static List<PopupItem> buildMemberMenu(Context context, String account, String nick, ChatRoomMemberCallback chatRoomMemberCallback) {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null || TextUtils.isEmpty(account)) {
            return null;
        }
        ArrayList items = new ArrayList();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        String roomId = String.valueOf(roomInfo.getRoomId());
        AvRoomDataManager.get().getChatRoomMember(account);
        // All three checks look at the member account, not at the current user. The home entry
        // added below is always first in the list.
        boolean isOwner = AvRoomDataManager.get().isOwner(account);
        boolean isGuess = AvRoomDataManager.get().isGuess(account);
        boolean isOnMic = AvRoomDataManager.get().isOnMic(account);
        items.add(createHomeItem(context, account));
        // When isOwner is true for the member, the menu holds at most the home entry and a self
        // down-mic entry. No moderation entries are added.
        if (isOwner) {
            if (isOnMic) {
                items.add(createSelfDownMicItem(account));
            }
        } else {
            if (isOnMic) {
                // The member is resolved when the gift entry is tapped, not when the menu is
                // built. The callback therefore gets whatever the manager holds at that moment.
                items.add(createGiftItem(() -> {
                    fetchMember(chatRoomMemberCallback, account);
                }));
                // Long.parseLong throws NumberFormatException here if account is not numeric.
                items.add(createDecorateItem(context, Long.parseLong(account)));
            }
            // The no-argument isRoomOwner and isRoomAdmin checks are what open the moderation
            // entries. Example: for a member who is on mic with isGuess true, the owner branch
            // gives home, gift, decorate, down mic, set manager and blacklist, six entries in that
            // order.
            if (AvRoomDataManager.get().isRoomOwner()) {
                if (isOnMic) {
                    items.add(createDownMicItem(account, nick));
                }
                // The choice between set and remove manager rests only on isGuess: true offers
                // set, false offers remove. Both pass the room owner uid from roomInfo.
                if (isGuess) {
                    items.add(createSetManagerItem(roomInfo.getUid(), account));
                } else {
                    items.add(createRemoveManagerItem(roomInfo.getUid(), account));
                }
                items.add(createBlacklistItem(context, account, roomId, nick));
            } else if (AvRoomDataManager.get().isRoomAdmin() && isGuess) {
                if (isOnMic) {
                    items.add(createDownMicItem(account, nick));
                }
                items.add(createBlacklistItem(context, account, roomId, nick));
            }
        }
        return items;
    }

    private static void fetchMember(ChatRoomMemberCallback chatRoomMemberCallback, String account) {
        chatRoomMemberCallback.onMemberLoaded(AvRoomDataManager.get().getChatRoomMember(account));
    }

    public static PopupItem createDownMicItem(String account, String nick) {
        PopupItem popupItem = new PopupItem(R.drawable.personal_mir, BasicConfig.INSTANCE.getAppContext().getString(R.string.embrace_down_mic), () -> {
            downMicWithNobleCheck(account);
        });
        // The ids set here are 2 for down mic, 5 for self down mic and 8 for blacklist. They tell
        // these entries apart from the others, which keep the default id.
        popupItem.id = 2;
        return popupItem;
    }

    /**
     * Runs only while the account holds a seat. The seat's queue info is found through the mic
     * position. If its member's noble level forbids kicking, a toast names the noble title and no
     * request is sent. If there is no queue info, the noble check is skipped and the request goes
     * ahead.
     */
    private static void downMicWithNobleCheck(String account) {
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account).longValue())) {
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(AvRoomDataManager.get().getMicPosition(Long.valueOf(account).longValue()));
            if (roomQueueInfo != null) {
                String resource = NobleUtil.getResource("level", roomQueueInfo.mChatRoomMember);
                String nobleName = NobleUtil.getNobleName(resource);
                boolean canKickMicroOrno = NobleUtil.canKickMicroOrNot(resource);
                if (!canKickMicroOrno) {
                    Toast.makeText(BasicConfig.INSTANCE.getAppContext(), "不能踢" + nobleName + "陛下哦", Toast.LENGTH_SHORT).show();
                }
                if (!canKickMicroOrno) {
                    return;
                }
            }
            if (AvRoomDataManager.get().mCurrentRoomInfo != null && !TextUtils.isEmpty(account)) {
                // The arguments are, in order: room owner uid, current user uid as the operator,
                // and the target account. Neither success nor failure does anything visible.
                ApiManage.downMic(AvRoomDataManager.get().mCurrentRoomInfo.getUid(), CoreManager2.getCore(IAuthCore.class).getCurrentUid(), Long.parseLong(account), new ApiCallback<List<GetMicsResponse>>() {
                    public void onFail(int code, String error) {
                    }

                    public void onSuccess(List<GetMicsResponse> list) {
                        onDownMicSuccess(list);
                    }

                    public void onDownMicSuccess(List<GetMicsResponse> list) {
                    }
                });
            }
        }
    }

    public static PopupItem createDecorateItem(Context context, long uid) {
        return new PopupItem(R.drawable.personal_decoration, "送装扮", () -> {
            openShoppingMall(context, uid);
        });
    }

    private static void openShoppingMall(Context context, long uid) {
        ShoppingMallActivity.startWithSendRoomMessage(context, uid, 2, true);
    }

    /**
     * The first two arguments swap when passed on. account is checked for a seat and
     * kicked, and roomId becomes the first id in the kick call.
     */
    public static PopupItem createKickItem(String roomId, String account, DialogManager dialogManager, String nick) {
        return new PopupItem("踢出房间", () -> {
            showKickDialog(dialogManager, account, roomId, nick);
        });
    }

    /**
     * Nothing is shown when dialogManager is null.
     */
    private static void showKickDialog(DialogManager dialogManager, String account, String roomId, String nick) {
        if (dialogManager != null) {
            dialogManager.showOkCancelDialog("是否要将此用户踢出房间？", true, new DialogManager.AbsOkDialogListener() {

                public void onOk() {
                    String handleUid = String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
                    // The SDK kick receives this map: reason, the target account, the operator
                    // uid, and micPosition when the target is seated.
                    Map<String, Object> hashMap = new HashMap<>(2);
                    hashMap.put("reason", "kick");
                    hashMap.put("account", account);
                    hashMap.put("handleUid", handleUid);
                    // A seated target is first taken off their mic position through the SDK,
                    // before the kick request is sent.
                    if (AvRoomDataManager.get().isOnMic(Long.valueOf(account).longValue())) {
                        int micPosition = AvRoomDataManager.get().getMicPosition(Long.valueOf(account).longValue());
                        hashMap.put("micPosition", Integer.valueOf(micPosition));
                        IMNetEaseManager.get().downMicroPhoneBySdk(micPosition, null);
                    }
                    // A Long.valueOf parse failure on roomId or account throws inside onOk, before
                    // any kick is sent.
                    IMNetEaseManager.get().kickMemberFromRoomBySdk(Long.valueOf(roomId).longValue(), Long.valueOf(account).longValue(), hashMap).subscribe((result, th) -> onKickResult(roomId, account, nick, result, th));
                }

                // On error, only a toast with the throwable's message is shown. On success, a
                // second kick call carries nick, its message goes to KickModel, and the kick is
                // logged and announced.
                private void onKickResult(String roomId, String account, String nick, String result, Throwable th) throws Exception {
                    if (th != null) {
                        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), th.getMessage());
                        return;
                    }
                    IMNetEaseManager.get().kickMemberFromRoomBySdk(Long.valueOf(roomId).longValue(), Long.valueOf(account).longValue(), nick).subscribe(chatRoomMessage -> {
                        handleKickMessage(chatRoomMessage);
                    }, error ->{
                        handleKickError(error);
                    });
                    Logger.e("kick out mic and room: " + result);
                    // This runs right after the second kick call is subscribed. It does not wait
                    // for that call to succeed.
                    IMNetEaseManager.get().noticeKickOutChatMember(null, account);
                }

                private void handleKickMessage(ChatRoomMessage chatRoomMessage) throws Exception {
                    KickModel.get().onSendRoomMessageSuccess(chatRoomMessage);
                }

                private void handleKickError(Throwable th) throws Exception {
                    th.printStackTrace();
                }
            });
        }
    }

    public static PopupItem createProfileItem(Context context, String account) {
        return new PopupItem("查看资料", () -> {
            showProfileCard(context, account);
        });
    }

    private static void showProfileCard(Context context, String account) {
        // Long.valueOf throws if account is not numeric, so the card never opens.
        new UserInfoDialog(context, Long.valueOf(account)).show();
    }

    public static PopupItem createHomeItem(Context context, String account) {
        return new PopupItem(R.drawable.personal_index, "主页", () -> {
            openUserHome(context, account);
        });
    }

    private static void openUserHome(Context context, String account) {
        UserInfoActivity.Companion.start(context, Long.parseLong(account));
    }

    public static PopupItem createFollowItem(String account) {
        return new PopupItem(R.drawable.personal_attention, "关注", () -> {
            followUser(account);
        });
    }

    private static void onFollowResult(ServiceResult serviceResult, Throwable th) throws Exception {
        // The result is judged only by whether a throwable came back. Any non-error result counts
        // as success.
        Toast.makeText(BasicConfig.INSTANCE.getAppContext(), th == null ? "关注成功" : "关注失败", Toast.LENGTH_SHORT).show();
    }

    private static void followUser(String account) {
        FollowModel.get().follow(Long.parseLong(account), true).subscribe((serviceResult, th) -> {
            onFollowResult(serviceResult, th);
        });
    }

    public static PopupItem createSelfDownMicItem(String account) {
        PopupItem popupItem = new PopupItem(R.drawable.personal_off_mir, BasicConfig.INSTANCE.getAppContext().getString(R.string.down_mic_text), () -> {
            downMicByAccount(account);
        });
        popupItem.id = 5;
        return popupItem;
    }

    /**
     * Unlike downMicWithNobleCheck, this has no seat or noble check. It only needs a current room
     * and a non-empty account.
     */
    private static void downMicByAccount(String account) {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && !TextUtils.isEmpty(account)) {
            ApiManage.downMic(AvRoomDataManager.get().mCurrentRoomInfo.getUid(), CoreManager2.getCore(IAuthCore.class).getCurrentUid(), Long.parseLong(account), new ApiCallback<List<GetMicsResponse>>() {
                public void onFail(int code, String error) {
                }

                public void onSuccess(List<GetMicsResponse> list) {
                    onDownMicSuccess(list);
                }

                public void onDownMicSuccess(List<GetMicsResponse> list) {
                }
            });
        }
    }

    public static PopupItem createManagerItem(String roomId, String account, boolean mark) {
        Context appContext = BasicConfig.INSTANCE.getAppContext();
        // mark true gives the set-manager label, false the remove-manager one. The same flag goes to
        // markManagerListBySdk.
        return new PopupItem(R.drawable.personal_set_manager, appContext.getString(mark ? R.string.set_manager : R.string.remove_manager), () -> {
            setManagerAction(roomId, account, mark);
        });
    }

    /**
     * A null callback is passed, so the caller never learns the outcome.
     */
    private static void setManagerAction(String roomId, String account, boolean mark) {
        IMNetEaseManager.get().markManagerListBySdk(roomId, account, mark, null);
    }

    public static PopupItem createSetManagerItem(long roomUid, String account) {
        Context appContext = BasicConfig.INSTANCE.getAppContext();
        return new PopupItem(R.drawable.personal_set_manager, appContext.getString(R.string.set_manager), () -> {
            setRoomManager(roomUid, account);
        });
    }

    /**
     * Works with the room owner uid. createManagerItem instead passes the roomId string to
     * markManagerListBySdk.
     */
    private static void setRoomManager(long roomUid, String account) {
        IMNetEaseManager.get().setRoomManager(roomUid, account);
    }

    public static PopupItem createRemoveManagerItem(long roomUid, String account) {
        Context appContext = BasicConfig.INSTANCE.getAppContext();
        return new PopupItem(R.drawable.personal_set_manager, appContext.getString(R.string.remove_manager), () -> {
            removeRoomManager(roomUid, account);
        });
    }

    private static void removeRoomManager(long roomUid, String account) {
        IMNetEaseManager.get().removeRoomManager(roomUid, account);
    }

    public static PopupItem createBlacklistItem(Context context, String account, String roomId, String nick) {
        PopupItem popupItem = new PopupItem(R.drawable.personal_black_list, "加入黑名单", () -> {
            showBlacklistDialog(context, nick, roomId, account);
        });
        popupItem.id = 8;
        return popupItem;
    }

    /**
     * The context is cast to BaseMvpActivity to reach its DialogManager. Any other Context type
     * throws ClassCastException when the entry is tapped.
     */
    private static void showBlacklistDialog(Context context, String nick, String roomId, String account) {
        ((BaseMvpActivity) context).getDialogManager().showOkCancelDialog("是否将" + nick + "加入黑名单？加入后他将无法进入此房间", true, new DialogManager.AbsOkDialogListener() {

            public void onOk() {
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                // The request goes out only when the room id string is non-null and a current room
                // exists. The owner uid is
                // read from the current room when OK is pressed, not when the item is built.
                if (roomId != null && roomInfo != null) {
                    // Blacklists the member for the room owned by roomInfo's uid. Both outcomes
                    // are only logged.
                    ApiManage.roomAddBlack(roomInfo.getUid(), Long.parseLong(account), new ApiCallback<String>() {
                        public void onFail(int code, String error) {
                            Logger.e("添加黑名单失败=" + error);
                        }

                        public void onSuccess(String result) {
                            onBlackAdded(result);
                        }

                        public void onBlackAdded(String result) {
                            Logger.e("添加黑名单成功");
                        }
                    });
                }
            }
        });
    }

    public static PopupItem createGiftItem(PopupItem.ActionItemListener actionItemListener) {
        // The listener is used as given. buildMemberMenu passes one that loads the member through
        // ChatRoomMemberCallback.
        return new PopupItem(R.drawable.personal_gift, "送礼物", actionItemListener);
    }

    public static PopupItem createBlockItem(DialogManager dialogManager, String account) {
        return new PopupItem("拉黑", () -> {
            showBlockDialog(dialogManager, account);
        });
    }

    /**
     * dialogManager is used without a null check here, unlike in showKickDialog.
     */
    private static void showBlockDialog(DialogManager dialogManager, String account) {
        dialogManager.showOkCancelDialog("加入黑名单,你将不再收到对方的信息", true, new DialogManager.AbsOkDialogListener() {

            public void onOk() {
                // This is a personal block: the current user's uid blocks the account, which
                // Long.valueOf must be able to parse.
                BlacklistModel.getInstance().addBlackObservable(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), Long.valueOf(account)).subscribe((aBoolean, th) -> {
                    onBlockResult(aBoolean, th);
                });
            }

            private void onBlockResult(Boolean blocked, Throwable th) throws Exception {
                Toast.makeText(BasicConfig.INSTANCE.getAppContext(), th == null ? "已经成功将对方加入黑名单" : "加入黑名单失败", Toast.LENGTH_SHORT).show();
                // The blacklist is reloaded whether the add succeeded or failed.
                BlacklistModel.getInstance().loadBlackList();
            }
        });
    }

    public static PopupItem createReportItem(String account) {
        return new PopupItem("举报", () -> {
            showReportSuccess();
        });
    }

    private static void showReportSuccess() {
        // Only a toast is shown; no request is made.
        Toast.makeText(BasicConfig.INSTANCE.getAppContext(), "您已举报成功!", Toast.LENGTH_SHORT).show();
    }

    public static PopupItem createForbidMicItem(int position, PopupItem.ActionItemListener actionItemListener) {
        // The forbid and unforbid entries share one icon and differ only in label. The action is
        // entirely the caller's listener.
        return new PopupItem(R.drawable.personal_disable_mir, BasicConfig.INSTANCE.getAppContext().getString(R.string.forbid_mic), actionItemListener);
    }

    public static PopupItem createUnforbidMicItem(int position, PopupItem.ActionItemListener actionItemListener) {
        return new PopupItem(R.drawable.personal_disable_mir, BasicConfig.INSTANCE.getAppContext().getString(R.string.no_forbid_mic), actionItemListener);
    }
}
