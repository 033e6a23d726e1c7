/*
 * Shows a modal dialog with a title, a message and one confirm button, using the texts given to
 * the constructor. The back key and outside touches cannot close it. A registered listener hears
 * onConfirm when the button is tapped and onDismiss after each dismiss call. Tapping confirm does
 * not close the dialog, so the listener has to call dismiss itself if it should go away.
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

public class ForceCloseDialog extends AppCompatDialog implements View.OnClickListener {
    private String title;
    private String content;
    private String confirmText;
    private Context context;

    public ForceCloseDialog(Context context, String title, String content, String confirmText) {
        super(context, R.style.PapaUserInfoDialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_force_close);
        // Both flags are needed: setCancelable(false) blocks the back key, and the outside-touch
        // flag stops taps beyond the window from cancelling.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from DensityUtils.dp2px with the constructor's context and 280, the height
        // wraps the layout, and the window is centred. The edited attributes take effect only once
        // written back with setAttributes.
        lp.width = DensityUtils.dp2px(context, 280.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // These ids must exist in dialog_force_close, otherwise findViewById returns null and the
        // setText calls below throw.
        TextView titleView = findViewById(R.id.title);
        TextView contentView = findViewById(R.id.content);
        TextView confirmView = findViewById(R.id.confirm);
        titleView.setText(title);
        contentView.setText(content);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The listener runs after the window is dismissed, once per dismiss call, whether the call
        // comes from outside or from the listener's own onConfirm.
        super.dismiss();
        if (listener != null)
            listener.onDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (listener != null)
                    listener.onConfirm();
                break;
        }
    }

    public void setListener(ForceCloseListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null; both callbacks check for it before calling.
     */
    private ForceCloseListener listener;

    public interface ForceCloseListener {
        void onDismiss();

        void onConfirm();
    }
}
