/*
 * Bottom-sheet text input that passes the typed message to an OnConfirmListener and then closes.
 * While the dialog is attached to a window, it watches keyboard height through
 * KeyboardHeightWatcher, so hiding the soft keyboard also dismisses the dialog. The watcher starts
 * in onAttachedToWindow and stops in onDetachedFromWindow. The constructor's context is cast to
 * Activity on attach, so it must be an Activity.
 */
package com.evdeza.papa.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.KeyboardHeightWatcher;
import com.evdeza.papa.ui.widget.BaseBottomSheetDialog;

/**
 * 房间文本输入栏
 */
public class InputMessageDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private EditText etInput;
    private TextView confirmButton;

    private OnConfirmListener confirmListener;
    private KeyboardHeightWatcher roomObserverHandle;

    /**
     * Only the hide callback does anything: when the keyboard goes away the dialog dismisses
     * itself, so the input bar is not left on screen without a keyboard.
     */
    private KeyboardHeightWatcher.KeyboardListener roomEventListener = new KeyboardHeightWatcher.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
        }

        @Override
        public void onKeyboardHidden(int height) {
            dismiss();
        }
    };
    private Context context;

    public InputMessageDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog_keyboard_visible);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_message_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        etInput = findViewById(R.id.et_input);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    // The listener gets the raw text, which may be an empty string. The field is
                    // then cleared so the next showing starts blank, and the dialog closes even
                    // when no listener is set.
                    confirmListener.onConfirm(etInput.getText().toString());
                }
                etInput.setText("");
                dismiss();
                break;
        }
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        roomObserverHandle = KeyboardHeightWatcher.attach((Activity) context, roomEventListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (roomObserverHandle != null) {
            // The null check covers a detach without an earlier successful attach.
            roomObserverHandle.stopListening();
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String message);

    }

}
