/*
 * Non-cancelable dialog fragment that shows a message with OK and Cancel buttons. Each button tap
 * goes to a single listener, which decides whether to dismiss; with no listener a tap just
 * dismisses. newInstance stores the message both in a field and in the arguments Bundle, so the
 * text survives recreation. The listener is kept only in the field.
 */
package com.evdeza.papa.ui.im.actions;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.R;

public class OkCancelDialog extends DialogFragment implements View.OnClickListener{
    TextView messageView;
    TextView okButton;
    TextView cancelButton;
    private String messageText;

    public interface OkCancelListener {
        /**
         * The listener gets the tapped view, to compare its id with btn_ok or btn_cancel, and must
         * dismiss the dialog itself.
         */
        void onClick(View v, OkCancelDialog dialog);
    }

    private OkCancelListener listener;

    private static final String ARG_MESSAGE = "message";

    /**
     * The message is kept in the arguments Bundle; the listener is held in a field only.
     */
    public static OkCancelDialog newInstance(String message, OkCancelListener listener) {
        OkCancelDialog dialog = new OkCancelDialog();
        dialog.listener = listener;
        dialog.messageText = message;
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        // Back press and outside touches do not close it, so a button tap is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_ok_cancel_dialog, container, true);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        messageView = (TextView) view.findViewById(R.id.message);
        // After the fragment is recreated the field is null, so the message is read back from the
        // arguments.
        if (messageText == null && getArguments() != null) {
            messageText = getArguments().getString(ARG_MESSAGE);
        }
        messageView.setText(messageText);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        okButton = (TextView) view.findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is not restored after recreation; in that case a tap only dismisses.
        if (listener != null) {
            listener.onClick(v, OkCancelDialog.this);
        } else {
            dismiss();
        }
    }
}
