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
        void onClick(View v, OkCancelDialog dialog);
    }

    private OkCancelListener listener;

    /**
     * Message and listener are held in fields, not in the arguments Bundle.
     */
    public static OkCancelDialog newInstance(String message, OkCancelListener listener) {
        OkCancelDialog dialog = new OkCancelDialog();
        dialog.listener = listener;
        dialog.messageText = message;
        // Back and outside taps cannot close the dialog, so only the two buttons end it. The
        // listener has to dismiss it itself.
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
        messageView.setText(messageText);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        okButton = (TextView) view.findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v, OkCancelDialog.this);
    }
}
