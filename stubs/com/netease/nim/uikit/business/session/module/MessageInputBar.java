/*
 * Part of the NetEase IM UIKit replacement (the UIKit is a source module that no registry serves):
 * the input bar under a message list — a text box with a send button and, when the chat has
 * actions, a "+" button that opens a row of them (icon and title each).
 */
package com.netease.nim.uikit.business.session.module;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.List;

public class MessageInputBar extends LinearLayout {

    public interface OnSendListener {

        /** The typed text (not blank); true clears the box. */
        boolean onSend(String text);
    }

    private final EditText editText;
    private final Button moreButton;
    private final LinearLayout actionsRow;
    private final HorizontalScrollView actionsPanel;
    private OnSendListener sendListener;

    public MessageInputBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = ScreenUtil.toPx(context, 6);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);

        moreButton = new Button(context);
        moreButton.setText("+");
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsPanel.setVisibility(actionsPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });

        editText = new EditText(context);
        editText.setId(R.id.message_input);
        editText.setMaxLines(4);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        Button sendButton = new Button(context);
        sendButton.setId(R.id.message_send);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        bar.addView(moreButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        actionsRow = new LinearLayout(context);
        actionsRow.setOrientation(HORIZONTAL);
        actionsRow.setPadding(padding, padding, padding, padding);
        actionsPanel = new HorizontalScrollView(context);
        actionsPanel.addView(actionsRow);
        actionsPanel.setVisibility(GONE);
        addView(actionsPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    /** Longest text that can be typed. */
    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** The actions behind "+"; the "+" button shows only when there are some. */
    public void setActions(List<BaseAction> actions) {
        actionsRow.removeAllViews();
        boolean any = actions != null && !actions.isEmpty();
        moreButton.setVisibility(any ? VISIBLE : GONE);
        if (!any) {
            actionsPanel.setVisibility(GONE);
            return;
        }
        int size = ScreenUtil.toPx(getContext(), 48);
        int margin = ScreenUtil.toPx(getContext(), 12);
        for (final BaseAction action : actions) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(action.getIconResId());
            TextView title = new TextView(getContext());
            title.setText(action.getTitleId());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.addView(icon, new LayoutParams(size, size));
            item.addView(title);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionsPanel.setVisibility(GONE);
                    action.onClick();
                }
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = margin;
            actionsRow.addView(item, params);
        }
    }

    /** Closes the actions row; false when it was not open. */
    public boolean collapse() {
        if (actionsPanel.getVisibility() == VISIBLE) {
            actionsPanel.setVisibility(GONE);
            return true;
        }
        return false;
    }

    private void send() {
        String text = editText.getText().toString();
        if (text.trim().length() == 0 || sendListener == null) {
            return;
        }
        if (sendListener.onSend(text)) {
            editText.setText("");
        }
    }
}
