/*
 * Centred dialog that shows the title and text passed to the constructor. Both are kept in final
 * fields and set onto the views only in onCreate, so they cannot change after construction.
 * Tapping the OK view or outside closes it.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.util.DensityUtils;

/**
 * 公告弹窗：标题、正文和"知道了"按钮，点按钮或外面关闭。BaseActivity 持有当前显示的一个，页面销毁时关掉它。
 */
public class NoticeDialog extends AppCompatDialog {

    private final CharSequence title;
    private final CharSequence content;

    public NoticeDialog(Context context, CharSequence title, CharSequence content) {
        super(context, R.style.PapaUserInfoDialog);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 280 dp width, e.g. 840 px at density 3; height wraps the text.
            lp.width = DensityUtils.dp2px(getContext(), 280.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        TextView titleView = findViewById(R.id.tv_notice_title);
        TextView contentView = findViewById(R.id.tv_notice_content);
        View okView = findViewById(R.id.tv_notice_ok);
        // Each view is skipped if its id is missing, so the dialog still shows with a partial
        // layout.
        if (titleView != null) {
            titleView.setText(title);
        }
        if (contentView != null) {
            contentView.setText(content);
        }
        if (okView != null) {
            okView.setOnClickListener(v -> dismiss());
        }
    }
}
