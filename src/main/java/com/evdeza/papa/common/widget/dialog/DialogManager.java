/*
 * Builds and shows app dialogs for one Context and keeps at most one current dialog in mDialog.
 * Most show methods follow the same steps. They check the host Activity with checkActivityValid,
 * dismiss the dialog that is showing, and create a new one from the shared styled
 * AlertDialog.Builder (or build a CommonPopupDialog or CustomPopupDialog). They then apply the
 * cancel flags, show it, swap in a custom layout and wire its buttons to the caller's listener.
 * Fields hold the default back-key and outside-touch cancelling used by the shorter overloads. A
 * progress mode either reuses or recreates the dialog, depending on mReCreate, and shows a
 * percentage through setMax and setProgress.
 */
package com.evdeza.papa.common.widget.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.widget.PopupItem;
import com.evdeza.xchat_framework.util.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.List;

public class DialogManager {
    /**
     * The builder carries the app's alert style, and each show method calls create() on it for a
     * fresh AlertDialog, so every dialog made here shares the builder's settings.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * The one current dialog. Show methods replace it, and most click handlers read it at click
     * time, so dismissDialog, isDialogShowing and hideProgressDialog act on the newest dialog.
     */
    private Dialog mDialog;
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    /**
     * Back-key default (this field) and outside-touch default (the next field), both true unless a
     * constructor or setter changes them; overloads that take no cancel arguments read them at
     * show time.
     */
    private boolean mCanceledOnClickBackKey = true;
    private boolean mCanceledOnClickOutside = true;

    /**
     * With isGroup true no dialog is created up front, so mDialog stays null until a show method
     * builds one; in that state isDialogShowing returns false and dismissDialog does nothing.
     */
    public DialogManager(Context context, boolean isGroup) {
        this.mContext = context;
        mBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        if (!isGroup) {
            mDialog = mBuilder.create();
        }

    }

    /**
     * Stores both cancel defaults so that later calls without flags, such as showOkDialog(message,
     * listener), the popup dialogs and the progress overloads, use them.
     */
    public DialogManager(Context context, boolean CanceledOnClickBackKey, boolean CanceledOnClickOutside) {
        this.mContext = context;
        mBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        mDialog = mBuilder.create();
        this.mCanceledOnClickBackKey = CanceledOnClickBackKey;
        this.mCanceledOnClickOutside = CanceledOnClickOutside;
    }

    public DialogManager(Context context) {
        this.mContext = context;
        mBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        mDialog = mBuilder.create();
    }

    /**
     * Returns false when there is no context, when a dialog exists but has no window, when the
     * Activity is finishing, or, from API 17 on, when it is destroyed. Show methods call it first
     * and return without showing when it is false. The annotation marks the isDestroyed call as
     * needing that level, and the SDK check keeps it from running on older devices.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        boolean isActive = true;
        if (mContext == null) {
            Logger.d("Fragment " + this + " not attached to Activity");
            return false;
        }
        if (mDialog != null && mDialog.getWindow() == null) {
            Logger.d("window null");
            return false;
        }
        // mContext is cast to Activity here, so this check expects the manager to have been built
        // with an Activity context.
        if (((Activity) mContext).isFinishing()) {
            isActive = false;
            Logger.d("activity is finishing");

        } else {
            // isDestroyed exists only from API 17, so below that a non-finishing Activity counts
            // as active.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isActive = true;

            } else {
                isActive = !((Activity) mContext).isDestroyed();
                if (!isActive) {
                    Logger.d("activity is isDestroyed");
                }
            }
        }
        return isActive;
    }

    /**
     * Dismisses only when a dialog with a window exists. For an Activity context it skips the
     * dismiss once the Activity is finishing, while any other kind of context dismisses directly.
     */
    public void dismissDialog() {

        if (mContext != null && mDialog != null && mDialog.getWindow() != null) {
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    mDialog.dismiss();
                }
            } else {
                mDialog.dismiss();
            }
        }
    }

    public boolean isDialogShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    public void setCanceledOnClickBackKey(boolean CanceledOnClickBackKey) {
        this.mCanceledOnClickBackKey = CanceledOnClickBackKey;
    }

    public void setCanceledOnClickOutside(boolean CanceledOnClickOutside) {
        this.mCanceledOnClickOutside = CanceledOnClickOutside;
    }

    /**
     * Single-button big-tip dialog with a main message and a secondary tip line; cancelable sets
     * both the back key and outside touches. The OK handler dismisses first and then calls onOk,
     * so a dialog that onOk opens through this manager becomes the new mDialog and stays open.
     */
    public void showOkBigTips(String message, String msgTip, boolean cancelable, final OkDialogListener listener) {
        if (!checkActivityValid()) {
            Logger.d("showOkBigTips ActivityInvalid....");
            return;
        }
        // Only one dialog is kept: a showing one is closed before mDialog is replaced by a new
        // dialog from the shared builder.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        // show() runs before setContentView because the AlertDialog installs its own content when
        // first shown. Setting the window content afterwards replaces that content with the custom
        // layout, which is what window.findViewById then searches.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog_big_tip);
        TextView msgTv = (TextView) window.findViewById(R.id.message);
        msgTv.setText(message);
        TextView msgTips = (TextView) window.findViewById(R.id.message_tips);
        if (msgTip != null || msgTip != "") {
            msgTips.setText(msgTip);
        }
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /**
     * Two-button version of the big-tip dialog with caller labels and colors. A color of 0 keeps
     * the layout's text color, and any other int is applied as given. Each button dismisses the
     * dialog and then calls onOk or onCancel.
     */
    public void showOkCancleCancelBigTips(String message, String msgTip, String ok, int
            okColor, String cancel, int cancelColor, boolean cancelable, final OkCancelDialogListener listener) {
        if (!checkActivityValid()) {
            Logger.d("showOkCancleCancelBigTips ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_label_dialog_big_message);
        TextView msgTv = (TextView) window.findViewById(R.id.message);
        msgTv.setText(message);
        TextView msgTips = (TextView) window.findViewById(R.id.message_tips);
        if (msgTip != null || msgTip != "") {
            msgTips.setText(msgTip);
        }
        TextView okTv = (TextView) window.findViewById(R.id.btn_ok);
        if (okColor != 0) {
            okTv.setTextColor(okColor);
        }
        okTv.setText(ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        TextView cancelTv = (TextView) window.findViewById(R.id.btn_cancel);
        if (cancelColor != 0) {
            cancelTv.setTextColor(cancelColor);
        }
        cancelTv.setText(cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Uses the back-key default as cancelable. The chain ends in the four-argument form, which
     * takes outside touches from mCanceledOnClickOutside.
     */
    public void showOkDialog(String message, final OkDialogListener listener) {
        showOkDialog(message, mCanceledOnClickBackKey, listener);
    }

    /*
     * showOkDialog
     */
    public void showOkDialog(String message, boolean cancelable,
                             final OkDialogListener listener) {
        // Plain text: forwards with isHtml false.
        showOkDialog(message, cancelable, listener, false);
    }

    public void showOkDialog(String message, boolean cancelable, boolean CanceledOnTouchOutside,
                             final OkDialogListener listener) {
        // Forwards with isHtml false to the overload that takes an explicit outside-touch flag.
        showOkDialog(message, cancelable, CanceledOnTouchOutside, listener, false);
    }

    /*
    * showOkDialog
    */
    public void showOkDialog(String message, boolean cancelable,
                             final OkDialogListener listener, boolean isHtml) {
        // The back key follows cancelable, but outside touches follow the mCanceledOnClickOutside
        // field. With isHtml the message goes through Html.fromHtml, and LinkMovementMethod makes
        // its links respond to taps.
        if (!checkActivityValid()) {
            Logger.d("showOkDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView msg = (TextView) window.findViewById(R.id.tv_msg);
        if (isHtml) {
            msg.setText(Html.fromHtml(message));
            msg.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            msg.setText(message);
        }
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is captured before onOk runs. If onOk shows another dialog through
                // this manager, mDialog then points to the new one, and cancelling the captured
                // reference closes only the dialog that was clicked. cancel() also notifies a
                // cancel listener if one is set.
                Dialog dialog = mDialog;
                if (listener != null) {
                    listener.onOk();
                }
                dialog.cancel();
            }
        });

    }

    public void showOkDialog(String message, boolean cancelable, boolean CanceledOnTouchOutside,
                             final OkDialogListener listener, boolean isHtml) {
        // Same as the previous overload, except that outside touches follow the
        // CanceledOnTouchOutside argument instead of the field.
        if (!checkActivityValid()) {
            Logger.d("showOkDialog ActivityInvalid..");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView msg = (TextView) window.findViewById(R.id.tv_msg);
        if (isHtml) {
            msg.setText(Html.fromHtml(message));
            msg.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            msg.setText(message);
        }
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = mDialog;
                if (listener != null) {
                    listener.onOk();
                }
                dialog.cancel();
            }
        });

    }

    /**
     * HTML conversion and link handling are separate switches: isHtml only converts the markup and
     * isLink only turns on LinkMovementMethod, so links in converted HTML respond only when both
     * are true. An empty or null label keeps the layout's button text.
     */
    public void showOkAndLabelDialog(String message, String label, boolean cancelable, boolean CanceledOnTouchOutside, boolean isHtml, boolean isLink,
                                     final OkDialogListener listener) {
        if (!checkActivityValid()) {
            Logger.d("showOkAndLabelDialog ActivityInvalid..");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);
        TextView msg = (TextView) window.findViewById(R.id.tv_msg);
        if (isHtml) {
            msg.setText(Html.fromHtml(message));
        } else {
            msg.setText(message);

        }
        if (isLink) {
            msg.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        if (!StringUtils.isEmpty(label)) {
            ok.setText(label);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before onOk for the same reason as in showOkDialog: a dialog opened
                // from the listener replaces mDialog and must not be cancelled here.
                Dialog dialog = mDialog;
                if (listener != null) {
                    listener.onOk();
                }
                dialog.cancel();
            }
        });

    }

    /**
     * The short popup overloads fill the missing parts with a null title, null options or an empty
     * tip, and each ends in one of the popup bodies below.
     */
    public void showCommonPopupDialog(List<PopupItem> options) {
        showCommonPopupDialog(null, options, "");
    }

    public void showCommonPopupDialog(String message) {
        showCommonPopupDialog(null, null, message);
    }


    public void showCommonPopupDialog(String title, List<PopupItem> options) {
        showCommonPopupDialog(title, options, "");
    }


    public void showCommonPopupDialog(List<PopupItem> options, String tip) {
        showCommonPopupDialog(null, options, tip);
    }

    /**
     * bGrouply is passed unchanged to CommonPopupDialog through the four-argument body.
     */
    public void showCommonPopupDialog(List<PopupItem> options, String tip, boolean bGrouply) {
        showCommonPopupDialog(null, options, tip, bGrouply);
    }

    public void showCommonPopupDialog(List<PopupItem> options, PopupItem picupItem) {
        showCommonPopupDialog(null, options, picupItem);
    }

    public void showCommonPopupDialog(String title, int viewpagerPos, PopupItem picupItem) {
        showCommonPopupDialog(title, null, picupItem);
    }

    /**
     * Builds a CommonPopupDialog instead of an AlertDialog; both cancel flags come from the
     * manager's fields.
     */
    public void showCommonPopupDialog(String title, List<PopupItem> options, PopupItem picupItem) {
        if (!checkActivityValid()) {
            Logger.d("showCommonPopupDialog ActivityInvalid.");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = new CommonPopupDialog(mContext, title, options, picupItem);
        mDialog.setCancelable(mCanceledOnClickBackKey);
        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
    }

    /**
     * The back key follows mCanceledOnClickBackKey, but outside touches always close this popup,
     * whatever mCanceledOnClickOutside holds.
     */
    public void showCommonPopupDialog(String title, List<PopupItem> options, String tip, boolean bGrouply) {
        if (!checkActivityValid()) {
            Logger.d("showCommonPopupDialog ActivityInvalid..");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = new CommonPopupDialog(mContext, title, options, tip, bGrouply);
        mDialog.setCancelable(mCanceledOnClickBackKey);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Same as the bGrouply overload but without that flag; outside touches also always close this
     * popup.
     */
    public void showCommonPopupDialog(String title, List<PopupItem> options, String tip) {
        if (!checkActivityValid()) {
            Logger.d("showCommonPopupDialog ActivityInvalid..");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = new CommonPopupDialog(mContext, title, options, tip);
        mDialog.setCancelable(mCanceledOnClickBackKey);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }


    /**
     * Same flow with a CustomPopupDialog; both cancel flags come from the fields.
     */
    public void showCustomPopupDialog(String title, List<PopupItem> options) {
        if (!checkActivityValid()) {
            Logger.d("showCommonPopupDialog ActivityInvalid...");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = new CustomPopupDialog(mContext, title, options);
        mDialog.setCancelable(mCanceledOnClickBackKey);
        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
    }

    /**
     * The id is handed to CommonPopupDialog so that getShowingDialogId can report it while the
     * popup is up.
     */
    public void showCommonPopupDialog(int id, String title, List<PopupItem> options, PopupItem picupitem) {
        if (!checkActivityValid()) {
            Logger.d("showCommonPopupDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = new CommonPopupDialog(id, mContext, title, options, picupitem);
        mDialog.setCancelable(mCanceledOnClickBackKey);
        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
    }

    /**
     * Returns the current dialog's id only while it is showing and is a CommonPopupDialog. An
     * AlertDialog, or a popup that is closed, gives 0.
     */
    public int getShowingDialogId() {
        if (mDialog.isShowing() && mDialog instanceof CommonPopupDialog) {
            return ((CommonPopupDialog) mDialog).getId();
        }
        return 0;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    // showConfirmDialog
    public void showConfirmDialog(String message, final OkCancelDialogListener listener) {
        // The ok text is empty, so the CharSequence overload hides the ok button. The only button
        // shown carries the confirm label, and it reports listener.onOk().
        showOkCancelDialog(message, "", "确认", false, listener == null ? null : new OkCancelDialogListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
                listener.onOk();
            }
        });
    }

    /**
     * The empty ok text makes the CharSequence overload hide the ok button and its divider. The
     * single remaining button carries the cancel label and reports onCancel.
     */
    public void showCancelDialog(String message, boolean cancelable, final OkCancelDialogListener listener) {
        showOkCancelDialog(message, "", "取消", cancelable, listener);
    }

    public void showOkCancelDialog(String message,
                                   boolean cancelable, final OkCancelDialogListener listener) {
        // Fills in the default ok and cancel labels. Because the arguments are Strings, they
        // resolve to the CharSequence overload and not the SpannableString one.
        showOkCancelDialog(message, "确定", "取消", cancelable, listener);
    }

    public void showOkCancelDialog(String message, String ok, String cancel,
                                   final OkCancelDialogListener listener) {
        // Passes the back-key default as cancelable; the target overload applies it to outside
        // touches as well.
        showOkCancelDialog(message, ok, cancel, mCanceledOnClickBackKey, listener);
    }

    /**
     * showOkCancelWithTitleDialog
     */
    public void showOkCancelWithTitleDialog(String title, SpannableString message, String ok, String cancel,
                                            final OkCancelDialogListener listener) {
        // The back key and outside touches can't close this dialog, so only its two buttons
        // dismiss it. An empty title sets the title view to GONE so the layout closes up around
        // the message.
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_title_dialog);

        TextView titleTv = (TextView) window.findViewById(R.id.title);
        if (!StringUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        TextView msgTv = (TextView) window.findViewById(R.id.message);
        msgTv.setText(message);
        TextView okTv = (TextView) window.findViewById(R.id.btn_ok);
        okTv.setText(ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView cancelTv = (TextView) window.findViewById(R.id.btn_cancel);
        cancelTv.setText(cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * showGlobalOkCancelDialog
     */
    public void showGlobalOkCancelDialog(String message,
                                         boolean cancelable, final OkCancelDialogListener listener) {
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // The window type is set to TYPE_TOAST before show() because a window's type has to be
        // chosen before the window is added. The back key and outside touches don't close this
        // dialog, and its button labels are fixed.
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_dialog);

        TextView msgTv = (TextView) window.findViewById(R.id.message);
        msgTv.setText(message);
        TextView okTv = (TextView) window.findViewById(R.id.btn_ok);
        okTv.setText("确定");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView cancelTv = (TextView) window.findViewById(R.id.btn_cancel);
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    //showOkCancelDialog
    public void showOkCancelDialog(CharSequence message, CharSequence ok, CharSequence cancel,
                                   boolean cancelable, final OkCancelDialogListener listener) {
        // Both cancel flags follow cancelable. An empty or null ok hides the ok button and, if the
        // layout has it, the view_line divider, which leaves a single cancel button; the hidden
        // button keeps its listener but can't be tapped.
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_dialog);

        TextView msgTv = (TextView) window.findViewById(R.id.message);
        msgTv.setText(message);
        TextView okTv = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(ok)) {
            okTv.setVisibility(View.VISIBLE);
            okTv.setText(ok);
        } else {
            View okView = window.findViewById(R.id.view_line);
            if (okView != null) {
                okView.setVisibility(View.GONE);
            }
            okTv.setVisibility(View.GONE);
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so a dialog that the listener opens
                // through this manager is the new mDialog and stays on screen.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView cancelTv = (TextView) window.findViewById(R.id.btn_cancel);
        cancelTv.setText(cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    //showIndexNoticeDialog
    public void showIndexNoticeDialog(CharSequence title, CharSequence noticeText, boolean cancelable,
                                      final OkCancelDialogListener listener, CompoundButton.OnCheckedChangeListener changeListener) {
        // Notice dialog with a title, a text OK button, an image close button and a checkbox
        // labelled with noticeText. Checkbox changes go straight to changeListener. OK and close
        // each dismiss the dialog before calling onOk or onCancel.
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_index_notice_dialog);

        TextView tvTitle = (TextView) window.findViewById(R.id.title);
        tvTitle.setText(title);
        TextView okTv = (TextView) window.findViewById(R.id.btn_ok);
        okTv.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onOk();
            }
        });

        ImageView cancelTv = (ImageView) window.findViewById(R.id.btn_cancel);
        cancelTv.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });

        CheckBox checkBox = (CheckBox) window.findViewById(R.id.cb_show_notice);
        checkBox.setText(noticeText);
        checkBox.setOnCheckedChangeListener(changeListener);
    }

    //showRoomNoticeDialog
    public void showRoomNoticeDialog(CharSequence title, CharSequence content) {
        // Only outside touches are set here; the back key keeps the new dialog's default. When
        // content is empty or null, the empty view is made visible and neither title nor content
        // is filled in.
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_room_notice_dialog);
        TextView tvTitle = window.findViewById(R.id.tv_title);
        TextView tvContent = window.findViewById(R.id.tv_content);
        TextView empty = window.findViewById(R.id.empty_view);
        if (TextUtils.isEmpty(content)) {
            empty.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(title);
            tvContent.setText(content);
        }

    }

    /**
     * The confirm button only dismisses the dialog; no callback reaches the caller.
     */
    public void showChatHallDialog(String title, String content, boolean cancelable) {
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_chat_hall_dialog);
        TextView tvTitle = window.findViewById(R.id.title);
        TextView tvContent = window.findViewById(R.id.content);
        TextView confirm = window.findViewById(R.id.confirm);
        tvTitle.setText(title);
        tvContent.setText(content);
        confirm.setOnClickListener(v -> {
            mDialog.dismiss();
        });

    }

    public void showConfirmDialog(CharSequence title, CharSequence description, boolean cancelable,
                                  final OkCancelDialogListener listener) {
        // Uses R.string.ok as the ok button text.
        showConfirmDialog(title, description, cancelable, listener, R.string.ok);

    }

    /**
     * okTxt is a string resource id, which setText(int) resolves through the view's resources.
     * Both buttons dismiss the dialog first and then call the listener.
     */
    public void showConfirmDialog(CharSequence title, CharSequence description, boolean cancelable,
                                  final OkCancelDialogListener listener, @StringRes int okTxt) {
        if (!checkActivityValid()) {
            Logger.d("showOkCancelColorDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_confirm_dialog);

        TextView tvTitle = (TextView) window.findViewById(R.id.title);
        TextView tvDescription = (TextView) window.findViewById(R.id.description);
        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);

        tvTitle.setText(title);
        tvDescription.setText(description);
        btnOk.setText(okTxt);
        btnOk.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onOk();
            }
        });
        btnCancel.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });

    }

    /**
     * Same flow as showConfirmDialog with a different layout: onTxt labels the ok button and
     * offTxt the cancel button. When the Activity check fails it returns without logging.
     */
    public void showConfirmByDialog(CharSequence title, CharSequence description, String offTxt, String onTxt,
                                    boolean cancelable, final OkCancelDialogListener listener) {
        if (!checkActivityValid()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pk_stop_dialog);

        TextView tvTitle = (TextView) window.findViewById(R.id.title);
        TextView tvDescription = (TextView) window.findViewById(R.id.description);
        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);

        tvTitle.setText(title);
        tvDescription.setText(description);
        btnOk.setText(onTxt);
        btnCancel.setText(offTxt);
        btnOk.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onOk();
            }
        });
        btnCancel.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });

    }

    /**
     * Resolves both resource ids through getContext() and shows the String version.
     */
    public void showAlertDialog(@StringRes int title, @StringRes int description, boolean cancelable) {
        showAlertDialog(getContext().getString(title), getContext().getString(description), cancelable);
    }

    /**
     * A single close image dismisses the dialog without any callback; cancelable sets both the
     * back key and outside touches.
     */
    public void showAlertDialog(String title, String description, boolean cancelable) {
        if (!checkActivityValid()) {
            Logger.d("showOkCancelColorDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_alert_dialog);

        TextView tvTitle = (TextView) window.findViewById(R.id.title);
        TextView tvDescription = (TextView) window.findViewById(R.id.description);
        ImageView btnOk = (ImageView) window.findViewById(R.id.cancel);

        tvTitle.setText(title);
        tvDescription.setText(description);
        btnOk.setOnClickListener(v -> {
            mDialog.dismiss();
        });
    }

    /**
     * Closes from the iv_close icon, the tv_iknow view, the back key, or an outside touch when
     * mCanceledOnClickOutside is true. Gravity CENTER places the window in the middle of the
     * screen.
     */
    public void showBuyCarSucDialog(String message) {
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid..");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_buy_decoration);
        TextView msg = (TextView) window.findViewById(R.id.tv_msg);
        msg.setText(message);
        window.setGravity(Gravity.CENTER);
        window.findViewById(R.id.iv_close).setOnClickListener((v -> {
            mDialog.dismiss();
        }));
        window.findViewById(R.id.tv_iknow).setOnClickListener((v -> {
            mDialog.dismiss();
        }));

    }

    /**
     * showOkCancelDialog(SpannableString)
     */
    public void showOkCancelDialog(SpannableString message, String ok, String cancel,
                                   boolean cancelable, final OkCancelDialogListener listener) {
        // The message is centered horizontally. The back key follows cancelable while outside
        // touches follow mCanceledOnClickOutside.
        if (!checkActivityValid()) {
            Logger.d("showOkCancelDialog ActivityInvalid..");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_dialog);

        TextView msgTv = (TextView) window.findViewById(R.id.message);
        msgTv.setText(message);
        msgTv.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView okTv = (TextView) window.findViewById(R.id.btn_ok);
        okTv.setText(ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the CharSequence overload, the listener runs before the dismiss. The
                // reference captured at click time makes sure only the clicked dialog closes, even
                // if the listener opened a new one.
                Dialog dialog = mDialog;
                if (listener != null) {
                    listener.onOk();
                }
                dialog.dismiss();
            }
        });

        TextView cancelTv = (TextView) window.findViewById(R.id.btn_cancel);
        cancelTv.setText(cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = mDialog;
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
    }

    //自定义view
    public void showCustomViewDialog(View view) {
        // The caller's view becomes the whole window content. No buttons are wired, and the cancel
        // flags stay at the new dialog's defaults rather than the manager's fields.
        if (!checkActivityValid()) {
            Logger.d("showOkCancelColorDialog ActivityInvalid....");
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mDialog = mBuilder.create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(view);

    }

    /**
     * When false, showProgressDialog hides and reuses the current dialog instead of dismissing it
     * and creating a new one; the field defaults to true.
     */
    public void setReCreate(boolean reCreate) {
        this.mReCreate = reCreate;
    }

    private boolean mReCreate = true;

    /**
     * The progress overloads fill cancelable with mCanceledOnClickBackKey and outside touch with
     * mCanceledOnClickOutside, and all end at the five-argument version.
     */
    public void showProgressDialog(Context context, String message) {
        this.showProgressDialog(context, message, mCanceledOnClickBackKey);
    }

    public void showProgressDialog(Context context, String message,
                                   boolean cancelable) {
        this.showProgressDialog(context, message, cancelable, null);
    }

    public void showProgressDialog(Context context, String message,
                                   boolean cancelable, DialogInterface.OnDismissListener listener) {
        showProgressDialog(context, message, cancelable, mCanceledOnClickOutside, listener);
    }

    public void showProgressDialog(Context context, String message,
                                   boolean cancelable, boolean CanceledOnTouchOutside, DialogInterface.OnDismissListener listener, DialogInterface.OnCancelListener onCancelListener) {
        // The cancel listener is attached after the call returns, so that it goes on the dialog
        // that was just built and shown.
        showProgressDialog(context, message, cancelable, CanceledOnTouchOutside, listener);
        if (onCancelListener != null) {
            mDialog.setOnCancelListener(onCancelListener);
        }
    }

    public void showProgressDialog(Context context, String message,
                                   boolean cancelable, boolean CanceledOnTouchOutside, DialogInterface.OnDismissListener listener) {
        // With mReCreate true, a showing dialog is dismissed and a new one is created. With it
        // false, the same Dialog object is hidden and shown again, so listeners set on it earlier
        // stay attached.
        if (!checkActivityValid()) {
            Logger.d("showProgressDialog ActivityInvalid");
            return;
        }
        if (mDialog.isShowing()) {
            if (mReCreate) {
                mDialog.dismiss();
            } else {
                mDialog.hide();
            }
        }
        if (mReCreate) {
            mDialog = mBuilder.create();
        }

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);

        // show() is guarded: an exception is printed, and the layout and tip text are still set on
        // the dialog.
        if (mContext != null) {
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setContentView is called on the dialog itself after show, which replaces the alert
        // content as the window calls do elsewhere; tv_tip is then found in this layout.
        mDialog.setContentView(R.layout.layout_progress_dialog);
        TextView tipView = (TextView) mDialog.findViewById(R.id.tv_tip);
        tipView.setText(message);
        // A null listener leaves any dismiss listener already on the dialog in place, which
        // matters when mReCreate is false and the dialog is reused.
        if (listener != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Prefix and maximum used by setProgress to print a percentage in the progress dialog's tip
     * view; while mProgressMax is 0, setProgress changes nothing.
     */
    private String mTip;
    private TextView mCancel;
    private int mProgressMax = 0;

    public void setText(String str) {
        mTip = str;
    }

    public void setMax(int progress) {
        mProgressMax = progress;
    }

    /**
     * Writes mTip followed by the percentage into tv_tip, but only while a dialog is showing and a
     * positive max is set, which also rules out dividing by zero. The multiplication uses a long
     * so large progress values don't overflow: progress 30 with max 120 gives 30*100/120 = 25,
     * shown as the prefix followed by 25%.
     */
    public void setProgress(int progress) {
        if (mDialog != null && mDialog.isShowing() && mProgressMax > 0) {
            TextView tipView = (TextView) mDialog.findViewById(R.id.tv_tip);
            int mmSize = (int) (progress * 100L / mProgressMax);
            tipView.setText(mTip + mmSize + "%");
        }
    }

    /**
     * Dismisses whatever dialog is current, not only a progress dialog.
     */
    public void hideProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Button callbacks for the two-button dialogs. Which button reaches which method is decided by
     * each show method; showConfirmDialog(message, listener), for example, routes its single
     * button to onOk.
     */
    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }


    /**
     * Used by showInputPwdDialog: onConfirm runs only after the typed text matches the expected
     * code.
     */
    public interface InputPwdDialogListener {
        void onConfirm();

        void onCancel();
    }

    public interface OnInputPasswordClickListener {
        void onOk(String pwd);

        void onCancel();
    }

    public interface DynamicTokenLoginDialogListener {
        void onOK(String pwd);

        void onCancle();
    }


    public interface OkCancelMessageDialogListener {
        void onOk(String message, String other);

        void onCancel();
    }

    public interface OkDialogListener {
        void onOk();

    }

    /**
     * Lets callers implement only onOk, because onCancel does nothing here.
     */
    public abstract static class AbsOkDialogListener implements OkCancelDialogListener {

        @Override
        public void onCancel() {
        }

        @Override
        public abstract void onOk();
    }

    public interface OnClickListener {
        void onClick(View view, int id);
    }

    /**
     * Reuses the current mDialog instead of creating one: it is hidden if showing and shown again
     * with the input layout. The back key and outside touches are disabled, so only the two
     * buttons can close it.
     */
    public void showInputPwdDialog(String title, String ensureText, String cancelText, String resultCode, InputPwdDialogListener listener) {
        if (!checkActivityValid()) {
            Logger.d("showPicAddFriendGroupDialog ActivityInvalid....");
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.hide();
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pic_login_dialog);
        TextView titleTV = (TextView) window.findViewById(R.id.pic_login_title);
        EditText input = (EditText) window.findViewById(R.id.pic_login_input);
        TextView failTV = (TextView) window.findViewById(R.id.pic_login_fail_msg);
        TextView confirmBtn = (TextView) window.findViewById(R.id.btn_confirm);
        TextView cancelBtn = (TextView) window.findViewById(R.id.btn_cancel);

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away
        // from an EditText in custom content. Clearing it and requesting an always-visible soft
        // input lets the keyboard open for the code field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Empty title, cancel or ensure texts keep whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }
        if (!TextUtils.isEmpty(ensureText)) {
            confirmBtn.setText(ensureText);
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text must equal resultCode exactly. An empty resultCode or any
                // mismatch reveals the failure message and keeps the dialog open. On a match,
                // onConfirm runs before the captured dialog is dismissed; with a null listener a
                // match does nothing.
                if (!StringUtil.isEmpty(resultCode)) {
                    if (resultCode.equals(input.getText().toString())) {
                        if (listener != null) {
                            Dialog dialog = mDialog;
                            listener.onConfirm();
                            dialog.dismiss();
                        }
                    } else {
                        failTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    failTV.setVisibility(View.VISIBLE);
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onCancel and then dismisses the captured dialog; both steps happen only
                // when a listener was given.
                if (listener != null) {
                    Dialog dialog = mDialog;
                    listener.onCancel();
                    dialog.dismiss();
                }
            }
        });
    }

    private String getTicketProtcol(long remoteTicket, long isLiving, String nick) {
        return "yy://pd-[sid=" + remoteTicket + "&subid=" + isLiving + "]" + "\n" + nick;
    }

    private String getTicketProtcol(long remoteTicket, long isLiving) {
        return "yy://pd-[sid=" + remoteTicket + "&subid=" + isLiving + "]";
    }

    /**
     * matches() must cover the whole string, and "." does not cross line breaks by default. So
     * "a<b>c" gives true, "a < b" gives false, and a message containing a newline gives false. A
     * null message throws inside the try and the method returns false.
     */
    public static boolean isHtmlAlertDialog(String message) {
        boolean isMatcher = false;
        try {
            String tag = ".*<([^>]*)>.*";
            isMatcher = message.matches(tag);
        } catch (Exception e) {
        }
        return isMatcher;
    }

    /**
     * Exposes the shared builder; changes made to it apply to every dialog created from it
     * afterwards.
     */
    public AlertDialog.Builder getBuilder() {
        return mBuilder;
    }

}
