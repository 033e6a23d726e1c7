/*
 * Chat-panel action that opens a gift dialog and reacts to its buttons. On send it calls the
 * personal-gift request, then posts a custom gift message into the P2P session and updates the
 * local package or gold balance. A NeedRechargeException from the request shows a recharge prompt.
 * The isShowingChargeDialog flag allows only one prompt at a time. The dialog is built lazily and
 * dropped on dismiss, so each opening after a dismissal creates a fresh one.
 */
package com.evdeza.papa.ui.im.actions;

import android.text.TextUtils;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.GiftDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class GiftAction extends BaseAction implements GiftDialog.GiftDialogListener {

    /**
     * True while the recharge prompt is on screen; cleared when either prompt button is pressed
     * and on every tap of this action.
     */
    private boolean isShowingChargeDialog;

    /**
     * transient keeps the dialog out of Java serialization of this action; the dismiss listener
     * sets it back to null.
     */
    private transient GiftDialog giftDialog;

    public GiftAction() {
        super(R.drawable.icon_gift_action, R.string.gift_action);
    }

    @Override
    public void onClick() {
        // Cleared on each tap so a flag left set cannot suppress the next recharge prompt.
        isShowingChargeDialog = false;
        if (giftDialog == null) {
            giftDialog = new GiftDialog(getActivity(), getImAccount(), getAccount());
            giftDialog.setListener(this);
            // Dropping the reference on dismiss makes the next tap build a new dialog with the
            // current activity and accounts.
            giftDialog.setOnDismissListener(dialogInterface -> giftDialog = null);
        }
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    @Override
    public void onRechargeBtnClick() {
        ChargeActivity.start(getActivity());
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, String targetImUid, long targetUid, int giftNum, String
            multiGiftUids, boolean usePackage) {
        // With no gift selected nothing is requested or sent.
        if (giftInfo == null) {
            return;
        }
        GiftModel.get().sendPersonalGift(giftInfo.getGiftId(), targetUid, giftNum, multiGiftUids, usePackage)
                .doOnError(throwable -> {
                    // Only a NeedRechargeException leads to the recharge prompt.
                    if (throwable instanceof NeedRechargeException) {
                        onNeedCharge();
                    }
                })
                .subscribe(serviceResult -> {
                    long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                    String currentImUid = CoreManager2.getCore(IAuthCore.class).getCurrentImUid();

                    UserInfo cacheUserInfoByUid = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(currentUid);
                    // If the sender's profile is not cached, no message is posted and no local
                    // balance change is made, even though the request succeeded.
                    if (cacheUserInfoByUid == null) {
                        return;
                    }

                    GiftAttachment attachment = new GiftAttachment(3, 31);
                    attachment.setUid(String.valueOf(currentUid));

                    GiftReceiveInfo giftReceiveInfo = new GiftReceiveInfo();
                    giftReceiveInfo.setNick(cacheUserInfoByUid.getNick());
                    giftReceiveInfo.setUid(currentUid);
                    giftReceiveInfo.setImUid(currentImUid);
                    giftReceiveInfo.setTargetUid(targetUid);
                    giftReceiveInfo.setTargetImUid(targetImUid);
                    giftReceiveInfo.setAvatar(cacheUserInfoByUid.getAvatar());
                    giftReceiveInfo.setGiftId(giftInfo.getGiftId());
                    giftReceiveInfo.setGiftNum(giftNum);
                    giftReceiveInfo.setGiftInfo(serviceResult.getData().getGiftInfo());
                    attachment.setGiftReceiveInfo(giftReceiveInfo);

                    // The local catalogue entry is preferred. The server's gift info is used when
                    // that entry is missing or has an empty URL. The chosen entry is also the
                    // price source for the gold deduction below.
                    GiftInfo giftInfoById = GiftModel.get().findGiftInfoById(giftReceiveInfo
                            .getGiftId());
                    if (giftInfoById == null || TextUtils.isEmpty(giftInfoById.getGiftUrl())) {
                        giftInfoById = giftReceiveInfo.getGiftInfo();
                    }
                    giftReceiveInfo.setGiftInfo(giftInfoById);

                    CustomMessageConfig config = new CustomMessageConfig();
                    // Push notification is turned off for this gift message.
                    config.enablePush = false;
                    IMMessage img = MessageBuilder.createCustomMessage(getImAccount(), SessionTypeEnum.P2P,
                            "", attachment, config);
                    sendMessage(img);

                    // Package gifts adjust the knapsack count by giftNum. Otherwise gold drops by
                    // price × count, e.g. a price of 10 and 3 gifts deduct 30.
                    if (usePackage) {
                        CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftNum);
                    } else {
                        CoreManager2.getCore(IPayCore.class).minusGold(giftInfoById.getGoldPrice() * giftNum);
                    }
                });
    }

    private void onNeedCharge() {
        // Ignores further NeedRechargeException results while a prompt is already showing.
        if (isShowingChargeDialog) return;
        isShowingChargeDialog = true;
        OkCancelDialog.newInstance("余额不足，是否充值", (OkCancelDialog.OkCancelListener) (v, dialog) -> {
            if (v.getId() == R.id.btn_cancel) {
                dialog.dismiss();
            } else if (v.getId() == R.id.btn_ok) {
                ChargeActivity.start(getActivity());
                dialog.dismiss();
            }
            // Runs for any button press, so the next failed send can show the prompt again.
            isShowingChargeDialog = false;
        }).show(getActivity().getFragmentManager(), "charge");
    }
}
