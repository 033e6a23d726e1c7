/*
 * Builds a sign-in prompt dialog entirely in code. The constructor sets a titleless window with a
 * transparent background, then uses buildContent as the content view. buildContent stacks a
 * centred message over a row of two equal-width buttons made by newButton. The cancel button only
 * dismisses. The login button dismisses and then starts LoginActivity with the context given to
 * the constructor.
 */
package com.evdeza.papa.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.papa.ui.login.LoginActivity;

/**
 * Asks a signed-out user to sign in: a message with "取消" (close) and "去登录" (close and open the
 * login screen). Built in code, no layout resource.
 */
public class LoginPopupDialog extends Dialog {

    public LoginPopupDialog(Context context) {
        // The one-argument form falls back to a fixed prompt text and otherwise behaves like the
        // two-argument constructor.
        this(context, "登录后才能使用该功能，是否去登录？");
    }

    public LoginPopupDialog(Context context, CharSequence message) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(buildContent(context, message));
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the rounded white GradientDrawable from
            // buildContent show instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float value) {
        // Converts dp to pixels using the screen density and truncates the result; at density 3.0,
        // dp(12) gives 36 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private LinearLayout buildContent(final Context context, CharSequence message) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);
        // A 270 dp minimum width keeps the dialog from shrinking around a short message.
        root.setMinimumWidth(dp(270));

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF333333);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(20), dp(24), dp(20), dp(24));
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = newButton(context, "取消", 0xFF999999);
        cancel.setOnClickListener(v -> dismiss());
        TextView login = newButton(context, "去登录", 0xFFF93CB4);
        login.setOnClickListener(v -> {
            dismiss();
            LoginActivity.start(context);
        });
        // Width 0 with weight 1 on both buttons splits the row's width evenly between them, each
        // 48 dp tall.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(login, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView newButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }
}
