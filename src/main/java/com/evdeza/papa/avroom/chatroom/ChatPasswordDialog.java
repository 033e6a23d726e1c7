/*
 * Shows a dialog with a title, a text input, and confirm and cancel controls, and passes the
 * user's choice to a callback. newInstance packs the title and labels into the arguments bundle.
 * onCreate reads the title and confirm label back, onCreateView inflates the layout and finds the
 * views, and onViewCreated fills them and wires both controls to onClick. Clicks are dropped while
 * no listener is set, and onClick itself never dismisses the dialog.
 */
package com.evdeza.papa.avroom.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.R;

public class ChatPasswordDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleView;
    private EditText inputView;
    private TextView errorView;
    private TextView confirmButton;
    private ImageView cancelButton;
    private View rootView;

    private String titleText;
    private String okLabel;
    /**
     * Held only in this field and not in the arguments bundle, so a fragment recreated by the
     * system starts without a listener until setListener is called again.
     */
    private DialogCallback listener;

    public static ChatPasswordDialog newInstance(String title, String okLabel, String cancelLabel) {
        ChatPasswordDialog f = new ChatPasswordDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("okLabel", okLabel);
        args.putString("cancelLabel", cancelLabel);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleText = bundle.getString("title");
            okLabel = bundle.getString("okLabel");
        }
        // Back presses and touches outside the dialog do not dismiss it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_pic_login_dialog, container);
        titleView = (TextView) rootView.findViewById(R.id.pic_login_title);
        inputView = (EditText) rootView.findViewById(R.id.pic_login_input);
        errorView = (TextView) rootView.findViewById(R.id.pic_login_fail_msg);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        cancelButton = (ImageView) rootView.findViewById(R.id.btn_cancel);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputView.requestFocus();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Resize mode shrinks the window when the soft keyboard opens, so the focused input
            // and the buttons stay visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        titleView.setText(titleText);
        confirmButton.setText(okLabel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Surrounding whitespace is trimmed, so input of only spaces reaches onConfirm as
                // an empty string.
                String inputText = inputView.getText().toString().trim();
                if (listener != null) listener.onConfirm(inputText);
                break;
            case R.id.btn_cancel:
                if (listener != null) listener.onCancel();
                break;
            default:
                break;
        }
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public interface DialogCallback {
        void onCancel();

        void onConfirm(String inputText);
    }
}
