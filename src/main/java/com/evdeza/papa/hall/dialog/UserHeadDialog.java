/*
 * A small popup, placed just below a tapped point, that offers four actions for one user: open
 * their profile, open the mall for them, send them a gift, or follow and unfollow them. Building
 * the popup inflates its views and asks the praise core whether the current user already follows
 * this user. Answers and follow results come back later through the @CoreEvent methods, which act
 * only while the popup is visible and only for its user id. The popup registers with CoreManager2
 * in onCreate and unregisters when it leaves the window. Gifts go through a GiftDialog that is
 * created on demand and may open one recharge prompt when a send fails.
 */
package com.evdeza.papa.hall.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.market.activity.ShoppingMallActivity;
import com.evdeza.papa.ui.im.actions.OkCancelDialog;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.user.UserInfoActivity;
import com.evdeza.papa.ui.widget.GiftDialog;
import com.evdeza.papa.utils.DensityUtils;
import com.evdeza.papa.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

public class UserHeadDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View contentView;

    private int positionX;
    private int positionY;
    private LinearLayout llIndex;
    private LinearLayout llDress;
    private LinearLayout llGift;
    private LinearLayout llFollow;
    private ImageView ivFollow;
    private TextView tvFollow;
    /**
     * Holds the last follow state reported by a praise event and decides whether a follow tap
     * unfollows or follows; it stays false until such an event arrives.
     */
    private boolean followed = false;
    private long userId;
    private String source;
    /**
     * Keeps a second recharge prompt from opening while one is up; it is cleared when the gift
     * dialog opens and after any tap inside the prompt.
     */
    private boolean rechargeDialogShowing;
    /**
     * Created on the first gift tap and set back to null when that dialog is dismissed, so the
     * next gift tap builds a new one.
     */
    private GiftDialog giftDialog;

    public UserHeadDialog(@NonNull Context context, int x, int y, long userId, String source) {
        super(context, R.style.bottom_dialog_keyboard_invisible);
        this.context = context;
        this.positionX = x;
        // The popup's top edge goes 20dp below the tap: a tap at y = 500 gives 500 + dp2px(20).
        // positionX is stored, but show() always places the popup at x = 0.
        this.positionY = y + DensityUtils.dp2px(20.0F);
        this.userId = userId;
        this.source = source;
        // Views are inflated here rather than in onCreate because show() passes contentView to
        // setContentView.
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hall_msg_head_click, null);
        llIndex = (LinearLayout) contentView.findViewById(R.id.ll_index);
        llDress = (LinearLayout) contentView.findViewById(R.id.ll_dress);
        llGift = (LinearLayout) contentView.findViewById(R.id.ll_gift);
        llFollow = (LinearLayout) contentView.findViewById(R.id.ll_follow);
        ivFollow = (ImageView) contentView.findViewById(R.id.iv_follow);
        tvFollow = (TextView) contentView.findViewById(R.id.tv_follow);

        llIndex.setOnClickListener(this);
        llDress.setOnClickListener(this);
        llGift.setOnClickListener(this);
        llFollow.setOnClickListener(this);

        // The answer does not come back as a return value; it arrives later through onIsLiked or
        // onIsLikedFail.
        CoreManager2.getCore(IPraiseCore.class).isPraised(
                CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                userId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == llIndex.getId()) {
            UserInfoActivity.Companion.start(context, userId);
            // The navigation branches close the popup. The follow branch keeps it open so its
            // label can change when the praise event arrives.
            dismiss();
        } else if (id == llDress.getId()) {
            ShoppingMallActivity.startInHall(context, userId, 2, true);
            dismiss();
        } else if (id == llGift.getId()) {
            // The gift dialog is a separate Dialog, so it stays on screen after this popup closes.
            showGiftDialog();
            dismiss();
        } else if (id == llFollow.getId()) {
            // Only sends the request; followed and the label change later, in onPraise or
            // onCanceledPraise.
            if (followed) {
                CoreManager2.getCore(IPraiseCore.class).cancelPraise(userId);
            } else {
                CoreManager2.getCore(IPraiseCore.class).praise(userId);
            }
        }
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        ViewGroup.LayoutParams dialogParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // With TOP|LEFT gravity, the layoutParams x and y set below are offsets from the screen's
        // top-left corner.
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        super.setContentView(contentView, dialogParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        //若弹窗距屏幕底部的空间不足180dp，则在y基础上上移140dp
        if (ScreenUtil.screenHeight - positionY < DensityUtils.dp2px(180.0F)) {
            positionY -= DensityUtils.dp2px(140.0F);
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.y = positionY;
        Logger.d("positinY=" + positionY + "   positionX=" + positionX);
        // The horizontal position is fixed at the left edge, whatever x the caller passed.
        layoutParams.x = 0;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setWindowAnimations(R.style.dialog_hall_msg_click_show);
        super.show();
    }


    private void showGiftDialog() {
        // Each new gift session starts with the recharge prompt allowed.
        rechargeDialogShowing = false;
        if (giftDialog == null) {
            giftDialog = new GiftDialog(context, source, userId);
            giftDialog.setListener(new GiftDialog.GiftDialogListener() {
                @Override
                public void onRechargeBtnClick() {
                    ChargeActivity.start(context);
                }

                @Override
                public void onSendGiftBtnClick(final GiftInfo giftInfo, String nick, final long uid, final int giftCount, String roomUid, final boolean isGiftBag) {
                    // A send with no gift selected does nothing.
                    if (giftInfo == null) {
                        return;
                    }
                    // doOnError runs onSendError when the send fails. The consumer passed to
                    // subscribe runs only on success.
                    GiftModel.get().sendPersonalGiftInHall(giftInfo.getGiftId(), uid, giftCount, roomUid, isGiftBag)
                            .doOnError(error -> onSendError(error))
                            .subscribe(serviceResult -> onSendSuccess(isGiftBag, giftCount, giftInfo, serviceResult));
                }

                private void onSendError(Throwable error) throws Exception {
                    // Only a NeedRechargeException, which the core raises when the balance is too
                    // low, leads to the recharge prompt. Other errors get no response here.
                    if (error instanceof NeedRechargeException) {
                        showRechargeDialog();
                    }
                }

                // A backpack gift reduces the backpack count by giftCount. Otherwise the cost is
                // taken from gold: price 10 × count 3 deducts 30.
                private void onSendSuccess(boolean isGiftBag, int giftCount, GiftInfo giftInfo, ServiceResult serviceResult) throws Exception {
                    if (isGiftBag) {
                        CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftCount);
                    } else {
                        CoreManager2.getCore(IPayCore.class).minusGold(giftInfo.getGoldPrice() * giftCount);
                    }
                    ToastUtils.show("赠送成功");
                }
            });
            giftDialog.setOnDismissListener(dialog -> onDismissed(dialog));
        }
        // Avoids calling show again on a dialog that is already visible when a reused instance is
        // tapped again.
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    private void onDismissed(DialogInterface dialog) {
        giftDialog = null;
    }

    private void showRechargeDialog() {
        if (rechargeDialogShowing) {
            return;
        }
        rechargeDialogShowing = true;
        // The context must be an Activity, because the prompt is shown through that Activity's
        // FragmentManager; any other context fails the cast.
        OkCancelDialog.newInstance("余额不足，是否充值", (v, d) -> onChargeDialogClick(v, d)).show(((Activity) context).getFragmentManager(), "charge");
    }

    private void onChargeDialogClick(View view, OkCancelDialog dialog) {
        if (view.getId() == R.id.btn_cancel) {
            dialog.dismiss();
        } else if (view.getId() == R.id.btn_ok) {
            ChargeActivity.start(context);
            dialog.dismiss();
        }
        // The flag is cleared after any click the prompt reports, so a later failed send can open
        // the prompt again.
        rechargeDialogShowing = false;
    }


    @CoreEvent(clientType = IPraiseClient.class)
    public void onIsLiked(boolean isLiked, long userId) {
        // Praise events can arrive for other screens and users, so they only update this popup
        // while it is visible and the event is about this popup's user.
        if (isShowing() && userId == this.userId) {
            setFollowState(isLiked);
        }
    }

    private void setFollowState(boolean isLiked) {
        // The stored state and the icon and text always change together, so the next follow tap
        // matches what the user sees.
        followed = isLiked;
        if (isLiked) {
            ivFollow.setImageResource(R.drawable.btn_dialog_hall_msg_click_follow);
            tvFollow.setText("已关注");
        } else {
            ivFollow.setImageResource(R.drawable.btn_dialog_hall_msg_click_unfollow);
            tvFollow.setText("未关注");
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onIsLikedFail(String message) {
        // Failure messages are shown only while the popup is visible. They are not filtered by
        // user id, because these events carry no id.
        if (isShowing()) {
            ToastUtils.show(message);
        }
    }


    @CoreEvent(clientType = IPraiseClient.class)
    public void onPraise(long userId) {
        if (isShowing() && userId == this.userId) {
            ToastUtils.show("关注成功，相互关注可成为好友哦！");
            setFollowState(true);
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onCanceledPraise(long userId) {
        if (isShowing() && userId == this.userId) {
            ToastUtils.show("取消关注成功");
            setFollowState(false);
        }
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onCanceledPraiseFaith(String s) {
        if (isShowing()) ToastUtils.show(s);
    }

    @CoreEvent(clientType = IPraiseClient.class)
    public void onPraiseFaith(String s) {
        if (isShowing()) ToastUtils.show(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets CoreManager2 deliver the @CoreEvent callbacks above; it is undone in
        // onDetachedFromWindow so a closed popup stops getting them.
        CoreManager2.addClient(this);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreManager2.removeClient(this);
    }


}
